package app.ui.actions;

import ui.Action;

final class SelectPageAction implements Action {
    private final ColorPicker colorPicker;

    private final int page;

    private final Action onSelect;
    private final Action onDone;

    SelectPageAction(ColorPicker colorPicker, int page, Action onSelect, Action onDone) {
        this.colorPicker = colorPicker;
        this.page = page;
        this.onSelect = onSelect;
        this.onDone = onDone;
    }

    public void perform() {
        colorPicker.setColor(this.page);
        if (onSelect != null) {
            onSelect.perform();
        }
        onDone.perform();
    }
}
