package app.widgets;

import java.util.Vector;

/**
 * NamedList is a container for a named list of items.
 * 
 */
public final class NamedList {
	/**
	 * Returns the name of the list
	 * 
	 * @return String name
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Returns the entries of the list
	 * 
	 * @return Vector entries
	 */
	public final Vector getEntries() {
		return this.entries;
	}

	/**
	 * Create new NamedList with the given entries
	 * 
	 * @param name
	 *            Name of the list
	 * @param entries
	 *            Entries of the list
	 */
	public NamedList(final String name, final Vector entries) {
		this.name = name;
		// The given vector is kept, not copied, so changes made through the caller's reference or
		// through getEntries show in both. A null vector is kept as well.
		this.entries = entries;
	}

	private String name;

	private Vector entries;

}
