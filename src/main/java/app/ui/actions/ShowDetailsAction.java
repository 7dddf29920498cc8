package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;

final class ShowDetailsAction implements Action {
    private final BookMenuBuilder builder;
    private final ConfigRecord config;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    ShowDetailsAction(BookMenuBuilder bookMenuBuilder, MenuView menuView, Book book, ConfigRecord configRecord, Action action) {
        this.builder = bookMenuBuilder;
        this.menu = menuView;
        this.book = book;
        this.config = configRecord;
        this.action = action;
    }

    public void perform() {
        BookMenuBuilder.openReader(builder, menu, book, config, action);
    }
}
