/*
 * Builds the authors menu through LibraryMenuBuilder.buildAuthorsMenu and hands it to popMenu on
 * the MenuView; the list is rebuilt on every perform.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;
import ui.ItemList;

final class ShowListAction2 implements Action {
    private final LibraryMenuBuilder libraryBuilder;

    private final MenuView menu;

    private final Action action;

    ShowListAction2(LibraryMenuBuilder libraryMenuBuilder, MenuView menuView, Action action) {
        this.libraryBuilder = libraryMenuBuilder;
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        ItemList authorsList = LibraryMenuBuilder.buildAuthorsMenu(libraryBuilder, menu, action);
        menu.popMenu(authorsList);
    }
}
