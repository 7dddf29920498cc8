/*
 * Opens the dictionary settings menu built by SettingsMenuFactory.createDictionarySettings and
 * pushes it; onSettingsMenuClosed is only forwarded to that factory method, and SaveSettingsAction
 * pops the same menu.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ExportSettingsAction implements Action {
    private SettingsMenuFactory owner;
    private final MenuView window;
    private final Action onSettingsMenuClosed;

    ExportSettingsAction(final SettingsMenuFactory settingsFileMenu, final MenuView window, final Action onSettingsMenuClosed) {
        this.owner = settingsFileMenu;
        this.window = window;
        this.onSettingsMenuClosed = onSettingsMenuClosed;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(SettingsMenuFactory.createDictionarySettings(this.owner, this.window, this.onSettingsMenuClosed));
    }
}
