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

    DeleteBookFromLibraryPromptAction(BookMenuBuilder builder, MenuView s, Book b, Action c) {
        this.screen = s;
        this.book = b;
        this.onDone = c;
    }

    public final void perform() {
        Dialog d = new Dialog(this.screen);
        d.setTitle(I18n.text("deleteBook"));
        d.setMessage(I18n.text("deleteBookFromLibrary", this.book.title));
        d.setPositiveText(I18n.text("yes"));
        d.setPositiveAction(new CancelDeleteBookAction(this, this.book, this.onDone));
        d.setNegativeText(I18n.text("no"));
        this.screen.showDialog(d);
    }
}
