/*
 * Builds the group books menu for the stored SessionRecord through
 * LibraryMenuBuilder.buildGroupBooksMenu and passes it to the window's popMenu, where
 * LoadCoversAction uses pushMenu instead.
 */
package app.ui.actions;

import app.book.SessionRecord;
import ui.Action;
import app.book.view.MenuView;

final class LoadCoversLaterAction implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final SessionRecord item;
    private final Action onPop;

    LoadCoversLaterAction(final LibraryMenuBuilder builder, final MenuView window, final SessionRecord item, final Action onPop) {
        this.owner = builder;
        this.window = window;
        this.item = item;
        this.onPop = onPop;
    }

    @Override
    public final void perform() {
        this.window.popMenu(LibraryMenuBuilder.buildGroupBooksMenu(this.owner, this.item, this.window, this.onPop));
    }
}
