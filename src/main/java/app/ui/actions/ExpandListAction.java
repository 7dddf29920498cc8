/*
 * Opens a paged list of a chapter's books. perform fetches page 0 by the chapter id, then has
 * SearchMenuBuilder build the list with a DictionaryPageProvider for later pages of the same id,
 * titled with the chapter name, and pushes it onto the target view.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import app.model.Chapter;
import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class ExpandListAction implements Action {

	private SearchMenuBuilder owner;
	private final Chapter source;
	private final MenuView target;
	private final Action listener;

	/**
	 * Constructor for ExpandListAction
	 */
	ExpandListAction(SearchMenuBuilder owner, Chapter source, MenuView target, Action listener) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.listener = listener;
	}

	/**
	 * Load the first page of books and open the paged list.
	 */
	public final void perform(){
		// Page 0 is passed both to the fetch and to buildPagedBookList. The provider adds one to
		// the page it receives, so asking it for page 0 loads page 1.
		Vector bookList = SearchBookOnlineManager.instance.getAuthorBooks(this.source.id, 0);
		target
				.pushMenu(SearchMenuBuilder.buildPagedBookList(owner, target, listener, bookList, 0, new DictionaryPageProvider(this, this.source), this.source.name));
	}

}
