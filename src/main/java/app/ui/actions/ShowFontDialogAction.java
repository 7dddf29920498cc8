/*
 * Opens general settings by pushing a menu built by a new SettingsMenuBuilder onto the view; a new
 * builder is made on each run.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowFontDialogAction implements Action {
	private final MenuView menu;
	private final Action back;

	ShowFontDialogAction(final SettingsMenu settingsMenu, final MenuView menu, final Action back) {
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(new SettingsMenuBuilder().buildSettingsMenu(this.menu, this.back));
	}
}
