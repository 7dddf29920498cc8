/*
 * Builds a new main menu through a fresh MainMenuFactory and passes it to popMenu on the stored
 * MenuView.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class SoftKeyHomeAction implements Action {
    private final MenuView menu;

    SoftKeyHomeAction(SoftKeyMenu softKeyMenu, MenuView menuView) {
        this.menu = menuView;
    }

    public void perform() {
        MainMenuFactory mainMenuBuilder = new MainMenuFactory();
        menu.popMenu(mainMenuBuilder.createMainMenu(menu));
    }
}
