package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import ui.Action;

final class OpenGroupBooksAction
implements Action {
    private BookMenuBuilder owner;
    private final MenuView screen;
    private final Book book;
    private final Action onDone;

    OpenGroupBooksAction(BookMenuBuilder menu, MenuView s, Book b, Action c) {
        this.owner = menu;
        this.screen = s;
        this.book = b;
        this.onDone = c;
    }

    public final void perform() {
        this.screen.switchMenu(BookMenuBuilder.buildBookmarksMenu(this.owner, this.screen, this.book, this.onDone));
    }
}
