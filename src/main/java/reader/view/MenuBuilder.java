/*
 * Builds the reader's overlay button lists and handles the commands of the word-lookup text box.
 * buildMenu makes the main toolbar from the owner view's state; buildScrollMenu and buildThemeMenu
 * make sub-menus for view mode and theme. Each button's listener is an action object holding this
 * builder, which reaches the owner view through the static accessors. The text box is set from
 * outside through setTextBox before commandAction can use it.
 */
package reader.view;

import misanix.Misanix;
import app.dictionary.index.DictionaryIndex;
import app.dictionary.index.SearchResult;
import app.fb2.AppState;
import app.fb2.StyleManager;
import app.text.IconLoader;
import app.widgets.Button;
import app.model.Book;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class MenuBuilder implements CommandListener {
	private Command okCommand;
	private Command cancelCommand;
	private BookView owner;
	private TextBox textBox;

	public MenuBuilder(BookView owner) {
		// commandAction compares commands by identity, so these same instances have to be the ones
		// added to the text box.
		this.okCommand = new Command("OK", Command.OK, 1);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.textBox = null;
		this.owner = owner;
	}

	/**
	 * Returns a new Vector of Buttons in display order; exactly one of the translate and paging
	 * buttons is added, depending on pointer support, so the list holds 5 buttons, or 6 with the
	 * theme button.
	 */
	public final Vector buildMenu() {

		final Vector vector = new Vector();

		final Button autoscroll;
		(autoscroll = new Button()).enabled = true;
		autoscroll.icon = IconLoader.load("autoscroll");
		// active marks a toggle as on; here it mirrors the owner's autoScrolling flag at build
		// time.
		if (this.owner.autoScrolling)
			autoscroll.active = true;
		autoscroll.listener = new ShowContentsAction(this);
		vector.addElement(autoscroll);

		final Button bookmark;
		(bookmark = new Button()).enabled = true;
		bookmark.icon = IconLoader.load("bookmark_add");
		bookmark.listener = new RefreshAction(this);
		vector.addElement(bookmark);

		final Button close;
		(close = new Button()).enabled = true;
		close.icon = IconLoader.load("close");
		close.listener = new GoBackAction(this);
		vector.addElement(close);

		if (!this.owner.supportsPointer()) {
			final Button translate;
			(translate = new Button()).enabled = true;
			translate.icon = IconLoader.load("enru");
			translate.listener = new TranslateAction(this);
			vector.addElement(translate);
		}

		final Button status;
		(status = new Button()).enabled = true;
		if (this.owner.statusBar.shown)
			status.active = true;
		status.icon = IconLoader.load("status");
		status.listener = new ReloadAction(this);
		vector.addElement(status);

		if (this.owner.supportsPointer()) {
			final Button paging;
			(paging = new Button()).enabled = true;
			paging.icon = IconLoader.load("paging");
			paging.listener = new ApplyStyleAction(this);
			vector.addElement(paging);
		}

		Vector availableStyles = StyleManager.instance.getStyles();
		// A theme button is added only when there is more than one style to choose from; its icon
		// shows the selected style.
		if (availableStyles.size() > 1) {
			final Button theme;
			(theme = new Button()).enabled = true;
			theme.icon = StyleManager.instance.getSelectedStyle().getIcon();
			theme.listener = new ShowInfoAction(this);
			vector.addElement(theme);
		}
		return vector;
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		// Both OK and Cancel first restore the main canvas; only OK runs a search.
		Display.getDisplay(Misanix.instance).setCurrent(Misanix.canvas);
		if (command == this.okCommand) {
			final Vector vector = new DictionaryIndex().search(this.textBox.getString());
			// Only the first search result is shown; an empty result shows nothing.
			if (vector.size() > 0) {
				final SearchResult dictEntry = (SearchResult) vector.elementAt(0);
				this.owner.showTranslation(dictEntry, dictEntry.word);
			}
		}
	}

	static BookView getOwner(MenuBuilder menu) {
		return menu.owner;
	}

	static void setTextBox(MenuBuilder menu, TextBox textBox) {
		menu.textBox = textBox;
	}

	static TextBox getTextBox(MenuBuilder menu) {
		return menu.textBox;
	}

	static Command getOkCommand(MenuBuilder menu) {
		return menu.okCommand;
	}

	static Command getCancelCommand(MenuBuilder menu) {
		return menu.cancelCommand;
	}

	/**
	 * One button per view mode, read from the configured viewMode; the button for the current mode
	 * is active and gets no listener, e.g. viewMode MODE_SLIDE makes the horizontal button active
	 * and gives the other three their switching actions.
	 */
	static Vector buildScrollMenu(MenuBuilder menu) {
		final Vector vector = new Vector();
		final int c = AppState.instance.getConfig().viewMode;

		Button buttonvertical;
		(buttonvertical = new Button()).enabled = true;
		buttonvertical.icon = IconLoader.load("scroll_vertical");
		if(c == BookView.MODE_SCROLL) {
			buttonvertical.active = true;
		} else {
		
		
		buttonvertical.listener = new OpenChapterAction(menu);
		}
		vector.addElement(buttonvertical);

		Button buttonhorizontal;
		(buttonhorizontal = new Button()).enabled = true;
		buttonhorizontal.icon = IconLoader.load("scroll_horizontal");
		if(	c == BookView.MODE_SLIDE) {
			buttonhorizontal.active = true;
		} else {
		
		
		buttonhorizontal.listener = new SetHorizontalScrollAction(menu);
		}
		vector.addElement(buttonhorizontal);

		Button buttonleftright;
		(buttonleftright = new Button()).enabled = true;
		buttonleftright.icon = IconLoader.load("left_right");
		if(	c == BookView.MODE_CLICK) {
			buttonleftright.active = true;
		} else {
		
		
		buttonleftright.listener = new SetLeftRightAction(menu);
		}
		vector.addElement(buttonleftright);

		Button buttontopbottom;
		(buttontopbottom = new Button()).enabled = true;
		buttontopbottom.icon = IconLoader.load("top_bottom");
		if(	c == BookView.MODE_TAP) {
			buttontopbottom.active = true;
		} else {
		
		
		buttontopbottom.listener = new SetTopBottomAction(menu);
		}
		vector.addElement(buttontopbottom);

		
		return vector;
	}
	
	/**
	 * One button per theme, in StyleManager order. The current theme is matched by id and left
	 * without a listener.
	 */
	static Vector buildThemeMenu(MenuBuilder menu){
		
		final Vector vector = new Vector();
		final Vector allstyles = StyleManager.instance.getStyles();

		for (int n = 0; n < allstyles.size(); ++n) {
			Button buttonstyle;


				(buttonstyle = new Button()).enabled = true;
				// Each element of getStyles is cast to Book; an element of another type would
				// throw ClassCastException here.
				buttonstyle.icon = ((Book) allstyles.elementAt(n)).getIcon();
				
				if(StyleManager.instance.getSelectedStyle().getKey() == ((Book) allstyles.elementAt(n)).getKey())	{
					buttonstyle.active = true;
				} else {
				
				// Each style other than the selected one gets an action bound to that style.
				buttonstyle.listener = new ApplyDictionaryAction(menu, ((Book) allstyles.elementAt(n)));
				}
				vector.addElement(buttonstyle);
				
		}
		
		
		return vector;
	}
}
