/*
 * Switches the reader to flip mode: it writes BookView.MODE_FLIP to the shared config, saves the
 * settings, then replaces the current menu with a rebuilt reading-settings list.
 */
package app.ui.actions;

import app.book.view.BookView;
import app.book.view.MenuView;
import app.fb2.AppState;
import ui.Action;
import ui.ItemList;

final class SetFlipModeAction implements Action {
    private final SettingsMenuBuilder builder;

    private final MenuView menu;

    private final Action action;

    SetFlipModeAction(SettingsMenuBuilder settingsMenuBuilder, MenuView menuView, Action action) {
        this.builder = settingsMenuBuilder;
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        // The config changes before the list is rebuilt, so the new list is built from the updated
        // mode.
        AppState.instance.getConfig().viewMode = BookView.MODE_FLIP;
        SettingsMenuBuilder.saveSettings(builder);
        ItemList readingMenu = SettingsMenuBuilder.buildReadingSettings(builder, menu, action);
        menu.switchMenu(readingMenu);
    }
}
