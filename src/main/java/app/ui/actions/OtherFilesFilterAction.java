/*
 * Checkbox action for the catch-all file filter: writes the checked state into the config's
 * showOtherFiles flag and saves the config immediately.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.CheckBox;

final class OtherFilesFilterAction implements Action {
    private final AppState state;
    private final CheckBox checkbox;

    OtherFilesFilterAction(final AddFolderMenu addFolderMenu, final AppState state, final CheckBox checkbox) {
        this.state = state;
        this.checkbox = checkbox;
    }

    @Override
    public final void perform() {
        this.state.getConfig().showOtherFiles = this.checkbox.isChecked();
        this.state.saveConfig();
    }
}
