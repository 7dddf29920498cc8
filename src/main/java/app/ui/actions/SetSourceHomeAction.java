package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceHomeAction implements Action {
    private final Action action;

    private final Book book;

    SetSourceHomeAction(ProfileSettingsMenu profileSettingsMenu, Book book, Action action) {
        this.book = book;
        this.action = action;
    }

    public void perform() {
        book.iconName = "home";
        StyleManager.instance.saveStyle(book);
        action.perform();
    }
}
