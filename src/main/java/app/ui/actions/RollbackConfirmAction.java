/*
 * Yes branch of the rollback dialog: deletes every stored BookSettings record, clears saved styles
 * and resets the app configuration, in that order; no menu is rebuilt afterwards.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.fb2.DataStore;
import app.fb2.StyleManager;
import app.model.BookSettings;
import ui.Action;

final class RollbackConfirmAction implements Action {
    private RollbackSettingsAction owner;

    RollbackConfirmAction(final RollbackSettingsAction rollbackSettingsAction) {
        this.owner = rollbackSettingsAction;
    }

    @Override
    public final void perform() {
        DataStore.cleanAllRecords(BookSettings.class);
        StyleManager.instance.clearStyles();
        AppState.instance.resetConfig();
    }
}
