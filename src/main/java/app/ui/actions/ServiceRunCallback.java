package app.ui.actions;

import app.book.Book;
import ui.Action;
import app.book.view.MenuView;

final class ServiceRunCallback implements Action {

	private BookMenuHost owner;
	private final MenuView source;
	private final Action listener;
	private final Book target;

	/**
	 * Constructor for ServiceRunCallback
	 */
	ServiceRunCallback(BookMenuHost owner, MenuView source, Action listener, Book target) {
		this.owner = owner;
		this.source = source;
		this.listener = listener;
		this.target = target;
	}

	/**
	 * Build the book menu and switch to it.
	 */
	public final void perform(){
		source.switchMenu(owner.bookMenuBuilder.buildBookMenu(this.source, this.listener, this.target));
	}

}
