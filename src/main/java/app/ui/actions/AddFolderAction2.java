/*
 * Opens a file system browser for adding folders, starting from the drive list. It wires a
 * FolderChooserListener for picked entries and a BookImportHandler for the folder item. Unless
 * showOtherFiles is set, it lists the file extensions to show according to which formats the config
 * enables.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class AddFolderAction2 implements Action {
    /**
     * Kept package-visible so that the handlers built below can reach the menu through this
     * action.
     */
    final AddFolderMenu owner;
    private final AppState settings;
    private final MenuView page;
    private final Action next;

    AddFolderAction2(AddFolderMenu owner, AppState settings, MenuView page, Action next) {
        this.owner = owner;
        this.settings = settings;
        this.page = page;
        this.next = next;
    }

    public final void perform() {
        FileSystemMenu fs = new FileSystemMenu();
        fs.setAddEnabled(true);
        fs.setFolderLabel(I18n.get("addFolder"));
        fs.requestReload(true);
        fs.setFileHandler(new FolderChooserListener(this, page, fs));
        fs.setFolderHandler(new BookImportHandler(this, fs));
        // With showOtherFiles set, no extension is added at all.
        if (!settings.getConfig().showOtherFiles) {
            if (settings.getConfig().showTextFiles) {
                // Extensions are added one by one: with txt and fb2 enabled and archives off, the
                // list becomes ".txt" then ".fb2".
                fs.getExtensions().addElement(".txt");
            }
            if (settings.getConfig().showFb2Files) {
                fs.getExtensions().addElement(".fb2");
            }
            if (settings.getConfig().showArchives) {
                // Enabling archives always adds both .zip and .gz together.
                fs.getExtensions().addElement(".zip");
                fs.getExtensions().addElement(".gz");
            }
        }

        // Everything is configured before the drive menu is built and shown.
        page.pushMenu(fs.createDriveMenu(page, next));
    }
}
