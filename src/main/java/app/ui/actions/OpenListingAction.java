package app.ui.actions;

import app.book.view.MenuView;
import app.model.FileEntry;
import ui.Action;

final class OpenListingAction
implements Action {
    private FileSystemMenu owner;
    private final MenuView screen;
    private final Action onDone;
    private final FileEntry source;

    OpenListingAction(FileSystemMenu menu, MenuView s, Action c, FileEntry list) {
        this.owner = menu;
        this.screen = s;
        this.onDone = c;
        this.source = list;
    }

    public final void perform() {
        this.screen.pushMenu(this.owner.createFileMenu(this.screen, this.onDone, this.source, this.source.name));
    }
}
