/*
 * Action that stores the list's first selected item, cast to String, as the book's encoding, saves
 * the book through LibraryLoader, and only then runs the next action.
 */
package app.ui.actions;

import app.book.Book;
import app.fb2.LibraryLoader;
import ui.Action;
import ui.SelectList;

final class OpenBookTask2 implements Action {

	private final Book target;

	private final SelectList pathSupplier;

	private final Action next;

	OpenBookTask2(BookMenuBuilder builder, Book target, SelectList pathSupplier, Action next) {
		this.target = target;
		this.pathSupplier = pathSupplier;
		this.next = next;
	}

	public final void perform() {
		target.setEncoding((String) this.pathSupplier.getFirstSelected());
		LibraryLoader.instance.saveBook(this.target);
		this.next.perform();
	}
}
