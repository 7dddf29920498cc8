/*
 * Opens the book in the reader through BookMenuBuilder.openReader at a ConfigRecord fixed at
 * construction; SetPriceAction and SetDefaultPriceAction instead build a new record on each
 * perform.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;

final class ShowDetailsAction implements Action {
    private final BookMenuBuilder builder;
    private final ConfigRecord section;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    ShowDetailsAction(BookMenuBuilder bookMenuBuilder, MenuView menuView, Book book, ConfigRecord section, Action action) {
        this.builder = bookMenuBuilder;
        this.menu = menuView;
        this.book = book;
        this.section = section;
        this.action = action;
    }

    public void perform() {
        BookMenuBuilder.openReader(builder, menu, book, section, action);
    }
}
