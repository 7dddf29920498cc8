package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.MenuView;
import ui.Action;
import ui.TextInput;

final class SetPriceAction implements Action {
    private final BookMenuBuilder builder;

    private final TextInput priceInput;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    SetPriceAction(BookMenuBuilder bookMenuBuilder, TextInput textInput, MenuView menuView, Book book, Action action) {
        this.builder = bookMenuBuilder;
        this.priceInput = textInput;
        this.menu = menuView;
        this.book = book;
        this.action = action;
    }

    public void perform() {
        String priceText = priceInput.getText();
        ConfigRecord config = new ConfigRecord();
        config.percent = Double.parseDouble(priceText);
        BookMenuBuilder.openReader(builder, menu, book, config, action);
    }
}
