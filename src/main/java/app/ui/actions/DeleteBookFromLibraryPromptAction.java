/*
 * Shows a yes/no dialog on the stored screen asking to delete the book, with the book's title
 * passed into the localized message. Only the yes side gets a listener here: a
 * CancelDeleteBookAction, which removes the book with the flag false and then runs onDone.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import app.text.Dialog;
import lang.I18n;
import ui.Action;

final class DeleteBookFromLibraryPromptAction
implements Action {
    private final MenuView screen;
    private final Book book;
    private final Action onDone;

    DeleteBookFromLibraryPromptAction(BookMenuBuilder builder, MenuView screen, Book book, Action onDone) {
        this.screen = screen;
        this.book = book;
        this.onDone = onDone;
    }

    public final void perform() {
        Dialog dialog = new Dialog(this.screen);
        dialog.setTitle(I18n.get("deleteBook"));
        dialog.setText(I18n.get("deleteBookFromLibrary", this.book.title));
        dialog.setLeftText(I18n.get("yes"));
        dialog.setLeftListener(new CancelDeleteBookAction(this, this.book, this.onDone));
        dialog.setRightText(I18n.get("no"));
        this.screen.showDialog(dialog);
    }
}
