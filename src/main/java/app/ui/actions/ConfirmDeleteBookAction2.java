/*
 * Yes-callback for the prompt that deletes a book along with its source: it removes the book from
 * the shared LibraryLoader, passing true, and runs the follow-up action once removeBook returns.
 */
package app.ui.actions;

import app.book.Book;
import app.fb2.LibraryLoader;
import ui.Action;

final class ConfirmDeleteBookAction2
implements Action {
    private final Book book;
    private final Action onDone;

    ConfirmDeleteBookAction2(DeleteBookPromptAction prompt, Book book, Action onDone) {
        this.book = book;
        this.onDone = onDone;
    }

    public final void perform() {
        LibraryLoader.instance.removeBook(this.book, true);
        this.onDone.perform();
    }
}
