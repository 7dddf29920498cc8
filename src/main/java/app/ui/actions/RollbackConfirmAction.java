package app.ui.actions;

import app.fb2.AppState;
import app.fb2.DataStore;
import app.fb2.StyleManager;
import app.model.SettingsRecord;
import ui.Action;

final class RollbackConfirmAction implements Action {
    private RollbackSettingsAction owner;

    RollbackConfirmAction(final RollbackSettingsAction rollbackSettingsAction) {
        this.owner = rollbackSettingsAction;
    }

    @Override
    public final void perform() {
        DataStore.cleanAllRecords(SettingsRecord.class);
        StyleManager.instance.clearStyles();
        AppState.instance.resetConfig();
    }
}
