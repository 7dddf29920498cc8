/*
 * Opens the screen for creating a new profile: perform builds it with
 * ProfileSettingsMenu.createNewProfileMenu and pushes it onto the view.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class DeleteBookAction implements Action {
	private ProfileSettingsMenu profileMenu;
	private final MenuView menu;
	private final Action back;

	DeleteBookAction(final ProfileSettingsMenu profileMenu, final MenuView menu, final Action back) {
		this.profileMenu = profileMenu;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(ProfileSettingsMenu.createNewProfileMenu(this.profileMenu, this.menu, this.back));
	}
}
