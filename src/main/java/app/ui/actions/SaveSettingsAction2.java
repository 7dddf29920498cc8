/*
 * Opens the light control menu for the given Book as a dialog, passing the follow-up action and
 * view through to the menu builder.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class SaveSettingsAction2 implements Action {
    private ProfileSettingsMenu owner;
    private final MenuView page;
    private final Action next;
    private final Book profile;

    SaveSettingsAction2(ProfileSettingsMenu owner, MenuView page, Action next, Book profile) {
        this.owner = owner;
        this.page = page;
        this.next = next;
        this.profile = profile;
    }

    public final void perform() {
        // showDialog is used here, while SetPageAction and SetOrientationAction return to the same
        // menu through popMenu.
        page.pushMenu(ProfileSettingsMenu.createLightControlMenu(owner, page, next, profile));
    }
}
