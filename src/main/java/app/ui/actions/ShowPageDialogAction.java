/*
 * Opens settings built by a new SettingsMenuFactory, pushing the result onto the view.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowPageDialogAction implements Action {
	private final MenuView menu;
	private final Action back;

	ShowPageDialogAction(final SettingsMenu settingsMenu, final MenuView menu, final Action back) {
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(new SettingsMenuFactory().createSettingsMenu(this.menu, this.back));
	}
}
