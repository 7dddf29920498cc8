/*
 * Opens the genre listing: LibraryMenuBuilder.buildGenresMenu builds it from the stored window and
 * onOpen callback, and the window pushes it.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class ImportBooksTask implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final Action onOpen;

    ImportBooksTask(final LibraryMenuBuilder builder, final MenuView window, final Action onOpen) {
        this.owner = builder;
        this.window = window;
        this.onOpen = onOpen;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(LibraryMenuBuilder.buildGenresMenu(this.owner, this.window, this.onOpen));
    }
}
