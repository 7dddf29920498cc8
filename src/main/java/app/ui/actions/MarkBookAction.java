/*
 * Checkbox action for strikethrough: copies the checked state into the style's strikethrough flag
 * and saves the style through StyleManager immediately, without rebuilding any menu.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.TextStyle;
import ui.Action;
import ui.CheckBox;

final class MarkBookAction implements Action {
    private final TextStyle style;
    private final CheckBox checkbox;

    MarkBookAction(final ProfileSettingsMenu profileSettingsMenu, final TextStyle style, final CheckBox checkbox) {
        this.style = style;
        this.checkbox = checkbox;
    }

    @Override
    public final void perform() {
        this.style.strikethrough = this.checkbox.isChecked();
        StyleManager.instance.saveStyle(this.style);
    }
}
