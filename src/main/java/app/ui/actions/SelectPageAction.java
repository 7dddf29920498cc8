/*
 * Sets a fixed color on the ColorPicker, runs the optional onSelect action, then runs onDone,
 * which is called without a null check and so must be set.
 */
package app.ui.actions;

import ui.Action;

final class SelectPageAction implements Action {
    private final ColorPicker colorPicker;

    private final int color;

    private final Action onSelect;
    private final Action onDone;

    SelectPageAction(ColorPicker colorPicker, int color, Action onSelect, Action onDone) {
        this.colorPicker = colorPicker;
        this.color = color;
        this.onSelect = onSelect;
        this.onDone = onDone;
    }

    public void perform() {
        colorPicker.setColor(this.color);
        if (onSelect != null) {
            onSelect.perform();
        }
        onDone.perform();
    }
}
