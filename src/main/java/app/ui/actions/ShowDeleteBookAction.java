/*
 * Goes back to profile settings by rebuilding the menu with profileMenu.createSettingsMenu and
 * passing it to the view's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowDeleteBookAction implements Action {
	private ProfileSettingsMenu profileMenu;
	private final MenuView menu;
	private final Action back;

	ShowDeleteBookAction(final ProfileSettingsMenu profileMenu, final MenuView menu, final Action back) {
		this.profileMenu = profileMenu;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.popMenu(this.profileMenu.createSettingsMenu(this.menu, this.back));
	}
}
