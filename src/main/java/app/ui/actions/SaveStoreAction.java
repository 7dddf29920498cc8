/*
 * Opens a color picker for a text style: the menu starts at the style's current color, and a
 * StoreSettingAction tied to the same picker applies the choice.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.TextStyle;
import ui.Action;

final class SaveStoreAction implements Action {
	private final MenuView menu;
	private final Action back;
	private final TextStyle style;

	SaveStoreAction(final ProfileSettingsMenu profileSettingsMenu, final MenuView menu, final Action back, final TextStyle style) {
		this.menu = menu;
		this.back = back;
		this.style = style;
	}

	@Override
	public final void perform() {
		final ColorPicker picker = new ColorPicker();
		// The picker is created first and shared with StoreSettingAction, so that action reads the
		// color from the instance that built this menu.
		this.menu.pushMenu(picker.createColorMenu(new StoreSettingAction(this, this.style, picker), this.back, this.menu, this.style.color));
	}
}
