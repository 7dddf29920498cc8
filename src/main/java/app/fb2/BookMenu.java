/*
 * Singleton holding the top-level book menu: two SessionRecord entries with I18n names, grouped by
 * DateGrouper then FormatGrouper, in that order.
 */
package app.fb2;

import java.util.Vector;

import app.book.SessionRecord;
import lang.I18n;

public final class BookMenu {
    private static BookMenu instance = new BookMenu();

	private Vector items = new Vector();

	/**
	 * Returns the live vector, so a caller's changes alter the shared menu.
	 */
	public final Vector getItems() {
		return items;
	}

    public static BookMenu getInstance() {
		return instance;
	}

	private BookMenu() {
        SessionRecord byDate = new SessionRecord();
        byDate.setName(I18n.get("mostRecentBooks"));
		byDate.setGrouper(new DateGrouper(this));
        items.addElement(byDate);

        SessionRecord byFormat = new SessionRecord();
        byFormat.setName(I18n.get("bookTypes"));
		byFormat.setGrouper(new FormatGrouper(this));
        items.addElement(byFormat);
	}
}
