/*
 * Builds a books menu from a fixed Vector through LibraryMenuBuilder.buildBooksMenu and passes it
 * to popMenu; the Vector is held by reference, so changes made to it before perform affect the
 * menu.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class LoadBooksTask implements Action {
    private LibraryMenuBuilder owner;
    private final Vector books;
    private final Action onOpen;
    private final MenuView window;

    LoadBooksTask(final LibraryMenuBuilder builder, final MenuView window, final Vector books, final Action onOpen) {
        this.owner = builder;
        this.window = window;
        this.books = books;
        this.onOpen = onOpen;
    }

    @Override
    public final void perform() {
        this.window.popMenu(LibraryMenuBuilder.buildBooksMenu(this.owner, this.books, this.window, this.onOpen));
    }
}
