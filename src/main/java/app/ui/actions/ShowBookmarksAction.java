/*
 * Goes back to the main settings menu by rebuilding it with settingsMenu.build and passing it to
 * the view's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;

final class ShowBookmarksAction implements Action {
	private SettingsMenu settingsMenu;
	private final MenuView menu;
	private final Action back;

	ShowBookmarksAction(final SettingsMenu settingsMenu, final MenuView menu, final Action back) {
		this.settingsMenu = settingsMenu;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		this.menu.popMenu(this.settingsMenu.build(this.menu, this.back));
	}
}
