package app.widgets;

import java.util.Vector;

/**
 * List of items with a count; toString joins the items with spaces
 * 
 */
public final class StringList {
	public Vector items = new Vector();

	public int count;

	/**
	 * Returns all items as a string
	 * 
	 * @return String
	 */
	public final String toString() {
		// Items are joined by single spaces, with none leading or trailing. An empty list gives
		// "". The count field is not used.
		final StringBuffer concatenation = new StringBuffer();
		for (int i = 0; i < this.items.size(); i++) {
			concatenation.append(new StringBuffer(String.valueOf(i == 0 ? ""
					: " ")).append(this.items.elementAt(i))
					.toString());
		}
		return concatenation.toString();
	}
}
