/*
 * Completes the add-to-library flow begun by AddFolderDialogAction. It saves the chosen folder's
 * path as the download folder, then adds the book to the library through the SearchMenuBuilder
 * reached via owner.first.owner, and finally runs onSelect.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.model.BookMetadata;
import app.model.FileEntry;
import ui.Action;

final class UseFolderHandler implements ItemHandler {
    private AddFolderDialogAction owner;
    private final BookMetadata book;
    private final Action onSelect;

    UseFolderHandler(final AddFolderDialogAction addFolderDialogAction, final BookMetadata book, final Action onSelect) {
        this.owner = addFolderDialogAction;
        this.book = book;
        this.onSelect = onSelect;
    }

    @Override
    public final void handle(final FileEntry file, final Action action) {
        AppState.instance.getConfig().downloadFolder = file.path;
        AppState.instance.saveConfig();

        SearchMenuBuilder.addBookToLibrary(this.owner.first.owner, this.book);

        // The folder and the book are both stored before onSelect runs; an exception from onSelect
        // is printed and swallowed, and both changes stay in place.
        try {
            this.onSelect.perform();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
