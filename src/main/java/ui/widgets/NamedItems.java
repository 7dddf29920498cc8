/*
 * Pairs a name with a Vector of items; getItems returns the stored Vector itself.
 */
package ui.widgets;

import java.util.Vector;

public final class NamedItems  {

	private String name;

	private Vector items;

	public final String getName() {
		return name;
	}

	public final Vector getItems() {
		return items;
	}

	public NamedItems(String name, Vector items) {
		this.name = name;
		this.items = items;
	}

}
