/*
 * Action that builds the content menu for one book and pushes it onto the menu view; the next
 * action is handed to that menu rather than run here.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import ui.Action;
import ui.ItemList;

final class ResolveTask implements Action {
	private BookMenuBuilder builder;

	private final MenuView menuView;

	private final Book book;

	private final Action next;

	ResolveTask(BookMenuBuilder builder, MenuView menuView, Book book, Action next) {
		this.builder = builder;
		this.menuView = menuView;
		this.book = book;
		this.next = next;
	}

	public final void perform() {
		ItemList menu = BookMenuBuilder.buildContentMenu(builder, menuView, this.book,
				this.next);
		this.menuView.pushMenu(menu);
	}
}
