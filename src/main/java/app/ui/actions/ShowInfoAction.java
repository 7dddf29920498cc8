/*
 * Pushes the picture menu for one profile onto the MenuView, built by
 * ProfileSettingsMenu.createPictureMenu from the stored ProfileSettingsMenu, menu, action and
 * profile.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.Book;
import ui.Action;

final class ShowInfoAction implements Action {
    private final ProfileSettingsMenu profileMenu;

    private final MenuView menu;

    private final Action action;

    private final Book book;

    ShowInfoAction(ProfileSettingsMenu profileSettingsMenu, MenuView menu, Action action, Book book) {
        this.profileMenu = profileSettingsMenu;
        this.menu = menu;
        this.action = action;
        this.book = book;
    }

    public void perform() {
        menu.pushMenu(ProfileSettingsMenu.createPictureMenu(profileMenu, menu, action, book));
    }
}
