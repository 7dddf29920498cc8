/*
 * Opens a paged list of all books by a search result's author. perform fetches page 0 by the
 * author's id, then builds the list through SearchMenuBuilder with a ListPageProvider and the
 * author's name as title, and pushes it.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import app.model.BookMetadata;
import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class ShowListAction implements Action {

	private SearchMenuBuilder owner;
	private final BookMetadata source;
	private final MenuView target;
	private final Action listener;

	/**
	 * Constructor for ShowListAction
	 */
	ShowListAction(SearchMenuBuilder owner, BookMetadata source, MenuView target, Action listener) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.listener = listener;
	}

	/**
	 * Load the first page of books and open the paged list.
	 */
	public final void perform(){
		// Page 0 is passed both to the fetch and to buildPagedBookList. The ListPageProvider asks
		// for page+1, so after page 0 it requests page 1 for the same author id.
		Vector bookList = SearchBookOnlineManager.instance.getAuthorBooks(this.source.author.id, 0);
		this.target
				.pushMenu(SearchMenuBuilder.buildPagedBookList(owner, target, this.listener, bookList, 0, new ListPageProvider(this, this.source), this.source.author.name));
	}

}
