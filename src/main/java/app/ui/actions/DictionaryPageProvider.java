package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import app.model.Chapter;
import java.util.Vector;

final class DictionaryPageProvider implements PageProvider{

	private final Chapter source;

	/**
	 * Constructor for DictionaryPageProvider
	 */
	DictionaryPageProvider(ExpandListAction owner, Chapter source) {
		this.source = source;
	}

	/**
	 * Load the page following the given one.
	 */
	public final Vector loadPage(int page){
		return SearchBookOnlineManager.instance.getAuthorBooks(this.source.id, page+1);
	}

}
