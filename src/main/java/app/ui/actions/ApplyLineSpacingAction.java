/*
 * Copies the Integer chosen in a SelectList into the shared config's imageQuality and saves the
 * settings through SettingsMenuBuilder before running the follow-up action.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.SelectList;

final class ApplyLineSpacingAction implements Action {
    private final SettingsMenuBuilder builder;

    private final SelectList select;

    private final Action action;

    ApplyLineSpacingAction(SettingsMenuBuilder settingsMenuBuilder, SelectList selectList, Action action) {
        this.builder = settingsMenuBuilder;
        this.select = selectList;
        this.action = action;
    }

    public void perform() {
        Integer imageQuality = (Integer) select.getFirstSelected();
        AppState.instance.getConfig().imageQuality = imageQuality;
        // Saving comes before the follow-up, so whatever that action does runs after the new value
        // is written.
        SettingsMenuBuilder.saveSettings(builder);
        action.perform();
    }
}
