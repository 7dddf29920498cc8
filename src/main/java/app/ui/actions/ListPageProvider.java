package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import app.model.BookMetadata;
import java.util.Vector;

final class ListPageProvider implements PageProvider{

	private final BookMetadata source;

	/**
	 * Constructor for ListPageProvider
	 */
	ListPageProvider(ShowListAction owner, BookMetadata source) {
		this.source = source;
	}

	/**
	 * Load the page following the given one.
	 */
	public final Vector loadPage(int page){
		return SearchBookOnlineManager.instance.getAuthorBooks(this.source.author.id, page+1);
	}

}
