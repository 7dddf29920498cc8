/*
 * Builds the book menu for the stored book through the builder field of the owning ScheduleTask.
 * The view then switches to it with switchMenu, rather than pushing or popping a menu.
 */
package app.ui.actions;

import app.book.Book;
import ui.Action;
import app.book.view.MenuView;

final class ServiceRunCallback implements Action {

	private ScheduleTask owner;
	private final MenuView source;
	private final Action listener;
	private final Book target;

	/**
	 * Constructor for ServiceRunCallback
	 */
	ServiceRunCallback(ScheduleTask owner, MenuView source, Action listener, Book target) {
		this.owner = owner;
		this.source = source;
		this.listener = listener;
		this.target = target;
	}

	/**
	 * Build the book menu and switch to it.
	 */
	public final void perform(){
		source.switchMenu(owner.builder.buildBookMenu(this.source, this.listener, this.target));
	}

}
