/*
 * Takes the first selected Integer of a SelectList as the menu orientation, stores it in the
 * config, saves settings and applies it through Misanix.orientation.
 */
package app.ui.actions;

import misanix.Misanix;
import app.fb2.AppState;
import ui.Action;
import ui.SelectList;

final class SetPageSizeAction implements Action {

	private SettingsMenuFactory owner;
	private final SelectList source;

	/**
	 * Constructor for SetPageSizeAction
	 */
	SetPageSizeAction(SettingsMenuFactory owner, SelectList source) {
		this.owner = owner;
		this.source = source;
	}

	/**
	 * Store the selected menu orientation and apply it.
	 */
	public final void perform(){
		int orientation = ((Integer)this.source.getFirstSelected()).intValue();
		AppState.instance.getConfig().menuOrientation = orientation;
		SettingsMenuFactory.saveSettings(this.owner);
		// The rotation changes only after the config value is set and the save call has run.
		Misanix.orientation.setRotation(orientation);
	}

}
