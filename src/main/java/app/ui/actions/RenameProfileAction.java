/*
 * Renames a profile from a text field: perform copies the field text into the profile's name,
 * saves the profile through StyleManager and replaces the current screen with a rebuilt actions
 * menu for that profile.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.Book;
import app.fb2.StyleManager;
import ui.Action;
import ui.TextInput;

final class RenameProfileAction implements Action {
	private ProfileSettingsMenu profileMenu;
	private final Book profile;
	private final TextInput textInput;
	private final MenuView menu;
	private final Action back;

	RenameProfileAction(final ProfileSettingsMenu profileMenu, final Book profile, final TextInput textInput, final MenuView menu, final Action back) {
		this.profileMenu = profileMenu;
		this.profile = profile;
		this.textInput = textInput;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		// The text is stored as typed, with no trimming or empty check.
		this.profile.name = this.textInput.getText();
		StyleManager.instance.saveStyle(this.profile);
		this.menu.switchMenu(ProfileSettingsMenu.createProfileActionsMenu(this.profileMenu, this.menu, this.back, this.profile));
	}
}
