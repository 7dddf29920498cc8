/*
 * Stores the size picked in a select list into the shared TextStyle, saves that style through
 * StyleManager, and then runs the follow-up action.
 */
package app.ui.actions;

import app.fb2.StyleManager;
import app.model.TextStyle;
import ui.Action;
import ui.SelectList;

final class ClearPageAction implements Action {
    /**
     * The style object that is changed in place, so every holder of this reference sees the new
     * size.
     */
    private final TextStyle style;
    private final SelectList sizeList;
    private final Action next;

    ClearPageAction(ProfileSettingsMenu owner, TextStyle style, SelectList sizeList, Action next) {
        this.style = style;
        this.sizeList = sizeList;
        this.next = next;
    }

    public final void perform() {
        // Get value from select
        Integer selected = (Integer) sizeList.getFirstSelected();
        int size = selected.intValue();

        // The size is written before saving, so the saved style already holds the new value.
        style.setSize(size);

        StyleManager.instance.saveStyle(style);
        // Runs only after the save has returned.
        next.perform();
    }
}
