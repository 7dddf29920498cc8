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
    private final Book profile;

    LoadDataAction2(ProfileSettingsMenu owner, MenuView page, Action next, Book profile) {
        this.page = page;
        this.next = next;
        this.profile = profile;
    }

    public final void perform() {
        // A new picker is made on every run, so no choice is carried over from an earlier dialog.
        ColorPicker picker = new ColorPicker();
        page.pushMenu(picker.createColorMenu(new LoadSettingsAction(this, profile, picker), next, page, profile
                .backgroundColor));
    }
}
