/*
 * Base menu row that holds its position, size, focus, arrow flag and action. paint draws a white
 * background, a highlight when focused, an optional arrow and a bottom separator, and pressed runs
 * the action. The owning ItemList sets y during layout and is told of focus changes.
 */
package ui;

import app.text.Display2;
import app.text.IconLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Item {
	private int height;
	private boolean focused;
	private boolean arrowVisible;
	private Action action;
	private boolean enabled;
	private int width;
	private int y;
	private ItemList owner;
	private String label;
	
	
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String str) {
		label = str;
	}

	public Item() {
		enabled = true;
		
		// Default height is a tenth of the larger screen side; 32 to 39 is raised to 40, below 20
		// to 20. Example: 320 gives 32, then 40; 176 gives 17, then 20.
		height = Math.max(Display2.width, Display2.height) / 10;
		if (height < 40 && height >= 32) {
			height = 40;
		} else if (height < 20) {
			height = 20;
		}
	}

	protected final void disable(boolean flag) {
		enabled = false;
	}

	public final void setOwner(ItemList list) {
		owner = list;
	}
	public final void setAction(Action act) {
		action = act;
	}
	public boolean hasArrow() {
		return arrowVisible;
	}
	public void setArrow(boolean flag) {
		arrowVisible = flag;
	}
	public final boolean isFocused() {
		return focused;
	}
	public final void setFocused(boolean flag) {
		if (enabled) {
			// Whenever the item is enabled, it becomes the owner's selection before the flag
			// changes, so the owner must be set, as addItem does. Disabled items ignore focus
			// changes.
			owner.setSelected(this);
			focused = flag;
		}
	}
	public final int getY() {
		return y;
	}
	public final void setY(int top) {
		y = top;
	}
	protected final int getInnerHeight() {
		return height;
	}
	/**
	 * The extra pixel is the separator line drawn at y+height.
	 */
	public final int getSlotHeight() {
		return height + 1;
	}
	
	public final void setHeight(int value) {
		height = value;
	}
	public final int getWidth() {
		return width;
	}
	public void setWidth(int value) {
		width = value;
	}
	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, y, width, height);
		
		if (focused) {
			Image bg = IconLoader.highlight(width, height);
			g.drawImage(bg, 0, y, 0);
		}
		if (hasArrow()) {
			Image arrow;
			if (focused) {
				// A slot of 38px or more picks the large arrow, otherwise the small one.
				arrow = (height + 1 >= 38) 
					? IconLoader.load("arrow_h")
					: IconLoader.load("arrow_h_small");
			} else {
				arrow = (height + 1 >= 38) 
					? IconLoader.load("arrow")
					: IconLoader.load("arrow_small");
			}

			// Right-aligned 5px from the edge and centred vertically in the slot.
			g.drawImage(arrow, width - arrow.getWidth() - 5, y + (height + 1 - arrow.getHeight()) / 2, 0);
		}

		g.setColor(0x999999);
		// A zero-height rectangle draws the one-pixel separator.
		g.drawRect(0, y + height, width, 0);
	}
	
	public void pressed(int x, int y) {
		// Runs only when an action is set and the item is enabled.
		if (action != null && enabled) {
			action.perform();
		}
	}
	
	public void release() {}
	public void animate() {}
	public void resetAnimation() {}
}
