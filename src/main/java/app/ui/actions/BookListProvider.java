/*
 * Page source for online search results: loadPage runs the owner's current query through
 * SearchBookOnlineManager and shifts the zero-based index by one, so index 0 requests page 1.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import java.util.Vector;

final class BookListProvider implements PageProvider {
    private LoadChapterAction owner;

    BookListProvider(final LoadChapterAction loadChapterAction) {
        this.owner = loadChapterAction;
    }

    @Override
    public final Vector loadPage(int index) {
        return SearchBookOnlineManager.instance.searchBooks(SearchMenuBuilder.getBookQuery(this.owner.searchMenu), index + 1);
    }
}
