package app.ui.actions;

import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class RollbackSettingsAction implements Action {
    private SettingsFileMenu owner;
    private final MenuView window;

    RollbackSettingsAction(final SettingsFileMenu settingsFileMenu, final MenuView window) {
        this.owner = settingsFileMenu;
        this.window = window;
    }

    @Override
    public final void perform() {
        Dialog dialog = new Dialog(this.window);
        dialog.setTitle(I18n.text("rollbackSettings"));
        dialog.setMessage(I18n.text("areYouSure"));

        dialog.setPositiveLabel(I18n.text("yes"));
        dialog.setPositiveAction(new RollbackConfirmAction(this));

        dialog.setNegativeLabel(I18n.text("no"));

        this.window.showDialog(dialog);
    }
}
