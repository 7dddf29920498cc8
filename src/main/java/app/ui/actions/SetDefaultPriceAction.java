/*
 * Opens the book in the reader through BookMenuBuilder.openReader with a position record whose
 * percent is 100.0; SetPriceAction makes the same call with a typed percent.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;

final class SetDefaultPriceAction implements Action {
    private final BookMenuBuilder builder;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    SetDefaultPriceAction(BookMenuBuilder bookMenuBuilder, MenuView menuView, Book book, Action action) {
        this.builder = bookMenuBuilder;
        this.menu = menuView;
        this.book = book;
        this.action = action;
    }

    public void perform() {
        ConfigRecord position = new ConfigRecord();
        // Only percent is assigned; every other field keeps whatever the ConfigRecord constructor
        // gives it.
        position.percent = 100.0d;
        BookMenuBuilder.openReader(builder, menu, book, position, action);
    }
}
