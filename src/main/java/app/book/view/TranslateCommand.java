/*
 * Action that builds a TextBox titled "Translate", prefilled with the given text and limited to 32
 * characters, or to the text's length if that is longer. It stores the box in the BookView, adds
 * the view's OK and Cancel commands and makes the view its listener. It then remembers the screen
 * now shown so the view can return to it, and displays the box.
 */
package app.book.view;

import misanix.Misanix;
import app.text.Log;
import ui.Action;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class TranslateCommand implements Action
{


    private BookView   screen;
    private final String word;

    /**
     * Constructor
     * @param screen
     * @param word
     */
    TranslateCommand(BookView screen, String word)
    {
        this.screen = screen;
        this.word = word;
    }

    /**
     * perform
     */
    public final void perform()
    {
        // If building the box throws, the error is only logged, and the steps below use whatever
        // text box the view then holds.
        try
        {
            BookView.setTextBox(
                screen,
                new TextBox("Translate", word, Math.max(32, word.length()), TextField.ANY)
            );
        }
        catch (Exception ex)
        {
            Log.error("Input.click", ex);
        }
        BookView.getTextBox(screen).addCommand(BookView.getOkCommand(screen));
        BookView.getTextBox(screen).addCommand(BookView.getCancelCommand(screen));
        BookView.getTextBox(screen).setCommandListener(screen);
        // This must run before setCurrent below, or the saved screen would be the text box itself;
        // the cast requires that the shown screen is a RotatableCanvas.
        BookView.setPreviousCanvas(
            screen,
            (RotatableCanvas) Display.getDisplay(Misanix.instance).getCurrent()
        );
        Display.getDisplay(Misanix.instance).setCurrent(BookView.getTextBox(screen));
    }


}
