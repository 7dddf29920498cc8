/*
 * Goes back to a book's community menu, rebuilt by communityMenu.buildCommunityMenu for the stored
 * book and passed to the view's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.book.Book;
import ui.Action;

final class ShowRatingAction implements Action {
	private CommunityMenuBuilder communityMenu;
	private final MenuView menu;
	private final Book book;
	private final Action back;

	ShowRatingAction(final CommunityMenuBuilder communityMenu, final MenuView menu, final Book book, final Action back) {
		this.communityMenu = communityMenu;
		this.menu = menu;
		this.book = book;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.popMenu(this.communityMenu.buildCommunityMenu(this.menu, this.book, this.back));
	}
}
