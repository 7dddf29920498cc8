/*
 * Pressing the row opens a MIDP TextBox that starts with the current text and is limited by
 * maxSize and inputType. The row remembers the shown canvas so it can return to it. Both commands
 * return to that canvas; only OK stores the edited string and, when a callback is set, runs it on
 * a new thread through InputTask.
 */
package ui;

import app.text.IconLoader;
import app.text.Log;
import app.book.view.RotatableCanvas;
import misanix.Misanix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A {@link ListItem} with a keyboard icon that lets the user edit a text.
 * When tapped, it spawns a native MIDP {@link TextBox}.
 */
public final class TextInput extends ListItem implements CommandListener {
	private Action callback;
	private String text;
	private TextBox textBox;
	private Command okCommand;
	private Command cancelCommand;
	private RotatableCanvas previousScreen;
	private Image keyboardIcon;
	/**
	 * TextField constraint flags; ANY by default.
	 */
	private int inputType;
	/**
	 * Character limit for the TextBox; 255 by default.
	 */
	private int maxSize;

	public final void setCallback(Action callback) {
		this.callback = callback;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String val) {
		this.text = val;
	}

	public final void setInputType(int type) {
		this.inputType = type;
	}

	public final void setMaxSize(int size) {
		this.maxSize = size;
	}

	protected final void updateLayout() {
		super.updateLayout();
		if (keyboardIcon != null) {
			// Narrows the text so it does not run under the keyboard icon.
			setTextWidth(getTextWidth() - keyboardIcon.getWidth());
		}
	}

	public TextInput() {
		this.inputType = TextField.ANY;
		this.maxSize = 255;
		this.text = "";
		this.okCommand = new Command("OK", Command.OK, 1);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.keyboardIcon = IconLoader.load("keyboard");
		// Run again now that the icon is loaded, so the narrowed width applies.
		updateLayout();
	}

	public final void paint(Graphics g) {
		super.paint(g);
		int imgPos = getWidth() - (keyboardIcon.getWidth() + 10);
		if (hasArrow()) {
			imgPos -= 20;
		}
		int top = (getInnerHeight() - keyboardIcon.getHeight()) / 2;
		// Rows under 38px skip the icon, though updateLayout still reserves its width.
		if (getSlotHeight() >= 38) {
			g.drawImage(keyboardIcon, imgPos, getY() + top, 0);
		}
	}

	public final void pressed(int x, int y) {
		super.pressed(x, y);
		try {
			// MIDP rejects a text longer than maxSize or invalid constraints; the error is logged
			// and the display stays unchanged.
			textBox = new TextBox(getTitle(), this.text, maxSize, inputType);
		} catch (Exception e) {
			Log.error("Input.click", e);
			return;
		}
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		textBox.setCommandListener(this);

		// Keep track of where to return
		previousScreen = (RotatableCanvas)Display.getDisplay(Misanix.instance).getCurrent();
		Display.getDisplay(Misanix.instance).setCurrent(textBox);
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Return to the previous screen
		Display.getDisplay(Misanix.instance).setCurrent(previousScreen);
		previousScreen.flushGraphics();

		// Cancel only returns; text keeps its old value.
		if (cmd == okCommand) {
			this.text = textBox.getString();
			if (callback != null) {
				// Runs the callback on its own thread so command handling returns at once;
				// InputTask reads it through callbackOf.
				new Thread(new InputTask(this)).start();
			}
		}
	}

	static Action callbackOf(TextInput input) {
		return input.callback;
	}
}
