/*
 * Sets the profile's icon name to "home", saves it through StyleManager so the stored style
 * carries the new icon, then runs the follow-up action.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class SetSourceHomeAction implements Action {
    private final Action action;

    private final Book profile;

    SetSourceHomeAction(ProfileSettingsMenu profileSettingsMenu, Book profile, Action action) {
        this.profile = profile;
        this.action = action;
    }

    public void perform() {
        profile.iconName = "home";
        StyleManager.instance.saveStyle(profile);
        action.perform();
    }
}
