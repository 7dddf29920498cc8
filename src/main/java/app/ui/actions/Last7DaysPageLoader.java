/*
 * Supplies the later pages of the seven-day top-downloads search to a paged book list.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import java.util.Vector;

final class Last7DaysPageLoader implements PageProvider {
	Last7DaysPageLoader(Last7DaysDownloadsAction owner) {
	}

	public final Vector loadPage(int from) {
		// The page argument is from + 1, so a call with 0 requests page 1, the one after the
		// initial page 0.
		return SearchBookOnlineManager.instance.searchTopDownloads(7, from + 1);
	}
}
