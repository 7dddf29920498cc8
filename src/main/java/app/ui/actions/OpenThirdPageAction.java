/*
 * Pushes a search menu built by a new SearchMenuBuilder onto the MenuView, with the stored action
 * passed down; the MainMenuFactory argument is ignored.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class OpenThirdPageAction implements Action {
    private final MenuView menu;

    private final Action action;

    OpenThirdPageAction(MainMenuFactory mainMenuBuilder, MenuView menuView, Action action) {
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        SearchMenuBuilder searchMenuBuilder = new SearchMenuBuilder();
        menu.pushMenu(searchMenuBuilder.buildSearchMenu(menu, action));
    }
}
