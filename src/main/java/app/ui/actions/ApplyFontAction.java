/*
 * Applies a chosen alignment to a text style: the first selected value of the SelectList is cast
 * to Integer and stored as align, the style is saved through StyleManager, and onComplete runs
 * after that.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.TextStyle;
import ui.Action;
import ui.SelectList;

final class ApplyFontAction implements Action {
    private final TextStyle style;
    private final SelectList list;
    private final Action onComplete;

    ApplyFontAction(final ProfileSettingsMenu profileSettingsMenu, final TextStyle style, final SelectList list, final Action onComplete) {
        this.style = style;
        this.list = list;
        this.onComplete = onComplete;
    }

    @Override
    public final void perform() {
        // A selected value of any type other than Integer throws ClassCastException here, before
        // anything is saved.
        this.style.align = (Integer) this.list.getFirstSelected();
        StyleManager.instance.saveStyle(this.style);
        this.onComplete.perform();
    }
}
