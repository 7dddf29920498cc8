/*
 * Shows an author's books: the list comes from the HistoryRecord when the action runs, not when it
 * is built, and a books menu made from it by LibraryMenuBuilder.buildBooksMenu is pushed.
 */
package app.ui.actions;

import app.book.HistoryRecord;
import ui.Action;
import app.book.view.MenuView;

final class CoverLoadAction implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final HistoryRecord author;
    private final Action onPop;

    CoverLoadAction(final LibraryMenuBuilder builder, final MenuView window, final HistoryRecord author, final Action onPop) {
        this.owner = builder;
        this.window = window;
        this.author = author;
        this.onPop = onPop;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(LibraryMenuBuilder.buildBooksMenu(this.owner, this.author.getBooks(), this.window, this.onPop));
    }

}
