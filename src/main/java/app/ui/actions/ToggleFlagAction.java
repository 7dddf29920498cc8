/*
 * Writes a checkbox state to the config's dictionaryEnabled field, 1 when checked and 0 otherwise,
 * and then saves settings through SettingsMenuFactory.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class ToggleFlagAction implements Action {

	private SettingsMenuFactory owner;
	private final CheckBox source;

	/**
	 * Constructor for ToggleFlagAction
	 */
	ToggleFlagAction(SettingsMenuFactory owner, CheckBox source) {
		this.owner = owner;
		this.source = source;
	}

	/**
	 * Store the checkbox state in the config.
	 */
	public final void perform(){
		AppState.instance.getConfig().dictionaryEnabled = (this.source.isChecked())?1:0;
		SettingsMenuFactory.saveSettings(this.owner);
	}

}
