/*
 * Rebuilds the author list later: perform passes the stored items, search key and index to
 * SearchMenuBuilder.buildAuthorList and shows the result through the target's popMenu.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class LoadChunkAction implements Action {

	private SearchMenuBuilder owner;
	private final MenuView target;
	private final Action listener;
	private final Vector items;
	private final String key;
	private final int index;

	/**
	 * Constructor for LoadChunkAction
	 */
	LoadChunkAction(SearchMenuBuilder owner, MenuView target, Action listener, Vector items, String key, int index) {
		this.owner = owner;
		this.target = target;
		this.listener = listener;
		// The constructor keeps the caller's vector reference, so entries added to it before
		// perform appear in the rebuilt list.
		this.items = items;
		this.key = key;
		this.index = index;
	}

	/**
	 * Build the author list and show it.
	 */
	public final void perform(){
		target.popMenu(SearchMenuBuilder.buildAuthorList(owner, target, listener, this.items, this.key, this.index));
	}

}
