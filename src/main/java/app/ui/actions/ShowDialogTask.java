/*
 * Hands one file entry and the onExport callback to the owner's file handler; getFileHandler is
 * read when the task runs, so whichever handler is set at that moment is used.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;

final class ShowDialogTask implements Action {
    private FileSystemMenu owner;
    private final FileEntry entry;
    private final Action onExport;

    ShowDialogTask(final FileSystemMenu fileSystemMenu, final FileEntry entry, final Action onExport) {
        this.owner = fileSystemMenu;
        this.entry = entry;
        this.onExport = onExport;
    }

    @Override
    public final void perform() {
        this.owner.getFileHandler().handle(this.entry, this.onExport);
    }
}
