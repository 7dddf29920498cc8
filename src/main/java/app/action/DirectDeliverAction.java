package app.action;

import app.task.Action;
import reader.view.MenuView;
import app.widgets.book.BookEntry;

/**
 * Builds the menu and pops it straight away, with no position step before it.
 */
final class DirectDeliverAction implements Action {
	private ActionFlow app;
	private final MenuView menu;
	private final Action next;
	private final BookEntry target;

	DirectDeliverAction(ActionFlow app2, MenuView menu2, Action action, BookEntry target) {
		this.app = app2;
		this.menu = menu2;
		this.next = action;
		this.target = target;
	}

	public final void execute() {
		this.menu.popMenu(app.createMenu(menu, next, target));
	}
}
