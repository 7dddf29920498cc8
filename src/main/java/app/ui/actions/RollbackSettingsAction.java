/*
 * Asks before rolling settings back by showing a yes/no dialog on the window. Only the yes button
 * gets a listener, a RollbackConfirmAction, so the reset runs only after confirmation.
 */
package app.ui.actions;

import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class RollbackSettingsAction implements Action {
    private SettingsMenuFactory owner;
    private final MenuView window;

    RollbackSettingsAction(final SettingsMenuFactory settingsFileMenu, final MenuView window) {
        this.owner = settingsFileMenu;
        this.window = window;
    }

    @Override
    public final void perform() {
        Dialog dialog = new Dialog(this.window);
        dialog.setTitle(I18n.get("rollbackSettings"));
        dialog.setText(I18n.get("areYouSure"));

        dialog.setLeftText(I18n.get("yes"));
        dialog.setLeftListener(new RollbackConfirmAction(this));

        dialog.setRightText(I18n.get("no"));

        this.window.showDialog(dialog);
    }
}
