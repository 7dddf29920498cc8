/*
 * Action that writes the check box state into the shared config's invertAccelerometer, 1 when checked and 0
 * otherwise, then saves the settings through the factory.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class SetUndoFlagTask implements Action {
	private SettingsMenuFactory factory;

	private final CheckBox checkBox;

	SetUndoFlagTask(SettingsMenuFactory factory, CheckBox checkBox) {
		this.factory = factory;
		this.checkBox = checkBox;
	}

	public final void perform() {
		AppState.instance.getConfig().invertAccelerometer = this.checkBox.isChecked() ? 1 : 0;
		SettingsMenuFactory.saveSettings(this.factory);
	}
}
