/*
 * Fetches the first page of top downloads from the shared search manager, then pushes a paged book
 * list built from it. The list is given page index 0 and a Last24HDownloadsPageSource for loading
 * later pages.
 */
package app.ui.actions;

import java.util.Vector;
import app.book.view.MenuView;
import app.fb2.SearchBookOnlineManager;
import lang.I18n;
import ui.Action;

final class Last24HDownloadsMenuAction
implements Action {
    private SearchMenuBuilder owner;
    private final MenuView screen;
    private final Action onDone;

    Last24HDownloadsMenuAction(SearchMenuBuilder menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        // perform does not build or push the menu until this call has returned its Vector.
        Vector list = SearchBookOnlineManager.instance.searchTopDownloads(1, 0);
        this.screen.pushMenu(SearchMenuBuilder.buildPagedBookList(this.owner, this.screen, this.onDone, list, 0, new Last24HDownloadsPageSource(this), I18n.get("last24HDownloads")));
    }
}
