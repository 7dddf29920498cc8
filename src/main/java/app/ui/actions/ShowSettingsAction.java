/*
 * Builds the settings menu through the stored SettingsMenuBuilder and passes it to popMenu on the
 * MenuView, rebuilding it on each perform.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;
import ui.ItemList;

final class ShowSettingsAction implements Action {
    private final SettingsMenuBuilder builder;

    private final MenuView menu;

    private final Action action;

    ShowSettingsAction(SettingsMenuBuilder settingsMenuBuilder, MenuView menuView, Action action) {
        this.builder = settingsMenuBuilder;
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        ItemList settingsList = builder.buildSettingsMenu(menu, action);
        menu.popMenu(settingsList);
    }
}
