/*
 * Builds the top-downloads menu from the owning SearchMenuBuilder on every perform, passing onDone
 * through, and hands it to the screen's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowGenresAction
implements Action {
    private SearchMenuBuilder owner;
    private final MenuView screen;
    private final Action onDone;

    ShowGenresAction(SearchMenuBuilder menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        this.screen.popMenu(SearchMenuBuilder.buildTopDownloadsMenu(this.owner, this.screen, this.onDone));
    }
}
