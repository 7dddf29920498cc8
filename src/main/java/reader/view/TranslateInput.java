package reader.view;

import misanix.Misanix;
import ui.Action;
import app.text.Log;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Input click action
 */
final class TranslateInput implements Action {

    private BookView reader;

    private final String selectedText;

    TranslateInput(final BookView reader, final String selectedText) {
        this.reader = reader;
        this.selectedText = selectedText;
    }

    public final void perform() {
        try {
            // A MIDP TextBox throws IllegalArgumentException when the initial text is longer than
            // its maximum, so the maximum is 32 characters or the text's length if longer.
            BookView.setSearchBox(reader, new TextBox("Translate", //$NON-NLS-1$
                    selectedText, Math.max(32, selectedText.length()), TextField.ANY));
        } catch (final Exception e) {
            Log.error("Input.click", e); //$NON-NLS-1$
        }
        // OK and Cancel report to the reader, which is set as the box's listener.
        BookView.searchBoxOf(reader).addCommand(BookView.okCommandOf(reader));
        BookView.searchBoxOf(reader).addCommand(BookView.cancelCommandOf(reader));
        BookView.searchBoxOf(reader).setCommandListener(reader);
        // The current screen must be a GameScreen or the cast throws. It is stored before the box
        // replaces it.
        BookView.setPreviousScreen(reader, (GameScreen) Display.getDisplay(Misanix.instance)
                .getCurrent());
        Display.getDisplay(Misanix.instance).setCurrent(BookView.searchBoxOf(reader));
    }

}
