/*
 * Pairs a name with a Vector of items, storing both as given and returning the same references
 * without copying.
 */
package app.model;

import java.util.Vector;

public final class NamedList {
    private String name;
    private Vector items;

    public final String getName() {
        return this.name;
    }

    public final Vector getItems() {
        return this.items;
    }

    public NamedList(String name, Vector items) {
        this.name = name;
        this.items = items;
    }
}
