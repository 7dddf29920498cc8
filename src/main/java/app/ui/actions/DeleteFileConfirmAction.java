/*
 * Deletes the file at the entry's path through a JSR-75 FileConnection, then removes any matching
 * book from the library and runs the optional follow-up action.
 */
package app.ui.actions;

import app.book.Book;
import app.fb2.LibraryLoader;
import app.model.FileEntry;
import app.text.Log;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import ui.Action;

/**
 * Confirmation action for file deletion.
 */
final class DeleteFileConfirmAction implements Action {
    private final FileEntry file;

    private final Book book;

    private final Action action;

    DeleteFileConfirmAction(DeleteFileAction deleteFileAction, FileEntry file, Book book, Action action) {
        this.file = file;
        this.book = book;
        this.action = action;
    }

    @Override
    public void perform() {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(file.path);
            fc.delete();
        } catch (IOException e) {
            Log.error("DeleteFileConfirmAction.perform", e);
            return;
        } finally {
            // The connection is closed even when deletion fails; a close error is only logged and
            // does not stop the steps below.
            try {
                if (fc != null) fc.close();
            } catch (IOException e) {
                Log.error("DeleteFileConfirmAction.close", e);
            }
        }
        if (book != null) {
            LibraryLoader.instance.removeBook(book, false);
        }
        if (action != null) action.perform();
    }
}
