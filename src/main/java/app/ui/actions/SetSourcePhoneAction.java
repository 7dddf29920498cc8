package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourcePhoneAction implements Action {
    private final Book book;

    private final Action action;

    SetSourcePhoneAction(ProfileSettingsMenu profileSettingsMenu, Book book, Action action) {
        this.book = book;
        this.action = action;
    }

    public void perform() {
        book.iconName = "phone";
        StyleManager.instance.saveStyle(book);
        action.perform();
    }
}
