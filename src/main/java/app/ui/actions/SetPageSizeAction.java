package app.ui.actions;

import misanix.Misanix;
import app.fb2.AppState;
import ui.Action;
import ui.SelectList;

final class SetPageSizeAction implements Action {

	private SettingsMenuBuilder owner;
	private final SelectList source;

	/**
	 * Constructor for SetPageSizeAction
	 */
	SetPageSizeAction(SettingsMenuBuilder owner, SelectList source) {
		this.owner = owner;
		this.source = source;
	}

	/**
	 * Store the selected page size and apply it.
	 */
	public final void perform(){
		int newSize = ((Integer)this.source.getFirstSelected()).intValue();
		AppState.instance.getConfig().pageSize = (newSize);
		SettingsMenuBuilder.settingsChanged(this.owner);
		Misanix.library.setPageSize(newSize);
	}

}
