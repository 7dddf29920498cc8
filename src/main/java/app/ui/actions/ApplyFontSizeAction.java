/*
 * Copies the Integer chosen in a SelectList into the shared config's statusMode, saves the
 * settings through SettingsMenuBuilder, then runs the follow-up action.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.SelectList;

final class ApplyFontSizeAction implements Action {
    private final SettingsMenuBuilder builder;

    private final SelectList select;

    private final Action action;

    ApplyFontSizeAction(SettingsMenuBuilder settingsMenuBuilder, SelectList selectList, Action action) {
        this.builder = settingsMenuBuilder;
        this.select = selectList;
        this.action = action;
    }

    public void perform() {
        // The list must hold Integer values, or the cast throws ClassCastException before the
        // config changes.
        Integer statusMode = (Integer) select.getFirstSelected();
        AppState.instance.getConfig().statusMode = statusMode;
        SettingsMenuBuilder.saveSettings(builder);
        action.perform();
    }
}
