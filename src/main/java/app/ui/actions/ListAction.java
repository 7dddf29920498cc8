package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ListAction implements Action {

	private SettingsMenuBuilder owner;
	private final MenuView source;
	private final Action listener;

	/**
	 * Constructor for ListAction
	 */
	ListAction(SettingsMenuBuilder owner, MenuView source, Action listener) {
		this.owner = owner;
		this.source = source;
		this.listener = listener;
	}

	/**
	 * Build the list menu and show it.
	 */
	public final void perform(){
		source.popMenu(SettingsMenuBuilder.buildListMenu(owner, source, listener));
	}

}
