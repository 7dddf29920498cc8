package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceMoonAction implements Action {
    private final Book book;

    private final Action action;

    SetSourceMoonAction(ProfileSettingsMenu profileSettingsMenu, Book book, Action action) {
        this.book = book;
        this.action = action;
    }

    public void perform() {
        book.iconName = "moon";
        StyleManager.instance.saveStyle(book);
        action.perform();
    }
}
