/*
 * Runs an online book search from typed text: perform stores the text as the builder's book query
 * and, when it is not empty, searches from page 0 and pushes a paged list that fetches further
 * pages through a BookListProvider tied to this action.
 */
package app.ui.actions;

import java.util.Vector;
import app.book.view.MenuView;
import app.fb2.SearchBookOnlineManager;
import ui.Action;
import ui.TextInput;

final class LoadChapterAction implements Action {
	final SearchMenuBuilder searchMenu;
	private final TextInput queryInput;
	private final MenuView menu;
	private final Action back;

	LoadChapterAction(final SearchMenuBuilder searchMenu, final TextInput queryInput, final MenuView menu, final Action back) {
		this.searchMenu = searchMenu;
		this.queryInput = queryInput;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		SearchMenuBuilder.setBookQuery(this.searchMenu, this.queryInput.getText());
		// The check is made on the query as read back from the builder, and only an exactly empty
		// string stops the search.
		if (!"".equals(SearchMenuBuilder.getBookQuery(this.searchMenu))) {
			final Vector books = SearchBookOnlineManager.instance.searchBooks(SearchMenuBuilder.getBookQuery(this.searchMenu), 0);
			this.menu.pushMenu(SearchMenuBuilder.buildPagedBookList(this.searchMenu, this.menu, this.back, books, 0, new BookListProvider(this), SearchMenuBuilder.getBookQuery(this.searchMenu)));
		}
	}
}
