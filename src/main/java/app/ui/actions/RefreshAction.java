/*
 * Rebuilds the profile menu for the given Book through the menu object's own createProfileMenu and
 * swaps it in with popMenu.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class RefreshAction implements Action {
    private ProfileSettingsMenu owner;
    private final MenuView page;
    private final Action next;
    private final Book profile;

    RefreshAction(ProfileSettingsMenu owner, MenuView page, Action next, Book profile) {
        this.owner = owner;
        this.page = page;
        this.next = next;
        this.profile = profile;
    }

    public final void perform() {
        // This calls an instance method, unlike the static builders used by sibling actions.
        page.popMenu(owner.createProfileMenu(page, next, profile));
    }
}
