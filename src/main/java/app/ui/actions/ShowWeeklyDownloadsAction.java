/*
 * Sets the shared search manager's search type to 2, then builds the search-type menu and pushes
 * it onto the screen.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.fb2.SearchBookOnlineManager;
import ui.Action;

final class ShowWeeklyDownloadsAction
implements Action {
    private SearchMenuBuilder owner;
    private final MenuView screen;
    private final Action onDone;

    ShowWeeklyDownloadsAction(SearchMenuBuilder menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        // The type is set on the singleton before the menu is built, and it stays set on that
        // instance after perform returns.
        SearchBookOnlineManager.instance.setSearchType(2);
        this.screen.pushMenu(SearchMenuBuilder.buildSearchTypeMenu(this.owner, this.screen, this.onDone));
    }
}
