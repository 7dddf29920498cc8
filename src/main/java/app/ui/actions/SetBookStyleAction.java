/*
 * Copies a checkbox state into the config's showTextFiles flag and saves the config each time the
 * action runs.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class SetBookStyleAction implements Action {
	private final AppState appState;
	private final CheckBox checkBox;

	SetBookStyleAction(final AddFolderMenu addFolderMenu, final AppState appState, final CheckBox checkBox) {
		this.appState = appState;
		this.checkBox = checkBox;
	}

	@Override
	public final void perform() {
		this.appState.getConfig().showTextFiles = this.checkBox.isChecked();
		this.appState.saveConfig();
	}
}
