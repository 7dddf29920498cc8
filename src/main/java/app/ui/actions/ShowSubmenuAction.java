package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowSubmenuAction
implements Action {
    private FileSystemMenu owner;
    private final MenuView screen;
    private final Action onDone;

    ShowSubmenuAction(FileSystemMenu menu, MenuView s, Action c) {
        this.owner = menu;
        this.screen = s;
        this.onDone = c;
    }

    public final void perform() {
        this.screen.popMenu(this.owner.createDriveMenu(this.screen, this.onDone));
    }
}
