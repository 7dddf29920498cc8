/*
 * Sorts books with KeyComparator, then splits them by book.format: 1 goes to "FB2", 0 to "TXT",
 * and anything else to the localized "other" list. The three groups are always returned in this
 * order, even when empty, and each keeps the sorted order.
 */
package app.fb2;

import app.model.ItemFilter;
import app.model.NamedList;
import app.book.Book;
import app.text.VectorSorter;
import java.util.Vector;
import lang.I18n;

final class FormatGrouper implements ItemFilter {
	FormatGrouper(BookMenu menu) {
	}

	public Vector filter(Vector items) {
		new VectorSorter().sortWith(items, new KeyComparator(this));
		
		Vector fb2 = new Vector();
		Vector plainText = new Vector();
		Vector other = new Vector();
		
		Vector result = new Vector();
		result.addElement(new NamedList("FB2", fb2));
		result.addElement(new NamedList("TXT", plainText));
		result.addElement(new NamedList(I18n.get("other"), other));
		
		for (int i = 0; i < items.size(); i++) {
			Book book = (Book) items.elementAt(i);			
			if (book.format == 1) {
				fb2.addElement(book);
			} else if (book.format == 0) {
				plainText.addElement(book);
			} else {
				other.addElement(book);
			}
		}
		
		return result;
	}
}
