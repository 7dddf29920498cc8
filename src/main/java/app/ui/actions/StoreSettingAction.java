/*
 * Applies the color chosen in a ColorPicker to a text style and saves the style through
 * StyleManager.
 */
package app.ui.actions;

import app.model.TextStyle;
import app.fb2.StyleManager;
import ui.Action;

final class StoreSettingAction implements Action {
	private final TextStyle style;
	private final ColorPicker picker;

	StoreSettingAction(final SaveStoreAction saveStore, final TextStyle style, final ColorPicker picker) {
		this.style = style;
		this.picker = picker;
	}

	@Override
	public final void perform() {
		// The color is read from the picker when the action runs, not when it is created.
		this.style.color = this.picker.getColor();
		StyleManager.instance.saveStyle(this.style);
	}
}
