/*
 * Sets the profile's icon name to "heart", saves it through StyleManager, then runs onPop. Because
 * the save comes first, the change is stored even if onPop throws.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class MarkHeartAction implements Action {
    private final Book profile;
    private final Action onPop;

    MarkHeartAction(final ProfileSettingsMenu profileSettingsMenu, final Book profile, final Action onPop) {
        this.profile = profile;
        this.onPop = onPop;
    }

    @Override
    public final void perform() {
        this.profile.iconName = "heart";
        StyleManager.instance.saveStyle(this.profile);
        this.onPop.perform();
    }
}
