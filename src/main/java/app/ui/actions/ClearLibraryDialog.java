package app.ui.actions;

import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class ClearLibraryDialog implements Action {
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
        dialog.setTitle(I18n.text("clearLibrary"));
        dialog.setMessage(I18n.text("deleteAll"));

        dialog.setPositiveLabel(I18n.text("yes"));
        dialog.setPositiveAction(new ClearLibraryConfirmAction(this, this.window, this.onConfirm));

        dialog.setNegativeLabel(I18n.text("no"));

        this.window.showDialog(dialog);
    }
}
