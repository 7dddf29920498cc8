/*
 * Pushes a books menu built from a given Vector. It matches LoadBooksTask except that it calls
 * pushMenu instead of popMenu, and unlike OpenBookTask it uses the list fixed at construction.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class LoadListAction implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final Vector items;
    private final Action onOpen;

    LoadListAction(final LibraryMenuBuilder builder, final MenuView window, final Vector items, final Action onOpen) {
        this.owner = builder;
        this.window = window;
        this.items = items;
        this.onOpen = onOpen;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(LibraryMenuBuilder.buildBooksMenu(this.owner, this.items, this.window, this.onOpen));
    }
}
