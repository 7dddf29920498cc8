/*
 * Applies the left-padding field of the style editor. The field text is parsed with limits, stored
 * on the style and written back into the input. The style is then saved, and the style menu is
 * rebuilt and switched in.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.Book;
import app.model.TextStyle;
import app.text.AppUtils;
import ui.Action;
import ui.TextInput;
import app.book.view.MenuView;

final class RandomizeCoverAction implements Action {
    private ProfileSettingsMenu owner;
    private final TextInput textInput;
    private final TextStyle style;
    private final MenuView window;
    private final Action onPop;
    private final Book profile;

    RandomizeCoverAction(final ProfileSettingsMenu profileSettingsMenu, final TextInput textInput, final TextStyle style, final MenuView window, final Action onPop, final Book profile) {
        this.owner = profileSettingsMenu;
        this.textInput = textInput;
        this.style = style;
        this.window = window;
        this.onPop = onPop;
        this.profile = profile;
    }

    @Override
    public final void perform() {
        // AppUtils.parseClamped receives the raw field text with 0 and 20 as its limits.
        final int spacing = AppUtils.parseClamped(this.textInput.getText(), 0, 20);
        this.style.leftPadding = spacing;
        // Writing the parsed value back makes the field show exactly what was stored as
        // leftPadding.
        this.textInput.setText(String.valueOf(spacing));
        StyleManager.instance.saveStyle(this.style);
        // The rebuild runs after the save, so every entry of the new style menu reads the updated
        // padding.
        this.window.switchMenu(ProfileSettingsMenu.createStyleMenu(this.owner, this.window, this.onPop, this.style, this.profile));
    }
}
