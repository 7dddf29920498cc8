package app.ui.actions;

import app.fb2.AppState;
import app.model.FileEntry;
import ui.Action;

final class DictionaryLoadListener implements ItemHandler{

	private final Action listener;

	/**
	 * Constructor for DictionaryLoadListener
	 */
	DictionaryLoadListener(ShowDictionaryAction owner, Action listener) {
		this.listener = listener;
	}

	/**
	 * Store the chosen dictionary path, save the config and notify the listener.
	 */
	public final void handle(FileEntry entry, Action next){
		AppState.instance.getConfig().dictionaryPath = entry.path;
		AppState.instance.saveConfig();

		try {
			this.listener.perform();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
