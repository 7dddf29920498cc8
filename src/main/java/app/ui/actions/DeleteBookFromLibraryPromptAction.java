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
        d.setTitle(I18n.get("deleteBook"));
        d.setText(I18n.get("deleteBookFromLibrary", this.book.title));
        d.setLeftText(I18n.get("yes"));
        d.setLeftListener(new CancelDeleteBookAction(this, this.book, this.onDone));
        d.setRightText(I18n.get("no"));
        this.screen.showDialog(d);
    }
}
