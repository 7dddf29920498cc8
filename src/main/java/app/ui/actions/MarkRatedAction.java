/*
 * Sets the Book's icon name to the literal "rate", saves the Book through StyleManager and then
 * runs the follow-up action.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class MarkRatedAction implements Action {
    private final Book settings;
    private final Action next;

    MarkRatedAction(ProfileSettingsMenu owner, Book settings, Action next) {
        this.settings = settings;
        this.next = next;
    }

    public final void perform() {
        // This overwrites any icon name the Book held before.
        settings.iconName = "rate";
        StyleManager.instance.saveStyle(settings);

        next.perform();
    }
}
