/*
 * Opens a colour menu as a dialog, starting from the Book's current background colour. A
 * LoadSettingsAction is wired as the confirm callback and reads the same ColorPicker instance, so
 * the chosen colour is saved into the Book.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class LoadDataAction2 implements Action {
    private final MenuView page;
    private final Action next;
    private final Book settings;

    LoadDataAction2(ProfileSettingsMenu owner, MenuView page, Action next, Book settings) {
        this.page = page;
        this.next = next;
        this.settings = settings;
    }

    public final void perform() {
        // A new picker is made on every run, so no choice is carried over from an earlier dialog.
        ColorPicker loader = new ColorPicker();
        page.pushMenu(loader.createColorMenu(new LoadSettingsAction(this, settings, loader), next, page, settings
                .backgroundColor));
    }
}
