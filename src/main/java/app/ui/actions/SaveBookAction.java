/*
 * Registers a file as a new library book and queues it. The book is titled with the file name,
 * points at the file path, and is added to the loader before BookQueue.
 */
package app.ui.actions;

import app.book.Book;
import app.fb2.BookQueue;
import app.fb2.LibraryLoader;
import app.model.FileEntry;
import ui.Action;

final class SaveBookAction implements Action {
    private final FileEntry file;

    private final LibraryLoader loader;

    private final Action action;

    SaveBookAction(FileSystemMenu fileSystemMenu, FileEntry file, LibraryLoader loader, Action action) {
        this.file = file;
        this.loader = loader;
        this.action = action;
    }

    public void perform() {
        Book book = new Book();
        // Mode 0 is the case that CheckBookStateAction answers with its not-ready dialog.
        book.setMode(0);
        book.title = file.name;
        book.setSourcePath(file.path);
        loader.addBook(book);
        BookQueue.instance.addBook(book);
        if (this.action != null) {
            this.action.perform();
        }
    }
}
