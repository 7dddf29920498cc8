/*
 * Shows the whole library: reads the owner's library books when the action runs rather than at
 * construction, and pushes a books menu built from them.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class OpenBookTask implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final Action onOpen;

    OpenBookTask(final LibraryMenuBuilder builder, final MenuView window, final Action onOpen) {
        this.owner = builder;
        this.window = window;
        this.onOpen = onOpen;
    }

    @Override
    public final void perform() {
        Vector items = this.owner.library.getBooks();
        this.window.pushMenu(LibraryMenuBuilder.buildBooksMenu(this.owner, items, this.window, this.onOpen));
    }
}
