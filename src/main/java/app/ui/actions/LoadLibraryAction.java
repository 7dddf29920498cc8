/*
 * Shows the copy-profile menu as a dialog, built through ProfileSettingsMenu with the given view
 * and follow-up action.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class LoadLibraryAction implements Action {
    private ProfileSettingsMenu page;
    private final MenuView library;
    private final Action next;

    LoadLibraryAction(ProfileSettingsMenu page, MenuView library, Action next) {
        this.page = page;
        this.library = library;
        this.next = next;
    }

    public final void perform() {
        // The menu is built on every run rather than once at construction.
        library.pushMenu(ProfileSettingsMenu.createCopyProfileMenu(page, library, next));
    }
}
