/*
 * Placeholder item with zero height that paints nothing and adds no text length, so it takes no
 * space on the page.
 */
package app.ui.item;

import app.fb2.Display2;

import javax.microedition.lcdui.Graphics;

public final class SpacerItem extends Item {
	public SpacerItem(Display2 display2, int width) {
		super(display2, width);
	}

	public final void paint(Graphics gc) {
	}

	public final int getHeight() {
		return 0;
	}

	public final int getLength() {
		return 0;
	}
}
