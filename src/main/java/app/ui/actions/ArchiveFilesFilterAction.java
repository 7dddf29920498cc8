/*
 * Checkbox action for the archive filter: copies the checkbox state into the config's showArchives
 * flag and saves the config at once, so the choice persists.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class ArchiveFilesFilterAction implements Action {
    private final AppState state;
    private final CheckBox checkbox;

    ArchiveFilesFilterAction(final AddFolderMenu addFolderMenu, final AppState state, final CheckBox checkbox) {
        this.state = state;
        this.checkbox = checkbox;
    }

    @Override
    public final void perform() {
        this.state.getConfig().showArchives = this.checkbox.isChecked();
        this.state.saveConfig();
    }
}
