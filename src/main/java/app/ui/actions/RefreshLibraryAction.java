package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Profile;
import ui.Action;

final class RefreshLibraryAction implements Action {
	private final Profile profile;
	private final Action back;

	RefreshLibraryAction(final ProfileSettingsMenu profileSettingsMenu, final Profile profile, final Action back) {
		this.profile = profile;
		this.back = back;
	}

	@Override
	public final void perform() {
		StyleManager.instance.removeStyle(this.profile);
		this.back.perform();
	}
}
