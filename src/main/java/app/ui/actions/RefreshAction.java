/*
 * Rebuilds the profile menu for the given Book through the menu object's own createProfileMenu and
 * swaps it in with popMenu.
 */
package app.ui.actions;

import app.model.Book;
import ui.Action;
import app.book.view.MenuView;

final class RefreshAction implements Action {
    private ProfileSettingsMenu page;
    private final MenuView pageSupplier;
    private final Action next;
    private final Book settings;

    RefreshAction(ProfileSettingsMenu page, MenuView pageSupplier, Action next, Book settings) {
        this.page = page;
        this.pageSupplier = pageSupplier;
        this.next = next;
        this.settings = settings;
    }

    public final void perform() {
        // This calls an instance method, unlike the static builders used by sibling actions.
        pageSupplier.popMenu(page.createProfileMenu(pageSupplier, next, settings));
    }
}
