/*
 * Asks before clearing the library by showing a yes/no dialog. Its yes button runs
 * ClearLibraryConfirmAction with this object as owner; only yes gets a listener here.
 */
package app.ui.actions;

import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class ClearLibraryDialog implements Action {
    /**
     * Package-visible so ClearLibraryConfirmAction can reach the LibraryMenuBuilder and rebuild
     * its menu.
     */
    final LibraryMenuBuilder owner;
    private final MenuView window;
    private final Action onConfirm;

    ClearLibraryDialog(final LibraryMenuBuilder owner, final MenuView window, final Action onConfirm) {
        this.owner = owner;
        this.window = window;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void perform() {
        Dialog dialog = new Dialog(this.window);
        dialog.setTitle(I18n.get("clearLibrary"));
        dialog.setText(I18n.get("deleteAll"));

        dialog.setLeftText(I18n.get("yes"));
        dialog.setLeftListener(new ClearLibraryConfirmAction(this, this.window, this.onConfirm));

        dialog.setRightText(I18n.get("no"));

        this.window.showDialog(dialog);
    }
}
