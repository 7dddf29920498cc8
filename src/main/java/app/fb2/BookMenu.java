package app.fb2;

import java.util.Vector;

import app.book.SessionRecord;
import lang.I18n;

public final class BookMenu {
    private static BookMenu instance = new BookMenu();

	private Vector items = new Vector();

	public final Vector getItems() {
		return items;
	}

    public static BookMenu getInstance() {
		return instance;
	}

	private BookMenu() {
        SessionRecord record1 = new SessionRecord();
        record1.setName(I18n.get("mostRecentBooks"));
		record1.setGrouper(new DateGrouper(this));
        items.addElement(record1);

        SessionRecord record2 = new SessionRecord();
        record2.setName(I18n.get("bookTypes"));
		record2.setGrouper(new FormatGrouper(this));
        items.addElement(record2);
	}
}
