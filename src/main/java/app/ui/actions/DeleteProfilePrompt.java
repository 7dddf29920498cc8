/*
 * Asks for confirmation before deleting a profile: perform shows a yes/no dialog whose title and
 * text both name the profile.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.Book;
import app.text.Dialog;
import lang.I18n;
import ui.Action;

final class DeleteProfilePrompt implements Action {
	private final MenuView menu;
	private final Book profile;
	private final Action back;

	DeleteProfilePrompt(final ProfileSettingsMenu profileSettingsMenu, final MenuView menu, final Book profile, final Action back) {
		this.menu = menu;
		this.profile = profile;
		this.back = back;
	}

	@Override
	public final void perform() {
		final Dialog dialog = new Dialog(this.menu);
		dialog.setTitle(I18n.get("deleteProfile", this.profile.name));
		dialog.setText(I18n.get("deleteProfileConfirmation", this.profile.name));
		dialog.setLeftText(I18n.get("yes"));
		// Only the yes button gets a listener: RemoveSourceAction receives the profile and the
		// back action, while the no button has no listener set here.
		dialog.setLeftListener(new RemoveSourceAction(this, this.profile, this.back));
		dialog.setRightText(I18n.get("no"));
		this.menu.showDialog(dialog);
	}
}
