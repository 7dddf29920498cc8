/*
 * Invisible list item that paints nothing, takes a fixed 20 pixels of height and contributes no
 * text length.
 */
package app.ui.item;

import app.fb2.Display2;

import javax.microedition.lcdui.Graphics;

public final class GapItem extends Item {
	public GapItem(Display2 display2, int width) {
		super(display2, width);
	}

	public final void paint(Graphics gc) {
	}

	public final int getHeight() {
		return 20;
	}

	public final int getLength() {
		return 0;
	}
}
