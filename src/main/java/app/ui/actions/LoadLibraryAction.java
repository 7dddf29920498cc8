/*
 * Shows the copy-profile menu as a dialog, built through ProfileSettingsMenu with the given view
 * and follow-up action.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class LoadLibraryAction implements Action {
    private ProfileSettingsMenu owner;
    private final MenuView page;
    private final Action next;

    LoadLibraryAction(ProfileSettingsMenu owner, MenuView page, Action next) {
        this.owner = owner;
        this.page = page;
        this.next = next;
    }

    public final void perform() {
        // The menu is built on every run rather than once at construction.
        page.pushMenu(ProfileSettingsMenu.createCopyProfileMenu(owner, page, next));
    }
}
