/*
 * Action that writes the check box state into the shared config's synchronizeJoystick, 1 when checked and 0
 * otherwise, then saves the settings through the factory.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class SetTurnFlagTask implements Action {
	private SettingsMenuFactory factory;

	private final CheckBox checkBox;

	SetTurnFlagTask(SettingsMenuFactory factory, CheckBox checkBox) {
		this.factory = factory;
		this.checkBox = checkBox;
	}

	public final void perform() {
		AppState.instance.getConfig().synchronizeJoystick = this.checkBox.isChecked() ? 1 : 0;
		SettingsMenuFactory.saveSettings(this.factory);
	}
}
