/*
 * Pushes the comments menu for a search result onto the target view.
 * SearchMenuBuilder.buildCommentsMenu builds it afresh from the owner, view, book metadata and
 * listener on each perform.
 */
package app.ui.actions;

import app.model.BookMetadata;
import ui.Action;
import app.book.view.MenuView;

final class ShowSearchResultAction implements Action {

	private SearchMenuBuilder owner;
	private final MenuView target;
	private final BookMetadata source;
	private final Action listener;

	/**
	 * Constructor for ShowSearchResultAction
	 */
	ShowSearchResultAction(SearchMenuBuilder owner, MenuView target, BookMetadata source, Action listener) {
		this.owner = owner;
		this.target = target;
		this.source = source;
		this.listener = listener;
	}

	/**
	 * Open the comments menu for the search result.
	 */
	public final void perform(){
		this.target.pushMenu(SearchMenuBuilder.buildCommentsMenu(owner, target, this.source, listener));
	}

}
