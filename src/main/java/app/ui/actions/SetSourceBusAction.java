/*
 * Sets the profile's icon name to "bus" and saves the profile through StyleManager before running
 * the follow-up action; the ProfileSettingsMenu argument is not kept.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceBusAction implements Action {
    private final Book profile;

    private final Action action;

    SetSourceBusAction(ProfileSettingsMenu profileSettingsMenu, Book profile, Action action) {
        this.profile = profile;
        this.action = action;
    }

    public void perform() {
        profile.iconName = "bus";
        StyleManager.instance.saveStyle(profile);
        action.perform();
    }
}
