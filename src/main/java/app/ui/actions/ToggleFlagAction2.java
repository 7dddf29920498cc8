/*
 * Checkbox action for page animation: stores 1 when the box is checked and 0 otherwise in the
 * config's animatePages field, then saves through SettingsMenuBuilder.saveSettings.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class ToggleFlagAction2 implements Action {
    private SettingsMenuBuilder owner;
    private final CheckBox checkbox;

    ToggleFlagAction2(SettingsMenuBuilder owner, final CheckBox checkbox) {
        this.owner = owner;
        this.checkbox = checkbox;
    }

    @Override
    public final void perform() {
        AppState.instance.getConfig().animatePages = (this.checkbox.isChecked() ? 1 : 0);
        SettingsMenuBuilder.saveSettings(this.owner);
    }
}
