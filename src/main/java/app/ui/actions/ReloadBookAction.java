package app.ui.actions;

import app.book.view.MenuView;
import app.model.FileEntry;
import ui.Action;

final class ReloadBookAction
implements Action {
    private FileSystemMenu owner;
    private final FileEntry book;
    private final Action onDone;
    private final MenuView screen;
    private final Action onBack;
    private final String label;

    ReloadBookAction(FileSystemMenu menu, FileEntry f, Action c, MenuView s, Action listener, String p) {
        this.owner = menu;
        this.book = f;
        this.onDone = c;
        this.screen = s;
        this.onBack = listener;
        this.label = p;
    }

    public final void perform() {
        FileSystemMenu.getSource(this.owner).handle(this.book, this.onDone);
        if (FileSystemMenu.isReloadRequested(this.owner)) {
            this.screen.switchMenu(this.owner.createFileMenu(this.screen, this.onBack, this.book, this.label));
        }
    }
}
