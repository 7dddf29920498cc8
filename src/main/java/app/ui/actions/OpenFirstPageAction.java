/*
 * Pushes a library menu onto the MenuView, passing the stored action to LibraryMenuBuilder; a
 * fresh builder is created on every perform, so the menu is rebuilt each time.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class OpenFirstPageAction implements Action {
    private final MenuView menu;

    private final Action action;

    OpenFirstPageAction(MainMenuFactory mainMenuBuilder, MenuView menuView, Action action) {
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        LibraryMenuBuilder libraryMenuBuilder = new LibraryMenuBuilder();
        menu.pushMenu(libraryMenuBuilder.buildMenu(menu, action));
    }
}
