/*
 * Copies the colour chosen in a ColorPicker into the Book's background colour and saves the Book.
 * It serves as the confirm callback that LoadDataAction2 attaches.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class LoadSettingsAction implements Action {
    private final Book settings;
    /**
     * This must be the same picker instance that shows the colour menu, or getColor reads a
     * different choice.
     */
    private final ColorPicker loader;

    LoadSettingsAction(LoadDataAction2 owner, Book settings, ColorPicker loader) {
        this.settings = settings;
        this.loader = loader;
    }

    public final void perform() {
        // Reads the colour at the moment of confirmation, not the colour at construction.
        settings.backgroundColor = loader.getColor();
        StyleManager.instance.saveStyle(settings);
    }
}
