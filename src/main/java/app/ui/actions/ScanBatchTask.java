/*
 * Rebuilds a paged search result list. SearchMenuBuilder.buildPagedBookList receives the window,
 * the onOpen callback, the books gathered so far, a page number, the provider that fetches pages
 * and the query string, and the resulting menu is passed to popMenu. The books Vector is held by
 * reference.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class ScanBatchTask implements Action {
    private SearchMenuBuilder owner;
    private final MenuView window;
    private final Action onOpen;
    private final Vector books;
    private final int page;
    private final PageProvider provider;
    private final String query;

    ScanBatchTask(final SearchMenuBuilder builder, final MenuView window, final Action onOpen, final Vector books, final int page, final PageProvider provider, final String query) {
        this.owner = builder;
        this.window = window;
        this.onOpen = onOpen;
        this.books = books;
        this.page = page;
        this.provider = provider;
        this.query = query;
    }

    @Override
    public final void perform() {
        this.window.popMenu(SearchMenuBuilder.buildPagedBookList(this.owner, this.window, this.onOpen, this.books, this.page, this.provider, this.query));
    }
}
