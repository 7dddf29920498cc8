/*
 * Opens a folder: it builds a file menu for the captured FileEntry, titled with the entry's name,
 * and pushes it onto the screen. The folder must be non-null, since its name is read on every
 * perform.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.FileEntry;
import ui.Action;

final class OpenListingAction
implements Action {
    private FileSystemMenu owner;
    private final MenuView screen;
    private final Action onDone;
    private final FileEntry folder;

    OpenListingAction(FileSystemMenu menu, MenuView screen, Action onDone, FileEntry folder) {
        this.owner = menu;
        this.screen = screen;
        this.onDone = onDone;
        this.folder = folder;
    }

    public final void perform() {
        this.screen.pushMenu(this.owner.createFileMenu(this.screen, this.onDone, this.folder, this.folder.name));
    }
}
