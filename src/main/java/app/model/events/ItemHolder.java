package app.model.events;

/**
 * Wraps one item, such as a Forecast, as a selectable entry; the reference is fixed.
 */
public class ItemHolder<T> extends Selectable {

	private final T item;

	public ItemHolder(final T item) {
		this.item = item;
	}

	public T getItem() {
		return item;
	}
}
