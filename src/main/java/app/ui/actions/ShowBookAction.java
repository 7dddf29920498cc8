/*
 * Pushes the jump menu for one book onto the MenuView; the menu is built by the static
 * BookMenuBuilder.buildJumpMenu from the stored builder, menu, book and action.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import ui.Action;
import ui.ItemList;

final class ShowBookAction implements Action {
    private final BookMenuBuilder builder;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    ShowBookAction(BookMenuBuilder bookMenuBuilder, MenuView menuView, Book book, Action action) {
        this.builder = bookMenuBuilder;
        this.menu = menuView;
        this.book = book;
        this.action = action;
    }

    public void perform() {
        ItemList jumpMenu = BookMenuBuilder.buildJumpMenu(builder, menu, book, action);
        menu.pushMenu(jumpMenu);
    }
}
