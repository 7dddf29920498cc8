package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class SaveSettingsAction implements Action {
    private SettingsFileMenu owner;
    private final MenuView window;
    private final Action onSettingsMenuClosed;

    SaveSettingsAction(final SettingsFileMenu settingsFileMenu, final MenuView window, final Action onSettingsMenuClosed) {
        this.owner = settingsFileMenu;
        this.window = window;
        this.onSettingsMenuClosed = onSettingsMenuClosed;
    }

    @Override
    public final void perform() {
        this.window.popMenu(SettingsFileMenu.buildFileMenu(this.owner, this.window, this.onSettingsMenuClosed));
    }
}
