/*
 * Opens the book in the reader at a percent typed into a TextInput, wrapping that percent in a new
 * ConfigRecord for BookMenuBuilder.openReader.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;
import ui.TextInput;

final class SetPriceAction implements Action {
    private final BookMenuBuilder builder;

    private final TextInput percentInput;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    SetPriceAction(BookMenuBuilder bookMenuBuilder, TextInput percentInput, MenuView menuView, Book book, Action action) {
        this.builder = bookMenuBuilder;
        this.percentInput = percentInput;
        this.menu = menuView;
        this.book = book;
        this.action = action;
    }

    public void perform() {
        String percentText = percentInput.getText();
        ConfigRecord position = new ConfigRecord();
        // "42.5" becomes 42.5, and Double.parseDouble trims surrounding spaces; empty or
        // non-numeric text throws NumberFormatException, and the reader is not opened.
        position.percent = Double.parseDouble(percentText);
        BookMenuBuilder.openReader(builder, menu, book, position, action);
    }
}
