/*
 * Replaces the current menu with a new-profile menu, built through ProfileSettingsMenu for the
 * given view and follow-up action.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ShowBookAction2 implements Action {
    private ProfileSettingsMenu owner;
    private final MenuView page;
    private final Action next;

    ShowBookAction2(ProfileSettingsMenu owner, MenuView page, Action next) {
        this.owner = owner;
        this.page = page;
        this.next = next;
    }

    public final void perform() {
        // popMenu swaps the menu in place, while LoadLibraryAction opens its menu as a dialog.
        page.popMenu(ProfileSettingsMenu.createNewProfileMenu(owner, page, next));
    }
}
