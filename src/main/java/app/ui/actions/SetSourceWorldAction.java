/*
 * Sets the profile's icon name to "world", saves the profile through StyleManager, then runs the
 * follow-up action; the ProfileSettingsMenu argument is not stored.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceWorldAction implements Action {
    private final Action action;

    private final Book profile;

    SetSourceWorldAction(ProfileSettingsMenu profileSettingsMenu, Book profile, Action action) {
        this.profile = profile;
        this.action = action;
    }

    public void perform() {
        profile.iconName = "world";
        StyleManager.instance.saveStyle(profile);
        action.perform();
    }
}
