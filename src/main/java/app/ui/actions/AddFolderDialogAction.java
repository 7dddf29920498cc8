/*
 * Opens a folder picker for a book. Performing it configures a FileSystemMenu that lists folders
 * only, with adding enabled and a "use this folder" label, then pushes that menu's drive menu onto
 * the window. A chosen folder goes to UseFolderHandler, which reads the first field to reach the
 * search builder, so first must be set before any folder can be picked.
 */
package app.ui.actions;

import app.model.BookMetadata;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class AddFolderDialogAction implements Action {
    /**
     * Package-visible so UseFolderHandler can follow it to the SearchMenuBuilder that adds the
     * book.
     */
    final FirstDownloadAction first;
    private final MenuView window;
    private final Action onClose;
    private final BookMetadata book;
    private final Action onSelect;

    AddFolderDialogAction(final FirstDownloadAction firstDownloadAction, final MenuView window, final Action onClose, final BookMetadata book, final Action onSelect) {
        this.first = firstDownloadAction;
        this.window = window;
        this.onClose = onClose;
        this.book = book;
        this.onSelect = onSelect;
    }

    @Override
    public final void perform() {
        FileSystemMenu menu = new FileSystemMenu();
        menu.setAddEnabled(true);
        menu.setFolderLabel(I18n.get("useThisFolder"));
        menu.setShowFiles(false);
        menu.setFolderHandler(new UseFolderHandler(this, this.book, this.onSelect));
        this.window.pushMenu(menu.createDriveMenu(this.window, this.onClose));
    }
}
