/*
 * Defers a call to BookMenuBuilder.openReader until perform runs, handing it the builder, screen,
 * book, bookmark record and completion action captured in the constructor. No field is read or
 * changed between construction and perform, so the call sees exactly the values given at creation.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;

final class ApplyBookChangeAction
implements Action {
    private BookMenuBuilder owner;
    private final MenuView screen;
    private final Book book;
    private final ConfigRecord bookmark;
    private final Action onDone;

    ApplyBookChangeAction(BookMenuBuilder menu, MenuView screen, Book book, ConfigRecord bookmark, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.book = book;
        this.bookmark = bookmark;
        this.onDone = onDone;
    }

    public final void perform() {
        BookMenuBuilder.openReader(this.owner, this.screen, this.book, this.bookmark, this.onDone);
    }
}
