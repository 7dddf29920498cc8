/*
 * Opens the menu for one library book: a fresh BookMenuBuilder builds it from the window, the
 * onOpen callback and the book, and the window pushes it.
 */
package app.ui.actions;

import app.book.Book;
import ui.Action;
import app.book.view.MenuView;

final class SelectionTask implements Action {
    private final MenuView window;
    private final Action onOpen;
    private final Book book;

    SelectionTask(final LibraryMenuBuilder builder, final MenuView window, final Action onOpen, final Book book) {
        this.window = window;
        this.onOpen = onOpen;
        this.book = book;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(new BookMenuBuilder().buildBookMenu(this.window, this.onOpen, this.book));
    }
}
