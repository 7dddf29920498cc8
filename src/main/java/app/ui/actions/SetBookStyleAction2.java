/*
 * Copies a checkbox state into the config's showFb2Files flag and saves the config each time the
 * action runs.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class SetBookStyleAction2 implements Action {
	private final AppState appState;
	private final CheckBox checkBox;

	SetBookStyleAction2(final AddFolderMenu addFolderMenu, final AppState appState, final CheckBox checkBox) {
		this.appState = appState;
		this.checkBox = checkBox;
	}

	@Override
	public final void perform() {
		this.appState.getConfig().showFb2Files = this.checkBox.isChecked();
		this.appState.saveConfig();
	}
}
