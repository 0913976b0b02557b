/*
 * Declares getFilter, which hands out a DateTimeRecord.
 */
package app.condition;

import app.astro.DateTimeRecord;

public interface FilterProvider {
	DateTimeRecord getFilter();
}
