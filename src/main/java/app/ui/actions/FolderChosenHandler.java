/*
 * Stores the chosen entry's path as the download folder, saves the config, then runs onSelect. The
 * save happens first, so if onSelect throws, its exception is only printed and the folder stays
 * saved.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.model.FileEntry;
import ui.Action;

final class FolderChosenHandler implements ItemHandler {
    private final Action onSelect;

    FolderChosenHandler(final FolderPickAction folderPickAction, final Action onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public final void handle(final FileEntry file, final Action action) {
        AppState.instance.getConfig().downloadFolder = file.path;
        AppState.instance.saveConfig();

        try {
            this.onSelect.perform();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
