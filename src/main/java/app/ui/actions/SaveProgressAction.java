/*
 * Goes back to the search-type menu by rebuilding it with SearchMenuBuilder.buildSearchTypeMenu
 * and passing it to the view's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class SaveProgressAction implements Action {
	private SearchMenuBuilder searchMenu;
	private final MenuView menu;
	private final Action back;

	SaveProgressAction(final SearchMenuBuilder searchMenu, final MenuView menu, final Action back) {
		this.searchMenu = searchMenu;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.popMenu(SearchMenuBuilder.buildSearchTypeMenu(this.searchMenu, this.menu, this.back));
	}
}
