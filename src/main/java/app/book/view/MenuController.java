/*
 * Builds the reader's pop-up menus as vectors of Button objects and handles the dictionary text
 * box. buildMenu gives the main menu. The static builders give the rotation, view-mode and style
 * submenus; each marks the current choice as toggled with no handler and binds an action object to
 * every other choice. The action classes reach the reader through the static accessors, and
 * commandAction runs a dictionary search on the text entered in the text box.
 */
package app.book.view;

import misanix.Misanix;
import app.fb2.AppState;
import app.dictionary.index.DictionaryIndex;
import app.dictionary.index.SearchResult;
import app.model.Book;
import app.model.Button;
import app.text.IconLoader;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.Sprite;

public final class MenuController implements CommandListener {

    private BookView reader;
    /**
     * commandAction compares by identity, so the text box must carry this very instance for OK to
     * be recognised.
     */
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    /**
     * Null until setTextBox is called. commandAction reads it when OK arrives.
     */
    private TextBox textBox = null;

    public MenuController(BookView reader) {
        this.reader = reader;
    }

    /**
     * Buttons are added in display order: auto-scroll, bookmark, rotate, close, then the optional
     * dictionary, status, optional paging and optional style buttons. Auto-scroll and status show
     * as toggled when auto-scroll is running or the status bar is shown.
     */
    public final Vector buildMenu() {
        Vector items = new Vector();
        Button autoScrollButton;
        (autoScrollButton = new Button()).setIcon(IconLoader.load("autoscroll"));
        if (reader.autoScrolling)
            autoScrollButton.setToggled(true);
        autoScrollButton.handler = new ToggleCommand(this);
        items.addElement(autoScrollButton);

        Button bookmarkButton;
        (bookmarkButton = new Button()).setIcon(IconLoader.load("bookmark_add"));
        bookmarkButton.handler = new CloseCommand(this);
        items.addElement(bookmarkButton);

        Button rotateButton;
        (rotateButton = new Button()).setIcon(IconLoader.load("rotate"));
        rotateButton.handler = new ApplyCommand(this);
        items.addElement(rotateButton);

        Button closeButton;
        (closeButton = new Button()).setIcon(IconLoader.load("close"));
        closeButton.handler = new DisableCommand(this);
        items.addElement(closeButton);

        // The dictionary button needs no pointer input and the dictionary setting equal to 1.
        // Paging below needs pointer input, so at most one of the two ever appears.
        if (!this.reader.hasPointerEvents() && AppState.instance.getConfig().dictionaryEnabled == 1) {
            Button dictionaryButton;
            (dictionaryButton = new Button()).setIcon(IconLoader.load("enru"));
            dictionaryButton.handler = new InputCommand(this);
            items.addElement(dictionaryButton);
        }


        Button statusButton = new Button();
        if (reader.statusBar.shown)
            statusButton.setToggled(true);
        statusButton.setIcon(IconLoader.load("status"));
        statusButton.handler = new ResetCommand(this);
        items.addElement(statusButton);


        if (reader.hasPointerEvents()) {
            Button pagingButton;
            (pagingButton = new Button()).setIcon(IconLoader.load("paging"));
            pagingButton.handler = new OptionCommand(this);
            items.addElement(pagingButton);
        }


        Vector styles = app.fb2.StyleManager.instance.getStyles();
        // A style button only makes sense with a choice to make. Its icon is that of the selected
        // style.
        if (styles.size() > 1) {
            Button styleButton;
            (styleButton = new Button()).setIcon(app.fb2.StyleManager.instance.getSelectedStyle().getIcon());
            styleButton.handler = new SecondOptionCommand(this);
            items.addElement(styleButton);
        }
        return items;
    }

    /**
     * Every command first returns the display to the main canvas, so any command other than OK
     * just dismisses the text box.
     */
    public final void commandAction(Command cmd, Displayable displayable) {
        Display.getDisplay(Misanix.instance).setCurrent(Misanix.canvas);
        if (cmd == okCommand) {
            String word = textBox.getString();

            DictionaryIndex dict = new DictionaryIndex();

            Vector res;
            // The text typed into the box is searched in a new index. An empty result list shows
            // nothing.
            if ((res = dict.search(word)).size() > 0) {
                // Only the first match is shown; any further results are ignored.
                SearchResult m = (SearchResult) res.elementAt(0);
                reader.showTranslation(m, m.word);
            }
        }
    }

    /**
     * Package accessor through which the action classes reach the reader.
     */
    static BookView getReader(MenuController controller) {
        return controller.reader;
    }

    /**
     * Builds the four rotation buttons. The one equal to the saved rotation is toggled and gets no
     * handler. Each of the others gets an action that saves its own rotation.
     */
    static Vector buildRotationMenu(MenuController controller) {
        Vector items = new Vector();
        int rotation = AppState.instance.getConfig().rotation;

        Button rotate0Button;
        (rotate0Button = new Button()).setIcon(IconLoader.load("rotate0"));
        if (rotation == Sprite.TRANS_NONE) {
            rotate0Button.setToggled(true);
        } else {
            rotate0Button.handler = new Rotate0Action(controller);
        }
        items.addElement(rotate0Button);

        Button rotate90Button;
        (rotate90Button = new Button()).setIcon(IconLoader.load("rotate90"));
        if (rotation == Sprite.TRANS_ROT90) {
            rotate90Button.setToggled(true);
        } else {
            rotate90Button.handler = new Rotate90Action(controller);
        }
        items.addElement(rotate90Button);

        Button rotate180Button;
        (rotate180Button = new Button()).setIcon(IconLoader.load("rotate180"));
        if (rotation == Sprite.TRANS_ROT180) {
            rotate180Button.setToggled(true);
        } else {
            rotate180Button.handler = new Rotate180Action(controller);
        }
        items.addElement(rotate180Button);

        Button rotate270Button;
        (rotate270Button = new Button()).setIcon(IconLoader.load("rotate270"));
        if (rotation == Sprite.TRANS_ROT270) {
            rotate270Button.setToggled(true);
        } else {
            rotate270Button.handler = new Rotate270Action(controller);
        }
        items.addElement(rotate270Button);
        return items;
    }

    /**
     * Must be called before OK can arrive, because commandAction reads the text box without a null
     * check.
     */
    static void setTextBox(MenuController controller, TextBox textBox) {
        controller.textBox = textBox;
    }

    static TextBox getTextBox(MenuController controller) {
        return controller.textBox;
    }

    static Command getOkCommand(MenuController controller) {
        return controller.okCommand;
    }

    static Command getCancelCommand(MenuController controller) {
        return controller.cancelCommand;
    }

    /**
     * Same pattern as the rotation menu, applied to the four view modes. The button for the
     * configured mode is toggled. Each other button switches to its mode and closes the overlay.
     */
    static Vector buildScrollMenu(MenuController controller) {
        Vector items = new Vector();
        int mode = AppState.instance.getConfig().viewMode;

        Button scrollButton;

        (scrollButton = new Button()).setIcon(IconLoader.load("scroll_vertical"));
        if (mode == BookView.MODE_SCROLL) {
            scrollButton.setToggled(true);
        } else {
            scrollButton.handler = new ScrollVerticalAction(controller);
        }
        items.addElement(scrollButton);


        Button flipButton;
        (flipButton = new Button()).setIcon(IconLoader.load("scroll_horizontal"));
        if (mode == BookView.MODE_FLIP) {
            flipButton.setToggled(true);
        } else {
            flipButton.handler = new ScrollHorizontalAction(controller);
        }
        items.addElement(flipButton);

        Button tapPageButton;
        (tapPageButton = new Button()).setIcon(IconLoader.load("left_right"));
        if (mode == BookView.MODE_TAP_PAGE) {
            tapPageButton.setToggled(true);
        } else {
            tapPageButton.handler = new LeftRightAction(controller);
        }
        items.addElement(tapPageButton);

        Button tapZoneButton;
        (tapZoneButton = new Button()).setIcon(IconLoader.load("top_bottom"));
        if (mode == BookView.MODE_TAP_ZONE) {
            tapZoneButton.setToggled(true);
        } else {
            tapZoneButton.handler = new TopBottomAction(controller);
        }
        items.addElement(tapZoneButton);

        return items;
    }

    /**
     * Builds one button per style with that style's icon. The button whose key equals the selected
     * style's key is toggled; every other button gets a handler bound to its style.
     */
    static Vector buildItemMenu(MenuController controller) {
        Vector items = new Vector();
        Vector styles = app.fb2.StyleManager.instance.getStyles();
        for (int i = 0; i < styles.size(); i++) {
            Book s = (Book) styles.elementAt(i);

            Button button;
            (button = new Button()).setIcon(s.getIcon());

            if (app.fb2.StyleManager.instance.getSelectedStyle().getKey() == s.getKey())
                button.setToggled(true);
            else
                button.handler = new ApplyItemCommand(controller, s);
            items.addElement(button);
        }
        return items;
    }
}
