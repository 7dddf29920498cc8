/*
 * Opens the light control menu for the given Book as a dialog, passing the follow-up action and
 * view through to the menu builder.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class SaveSettingsAction2 implements Action {
    private ProfileSettingsMenu page;
    private final MenuView saver;
    private final Action next;
    private final Book settings;

    SaveSettingsAction2(ProfileSettingsMenu page, MenuView saver, Action next, Book settings) {
        this.page = page;
        this.saver = saver;
        this.next = next;
        this.settings = settings;
    }

    public final void perform() {
        // showDialog is used here, while SetPageAction and SetOrientationAction return to the same
        // menu through popMenu.
        saver.pushMenu(ProfileSettingsMenu.createLightControlMenu(page, saver, next, settings));
    }
}
