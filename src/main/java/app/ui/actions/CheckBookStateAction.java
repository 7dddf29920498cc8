/*
 * Decides what choosing a library book does, based on its mode and on whether its source file is
 * present. A book in mode 1 or 2 whose source is present gets the book menu pushed. Mode 0 gets an
 * informational dialog. A missing source gets a yes/no dialog whose yes runs ConfirmSourceAction.
 * The library builder field is package-visible so that ConfirmSourceAction can rebuild the books
 * menu through it.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import app.text.Dialog;
import java.util.Vector;
import lang.I18n;
import ui.Action;

final class CheckBookStateAction implements Action {
    final LibraryMenuBuilder libraryBuilder;

    private final Book book;

    private final MenuView menu;

    private final Action action;

    private final Vector books;

    private final Action booksAction;

    CheckBookStateAction(LibraryMenuBuilder libraryMenuBuilder, Book book, MenuView menuView, Action action, Vector books, Action booksAction) {
        this.libraryBuilder = libraryMenuBuilder;
        this.book = book;
        this.menu = menuView;
        this.action = action;
        this.books = books;
        this.booksAction = booksAction;
    }

    public void perform() {
        // Both conditions must hold; a mode 1 book whose file is gone falls through to the checks
        // below.
        if ((book.getMode() == 1 || book.getMode() == 2) && book.isSourceAvailable()) {
            BookMenuBuilder bookMenuBuilder = new BookMenuBuilder();
            menu.pushMenu(bookMenuBuilder.buildBookMenu(menu, action, book));
            return;
        }
        Dialog dialog;
        // A book still parsing or downloading (whose file may not exist yet) is checked first.
        if (book.getMode() == 0) {
            dialog = new Dialog(menu);
            dialog.setTitle(I18n.get("bookNotReady"));
            dialog.setText(I18n.get("bookNotReadyMessage"));
            dialog.setLeftText("OK");
            menu.showDialog(dialog);
            return;
        }
        if (!book.isSourceAvailable()) {
            dialog = new Dialog(menu);
            dialog.setTitle(I18n.get("sourceNotFound"));
            dialog.setText(I18n.get("sourceNotFoundMessage"));
            dialog.setLeftText(I18n.get("yes"));
            // Only yes gets a listener; no is given text but nothing to run.
            dialog.setLeftListener(new ConfirmSourceAction(this, book, menu, books, booksAction));
            dialog.setRightText(I18n.get("no"));
            menu.showDialog(dialog);
            return;
        }
    }
}
