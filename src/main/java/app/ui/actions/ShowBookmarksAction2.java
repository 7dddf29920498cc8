/*
 * Replaces the current menu with the book's content menu from BookMenuBuilder.buildContentMenu; it
 * uses switchMenu, while ShowBookAction uses pushMenu.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import ui.Action;

final class ShowBookmarksAction2 implements Action {
    private final BookMenuBuilder builder;

    private final MenuView menu;

    private final Book book;

    private final Action action;

    ShowBookmarksAction2(BookMenuBuilder bookMenuBuilder, MenuView menuView, Book book, Action action) {
        this.builder = bookMenuBuilder;
        this.menu = menuView;
        this.book = book;
        this.action = action;
    }

    public void perform() {
        menu.switchMenu(BookMenuBuilder.buildContentMenu(builder, menu, book, action));
    }
}
