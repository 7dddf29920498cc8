package app.ui.actions;

import app.book.HistoryRecord;
import ui.Action;
import app.book.view.MenuView;

final class CoverLoadAction implements Action {
    private LibraryMenuBuilder owner;
    private final MenuView window;
    private final HistoryRecord list;
    private final Action onPop;

    CoverLoadAction(final LibraryMenuBuilder builder, final MenuView window, final HistoryRecord list, final Action onPop) {
        this.owner = builder;
        this.window = window;
        this.list = list;
        this.onPop = onPop;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(LibraryMenuBuilder.buildBooksMenu(this.owner, this.list.getBooks(), this.window, this.onPop));
    }

}
