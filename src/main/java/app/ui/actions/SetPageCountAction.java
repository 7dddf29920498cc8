/*
 * Takes the first selected entry of a SelectList as the config rotation and saves settings through
 * SettingsMenuFactory. The list entries must be Integer objects, or the cast fails.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.SelectList;

final class SetPageCountAction implements Action {

	private SettingsMenuFactory owner;
	private final SelectList source;

	/**
	 * Constructor for SetPageCountAction
	 */
	SetPageCountAction(SettingsMenuFactory owner, SelectList source) {
		this.owner = owner;
		this.source = source;
	}

	/**
	 * Store the selected book rotation.
	 */
	public final void perform(){
		int rotation = ((Integer)this.source.getFirstSelected()).intValue();
		AppState.instance.getConfig().rotation = rotation;
		SettingsMenuFactory.saveSettings(this.owner);
	}

}
