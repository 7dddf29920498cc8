/*
 * Copies a checkbox state into the style's italic flag and saves the style through StyleManager
 * each time the action runs.
 */
package app.ui.actions;

import app.model.TextStyle;
import app.fb2.StyleManager;
import ui.Action;
import ui.CheckBox;

final class SetFontSizeAction implements Action {
	private final TextStyle style;
	private final CheckBox checkBox;

	SetFontSizeAction(final ProfileSettingsMenu profileSettingsMenu, final TextStyle style, final CheckBox checkBox) {
		this.style = style;
		this.checkBox = checkBox;
	}

	@Override
	public final void perform() {
		this.style.setItalic(this.checkBox.isChecked());
		StyleManager.instance.saveStyle(this.style);
	}
}
