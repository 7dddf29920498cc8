/*
 * Replaces the current menu with the book styles menu built for the same Book, using popMenu where
 * SaveDataAction uses showDialog.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class SaveNewPageAction implements Action {
    private ProfileSettingsMenu owner;
    private final MenuView page;
    private final Action next;
    private final Book profile;

    SaveNewPageAction(ProfileSettingsMenu owner, MenuView page, Action next, Book profile) {
        this.owner = owner;
        this.page = page;
        this.next = next;
        this.profile = profile;
    }

    public final void perform() {
        // The menu is rebuilt on every run, so it reflects the Book's current field values.
        page.popMenu(ProfileSettingsMenu.createBookStylesMenu(owner, page, next, profile));
    }
}
