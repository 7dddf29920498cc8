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
    private final ConfigRecord group;
    private final Action onDone;

    ApplyBookChangeAction(BookMenuBuilder menu, MenuView s, Book b, ConfigRecord session, Action c) {
        this.owner = menu;
        this.screen = s;
        this.book = b;
        this.group = session;
        this.onDone = c;
    }

    public final void perform() {
        BookMenuBuilder.openReader(this.owner, this.screen, this.book, this.group, this.onDone);
    }
}
