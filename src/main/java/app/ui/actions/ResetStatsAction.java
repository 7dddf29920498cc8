/*
 * Sets the config's view mode to BookView.MODE_TAP_PAGE and saves through
 * SettingsMenuBuilder.saveSettings. It then rebuilds the reading settings menu and switches to it;
 * because the save comes first, the rebuilt menu reads the new mode.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import app.book.view.BookView;
import app.book.view.MenuView;

final class ResetStatsAction implements Action {
    private SettingsMenuBuilder owner;
    private final MenuView window;
    private final Action onPop;

    ResetStatsAction(final SettingsMenuBuilder builder, final MenuView window, final Action onPop) {
        this.owner = builder;
        this.window = window;
        this.onPop = onPop;
    }

    @Override
    public final void perform() {
        AppState.instance.getConfig().viewMode = BookView.MODE_TAP_PAGE;
        SettingsMenuBuilder.saveSettings(this.owner);
        this.window.switchMenu(SettingsMenuBuilder.buildReadingSettings(this.owner, this.window, this.onPop));
    }
}
