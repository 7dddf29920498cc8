/*
 * addItem gives each item the list's width and itself as owner. Every change to the items or the
 * scroll offset reruns the layout, so each item's Y and the total height stay current. selectAt
 * and pressAt hit-test touch Y values against those positions. Items also set the selection
 * themselves through setSelected when they take focus.
 */
package ui;

import app.book.view.MenuView;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A single page of the menu: a vertical list of {@link Item}s with a title,
 * an icon and a hint.
 * <p>
 * Layout is computed by {@link #layoutItems()}, which walks the items vector
 * and sets each item's Y based on its {@link Item#getSlotHeight()}.
 * Scrolling is achieved purely through changing {@code scrollY}.
 */
public final class ItemList {
	private Vector items;
	private String title;
	private Image icon;
	private Action listener;
	/**
	 * Sum of all slot heights; 2 until the first layout, 0 after clear.
	 */
	private int totalHeight;
	/**
	 * Y of the first item; the layout starts stacking from here.
	 */
	private int scrollY;
	private int width;
	private Item selected;
	private String hint;
	protected final void setSelected(Item item) {
		selected = item;
	}
	
	public final String getHint() {
		return hint;
	}
	public final void setHint(String text) {
		hint = text;
	}
	public final void setWidth(int value) {
		width = value;
		// Pushes the new width to items already added; later items get it in addItem.
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setWidth(value);
		}
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String text) {
		title = text;
	}
	public final Image getIcon() {
		return icon;
	}
	public final void setIcon(Image image) {
		icon = image;
	}
	public final Item getSelected() {
		return selected;
	}
	public final int getTotalHeight() {
		return totalHeight;
	}
	public final Action getListener() {
		return listener;
	}
	public final void setListener(Action callback) {
		listener = callback;
	}
	public final int getScrollY() {
		return scrollY;
	}
	public final void setScrollY(int scroll) {
		scrollY = scroll;
		layoutItems();
	}
	
	private void layoutItems() {
        // Example: scrollY -30 and two slots of 41 put items at -30 and 11, with totalHeight 82.
        int yPosition = scrollY;
		int newTotalHeight = 0;
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item)items.elementAt(i);
            item.setY(yPosition);
            yPosition += item.getSlotHeight();
            newTotalHeight += item.getSlotHeight();
		}
		totalHeight = newTotalHeight;
	}
	
	public final Item getItem(int index) {
		return (Item)items.elementAt(index);
	}
	
	public final int getCount() {
		return items.size();
	}
	
	public ItemList(MenuView menu) {
		items = new Vector();
		totalHeight = 2;
		scrollY = 0;
		// Width is read from the menu once, at construction.
		width = menu.getViewWidth();
	}
	
	public final void addItem(Item item) {
		item.setWidth(width);
        item.setOwner(this);
		items.addElement(item);
		layoutItems();
	}
	
	public final void selectAt(int y) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item)items.elementAt(i);
			// Bounds are strict. Example: an item at 0 with slot 41 matches y from 1 to 40, so y=0
			// and y=41 match no item.
			if (y > item.getY() && y < item.getY() + item.getSlotHeight()) {
				item.setFocused(true);
				// Set here as well, so a disabled item, which ignores setFocused, still becomes
				// the selection.
				selected = item;
				return;
			}
		}
	}
	
	public final void clearSelection() {
		if (selected != null) {
			// Only clears the focus flag; selected still refers to the same item.
			selected.setFocused(false);
		}
	}

	public final void pressAt(int x, int y) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item)items.elementAt(i);
			if (y > item.getY() && y < item.getY() + item.getSlotHeight()) {
				// Only the first matching item is pressed.
				item.pressed(x, y);
				return;
			}
		}
	}
	
	public final void removeItem(int index) {
		if (getItem(index) != null) {
			items.removeElementAt(index);
			layoutItems();
		}
	}

	public final void clear() {
		items.removeAllElements();
		layoutItems();
	}
	
	public final void releaseItems() {
		for (int i = 0; i < items.size(); i++) {
			// Lets each item free its resources, such as BookItem's book listener; the items stay
			// in the list.
			getItem(i).release();
		}
	}
}
