/*
 * Runs an online author search from typed text: perform saves the text as the builder's author
 * query and, unless it reads back as an exactly empty string, fetches page 0 of matching authors
 * and pushes an author list built for that query and page.
 */
package app.ui.actions;

import java.util.Vector;
import app.book.view.MenuView;
import ui.Action;
import ui.TextInput;
import app.fb2.SearchBookOnlineManager;

final class PageLoadAction implements Action {
	private SearchMenuBuilder searchMenu;
	private final TextInput queryInput;
	private final MenuView menu;
	private final Action back;

	PageLoadAction(final SearchMenuBuilder searchMenu, final TextInput queryInput, final MenuView menu, final Action back) {
		this.searchMenu = searchMenu;
		this.queryInput = queryInput;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		SearchMenuBuilder.setAuthorQuery(this.searchMenu, this.queryInput.getText());
		if (!"".equals(SearchMenuBuilder.getAuthorQuery(this.searchMenu))) {
			final Vector authors = SearchBookOnlineManager.instance.searchAuthors(SearchMenuBuilder.getAuthorQuery(this.searchMenu), 0);
			this.menu.pushMenu(SearchMenuBuilder.buildAuthorList(this.searchMenu, this.menu, this.back, authors, SearchMenuBuilder.getAuthorQuery(this.searchMenu), 0));
		}
	}
}
