/*
 * Selects a profile's style and then runs the back action; selectStyle comes first so the screen
 * reached through back runs after the choice is made.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class RefreshLibraryAction implements Action {
	private final Book profile;
	private final Action back;

	RefreshLibraryAction(final ProfileSettingsMenu profileSettingsMenu, final Book profile, final Action back) {
		this.profile = profile;
		this.back = back;
	}

	@Override
	public final void perform() {
		StyleManager.instance.selectStyle(this.profile);
		this.back.perform();
	}
}
