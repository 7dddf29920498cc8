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

    DeleteBookPromptAction(BookMenuBuilder builder, MenuView s, Book book,
						   Action onYes) {
        this.screen = s;
        this.book = book;
        this.onYes = onYes;
    }

    public final void perform() {
        Dialog d = new Dialog(this.screen);
        d.setTitle(I18n.get("deleteBook"));
        d.setText(I18n.get("deleteBookAndSourceFromLibrary", this.book.title));
        d.setLeftText(I18n.get("yes"));
        d.setLeftListener(new ConfirmDeleteBookAction2(this, this.book, this.onYes));
        d.setRightText(I18n.get("no"));
        this.screen.showDialog(d);
    }
}
