/*
 * Orders Book objects by title with String.compareTo, so the ordering is case-sensitive; the
 * constructor argument is ignored.
 */
package app.fb2;

import app.model.PairComparator;
import app.book.Book;

final class KeyComparator implements PairComparator
{

    KeyComparator(FormatGrouper formatGrouper)
    {}

    public int compare(Object obj1, Object obj2)
    {
        Book book1 = (Book) obj1;
        Book book2 = (Book) obj2;
        return book1.title.compareTo(book2.title);
    }
}
