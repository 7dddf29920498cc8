/*
 * Opens the books of one group: LibraryMenuBuilder.buildGroupBooksMenu builds a menu from the
 * SessionRecord and the window pushes it; LoadCoversLaterAction builds the same menu but pops it.
 */
package app.ui.actions;

import app.book.SessionRecord;
import ui.Action;
import app.book.view.MenuView;

final class LoadCoversAction implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final SessionRecord list;
    private final Action onPop;

    LoadCoversAction(final LibraryMenuBuilder builder, final MenuView window, final SessionRecord list, final Action onPop) {
        this.owner = builder;
        this.window = window;
        this.list = list;
        this.onPop = onPop;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(LibraryMenuBuilder.buildGroupBooksMenu(this.owner, this.list, this.window, this.onPop));
    }
}
