/*
 * Copies the string chosen in a SelectList into the shared config's defaultEncoding, saves the
 * settings through SettingsMenuBuilder, then hands control to the follow-up action.
 */
package app.ui.actions;

import app.fb2.AppState;
import ui.Action;
import ui.SelectList;

final class ApplyFontFamilyAction implements Action {
    private final SettingsMenuBuilder builder;

    private final SelectList select;

    private final Action action;

    ApplyFontFamilyAction(SettingsMenuBuilder settingsMenuBuilder, SelectList selectList, Action action) {
        this.builder = settingsMenuBuilder;
        this.select = selectList;
        this.action = action;
    }

    public void perform() {
        // The cast needs the list to hold String values; any other type throws ClassCastException
        // before anything is stored.
        String encoding = (String) select.getFirstSelected();
        AppState.instance.getConfig().defaultEncoding = encoding;
        SettingsMenuBuilder.saveSettings(builder);
        action.perform();
    }
}
