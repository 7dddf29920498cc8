/*
 * Sets the profile's icon name to "sun" and saves the profile through StyleManager; the follow-up
 * action runs only after the save returns.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceSunAction implements Action {
    private final Book profile;

    private final Action action;

    SetSourceSunAction(ProfileSettingsMenu profileSettingsMenu, Book profile, Action action) {
        this.profile = profile;
        this.action = action;
    }

    public void perform() {
        profile.iconName = "sun";
        StyleManager.instance.saveStyle(profile);
        action.perform();
    }
}
