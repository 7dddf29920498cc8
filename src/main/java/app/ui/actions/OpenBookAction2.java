/*
 * Opens a book in a BookView at a given saved position, first making it the library's current
 * book. The lower-cased source path picks the loader: Fb2BookLoader for FB2 sources and BookLoader
 * for everything else. Both loaders get the view width and the position, and the resulting view is
 * set as the canvas screen.
 */
package app.ui.actions;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.BookView;
import app.book.view.MenuView;
import app.fb2.Fb2BookLoader;
import app.fb2.LibraryLoader;
import app.fb2.BookLoader;
import misanix.Misanix;
import ui.Action;

final class OpenBookAction2 implements Action {
    private final ConfigRecord position;
    private final Book book;
    private final MenuView menu;
    private final Action action;

    OpenBookAction2(BookMenuBuilder bookMenuBuilder, Book book, MenuView menuView, ConfigRecord position, Action action) {
        this.book = book;
        this.menu = menuView;
        this.position = position;
        this.action = action;
    }

    public void perform() {
        LibraryLoader.setCurrent(book);
        // told apart as BookParseTask does: in any case, and a gzipped FB2 (".fb2.gz") opens as an FB2 too
        String name = book.sourcePath.toLowerCase();
        // For example, "Novel.FB2.GZ" lowers to "novel.fb2.gz" and takes the FB2 branch, while
        // "novel.txt" falls through to BookLoader.
        if (name.endsWith("fb2") || name.endsWith("fb2.gz")) {
            Fb2BookLoader document = new Fb2BookLoader();
            document.init(book, menu.getViewWidth(), position);
            BookView bookView = new BookView(document, menu, action);
            Misanix.canvas.setScreen(bookView, true, 500);
            return;
        }
        BookLoader document = new BookLoader();
        document.initialize(book, menu.getViewWidth(), position);
        BookView bookView = new BookView(document, menu, action);
        Misanix.canvas.setScreen(bookView, true, 500);
    }
}
