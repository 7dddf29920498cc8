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
    private final ConfigRecord config;
    private final Book book;
    private final MenuView menu;
    private final Action action;

    OpenBookAction2(BookMenuBuilder bookMenuBuilder, Book book, MenuView menuView, ConfigRecord configRecord, Action action) {
        this.book = book;
        this.menu = menuView;
        this.config = configRecord;
        this.action = action;
    }

    public void perform() {
        LibraryLoader.setCurrent(book);
        Book currentBook = book;
        // as the parse task tells them: any case, and a gzipped FB2 (".fb2.gz") opens as an FB2 too
        String name = currentBook.sourcePath.toLowerCase();
        if (name.endsWith("fb2") || name.endsWith("fb2.gz")) {
            Book book2 = book;
            Fb2BookLoader document = new Fb2BookLoader();
            document.init(book2, menu.getViewWidth(), config);
            BookView bookView = new BookView(document, menu, action);
            Misanix.canvas.setScreen(bookView, true, 500);
            return;
        }
        BookLoader document = new BookLoader();
        Book book3 = book;
        document.initialize(book3, menu.getViewWidth(), config);
        BookView bookView2 = new BookView(document, menu, action);
        Misanix.canvas.setScreen(bookView2, true, 500);
    }
}
