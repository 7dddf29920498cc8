package app.action;

import ui.Action;
import app.book.view.MenuView;
import app.book.Book;
import app.ui.actions.BookMenuBuilder;

/**
 * Builds the menu and pops it straight away, with no position step before it.
 */
final class DirectDeliverAction implements Action {
	private BookMenuBuilder app;
	private final MenuView menu;
	private final Action next;
	private final Book target;

	DirectDeliverAction(BookMenuBuilder app2, MenuView menu2, Action action, Book target) {
		this.app = app2;
		this.menu = menu2;
		this.next = action;
		this.target = target;
	}

	public final void perform() {
		this.menu.popMenu(app.buildBookMenu(menu, next, target));
	}
}
