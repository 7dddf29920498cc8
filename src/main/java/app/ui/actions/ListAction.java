/*
 * Builds the display settings menu from SettingsMenuFactory for the stored view and listener, and
 * passes it to the view's popMenu when performed.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ListAction implements Action {

	private SettingsMenuFactory owner;
	private final MenuView source;
	private final Action listener;

	/**
	 * Constructor for ListAction
	 */
	ListAction(SettingsMenuFactory owner, MenuView source, Action listener) {
		this.owner = owner;
		this.source = source;
		this.listener = listener;
	}

	/**
	 * Build the list menu and show it.
	 */
	public final void perform(){
		source.popMenu(SettingsMenuFactory.createDisplaySettings(owner, source, listener));
	}

}
