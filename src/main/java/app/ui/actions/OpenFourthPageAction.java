/*
 * Pushes a settings menu onto the MenuView, built by a new SettingsMenu with the stored action
 * passed down; the MainMenuFactory argument is dropped.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class OpenFourthPageAction implements Action {
    private final MenuView menu;

    private final Action action;

    OpenFourthPageAction(MainMenuFactory mainMenuBuilder, MenuView menuView, Action action) {
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        SettingsMenu settingsMenu = new SettingsMenu();
        menu.pushMenu(settingsMenu.build(menu, action));
    }
}
