/*
 * Replaces the current menu with a new-profile menu, built through ProfileSettingsMenu for the
 * given view and follow-up action.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ShowBookAction2 implements Action {
    private ProfileSettingsMenu page;
    private final MenuView book;
    private final Action next;

    ShowBookAction2(ProfileSettingsMenu page, MenuView book, Action next) {
        this.page = page;
        this.book = book;
        this.next = next;
    }

    public final void perform() {
        // popMenu swaps the menu in place, while LoadLibraryAction opens its menu as a dialog.
        book.popMenu(ProfileSettingsMenu.createNewProfileMenu(page, book, next));
    }
}
