/*
 * Supplies pages of the top-downloads listing to a paged list.
 */
package app.ui.actions;

import java.util.Vector;
import app.fb2.SearchBookOnlineManager;

final class PageRangeProvider implements PageProvider {
	PageRangeProvider(final Last1MonthDownloadsAction monthDownloadsAction) {
	}

	@Override
	public final Vector loadPage(final int page) {
		// The page index is shifted by one for the service call, so page 0 requests page 1; the 30
		// is passed unchanged.
		return SearchBookOnlineManager.instance.searchTopDownloads(30, page + 1);
	}
}
