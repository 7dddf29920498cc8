/*
 * Opens the display settings menu: SettingsMenuFactory.createDisplaySettings builds it from the
 * owner factory, the window and onSettingsMenuClosed, and the result is pushed onto the window.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ImportSettingsAction implements Action {
    private SettingsMenuFactory owner;
    private final MenuView window;
    private final Action onSettingsMenuClosed;

    ImportSettingsAction(final SettingsMenuFactory settingsFileMenu, final MenuView window, final Action onSettingsMenuClosed) {
        this.owner = settingsFileMenu;
        this.window = window;
        this.onSettingsMenuClosed = onSettingsMenuClosed;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(SettingsMenuFactory.createDisplaySettings(this.owner, this.window, this.onSettingsMenuClosed));
    }
}
