/*
 * Opens the reader for a book through BookMenuBuilder.openReader. It passes a newly made
 * ConfigRecord with percent set to 0.0 instead of any stored record.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import ui.Action;
import app.book.view.MenuView;

final class ResetTimerAction implements Action {
    private BookMenuBuilder owner;
    private final MenuView page;
    private final Book book;
    private final Action next;

    ResetTimerAction(BookMenuBuilder owner, MenuView page, Book book, Action next) {
        this.owner = owner;
        this.page = page;
        this.book = book;
        this.next = next;
    }

    public final void perform() {
        // A new record is made on every run, so nothing from an earlier open is passed in.
        ConfigRecord position = new ConfigRecord();
        position.percent = 0.0;
        BookMenuBuilder.openReader(owner, page, book, position, next);
    }
}
