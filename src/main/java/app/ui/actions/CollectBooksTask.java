/*
 * Loads the next page of results into an existing book list. perform fetches page from the
 * provider and appends the results to the shared books Vector. It then has SearchMenuBuilder add
 * entries with page + 1 as the following page and switches the window back to the list; an empty
 * page removes the list's last item instead.
 */
package app.ui.actions;

import ui.Action;
import ui.ItemList;
import app.book.view.MenuView;
import java.util.Vector;

final class CollectBooksTask implements Action {
    private SearchMenuBuilder owner;
    private final PageProvider provider;
    private final int page;
    private final Vector books;
    private final MenuView window;
    private final ItemList list;
    private final Action onOpen;

    CollectBooksTask(final SearchMenuBuilder builder, final PageProvider provider, final int page, final Vector books, final MenuView window, final ItemList list, final Action onOpen) {
        this.owner = builder;
        this.provider = provider;
        this.page = page;
        this.books = books;
        this.window = window;
        this.list = list;
        this.onOpen = onOpen;
    }

    @Override
    public final void perform() {
        Vector loaded = this.provider.loadPage(this.page);
        if (loaded.size() > 0) {
            for (int i = 0; i < loaded.size(); ++i) this.books.addElement(loaded.elementAt(i));
            // With page 2 returning 5 books, books grows by 5 and page + 1 = 3 is passed on as the
            // next page to request; the list keeps its existing title.
            SearchMenuBuilder.addBookListFor(this.owner, this.window, this.books, this.list, this.onOpen, this.page + 1, this.provider, this.list.getTitle());
            this.window.switchMenu(this.list);
        } else {
            // Nothing more to load: drop the trailing "load more" entry
            this.list.removeItem(this.list.getCount() - 1);
        }
    }
}
