/*
 * Hands the file entry and the follow-up action to whichever handler the FileSystemMenu returns at
 * perform time, not to a handler fixed at construction.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;

final class OpenLibraryAction implements Action {
    private final FileSystemMenu fileSystemMenu;

    private final FileEntry file;

    private final Action action;

    OpenLibraryAction(FileSystemMenu menu, FileEntry file, Action action) {
        this.fileSystemMenu = menu;
        this.file = file;
        this.action = action;
    }

    public void perform() {
        fileSystemMenu.getFileHandler().handle(file, action);
    }
}
