/*
 * Opens a paged list of top downloads for the period argument 7, titled with the seven-day label.
 * The first page is fetched here, and later pages come from a Last7DaysPageLoader.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;
import lang.I18n;

final class Last7DaysDownloadsAction implements Action {

	private SearchMenuBuilder owner;

	private final MenuView activity;

	private final Action callback;

	Last7DaysDownloadsAction(SearchMenuBuilder owner, MenuView activity, Action callback) {
		this.owner = owner;
		this.activity = activity;
		this.callback = callback;
	}

	public final void perform() {
		// The search runs synchronously, so the menu appears only after the first page has been
		// returned.
		Vector books = SearchBookOnlineManager.instance.searchTopDownloads(7, 0);
		activity.pushMenu(SearchMenuBuilder.buildPagedBookList(owner, activity, callback, books, 0,
				new Last7DaysPageLoader(this), I18n.get("last7DDownloads")));
	}

}
