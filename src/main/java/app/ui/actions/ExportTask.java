/*
 * Like CopyTask, builds a folder menu for one entry through FileSystemMenu.buildFolderMenu,
 * forwarding onExport as the callback, but hands the menu to popMenu rather than pushMenu.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;
import app.book.view.MenuView;

final class ExportTask implements Action {
    private FileSystemMenu owner;
    private final MenuView window;
    private final Action onExport;
    private final FileEntry entry;

    ExportTask(final FileSystemMenu fileSystemMenu, final MenuView window, final Action onExport, final FileEntry entry) {
        this.owner = fileSystemMenu;
        this.window = window;
        this.onExport = onExport;
        this.entry = entry;
    }

    @Override
    public final void perform() {
        this.window.popMenu(FileSystemMenu.buildFolderMenu(this.owner, this.window, this.onExport, this.entry));
    }
}
