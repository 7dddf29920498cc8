/*
 * Base class for entries laid out one after another on a page. Each item keeps its width and
 * vertical position and links to the items before and after it. Subclasses supply painting, height
 * and text length; getTrimmedLength returns 0 unless a subclass overrides it.
 */
package app.ui.item;

import app.fb2.Display2;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
	private Display2	display;
	private Item	    next;
	private Item	    previous;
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

	/**
	 * Following a link changes state: each call makes the returned item the display's page item,
	 * including null at either end of the chain.
	 */
	public final Item getNext() {
		this.display.setPageItem(this.next);
		return this.next;
	}

	public final void setNext(Item next) {
		this.next = next;
	}

	public final Item getPrevious() {
		this.display.setPageItem(this.previous);
		return this.previous;
	}

	public final void setPrevious(Item previous) {
		this.previous = previous;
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
