package app.action;

import ui.Action;
import app.book.view.MenuView;
import app.book.Book;
import app.ui.actions.BookMenuBuilder;
import app.book.ConfigRecord;

/**
 * Two-step action that resolves the position first and then hands off to a NestedDeliverAction
 * that shows the menu.
 */
final class NestedRunAction implements Action {
	final BookMenuBuilder app;
	private final MenuView menu;
	private final Book target;

	private final Action next;
	private final ConfigRecord position;

	NestedRunAction(BookMenuBuilder app, final MenuView menu, final Book target, final ConfigRecord position, final Action action) {
		this.app = app;
		this.menu = menu;
		this.target = target;
		this.position = position;
		this.next = action;
	}

	// Resolves the position first, then delivers the menu through a nested action
	public final void perform() {
		// The deliver step is passed as the callback, so the menu is built only after
		// openReader runs it.
		BookMenuBuilder.openReader(this.app, this.menu, this.target, this.position,
				new NestedDeliverAction(this, this.menu, this.next, this.target));
	}

}
