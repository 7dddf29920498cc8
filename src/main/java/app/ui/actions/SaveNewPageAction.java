/*
 * Replaces the current menu with the book styles menu built for the same Book, using popMenu where
 * SaveDataAction uses showDialog.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class SaveNewPageAction implements Action {
    private ProfileSettingsMenu page;
    private final MenuView saver;
    private final Action next;
    private final Book settings;

    SaveNewPageAction(ProfileSettingsMenu page, MenuView saver, Action next, Book settings) {
        this.page = page;
        this.saver = saver;
        this.next = next;
        this.settings = settings;
    }

    public final void perform() {
        // The menu is rebuilt on every run, so it reflects the Book's current field values.
        saver.popMenu(ProfileSettingsMenu.createBookStylesMenu(page, saver, next, settings));
    }
}
