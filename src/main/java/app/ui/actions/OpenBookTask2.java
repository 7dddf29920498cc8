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

	private final Book book;

	private final SelectList encodingList;

	private final Action next;

	OpenBookTask2(BookMenuBuilder builder, Book book, SelectList encodingList, Action next) {
		this.book = book;
		this.encodingList = encodingList;
		this.next = next;
	}

	public final void perform() {
		book.setEncoding((String) this.encodingList.getFirstSelected());
		LibraryLoader.instance.saveBook(this.book);
		this.next.perform();
	}
}
