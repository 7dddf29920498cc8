/*
 * Runs the owner's folder handler on the captured folder with onDone. Afterwards, if the owner
 * reports that a reload was requested, it rebuilds the file menu for the same folder and title and
 * switches the screen to it.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.FileEntry;
import ui.Action;

final class ReloadBookAction
implements Action {
    private FileSystemMenu owner;
    private final FileEntry folder;
    private final Action onDone;
    private final MenuView screen;
    private final Action onBack;
    private final String title;

    ReloadBookAction(FileSystemMenu menu, FileEntry folder, Action onDone, MenuView screen, Action onBack, String title) {
        this.owner = menu;
        this.folder = folder;
        this.onDone = onDone;
        this.screen = screen;
        this.onBack = onBack;
        this.title = title;
    }

    public final void perform() {
        FileSystemMenu.getFolderHandler(this.owner).handle(this.folder, this.onDone);
        // The flag is checked only after handle returns, so it reflects the owner's state at that
        // point; when it is not set, the current menu stays as it is.
        if (FileSystemMenu.isReloadRequested(this.owner)) {
            this.screen.switchMenu(this.owner.createFileMenu(this.screen, this.onBack, this.folder, this.title));
        }
    }
}
