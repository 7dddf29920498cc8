/*
 * Pushes a freshly built reading-settings list onto the MenuView; the view-mode actions rebuild
 * the same list and show it with switchMenu after changing the mode.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;
import ui.ItemList;

final class ShowReadingSettingsAction implements Action {
    private final SettingsMenuBuilder builder;

    private final MenuView menu;

    private final Action action;

    ShowReadingSettingsAction(SettingsMenuBuilder settingsMenuBuilder, MenuView menuView, Action action) {
        this.builder = settingsMenuBuilder;
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        ItemList readingMenu = SettingsMenuBuilder.buildReadingSettings(builder, menu, action);
        menu.pushMenu(readingMenu);
    }
}
