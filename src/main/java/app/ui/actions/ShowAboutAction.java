/*
 * Shows an About dialog whose lines come from SettingsMenu.buildAboutLines for the stored settings
 * menu and view, with a single OK button that has no listener set.
 */
package app.ui.actions;

import app.text.Dialog;
import app.book.view.MenuView;
import lang.I18n;
import ui.Action;

final class ShowAboutAction implements Action {
	private SettingsMenu settingsMenu;
	private final MenuView menu;

	ShowAboutAction(final SettingsMenu settingsMenu, final MenuView menu) {
		this.settingsMenu = settingsMenu;
		this.menu = menu;
	}

	@Override
	public final void perform() {
		final Dialog dialog = new Dialog(this.menu);
		dialog.setTitle(I18n.get("about"));
		dialog.setLines(SettingsMenu.buildAboutLines(this.settingsMenu, this.menu));
		dialog.setLeftText("OK");
		this.menu.showDialog(dialog);
	}
}
