/*
 * Rebuilds the drive menu from the owning FileSystemMenu on every perform, passing onDone through,
 * and hands the result to the screen's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowSubmenuAction
implements Action {
    private FileSystemMenu owner;
    private final MenuView screen;
    private final Action onDone;

    ShowSubmenuAction(FileSystemMenu menu, MenuView screen, Action onDone) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
    }

    public final void perform() {
        this.screen.popMenu(this.owner.createDriveMenu(this.screen, this.onDone));
    }
}
