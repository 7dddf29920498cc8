/*
 * Applies a color typed as hex text. It sets the color on the ColorPicker, runs the optional apply
 * action, then swaps in a color menu rebuilt around the new value.
 */
package app.ui.actions;

import app.book.view.MenuView;
import ui.Action;
import ui.TextInput;

final class RateBookAction implements Action {
    private final ColorPicker colorPicker;

    private final TextInput textInput;

    private final Action applyAction;
    private final MenuView menu;

    private final Action cancelAction;

    RateBookAction(ColorPicker colorPicker, TextInput textInput, Action applyAction, MenuView menu, Action cancelAction) {
        this.colorPicker = colorPicker;
        this.textInput = textInput;
        this.applyAction = applyAction;
        this.menu = menu;
        this.cancelAction = cancelAction;
    }

    public void perform() {
        String hex = this.textInput.getText();
        // Parsing as a long and then masking keeps only the low 24 bits, so "1FF8800" gives
        // 0xFF8800; empty or non-hex text throws NumberFormatException before any color is set.
        int parsedColor = (int) Long.parseLong(hex, 16) & 0xFFFFFF;
        colorPicker.setColor(parsedColor);
        if (applyAction != null) {
            applyAction.perform();
        }
        menu.switchMenu(colorPicker.createColorMenu(applyAction, cancelAction, menu, parsedColor));
    }
}
