/*
 * Copies a CheckBox's checked state into the shared config's hyphenation flag and saves the
 * settings; unlike the select-list apply actions, it has no follow-up action to run.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class ApplyNightModeAction implements Action {
    private final CheckBox checkBox;

    private final SettingsMenuBuilder builder;

    ApplyNightModeAction(SettingsMenuBuilder settingsMenuBuilder, CheckBox checkBox) {
        this.builder = settingsMenuBuilder;
        this.checkBox = checkBox;
    }

    public void perform() {
        AppState.instance.getConfig().hyphenation = checkBox.isChecked();
        SettingsMenuBuilder.saveSettings(builder);
    }
}
