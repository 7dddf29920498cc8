/*
 * Builds the book menu from the stored view, next action and book each time it is performed, and
 * hands the result to popMenu on the menu view.
 */
package app.action;

import ui.Action;
import app.book.view.MenuView;
import app.book.Book;
import app.ui.actions.BookMenuBuilder;

final class DirectDeliverAction implements Action {
	private BookMenuBuilder app;
	private final MenuView menu;
	private final Action next;
	private final Book target;

	DirectDeliverAction(BookMenuBuilder app, MenuView menu, Action action, Book target) {
		this.app = app;
		this.menu = menu;
		this.next = action;
		this.target = target;
	}

	public final void perform() {
		this.menu.popMenu(app.buildBookMenu(menu, next, target));
	}
}
