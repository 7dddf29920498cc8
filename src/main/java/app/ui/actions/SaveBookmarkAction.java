/*
 * Goes back to the library's genres menu by rebuilding it with LibraryMenuBuilder.buildGenresMenu
 * and passing it to the view's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class SaveBookmarkAction implements Action {
	private LibraryMenuBuilder libraryMenu;
	private final MenuView menu;
	private final Action back;

	SaveBookmarkAction(final LibraryMenuBuilder libraryMenu, final MenuView menu, final Action back) {
		this.libraryMenu = libraryMenu;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.popMenu(LibraryMenuBuilder.buildGenresMenu(this.libraryMenu, this.menu, this.back));
	}
}
