/*
 * Opens a paged list of top downloads for the period argument 30, titled with the one-month label.
 * The first page is fetched at once, and a PageRangeProvider is given to the list to supply
 * further pages.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;
import lang.I18n;

final class Last1MonthDownloadsAction implements Action {

	private SearchMenuBuilder owner;

	private final MenuView activity;

	private final Action callback;

	Last1MonthDownloadsAction(SearchMenuBuilder owner, MenuView activity, Action callback) {
		this.owner = owner;
		this.activity = activity;
		this.callback = callback;
	}

	public final void perform() {
		// The search runs synchronously inside perform, so the menu is pushed only after results
		// arrive. An empty result still pushes a list, which then shows the nothing-found hint.
		Vector books = SearchBookOnlineManager.instance.searchTopDownloads(30, 0);
		activity.pushMenu(SearchMenuBuilder.buildPagedBookList(owner, activity, callback, books, 0,
				new PageRangeProvider(this), I18n.get("last1MDownloads")));
	}
}
