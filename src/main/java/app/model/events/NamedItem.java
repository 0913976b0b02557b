/*
 * Selectable entry whose name is fixed at construction.
 */
package app.model.events;

public class NamedItem extends Selectable {
	private final String name;

	public NamedItem(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
