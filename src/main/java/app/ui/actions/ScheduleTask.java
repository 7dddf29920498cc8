/*
 * Action that opens the book's reader through the builder with the given config record. Instead of
 * running next itself, it hands openReader a ServiceRunCallback that carries this task, the menu
 * view, the next action and the book.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;

final class ScheduleTask implements Action {
	final BookMenuBuilder builder;

	private final MenuView menuView;

	private final Book book;

	private final ConfigRecord position;

	private final Action next;

	ScheduleTask(BookMenuBuilder builder, MenuView menuView, Book book, ConfigRecord position,
			Action next) {
		this.builder = builder;
		this.menuView = menuView;
		this.book = book;
		this.position = position;
		this.next = next;
	}

	public final void perform() {
		ServiceRunCallback callback = new ServiceRunCallback(this, this.menuView, this.next,
				this.book);
		BookMenuBuilder.openReader(builder, this.menuView, this.book, this.position, callback);
	}
}
