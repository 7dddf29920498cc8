/*
 * Callback that removes its book from the shared LibraryLoader, passing false as the second
 * argument, and then runs the follow-up action.
 */
package app.ui.actions;

import app.book.Book;
import app.fb2.LibraryLoader;
import ui.Action;

final class CancelDeleteBookAction
implements Action {
    private final Book book;
    private final Action onDone;

    CancelDeleteBookAction(DeleteBookFromLibraryPromptAction prompt, Book book, Action onDone) {
        this.book = book;
        this.onDone = onDone;
    }

    public final void perform() {
        // Removal comes first, so onDone starts only after removeBook has returned.
        LibraryLoader.instance.removeBook(this.book, false);
        this.onDone.perform();
    }
}
