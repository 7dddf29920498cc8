package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class LoadDataAction implements Action {

	private MainMenuFactory owner;
	private final MenuView source;

	/**
	 * Constructor for LoadDataAction
	 */
	LoadDataAction(MainMenuFactory owner, MenuView source) {
		this.owner = owner;
		this.source = source;
	}

	/**
	 * Build the menu and show it.
	 */
	public final void perform(){
		source.popMenu(owner.createMainMenu(source));
	}

}
