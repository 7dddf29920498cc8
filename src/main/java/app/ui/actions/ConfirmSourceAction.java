/*
 * Runs as the yes handler of the missing-source dialog from CheckBookStateAction. It drops the
 * book from the library, then replaces the current menu with a books menu rebuilt from the same
 * books vector, using the library builder held by the check action.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import app.fb2.LibraryLoader;
import java.util.Vector;
import ui.Action;

final class ConfirmSourceAction implements Action {
    private final CheckBookStateAction checkAction;

    private final Book book;

    private final MenuView menu;

    private final Vector books;

    private final Action action;

    ConfirmSourceAction(CheckBookStateAction checkAction, Book book, MenuView menu, Vector books, Action action) {
        this.checkAction = checkAction;
        this.book = book;
        this.menu = menu;
        this.books = books;
        this.action = action;
    }

    public void perform() {
        LibraryLoader.instance.removeBook(book, false);
        menu.switchMenu(LibraryMenuBuilder.buildBooksMenu(checkAction.libraryBuilder, books, menu, action));
    }
}
