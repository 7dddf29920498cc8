package app.action;

import app.task.Action;
import reader.view.MenuView;
import app.widgets.book.BookEntry;

/**
 * Builds the menu through ActionFlow only when run, so the menu reflects state at execution time
 * rather than at construction.
 */
final class ComputeDeliverAction implements Action {
	private ActionFlow app;
	private final MenuView menu;
	private final BookEntry target;

	private final Action next;

	ComputeDeliverAction(ActionFlow app2, MenuView menu2, BookEntry target, Action next) {
		this.app = app2;
		this.menu = menu2;
		this.target = target;
		this.next = next;
	}

	public final void execute() {
		this.menu.openMenu(ActionFlow.buildMenu(app, this.menu, this.target, this.next));
	}

}
