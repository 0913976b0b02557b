/*
 * Callback interface through which listeners receive condition events.
 */
package app.condition;

import java.util.EventObject;

public interface ConditionListener
{
	void onEvent(EventObject event);
}
