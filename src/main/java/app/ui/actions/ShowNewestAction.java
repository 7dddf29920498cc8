/*
 * Builds the top-downloads menu from the owning SearchMenuBuilder on every perform, passing onDone
 * through, and pushes it onto the screen.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowNewestAction
implements Action {
    private SearchMenuBuilder owner;
    private final MenuView screen;
    private final Action onDone;

    ShowNewestAction(SearchMenuBuilder menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        this.screen.pushMenu(SearchMenuBuilder.buildTopDownloadsMenu(this.owner, this.screen, this.onDone));
    }
}
