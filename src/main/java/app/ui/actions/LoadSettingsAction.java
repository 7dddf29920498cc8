/*
 * Copies the colour chosen in a ColorPicker into the Book's background colour and saves the Book.
 * It serves as the confirm callback that LoadDataAction2 attaches.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class LoadSettingsAction implements Action {
    private final Book profile;
    /**
     * This must be the same picker instance that shows the colour menu, or getColor reads a
     * different choice.
     */
    private final ColorPicker picker;

    LoadSettingsAction(LoadDataAction2 owner, Book profile, ColorPicker picker) {
        this.profile = profile;
        this.picker = picker;
    }

    public final void perform() {
        // Reads the colour at the moment of confirmation, not the colour at construction.
        profile.backgroundColor = picker.getColor();
        StyleManager.instance.saveStyle(profile);
    }
}
