/*
 * Handles an entry picked in a file system browser by pushing the entry menu that
 * the same browser builds for that entry, passing the follow-up action along.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;
import app.book.view.MenuView;

final class FolderChooserListener implements ItemHandler {
    private final MenuView page;
    /**
     * The browser whose settings and selections the entry menu is built from.
     */
    private final FileSystemMenu chooser;

    FolderChooserListener(AddFolderAction2 owner, MenuView page, FileSystemMenu chooser) {
        this.page = page;
        this.chooser = chooser;
    }

    public final void handle(FileEntry entry, Action next) {
        page.pushMenu(chooser.createEntryMenu(page, entry, next));
    }
}
