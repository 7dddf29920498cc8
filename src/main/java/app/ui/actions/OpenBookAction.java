/*
 * Opens the books held by a tree item: perform builds a books menu from treeItem.getEntries() with
 * LibraryMenuBuilder.buildBooksMenu and pushes it onto the view.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.TreeItem;
import ui.Action;

final class OpenBookAction implements Action {
	private LibraryMenuBuilder libraryMenu;
	private final MenuView menu;
	private final TreeItem treeItem;
	private final Action back;

	OpenBookAction(final LibraryMenuBuilder libraryMenu, final MenuView menu, final TreeItem treeItem, final Action back) {
		this.libraryMenu = libraryMenu;
		this.menu = menu;
		this.treeItem = treeItem;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(LibraryMenuBuilder.buildBooksMenu(this.libraryMenu, this.treeItem.getEntries(), this.menu, this.back));
	}
	
}
