/*
 * Builds the folder menu for one file-system entry through FileSystemMenu.buildFolderMenu,
 * forwarding onSelect, and pushes it onto the window; ExportTask builds the same menu but uses
 * popMenu.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;
import app.book.view.MenuView;

final class CopyTask implements Action {
    private FileSystemMenu owner;
    private final MenuView window;
    private final Action onSelect;
    private final FileEntry entry;

    CopyTask(final FileSystemMenu fileSystemMenu, final MenuView window, final Action onSelect, final FileEntry entry) {
        this.owner = fileSystemMenu;
        this.window = window;
        this.onSelect = onSelect;
        this.entry = entry;
    }

    @Override
    public final void perform() {
        this.window.pushMenu(FileSystemMenu.buildFolderMenu(this.owner, this.window, this.onSelect, this.entry));
    }
}
