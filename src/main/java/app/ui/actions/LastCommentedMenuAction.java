/*
 * Fetches the first page of recently commented books from the shared search manager, then pushes a
 * paged book list built from it. The list is given page index 0 and a LastCommentedPageSource for
 * loading later pages.
 */
package app.ui.actions;

import java.util.Vector;
import app.book.view.MenuView;
import app.fb2.SearchBookOnlineManager;
import lang.I18n;
import ui.Action;

final class LastCommentedMenuAction
implements Action {
    private SearchMenuBuilder owner;
    private final MenuView screen;
    private final Action onDone;

    LastCommentedMenuAction(SearchMenuBuilder menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        // perform does not build or push the menu until this call has returned its Vector.
        Vector list = SearchBookOnlineManager.instance.searchLastCommented(0);
        this.screen.pushMenu(SearchMenuBuilder.buildPagedBookList(this.owner, this.screen, this.onDone, list, 0, new LastCommentedPageSource(this), I18n.get("lastCommented")));
    }
}
