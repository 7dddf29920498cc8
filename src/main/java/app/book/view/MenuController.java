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
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private TextBox textBox = null;

    public MenuController(BookView reader) {
        this.reader = reader;
    }

    public final Vector buildMenu() {
        Vector items = new Vector();
        Button button1;
        (button1 = new Button()).setIcon(IconLoader.load("autoscroll"));
        if (reader.autoScrolling)
            button1.setToggled(true);
        button1.handler = new ToggleCommand(this);
        items.addElement(button1);

        Button button2;
        (button2 = new Button()).setIcon(IconLoader.load("bookmark_add"));
        button2.handler = new CloseCommand(this);
        items.addElement(button2);

        Button button3;
        (button3 = new Button()).setIcon(IconLoader.load("rotate"));
        button3.handler = new ApplyCommand(this);
        items.addElement(button3);

        Button button4;
        (button4 = new Button()).setIcon(IconLoader.load("close"));
        button4.handler = new DisableCommand(this);
        items.addElement(button4);

        if (!this.reader.hasPointerEvents() && AppState.instance.getConfig().dictionaryEnabled == 1) {
            Button button5;
            (button5 = new Button()).setIcon(IconLoader.load("enru"));
            button5.handler = new InputCommand(this);
            items.addElement(button5);
        }


        Button button6 = new Button();
        if (reader.statusBar.shown)
            button6.setToggled(true);
        button6.setIcon(IconLoader.load("status"));
        button6.handler = new ResetCommand(this);
        items.addElement(button6);


        if (reader.hasPointerEvents()) {
            Button button7;
            (button7 = new Button()).setIcon(IconLoader.load("paging"));
            button7.handler = new OptionCommand(this);
            items.addElement(button7);
        }


        Vector styles = app.fb2.StyleManager.instance.getStyles();
        if (styles.size() > 1) {
            Button button8;
            (button8 = new Button()).setIcon(app.fb2.StyleManager.instance.getDefaultStyle().getIcon());
            button8.handler = new SecondOptionCommand(this);
            items.addElement(button8);
        }
        return items;
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        Display.getDisplay(Misanix.instance).setCurrent(Misanix.canvas);
        if (cmd == okCommand) {
            String word = textBox.getString();

            DictionaryIndex dict = new DictionaryIndex();

            Vector res;
            if ((res = dict.search(word)).size() > 0) {
                SearchResult m = (SearchResult) res.elementAt(0);
                reader.showTranslation(m, m.word);
            }
        }
    }

    static BookView getReader(MenuController controller) {
        return controller.reader;
    }

    static Vector buildRotationMenu(MenuController controller) {
        MenuController self = controller;
        Vector items = new Vector();
        int rotation = AppState.instance.getConfig().rotation;

        Button button1;
        (button1 = new Button()).setIcon(IconLoader.load("rotate0"));
        if (rotation == Sprite.TRANS_NONE) {
            button1.setToggled(true);
        } else {
            button1.handler = new Rotate0Action(self);
        }
        items.addElement(button1);

        Button button2;
        (button2 = new Button()).setIcon(IconLoader.load("rotate90"));
        if (rotation == Sprite.TRANS_ROT90) {
            button2.setToggled(true);
        } else {
            button2.handler = new Rotate90Action(self);
        }
        items.addElement(button2);

        Button button3;
        (button3 = new Button()).setIcon(IconLoader.load("rotate180"));
        if (rotation == Sprite.TRANS_ROT180) {
            button3.setToggled(true);
        } else {
            button3.handler = new Rotate180Action(self);
        }
        items.addElement(button3);

        Button button4;
        (button4 = new Button()).setIcon(IconLoader.load("rotate270"));
        if (rotation == Sprite.TRANS_ROT270) {
            button4.setToggled(true);
        } else {
            button4.handler = new Rotate270Action(self);
        }
        items.addElement(button4);
        return items;
    }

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

    static Vector buildScrollMenu(MenuController controller) {
        MenuController self = controller;

        Vector items = new Vector();
        int mode = AppState.instance.getConfig().viewMode;

        Button button1;

        (button1 = new Button()).setIcon(IconLoader.load("scroll_vertical"));
        if (mode == BookView.MODE_SCROLL) {
            button1.setToggled(true);
        } else {
            button1.handler = new ScrollVerticalAction(self);
        }
        items.addElement(button1);


        Button button2;
        (button2 = new Button()).setIcon(IconLoader.load("scroll_horizontal"));
        if (mode == BookView.MODE_FLIP) {
            button2.setToggled(true);
        } else {
            button2.handler = new ScrollHorizontalAction(self);
        }
        items.addElement(button2);

        Button button3;
        (button3 = new Button()).setIcon(IconLoader.load("left_right"));
        if (mode == BookView.MODE_TAP_PAGE) {
            button3.setToggled(true);
        } else {
            button3.handler = new LeftRightAction(self);
        }
        items.addElement(button3);

        Button button4;
        (button4 = new Button()).setIcon(IconLoader.load("top_bottom"));
        if (mode == BookView.MODE_TAP_ZONE) {
            button4.setToggled(true);
        } else {
            button4.handler = new TopBottomAction(self);
        }
        items.addElement(button4);

        return items;
    }

    static Vector buildItemMenu(MenuController controller) {
        MenuController self = controller;
        Vector items = new Vector();
        Vector styles = app.fb2.StyleManager.instance.getStyles();
        for (int i = 0; i < styles.size(); i++) {
            Book s = (Book) styles.elementAt(i);

            Button button;
            (button = new Button()).setIcon(s.getIcon());

            if (app.fb2.StyleManager.instance.getDefaultStyle().getKey() == s.getKey())
                button.setToggled(true);
            else
                button.handler = new ApplyItemCommand(self, s);
            items.addElement(button);
        }
        return items;
    }
}
