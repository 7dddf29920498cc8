package app.ui.actions;

import app.fb2.StyleManager;
import app.model.TextStyle;
import ui.Action;
import ui.CheckBox;

final class MarkBookAction implements Action {
    private final TextStyle book;
    private final CheckBox checkbox;

    MarkBookAction(final ProfileSettingsMenu profileSettingsMenu, final TextStyle book, final CheckBox checkbox) {
        this.book = book;
        this.checkbox = checkbox;
    }

    @Override
    public final void perform() {
        this.book.indented = this.checkbox.isChecked();
        StyleManager.instance.saveStyle(this.book);
    }
}
