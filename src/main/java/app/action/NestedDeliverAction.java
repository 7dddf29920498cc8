package app.action;

import app.task.Action;
import reader.view.MenuView;
import app.widgets.book.BookEntry;

/**
 * Second step of NestedRunAction, reaching ActionFlow through the parent's package-visible app
 * field.
 */
final class NestedDeliverAction implements Action {
	private NestedRunAction parent;
	private final MenuView menu;

	private final Action next;
	private final BookEntry target;

	NestedDeliverAction(NestedRunAction nestedRun, final MenuView menu2,  final Action action, final BookEntry target) {
		this.parent = nestedRun;
		this.menu = menu2;
		this.next = action;
		this.target = target;
	}

	public final void execute() {
		final NestedRunAction nestedRun = this.parent;
		// The menu is created only now, after the position has been resolved.
		this.menu.showMenu(nestedRun.app.createMenu(this.menu, this.next, this.target));
	}

}
