/*
 * Shows the book styles menu for the given Book as a dialog, whereas SaveNewPageAction uses
 * popMenu for the same menu.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class SaveDataAction implements Action {
    private ProfileSettingsMenu page;
    private final MenuView saver;
    private final Action next;
    private final Book settings;

    SaveDataAction(ProfileSettingsMenu page, MenuView saver, Action next, Book settings) {
        this.page = page;
        this.saver = saver;
        this.next = next;
        this.settings = settings;
    }

    public final void perform() {
        // The menu is built at click time, so it reflects the current Book fields.
        saver.pushMenu(ProfileSettingsMenu.createBookStylesMenu(page, saver, next, settings));
    }
}
