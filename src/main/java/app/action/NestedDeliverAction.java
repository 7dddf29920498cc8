/*
 * Builds the book menu from the stored view, next action and book when performed, and replaces the
 * current menu with it through switchMenu.
 */
package app.action;

import ui.Action;
import app.book.view.MenuView;
import app.book.Book;
import app.ui.actions.BookMenuBuilder;

/**
 * Second step of NestedRunAction, reaching BookMenuBuilder through the parent's package-visible app
 * field.
 */
final class NestedDeliverAction implements Action {
	/**
	 * Held only to reach the builder; the parent's app field is final, so this resolves to the
	 * builder the parent was constructed with.
	 */
	private NestedRunAction parent;
	private final MenuView menu;

	private final Action next;
	private final Book target;

	NestedDeliverAction(NestedRunAction parent, final MenuView menu,  final Action action, final Book target) {
		this.parent = parent;
		this.menu = menu;
		this.next = action;
		this.target = target;
	}

	public final void perform() {
		this.menu.switchMenu(this.parent.app.buildBookMenu(this.menu, this.next, this.target));
	}

}
