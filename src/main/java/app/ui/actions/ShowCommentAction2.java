/*
 * Shows a book's comments menu after a comment is posted, replacing the current screen through
 * switchMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.book.Book;
import ui.Action;

final class ShowCommentAction2 implements Action {
	private EditCommentAction editAction;
	private final MenuView menu;
	private final Book book;
	private final Action back;

	ShowCommentAction2(final EditCommentAction editCommentAction, final MenuView menu, final Book book, final Action back) {
		this.editAction = editCommentAction;
		this.menu = menu;
		this.book = book;
		this.back = back;
	}

	@Override
	public final void perform() {
		// The builder is read through the EditCommentAction field because this action stores no
		// builder of its own.
		this.menu.switchMenu(CommunityMenuBuilder.buildCommentsMenu(this.editAction.communityMenu, this.menu, this.book, this.back));
	}
}
