/*
 * Action that builds the bookmarks menu for one book, passing the next action along to it, and
 * pushes that menu onto the menu view.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import ui.Action;

final class ApplyTask implements Action {
	private BookMenuBuilder builder;

	private final MenuView menuView;

	private final Book book;

	private final Action next;

	ApplyTask(BookMenuBuilder builder, MenuView menuView, Book book, Action next) {
		this.builder = builder;
		this.menuView = menuView;
		this.book = book;
		this.next = next;
	}

	public final void perform() {
		this.menuView.pushMenu(BookMenuBuilder.buildBookmarksMenu(builder, menuView,
				this.book, this.next));
	}
}
