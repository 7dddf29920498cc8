/*
 * Pushes a menu built by a new AddFolderMenu onto the MenuView, passing the stored action down;
 * the MainMenuFactory argument is not kept.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class OpenSecondPageAction implements Action {
    private final MenuView menu;

    private final Action action;

    OpenSecondPageAction(MainMenuFactory mainMenuBuilder, MenuView menuView, Action action) {
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        AddFolderMenu addFolderMenu = new AddFolderMenu();
        menu.pushMenu(addFolderMenu.build(menu, action));
    }
}
