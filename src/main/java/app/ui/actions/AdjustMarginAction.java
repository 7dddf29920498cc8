/*
 * Applies a size typed into a text field to a text style: perform reads and clamps the number,
 * puts it back in the field, sets it on the style, saves the style through StyleManager and
 * replaces the current screen with a rebuilt style menu for the same profile.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.Book;
import app.model.TextStyle;
import app.fb2.StyleManager;
import app.text.AppUtils;
import ui.Action;
import ui.TextInput;

final class AdjustMarginAction implements Action {
	private ProfileSettingsMenu profileMenu;
	private final TextInput textInput;
	private final TextStyle style;
	private final MenuView menu;
	private final Action back;
	private final Book profile;

	AdjustMarginAction(final ProfileSettingsMenu profileMenu, final TextInput textInput, final TextStyle style, final MenuView menu, final Action back, final Book profile) {
		this.profileMenu = profileMenu;
		this.textInput = textInput;
		this.style = style;
		this.menu = menu;
		this.back = back;
		this.profile = profile;
	}

	@Override
	public final void perform() {
		// the entered font size is clamped to 10..100 and written back into the field
		final int size = AppUtils.parseClamped(this.textInput.getText(), 10, 100);
		// Echoing the clamped value shows the user what was stored, so an entry of 250 reads 100
		// afterwards.
		this.textInput.setText(new StringBuffer(String.valueOf(size)).toString());
		this.style.setSize(size);
		StyleManager.instance.saveStyle(this.style);
		this.menu.switchMenu(ProfileSettingsMenu.createStyleMenu(this.profileMenu, this.menu, this.back, this.style, this.profile));
	}
}
