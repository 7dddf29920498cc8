package app.ui.item;

import app.fb2.Display2;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
	private Display2	display;
	private Item	    right;
	private Item	    down;
	private int	        width;
	private int	        y;
	private Object	    userData;

	public final Object getUserData() {
		return this.userData;
	}

	public final void setUserData(Object userData) {
		this.userData = userData;
	}

	public Item(Display2 display, int width) {
		this.display = display;
		this.width = width;
	}

	public final Item getRight() {
		this.display.setPageItem(this.right);
		return this.right;
	}

	public final void setRight(Item right) {
		this.right = right;
	}

	public final Item getDown() {
		this.display.setPageItem(this.down);
		return this.down;
	}

	public final void setDown(Item down) {
		this.down = down;
	}

	public final int getY() {
		return this.y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getWidth() {
		return this.width;
	}

	public abstract void paint(Graphics gc);

	public abstract int getHeight();

	public abstract int getLength();

	public int getTrimmedLength() {
		return 0;
	}

}
