/*
 * Pushes a community menu for the stored book onto the target view. A new CommunityMenuBuilder
 * builds the menu on each perform, and the listener is passed through to it.
 */
package app.ui.actions;

import app.book.Book;
import ui.Action;
import app.book.view.MenuView;

final class ShowAction implements Action {

	private final MenuView target;
	private final Book source;
	private final Action listener;

	/**
	 * Constructor for ShowAction
	 */
	ShowAction(BookMenuBuilder owner, MenuView target, Book source, Action listener) {
		this.target = target;
		this.source = source;
		this.listener = listener;
	}

	/**
	 * Open the community menu for the book.
	 */
	public final void perform(){
		this.target.pushMenu((new CommunityMenuBuilder()).buildCommunityMenu(this.target, this.source, this.listener));
	}

}
