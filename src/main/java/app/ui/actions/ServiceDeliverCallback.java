/*
 * When performed, asks the owning BookMenuBuilder to rebuild the book menu for the stored view,
 * listener and book, and passes that menu to the view's popMenu.
 */
package app.ui.actions;

import app.book.Book;
import ui.Action;
import app.book.view.MenuView;

final class ServiceDeliverCallback implements Action {

	private BookMenuBuilder owner;
	private final MenuView source;
	private final Action listener;
	private final Book target;

	/**
	 * Constructor for ServiceDeliverCallback
	 */
	ServiceDeliverCallback(BookMenuBuilder owner, MenuView source, Action listener, Book target) {
		this.owner = owner;
		this.source = source;
		this.listener = listener;
		this.target = target;
	}

	/**
	 * Build the book menu and show it.
	 */
	public final void perform(){
		source.popMenu(owner.buildBookMenu(this.source, this.listener, this.target));
	}

}
