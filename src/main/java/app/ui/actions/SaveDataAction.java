/*
 * Shows the book styles menu for the given Book as a dialog, whereas SaveNewPageAction uses
 * popMenu for the same menu.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class SaveDataAction implements Action {
    private ProfileSettingsMenu owner;
    private final MenuView page;
    private final Action next;
    private final Book profile;

    SaveDataAction(ProfileSettingsMenu owner, MenuView page, Action next, Book profile) {
        this.owner = owner;
        this.page = page;
        this.next = next;
        this.profile = profile;
    }

    public final void perform() {
        // The menu is built at click time, so it reflects the current Book fields.
        page.pushMenu(ProfileSettingsMenu.createBookStylesMenu(owner, page, next, profile));
    }
}
