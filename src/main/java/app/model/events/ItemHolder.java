package app.model.events;

import app.weather.Forecast;

/**
 * Wraps one Forecast as a selectable entry; the reference is fixed.
 */
public class ItemHolder extends Selectable {

	private final Forecast item;

	public ItemHolder(final Forecast item) {
		this.item = item;
	}

	public Forecast getItem() {
		return item;
	}
}
