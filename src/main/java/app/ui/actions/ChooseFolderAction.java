/*
 * Builds the book menu for one book through SearchMenuBuilder.buildBookMenu and passes it to the
 * window's popMenu; AddFolderAction builds the same menu but calls pushMenu.
 */
package app.ui.actions;

import app.model.BookMetadata;
import ui.Action;
import app.book.view.MenuView;

final class ChooseFolderAction implements Action {
    private SearchMenuBuilder owner;
    private final MenuView window;
    private final Action onOpen;
    private final BookMetadata book;

    ChooseFolderAction(final SearchMenuBuilder builder, final MenuView window, final Action onOpen, final BookMetadata book) {
        this.owner = builder;
        this.window = window;
        this.onOpen = onOpen;
        this.book = book;
    }

    @Override
    public final void perform() {
        this.window.popMenu(SearchMenuBuilder.buildBookMenu(this.owner, this.window, this.onOpen, this.book));
    }
}
