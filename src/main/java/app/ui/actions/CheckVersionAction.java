/*
 * Fetches a remote version string from SearchBookOnlineManager and shows one of three dialogs. One
 * says the check failed, one announces a newer version, and one says the version is current. The
 * string must have the form number, colon, text; the number decides which message appears and the
 * text is shown in the announcement.
 */
package app.ui.actions;

import app.fb2.SearchBookOnlineManager;
import app.text.AppUtils;
import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class CheckVersionAction implements Action {
    private final MenuView page;

    CheckVersionAction(SettingsMenu owner, MenuView page) {
        this.page = page;
    }

    public final void perform() {
        String remoteVersion = SearchBookOnlineManager.instance.getVersion();
        // A null or empty answer, or one without a colon, counts as a failed check.
        if (remoteVersion == null
                || "".equals(remoteVersion)
                || remoteVersion.indexOf(":") == -1) {

            Dialog dialog = new Dialog(page);
            dialog.setTitle(I18n.get("checkForNewVersion"));
            dialog.setText(I18n.get("cantCheckVersion"));
            dialog.setLeftText("OK");
            page.showDialog(dialog);

        } else {
            String[] parts = AppUtils.split(remoteVersion, ":");
            // If the split does not give exactly two parts, no dialog is shown at all.
            if (parts.length != 2) return;
            // Only the part before the colon is parsed as an int.
            int version = Integer.parseInt(parts[0]);
            // For "3:1.5", 3 is above 2, so the newer-version message shows "1.5"; for "2:1.4" the
            // current-version message is shown.
            if (version > 2) {
                Dialog dialog = new Dialog(page);
                dialog.setTitle(I18n.get("checkForNewVersion"));
                dialog.setText(I18n.get("newVersionMessage", parts[1]));
                dialog.setLeftText("OK");
                page.showDialog(dialog);
            } else {
                Dialog dialog = new Dialog(page);
                dialog.setTitle(I18n.get("checkForNewVersion"));
                dialog.setText(I18n.get("actualVersionMessage"));
                dialog.setLeftText("OK");
                page.showDialog(dialog);
            }
        }
    }
}
