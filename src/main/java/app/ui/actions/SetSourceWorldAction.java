package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceWorldAction implements Action {
    private final Action action;

    private final Book book;

    SetSourceWorldAction(ProfileSettingsMenu profileSettingsMenu, Book book, Action action) {
        this.book = book;
        this.action = action;
    }

    public void perform() {
        book.iconName = "world";
        StyleManager.instance.saveStyle(book);
        action.perform();
    }
}
