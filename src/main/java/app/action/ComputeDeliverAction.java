package app.action;

import ui.Action;
import app.book.view.MenuView;
import app.book.Book;
import app.ui.actions.BookMenuBuilder;

/**
 * Builds the menu through BookMenuBuilder only when run, so the menu reflects state at execution time
 * rather than at construction.
 */
final class ComputeDeliverAction implements Action {
	private BookMenuBuilder app;
	private final MenuView menu;
	private final Book target;

	private final Action next;

	ComputeDeliverAction(BookMenuBuilder app, MenuView menu, Book target, Action next) {
		this.app = app;
		this.menu = menu;
		this.target = target;
		this.next = next;
	}

	public final void perform() {
		this.menu.pushMenu(BookMenuBuilder.buildContentMenu(app, this.menu, this.target, this.next));
	}

}
