/*
 * Opens profile settings by pushing a menu from a newly created ProfileSettingsMenu onto the view.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowColorDialogAction implements Action {
	private final MenuView menu;
	private final Action back;

	ShowColorDialogAction(final SettingsMenu settingsMenu, final MenuView menu, final Action back) {
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(new ProfileSettingsMenu().createSettingsMenu(this.menu, this.back));
	}
}
