/*
 * Rebuilds the owning AddFolderMenu through its build method and replaces the current menu with
 * it.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;

final class RemoveFolderAction implements Action {
    private AddFolderMenu owner;
    private final MenuView page;
    private final Action next;

    RemoveFolderAction(AddFolderMenu owner, MenuView page, Action next) {
        this.owner = owner;
        this.page = page;
        this.next = next;
    }

    public final void perform() {
        // The menu is rebuilt from the owner at each run, so it reflects the owner's current
        // state.
        page.popMenu(owner.build(page, next));
    }
}
