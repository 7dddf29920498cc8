/*
 * Opens the actions menu of one profile: perform builds it with
 * ProfileSettingsMenu.createProfileActionsMenu from the stored builder, view, back action and
 * profile and pushes it on top of the current menu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.Book;
import ui.Action;

final class ConfirmDeleteBookAction implements Action {
	private ProfileSettingsMenu profileMenu;
	private final MenuView menu;
	private final Action back;
	private final Book profile;

	ConfirmDeleteBookAction(final ProfileSettingsMenu profileMenu, final MenuView menu, final Action back, final Book profile) {
		this.profileMenu = profileMenu;
		this.menu = menu;
		this.back = back;
		this.profile = profile;
	}

	@Override
	public final void perform() {
		this.menu.pushMenu(ProfileSettingsMenu.createProfileActionsMenu(this.profileMenu, this.menu, this.back, this.profile));
	}
}
