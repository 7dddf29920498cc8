/*
 * Orders books newest first: a larger addedDate sorts earlier, and equal dates compare as 0.
 */
package app.fb2;

import app.model.PairComparator;
import app.book.Book;

final class RecentFirstComparator implements PairComparator {
	RecentFirstComparator(DateGrouper grouper) {
	}

	public int compare(Object o1, Object o2) {
		Book book1 = (Book) o1;
		Book book2 = (Book) o2;
		if (book1.addedDate == book2.addedDate) return 0;
		if (book1.addedDate < book2.addedDate) return 1;
		return -1;
	}
}
