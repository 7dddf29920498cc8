/*
 * Asks the owning SettingsMenuFactory for the settings menu of the target view and listener, and
 * shows it through the view's popMenu.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ShowBuiltAction implements Action {

	private SettingsMenuFactory owner;
	private final MenuView target;
	private final Action listener;

	/**
	 * Constructor for ShowBuiltAction
	 */
	ShowBuiltAction(SettingsMenuFactory owner, MenuView target, Action listener) {
		this.owner = owner;
		this.target = target;
		this.listener = listener;
	}

	/**
	 * Build the menu and show it.
	 */
	public final void perform(){
		this.target.popMenu(owner.createSettingsMenu(this.target, this.listener));
	}

}
