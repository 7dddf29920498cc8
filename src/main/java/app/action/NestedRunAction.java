package app.action;

import app.task.Action;
import reader.view.MenuView;
import app.widgets.book.BookEntry;
import app.widgets.book.BookPosition;

/**
 * Two-step action that resolves the position first and then hands off to a NestedDeliverAction
 * that shows the menu.
 */
final class NestedRunAction implements Action {
	final ActionFlow app;
	private final MenuView menu;
	private final BookEntry target;

	private final Action next;
	private final BookPosition position;

	NestedRunAction(ActionFlow app2, final MenuView menu2, final BookEntry target, final BookPosition position, final Action action) {
		this.app = app2;
		this.menu = menu2;
		this.target = target;
		this.position = position;
		this.next = action;
	}

	// Resolves the position first, then delivers the menu through a nested action
	public final void execute() {
		// The deliver step is passed as the callback, so the menu is built only after
		// resolvePosition runs it.
		final NestedDeliverAction nestedDeliverAction = new NestedDeliverAction(this, this.menu, this.next,
				this.target);
		ActionFlow.resolvePosition(this.app, this.menu, this.target, this.position, nestedDeliverAction);
	}

}
