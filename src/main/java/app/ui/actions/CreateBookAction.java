/*
 * Creates a new Book whose text comes from a text input, saves it as a style and then runs the
 * follow-up action.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;
import ui.TextInput;

final class CreateBookAction implements Action {
    private final TextInput source;
    private final Action next;

    CreateBookAction(ProfileSettingsMenu owner, TextInput source, Action next) {
        this.source = source;
        this.next = next;
    }

    public final void perform() {
        // A new Book is made on each run, so repeated runs save separate records.
        Book profile = new Book();
        profile.name = source.getText();
        StyleManager.instance.saveStyle(profile);

        // Runs only after the save has returned.
        next.perform();
    }
}
