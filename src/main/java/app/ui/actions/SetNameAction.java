/*
 * Applies the language chosen in a SelectList: it is set in I18n, written to the app config, saved
 * through SettingsMenuFactory, and then the listener is performed.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.SelectList;
import lang.I18n;

final class SetNameAction implements Action {

	private SettingsMenuFactory owner;
	private final SelectList languageList;
	private final Action listener;

	/**
	 * Constructor for SetNameAction
	 */
	SetNameAction(SettingsMenuFactory owner, SelectList languageList, Action listener) {
		this.owner = owner;
		this.languageList = languageList;
		this.listener = listener;
	}

	/**
	 * Apply and store the selected language, then notify the listener.
	 */
	public final void perform(){
		// The first selected entry must be a String, or the cast fails; it is read here and again
		// for the config.
		I18n.setLanguage((String)this.languageList.getFirstSelected());
		AppState.instance.getConfig().language = (String)this.languageList.getFirstSelected();
		SettingsMenuFactory.saveSettings(this.owner);

		// The listener runs only after the save call, so it sees the new language in the config.
		this.listener.perform();
	}

}
