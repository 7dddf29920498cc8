/*
 * Removes the profile's style from StyleManager, then runs the follow-up action, which must be
 * non-null; the DeleteProfilePrompt argument is not stored.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class RemoveSourceAction implements Action {
    private final Book book;

    private final Action action;

    RemoveSourceAction(DeleteProfilePrompt deleteProfilePrompt, Book book, Action action) {
        this.book = book;
        this.action = action;
    }

    public void perform() {
        StyleManager.instance.removeStyle(book);
        action.perform();
    }
}
