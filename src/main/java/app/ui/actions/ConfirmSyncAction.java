/*
 * Goes back to a profile's style menu: perform rebuilds that menu with
 * ProfileSettingsMenu.createStyleMenu from the stored builder, view, back action, style and
 * profile and passes the new instance to the view's popMenu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.Book;
import app.model.TextStyle;
import ui.Action;

final class ConfirmSyncAction implements Action {
	private ProfileSettingsMenu profileMenu;
	private final MenuView menu;
	private final Action back;
	private final TextStyle style;
	private final Book profile;

	ConfirmSyncAction(final ProfileSettingsMenu profileMenu, final MenuView menu, final Action back, final TextStyle style, final Book profile) {
		this.profileMenu = profileMenu;
		this.menu = menu;
		this.back = back;
		this.style = style;
		this.profile = profile;
	}

	@Override
	public final void perform() {
		this.menu.popMenu(ProfileSettingsMenu.createStyleMenu(this.profileMenu, this.menu, this.back, this.style, this.profile));
	}
}
