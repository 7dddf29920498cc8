/*
 * When performed, builds the jump menu for the captured book through BookMenuBuilder.buildJumpMenu
 * and passes it to the screen's switchMenu. The menu is rebuilt on every perform, so it reflects
 * the book's state at that moment.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import ui.Action;

final class OpenBookListAction
implements Action {
    private BookMenuBuilder owner;
    private final MenuView screen;
    private final Book book;
    private final Action onDone;

    OpenBookListAction(BookMenuBuilder menu, MenuView screen, Book book, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.book = book;
        this.onDone = onDone;
    }

    public final void perform() {
        this.screen.switchMenu(BookMenuBuilder.buildJumpMenu(this.owner, this.screen, this.book, this.onDone));
    }
}
