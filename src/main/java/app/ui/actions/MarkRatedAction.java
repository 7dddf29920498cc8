/*
 * Sets the Book's icon name to the literal "rate", saves the Book through StyleManager and then
 * runs the follow-up action.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class MarkRatedAction implements Action {
    private final Book profile;
    private final Action next;

    MarkRatedAction(ProfileSettingsMenu owner, Book profile, Action next) {
        this.profile = profile;
        this.next = next;
    }

    public final void perform() {
        // This overwrites any icon name the Book held before.
        profile.iconName = "rate";
        StyleManager.instance.saveStyle(profile);

        next.perform();
    }
}
