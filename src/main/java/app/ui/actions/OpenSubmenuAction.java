/*
 * Rebuilds the search menu from the owning SearchMenuBuilder on every perform, passing onDone
 * through, and hands the result to the screen's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class OpenSubmenuAction
implements Action {
    private SearchMenuBuilder owner;
    private final MenuView screen;
    private final Action onDone;

    OpenSubmenuAction(SearchMenuBuilder menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        this.screen.popMenu(this.owner.buildSearchMenu(this.screen, this.onDone));
    }
}
