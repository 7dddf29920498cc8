/*
 * Shows a yes/no dialog asking to delete the book and its source, with the book's title passed
 * into the localized message. Only the yes side gets a listener: a ConfirmDeleteBookAction2, which
 * removes the book with the flag true and then runs onYes.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import app.text.Dialog;
import lang.I18n;
import ui.Action;

final class DeleteBookPromptAction
implements Action {
    private final MenuView screen;
    private final Book book;
    private final Action onYes;

    DeleteBookPromptAction(BookMenuBuilder builder, MenuView screen, Book book,
						   Action onYes) {
        this.screen = screen;
        this.book = book;
        this.onYes = onYes;
    }

    public final void perform() {
        Dialog dialog = new Dialog(this.screen);
        dialog.setTitle(I18n.get("deleteBook"));
        dialog.setText(I18n.get("deleteBookAndSourceFromLibrary", this.book.title));
        dialog.setLeftText(I18n.get("yes"));
        dialog.setLeftListener(new ConfirmDeleteBookAction2(this, this.book, this.onYes));
        dialog.setRightText(I18n.get("no"));
        this.screen.showDialog(dialog);
    }
}
