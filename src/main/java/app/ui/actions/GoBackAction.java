/*
 * Calls back() on the MenuView it was built with; the MainMenuFactory argument is not stored.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class GoBackAction implements Action {
    private final MenuView menu;

    GoBackAction(MainMenuFactory mainMenuBuilder, MenuView menuView) {
        this.menu = menuView;
    }

    public void perform() {
        menu.back();
    }
}
