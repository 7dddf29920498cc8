/*
 * Calls back() on the MenuView it holds; the SoftKeyMenu argument is not stored.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class SoftKeyBackAction implements Action {
    private final MenuView menu;

    SoftKeyBackAction(SoftKeyMenu softKeyMenu, MenuView menuView) {
        this.menu = menuView;
    }

    public void perform() {
        menu.back();
    }
}
