/*
 * Sorts books newest first, then puts each into one of four named groups, always returned in the
 * same order. A book counts as "today" when its day, month and year match
 * AppUtils.getCurrentDate(). The other groups are measured back from System.currentTimeMillis().
 */
package app.fb2;

import app.model.ItemFilter;
import app.model.NamedList;
import app.book.Book;
import app.text.AppUtils;
import app.text.VectorSorter;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import lang.I18n;

final class DateGrouper implements ItemFilter {
	DateGrouper(BookMenu menu) {
	}

	public Vector filter(Vector items) {
		new VectorSorter().sortWith(items, new RecentFirstComparator(this));
		
		Vector today = new Vector();
		Vector lately = new Vector();
		Vector recent = new Vector();
		Vector old = new Vector();
		
		Vector result = new Vector();
		result.addElement(new NamedList(I18n.get("today"), today));
		result.addElement(new NamedList(I18n.get("last7days"), lately));
		result.addElement(new NamedList(I18n.get("last30days"), recent));
		result.addElement(new NamedList(I18n.get("older"), old));
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(AppUtils.getCurrentDate());
		int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		int todayMonth = calendar.get(Calendar.MONTH);
		int todayYear = calendar.get(Calendar.YEAR);

		long currentTime = System.currentTimeMillis();

		for (int i = 0; i < items.size(); i++) {
			Book book = (Book) items.elementAt(i);
			
			// One Calendar is reused for every book, which is why the current day's fields were
			// copied into locals first.
			calendar.setTime(new Date(book.addedDate));
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			if (currentDay == todayDay && calendar.get(Calendar.MONTH) == todayMonth
					&& calendar.get(Calendar.YEAR) == todayYear) {
				today.addElement(book);
			} else if (book.addedDate > (currentTime - 7 * 24 * 60 * 60 * 1000)) { // last week
				lately.addElement(book);
			} else if (book.addedDate > (currentTime - 30L * 24 * 60 * 60 * 1000)) { // last month
				recent.addElement(book);
			} else {
				old.addElement(book);
			}
		}
		
		return result;
	}
}
