/*
 * Opens a book's rating submenu: perform builds it with CommunityMenuBuilder.buildRateSubmenu from
 * the stored builder, view, book and back action and pushes it onto the view.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.book.Book;
import ui.Action;

final class RemoveCommentAction implements Action {
	private CommunityMenuBuilder communityMenu;
	private final MenuView menu;
	private final Book book;
	private final Action back;

	RemoveCommentAction(final CommunityMenuBuilder communityMenu, final MenuView menu, final Book book, final Action back) {
		this.communityMenu = communityMenu;
		this.menu = menu;
		this.book = book;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(CommunityMenuBuilder.buildRateSubmenu(this.communityMenu, this.menu, this.book, this.back));
	}
}
