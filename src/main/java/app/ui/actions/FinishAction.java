/*
 * Copies the Book's style under the name typed into a text input. It then runs the follow-up
 * action and steps the view back.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;
import ui.TextInput;
import app.book.view.MenuView;

final class FinishAction implements Action {
    private final Book profile;
    private final TextInput source;
    private final Action next;
    private final MenuView page;

    FinishAction(ProfileSettingsMenu owner, Book profile, TextInput source, Action next, MenuView page) {
        this.profile = profile;
        this.source = source;
        this.next = next;
        this.page = page;
    }

    public final void perform() {
        // The name is read when the action runs, so it is whatever the input holds at that moment.
        StyleManager.instance.copyStyle(profile, source.getText());

        // next runs before page.back, so its effects happen while this page is still current.
        next.perform();
        page.back();
    }
}
