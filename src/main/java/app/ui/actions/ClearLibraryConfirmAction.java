/*
 * Confirmation step for clearing the library: resets the shared LibraryLoader, then rebuilds the
 * library menu through the dialog's owning LibraryMenuBuilder and switches the window to it.
 */
package app.ui.actions;

import app.fb2.LibraryLoader;
import ui.Action;
import app.book.view.MenuView;

final class ClearLibraryConfirmAction implements Action {
    private ClearLibraryDialog owner;
    private final MenuView window;
    private final Action onConfirm;

    ClearLibraryConfirmAction(final ClearLibraryDialog ownerDialog, final MenuView window, final Action onConfirm) {
        this.owner = ownerDialog;
        this.window = window;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void perform() {
        // The reset comes before the rebuild, so buildMenu reads the library state after the
        // reset.
        LibraryLoader.instance.reset();
        this.window.switchMenu(this.owner.owner.buildMenu(this.window, this.onConfirm));
    }
}
