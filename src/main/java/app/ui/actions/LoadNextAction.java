/*
 * Loads the next page of author search results into the list on screen. perform asks
 * SearchBookOnlineManager for page index+1 of the key. A page with entries is added to the shared
 * items vector and passed to SearchMenuBuilder.addAuthorListFor as page index+1, and the view
 * switches to the list.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import ui.Action;
import ui.ItemList;
import app.book.view.MenuView;
import java.util.Vector;

final class LoadNextAction implements Action {

	private SearchMenuBuilder owner;
	private final String key;
	private final int index;
	private final Vector items;
	private final MenuView target;
	private final ItemList list;
	private final Action listener;

	/**
	 * Constructor for LoadNextAction
	 */
	LoadNextAction(SearchMenuBuilder owner, String key, int index, Vector items, MenuView target, ItemList list, Action listener) {
		this.owner = owner;
		this.key = key;
		this.index = index;
		this.items = items;
		this.target = target;
		this.list = list;
		this.listener = listener;
	}

	/**
	 * Load the next page of authors; remove the last item when nothing more is found.
	 */
	public final void perform(){
		Vector newAuthorList = SearchBookOnlineManager.instance.searchAuthors(this.key, this.index+1);
		if (newAuthorList.size() > 0){
			for (int i = 0; i < newAuthorList.size(); i++) {
				// Entries are added in fetch order after those already held, so earlier pages stay
				// first in the vector.
				this.items.addElement(newAuthorList.elementAt(i));
			}
			SearchMenuBuilder.addAuthorListFor(owner, target, this.items, this.list, listener, this.key, this.index+1);
			this.target.switchMenu(this.list);
		}else{
			// An empty page ends paging and the list's last entry is removed; with 21 entries,
			// index 20 goes.
			this.list.removeItem(list.getCount()-1);
		}
	}

}
