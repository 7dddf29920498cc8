/*
 * Shows a scrolling list of items as a screen of headed menus on a rotatable canvas, with a slide
 * animation between menus, a scrollbar, a dialog overlay, and either touch controls or soft keys.
 * Items are painted into an off-screen back buffer, which is drawn onto the canvas between a
 * pre-rendered header and, on large touch screens, a toolbar. attach must be called before
 * refresh, because refresh builds the header and back buffers that painting, scrolling and the
 * transitions rely on. Menus opened forward save their scroll offset and selection on a history
 * stack that popMenu restores. Fling and bounce scrolling share a steps array and index with a
 * background loop task through package-level static accessors.
 */
package app.book.view;

import misanix.Misanix;
import app.ui.actions.SoftKeyMenu;
import ui.CaptionLabel;
import ui.Item;
import ui.ItemList;
import ui.ListItem;
import app.model.Button;
import app.model.SoftKey;
import app.text.AppUtils;
import app.text.Dialog;
import app.text.Display2;
import app.text.Gradients;
import app.text.IconLoader;
import app.text.Log;
import app.fb2.AppState;
import lang.I18n;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuView implements ReaderSurface {
	/**
	 * The list currently shown; it is released each time another list replaces it.
	 */
	private ItemList menu;

	/**
	 * Last pointer y, used to turn each drag event into a scroll delta.
	 */
	private int pointerY;

	/**
	 * The pointer y before the last drag move; on release, the final move's size sets the fling
	 * speed.
	 */
	private int prevPointerY;

	/**
	 * Off-screen image of the list area only: view height minus header and footer, rebuilt by
	 * refresh.
	 */
	private Image backBuffer;

	private boolean dragging = false;

	/**
	 * Set by refresh to 30, 40 or 50 from the screen size; list coordinates sit this far below
	 * screen coordinates.
	 */
	private int headerHeight = 50;

	/**
	 * Stays 0 in key mode; in touch mode layoutButtons sets it to the height of the two toolbar
	 * gradients plus 2.
	 */
	private int footerHeight = 0;

	/**
	 * Index into scrollSteps of the step the loop task applies next.
	 */
	private int scrollStep = 0;

	/**
	 * Per-frame scroll amounts for a fling or a bounce-back, consumed by the loop task.
	 */
	private int[] scrollSteps;

	/**
	 * Cleared by any pointer press or refresh, which is the signal for a running scroll animation
	 * to stop.
	 */
	private boolean animating = false;

	/**
	 * Stack of Pair entries: popMenu reads first as the scroll offset and second as the selected
	 * index.
	 */
	private Vector history = new Vector();

	/**
	 * While set, pointer input and every repaint through repaintRegion are ignored.
	 */
	private boolean inputLocked = false;

	private Button backButton;

	/**
	 * Toolbar buttons only; the buttons vector also holds them along with the back button, for hit
	 * testing.
	 */
	private Vector toolbarButtons = new Vector();

	private Dialog dialog;

	private RotatableCanvas surface;

	private boolean scrollThreadRunning = false;

	/**
	 * Index of the focused item in key mode; -1 means none, which is the normal state in touch
	 * mode.
	 */
	private int selectedIndex = -1;

	private boolean initialized;

	private SoftKey leftSoftKey;

	private SoftKey rightSoftKey;

	private Image headerBackground;

	private Image headerBuffer;

	private Vector buttons = new Vector();

	private Image toolbarImage;

	private Image toolbarShadow;

	/**
	 * True during a slide transition, so that drawItem does not paint over the animation frames.
	 */
	private boolean transitioning = false;

	/**
	 * The item whose info task was last started, so the same item does not start it twice.
	 */
	private Item activeItem;

	/**
	 * Adds to both vectors: buttons is hit-tested on pointer events, toolbarButtons is laid out
	 * and drawn as the toolbar.
	 */
	private void addButton(Button button) {
		buttons.addElement(button);
		toolbarButtons.addElement(button);
	}

	public final void lockInput() {
		inputLocked = true;
	}

	public final void unlockInput() {
		inputLocked = false;
	}

	/**
	 * Called when the screen size changes.
	 */
	public final void refresh() {

		Log.debug("Screen size changed");

		animating = false;

		Log.debug("Init UI");
		// Buttons and soft keys are created only on the first call; later calls only recompute
		// sizes and buffers.
		if (!initialized) {
			if (hasPointerEvents()) {
				backButton = new Button(70, headerHeight - 6);
				backButton.setCaption(I18n.get("back"));
				backButton.handler = new RedrawCommand(this);
				buttons.addElement(backButton);
			}

			// initialize toolbar buttons
			if (hasPointerEvents() && AppUtils.isLargeScreen()) {

				// Five square buttons across the shorter side with 12 px to spare; at 240x320 each
				// is (240 - 12) / 5 = 45 px.
				int buttonSize = (Math.min(getViewWidth(), getViewHeight()) - 12) / 5;

				Button button;
				button = new Button(buttonSize, buttonSize);
				button.setIcon(IconLoader.load("library"));
				button.enableIconOnly(true);
				button.handler = new OpenItemCommand(this, button);
				addButton(button);

				Button addBooksButton = new Button(buttonSize, buttonSize);
				addBooksButton.setIcon(IconLoader.load("book"));
				addBooksButton.badge = IconLoader.load("plus");
				addBooksButton.enableIconOnly(true);
				addBooksButton.handler = new OpenTextCommand(this, addBooksButton);
				addButton(addBooksButton);

				button = new Button(buttonSize, buttonSize);
				button.setIcon(IconLoader.load("search"));
				button.enableIconOnly(true);
				button.handler = new OpenSearchCommand(this, button);
				addButton(button);

				button = new Button(buttonSize, buttonSize);
				button.setIcon(IconLoader.load("gears"));
				button.enableIconOnly(true);
				button.handler = new OpenListCommand(this, button);
				addButton(button);

				button = new Button(buttonSize, buttonSize);
				button.setIcon(IconLoader.load("exit"));
				button.enableIconOnly(true);
				button.handler = new ReleaseCommand(this);
				addButton(button);
			}
			// Without a touch screen, the two soft keys take the place of the back button and
			// toolbar.
			if (!hasPointerEvents()) {
				leftSoftKey = SoftKeyMenu.getInstance(this).getSoftKey(2);
				leftSoftKey.alignment = 1;
				rightSoftKey = SoftKeyMenu.getInstance(this).getSoftKey(1);
				rightSoftKey.alignment = 2;
			}
			initialized = true;
		}

		// header height follows a tenth of the larger screen side
		int size = Math.max(Display2.width, Display2.height) / 10;
		// For example, 320x240 gives 32, so the header is 40 px; 480x360 gives 48, so 50 px.
		if (size > 40) {
			headerHeight = 50;
			headerBackground = IconLoader.load("header50", getViewWidth());
		} else if (size <= 40 && size > 30) {
			headerHeight = 40;
			headerBackground = IconLoader.load("header40", getViewWidth());
		} else {
			headerHeight = 30;
			headerBackground = IconLoader.load("header30", getViewWidth());
		}
		// The header is rendered once into this buffer and then blitted on each frame and during
		// transitions.
		headerBuffer = Image.createImage(getViewWidth(), headerHeight);
		renderHeader();

		// Computes footerHeight, which the back buffer size below depends on.
		layoutButtons();

		surface.setColor(0xFFFFFF);
		surface.fillRectRotated(0, 0, getViewWidth(), getViewHeight());

		layoutButtons();

		animating = false;
		// The buffer covers only the list area between header and footer, so its height is the
		// visible list height.
		backBuffer = Image.createImage(getViewWidth(), getViewHeight() - headerHeight - footerHeight);
		if (menu != null) {
			menu.setWidth(getViewWidth());
		}
		paintMenu();

		repaint();

		// Runs after painting so that a list left over-scrolled by the size change bounces back
		// into range.
		updateScrollLimits();

		// Shows the open dialog again so that it is laid out for the new size.
		if (isDialogOpen()) {
			showDialog(dialog);
		}
	}

	private void layoutButtons() {
		// Only called after refresh has created the back button, which exists in touch mode.
		if (hasPointerEvents()) {
			backButton.top = 1;
			backButton.left = getViewWidth() - backButton.getWidth() - 1;
			if (AppUtils.isLargeScreen()) {
				if (toolbarButtons.size() > 0) {
					Button button = (Button) toolbarButtons.elementAt(0);
					// Spreads five buttons over the width; at 240 px with 45 px buttons this gives
					// (240 - 225) / 4 = 3 px, so the lefts are 2, 50, 98, 146 and 194.
					int spacing = (getViewWidth() - button.getWidth() * 5) / 4;
					int nextLeft = 2;
					for (int i = 0; i < toolbarButtons.size(); i++) {
						button = (Button) toolbarButtons.elementAt(i);
						button.top = getViewHeight() - button.getHeight() - 2;
						button.left = nextLeft;
						nextLeft += button.getWidth() + spacing;
					}
				}
			}

			int buttonSize = (Math.min(getViewWidth(), getViewHeight()) - 12) / 5;

			// Each of the two gradients is half a button plus 2 px high, 24 px for 45 px buttons,
			// so the footer is 24 + 24 + 2 = 50.
			toolbarImage = Gradients.create(0xff000000, 0xff191919, getViewWidth(), (buttonSize + 4) / 2, 0);
			toolbarShadow = Gradients.create(0xff414141, 0xff292929, getViewWidth(), (buttonSize + 4) / 2, 0);
			footerHeight = toolbarImage.getHeight() + toolbarShadow.getHeight() + 2;
		}
	}

	public final void pushMenu(ItemList newMenu) {
		closeDialog();

		// Saves where the old list stood, so that popMenu can return the user to the same scroll
		// offset and item.
		history.addElement(new Pair(this, menu.getScrollY(), selectedIndex));

		if (menu != null) {
			menu.releaseItems();
		}
		menu = newMenu;

		if (hasPointerEvents()) {
			selectedIndex = -1;
		} else {
			selectFirstItem();
		}

		paintMenu();

		transitioning = true;

		// Slides the new list in from the right: offset starts at the view width and shrinks by
		// each step from the last down to index 1.
		int[] steps = AppUtils.decompose(getViewWidth());
		int offset = getViewWidth();
		renderHeader();
		// steps[0] is never used in the loop; the final repaint draws the list at offset 0
		// whatever offset remains.
		for (int i = steps.length - 1; i > 0; i--) {
			offset -= steps[i];
			if (hasPointerEvents()) {
				backButton.left = getViewWidth() - backButton.getWidth() - 1 + offset;
			}
			drawScene(offset, headerHeight);
			drawHeader(offset, 0);
			// Flushes everything above the footer, so the toolbar stays still during the slide.
			flushRegion(0, 0, getViewWidth(), getViewHeight() - footerHeight);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}

		transitioning = false;

		repaint();
	}

	/**
	 * Focuses the first item that is not a caption, so key navigation never starts on a heading.
	 */
	private void selectFirstItem() {
		// skip captions
		if (menu.getCount() == 0) {
			selectedIndex = -1;
		} else {
			selectedIndex = 0;
			for (int i = 0; i < menu.getCount(); i++) {
				if (menu.getItem(i) instanceof CaptionLabel) {
					selectedIndex++;
				} else {
					// selectedIndex was incremented once per leading caption, so here it equals i.
					menu.getItem(selectedIndex).setFocused(true);
					break;
				}
			}
		}
	}

	/**
	 * Replaces the list in place with no history entry and no animation, keeping the old scroll
	 * offset.
	 */
	public final void switchMenu(ItemList newMenu) {
		activeItem = null;

		newMenu.setScrollY(menu.getScrollY());

		if (!hasPointerEvents()) {
			// the old menu's selection, kept within the new menu; none in an empty one
			selectedIndex = Math.min(Math.max(selectedIndex, 0), newMenu.getCount() - 1);
			if (selectedIndex >= 0) {
				newMenu.getItem(selectedIndex).setFocused(true);
			}
		}

		if (menu != null) {
			menu.releaseItems();
		}
		menu = newMenu;

		renderHeader();

		paintMenu();

		repaint();
	}

	/**
	 * Like switchMenu, it leaves history and any dialog untouched, but the selection restarts from
	 * the top.
	 */
	public final void resetMenu(ItemList newMenu) {
		activeItem = null;

		if (menu != null) {
			menu.releaseItems();
		}
		menu = newMenu;

		if (hasPointerEvents()) {
			selectedIndex = -1;
		} else {
			selectFirstItem();
		}

		renderHeader();

		paintMenu();

		repaint();
	}

	/**
	 * Goes back one level: restores the scroll offset and selection saved by pushMenu, then slides
	 * the list in from the left.
	 */
	public final void popMenu(ItemList newMenu) {
		activeItem = null;

		closeDialog();

		int scrollY = 0;
		int selectedIndex = 0;
		// With an empty history the list opens at the top with item 0 selected.
		if (history.size() - 1 >= 0) {
			scrollY = ((Pair) history.elementAt(history.size() - 1)).first;
			selectedIndex = ((Pair) history.elementAt(history.size() - 1)).second;
			history.removeElementAt(history.size() - 1);
		}

		if (menu != null) {
			menu.releaseItems();
		}
		menu = newMenu;

		this.selectedIndex = selectedIndex;
		menu.setScrollY(scrollY);

		// A saved -1, from touch mode, restores no focus.
		if (this.selectedIndex >= 0) {
			menu.getItem(this.selectedIndex).setFocused(true);
		}
		paintMenu();

		transitioning = true;

		int[] steps = AppUtils.decompose(getViewWidth());
		int offset = 0;
		renderHeader();
		// Mirrors pushMenu: offset grows from 0 and frames are drawn at offset minus the width, so
		// the list moves right into place.
		for (int i = steps.length - 1; i > 0; i--) {
			offset += steps[i];
			if (hasPointerEvents()) {
				backButton.left = getViewWidth() - backButton.getWidth() - 1 + (offset - getViewWidth());
			}
			drawScene(offset - getViewWidth(), headerHeight);
			drawHeader(offset - getViewWidth(), 0);
			flushRegion(0, 0, getViewWidth(), getViewHeight() - footerHeight);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}

		transitioning = false;

		repaint();
	}

	/**
	 * Starts a fresh navigation root: history is cleared and the new list slides up from the
	 * bottom of the list area.
	 */
	public final void setRootMenu(ItemList newMenu) {
		activeItem = null;

		closeDialog();

		history.removeAllElements();

		if (menu != null) {
			menu.releaseItems();
		}
		menu = newMenu;

		if (hasPointerEvents()) {
			selectedIndex = -1;
		} else {
			selectFirstItem();
		}

		paintMenu();

		transitioning = true;

		// The distance is the back buffer height, so the list rises over exactly the visible list
		// area.
		int[] steps = AppUtils.decompose(backBuffer.getHeight());
		int offset = backBuffer.getHeight();
		renderHeader();
		for (int i = steps.length - 1; i > 0; i--) {
			offset -= steps[i];
			if (hasPointerEvents()) {
				// The back button moves with the header during the vertical slide.
				backButton.top = offset + 1;
			}
			drawScene(0, headerHeight + offset);
			drawHeader(0, offset);
			flushRegion(0, 0, getViewWidth(), getViewHeight() - footerHeight);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}

		transitioning = false;

		repaint();
	}

	/**
	 * Repaints a single item, for example while it animates, and flushes only its row.
	 */
	public final void drawItem(Item item) {
		if (isDialogOpen()) {
			return;
		}

		if (transitioning) {
			return;
		}

		synchronized (this) {
			// Items entirely above or below the list area are skipped; y is relative to the top of
			// the buffer.
			if (item.getY() + item.getSlotHeight() > 0 && item.getY() < backBuffer.getHeight()) {
				item.paint(backBuffer.getGraphics());
				drawScene(0, headerHeight);
			} else {
				return;
			}
		}
		// flushed outside the lock: the flush waits for the event thread, which may wait for the lock
		flushRegion(0, item.getY() + headerHeight, getViewWidth(), item.getSlotHeight());
	}

	/**
	 * Redraws the whole back buffer from scratch: clear to white, draw the list bounds, then paint
	 * each visible item.
	 */
	private void paintMenu() {
		synchronized (this) {

			Graphics graphics = backBuffer.getGraphics();

			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, getViewWidth(), getViewHeight());

			if (menu != null) {
				if (menu.getCount() > 0) {
					drawItemBounds(graphics);
					for (int i = 0; i < menu.getCount(); i++) {
						Item item = menu.getItem(i);
						if (item.getY() + item.getSlotHeight() > 0 && item.getY() < backBuffer.getHeight()) {
							item.paint(graphics);
						}
					}
				} else {
					String hint = menu.getHint();
					if (hint != null) {
						Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 20);
						graphics.setColor(0x555555);
						graphics.setFont(font);
						graphics.drawString(hint, (getViewWidth() - font.stringWidth(hint)) / 2, (getViewHeight() - footerHeight - headerHeight - font
								.getHeight()) / 2, 0);
					}
				}
			}
		}
	}

	private void repaint() {
		repaintRegion(0, 0, getViewWidth(), getViewHeight());
	}

	/**
	 * Draws in layer order: toolbar, header, list, then the dialog on top.
	 */
	public final void repaintRegion(int x, int y, int width, int height) {
		if (inputLocked) {
			return;
		}

		if (hasPointerEvents() && AppUtils.isLargeScreen()) {
			drawToolbar();
		}
		drawHeader(0, 0);
		drawScene(0, headerHeight);
		if (dialog != null) {
			dialog.paint(surface);
		}

		surface.flushGraphics(0, y, width, height);
	}

	/**
	 * Draws the back buffer and its shadow at the given offset, then a scrollbar when the list is
	 * taller than the buffer.
	 */
	private void drawScene(int xOffset, int yOffset) {
		if (menu != null && backBuffer != null) {
			surface.drawImageRotated(backBuffer, xOffset, yOffset);
			surface.drawImageRotated(IconLoader.load("shadow", getViewWidth()), xOffset, yOffset);

			Image scrollbar;

			if (menu.getTotalHeight() > backBuffer.getHeight()) {
				surface.setColor(0x555555);

				// The thumb's share of the track equals the visible share of the list: with a 300
				// px buffer and 900 px list, length is 100.
				int length = backBuffer.getHeight() * backBuffer.getHeight() / menu.getTotalHeight();
				// A scroll offset of -300 in that list gives 300 * 300 / 900 = 100, so the thumb
				// starts a third of the way down.
				int offset = (int) (menu.getScrollY() == 0 ? 0 : -menu.getScrollY() * ((double) backBuffer.getHeight() / menu.getTotalHeight()));
				// Clamped into [0, height - length], so an over-scrolled list keeps the thumb
				// inside the track.
				if (offset < 0) {
					offset = 0;
				}
				if (offset + length > backBuffer.getHeight()) {
					offset = backBuffer.getHeight() - length;
				}

				scrollbar = IconLoader.load("scroll_top");
				surface.drawImageRotated(scrollbar, getViewWidth() - 4, yOffset + offset);

				// The body is scaled to fill the thumb between the two one-pixel end caps.
				scrollbar = IconLoader.getScaledToHeight("scroll_body", length - 2);
				surface.drawImageRotated(scrollbar, getViewWidth() - 5, yOffset + offset + 1);

				scrollbar = IconLoader.load("scroll_top");
				surface.drawImageRotated(scrollbar, getViewWidth() - 4, yOffset + offset + length - 1);
			}
		}
		// Soft key labels are drawn over the list on every frame in key mode.
		if (!hasPointerEvents()) {
			leftSoftKey.draw(surface, surface.getWidth(), surface.getHeight());
			rightSoftKey.draw(surface, surface.getWidth(), surface.getHeight());
		}
	}

	private void drawHeader(int xOffset, int yOffset) {
		surface.drawImageRotated(headerBuffer, xOffset, yOffset);
		if (hasPointerEvents()) {
			String caption = I18n.get("back");
			// A list with no back listener is the root; back() offers to exit there, so the
			// caption says exit.
			if (menu != null && menu.getListener() == null) {
				caption = I18n.get("exit");
			}
			backButton.setCaption(caption);
			backButton.draw(surface);
		}
	}

	private void renderHeader() {
		Graphics g;
		int x = 10;
		g = headerBuffer.getGraphics();
		g.drawImage(headerBackground, 0, 0, 0);
		g.setColor(0xffffff);
		// The menu icon is shown only in headers of 40 px or taller, vertically centred; the title
		// then starts after it.
		if (menu != null && menu.getIcon() != null && headerHeight >= 40) {
			int y = (headerHeight - menu.getIcon().getHeight()) / 2;
			g.drawImage(menu.getIcon(), 10, y, 0);
			x += 10 + menu.getIcon().getWidth();
		}

		Font font;
		if (menu != null && !"".equals(menu.getTitle()) && menu.getTitle() != null) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			g.setFont(font);

			int padding = 5;
			if (hasPointerEvents()) {
				// Leaves room for the 70 px back button, so the title is truncated before it.
				padding += 70;
			}
			// For example, a 32 px icon gives x = 52, and on a 240 px touch screen the title gets
			// 240 - 75 - 52 = 113 px.
			g.drawString(AppUtils.truncateToWidth(menu.getTitle(), font, getViewWidth() - padding - x), x, (headerHeight - font.getHeight()) / 2, 0);
		}

		if (hasPointerEvents()) {
			backButton.setHeight(headerHeight - 4);
		}
	}

	/**
	 * Draws the two gradients as the footer, with two one-pixel dark lines just above as a border,
	 * then each toolbar button.
	 */
	private void drawToolbar() {
		surface.drawImageRotated(toolbarShadow, 0, getViewHeight() - toolbarShadow.getHeight() - toolbarImage.getHeight());
		surface.drawImageRotated(toolbarImage, 0, getViewHeight() - toolbarImage.getHeight());
		surface.setColor(0x555555);
		surface.drawLineRotated(0, getViewHeight() - toolbarShadow.getHeight() - toolbarImage.getHeight() - 1, getViewWidth(), getViewHeight() - toolbarShadow
				.getHeight()
				- toolbarImage.getHeight() - 1);
		surface.setColor(0x111111);
		surface.drawLineRotated(0, getViewHeight() - toolbarShadow.getHeight() - toolbarImage.getHeight() - 2, getViewWidth(), getViewHeight() - toolbarShadow
				.getHeight()
				- toolbarImage.getHeight() - 2);
		for (int i = 0; i < toolbarButtons.size(); i++) {
			Button button = (Button) toolbarButtons.elementAt(i);
			button.draw(surface);
		}
	}

	public final void onPointerPressed(int screenX, int screenY) {
		pointerY = screenY;
		animating = false;
		// An open dialog takes the press even while input is locked.
		if (dialog != null) {
			dialog.pressAt(surface, screenX, screenY);
			return;
		}

		if (inputLocked) {
			return;
		}

		Button button = null;
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			// Edges count as inside; the first button that matches wins.
			if (screenX >= b.left && screenY >= b.top && screenX <= b.left + b.getWidth() && screenY <= b.top + b.getHeight()) {
				// button on screen
				button = b;
				break;
			}
		}

		if (button != null) {
			button.press();
			repaint();
			flushRegion(button.left, button.top, button.getWidth(), button.getHeight());
		} else {
			// Converts to list coordinates by removing the header; only the selected row is
			// flushed when something is hit.
			menu.selectAt(screenY - headerHeight);
			paintMenu();
			if (menu.getSelected() != null) {
				drawScene(0, headerHeight);
				flushRegion(0, menu.getSelected().getY() + headerHeight, getViewWidth(), menu.getSelected().getSlotHeight());
			} else {
				repaint();
			}
		}
	}

	private boolean isDialogOpen() {
		if (dialog != null) {
			return true;
		} else {
			return false;
		}
	}

	public final void onPointerDragged(int screenX, int screenY) {
		if (inputLocked) {
			return;
		}

		// While a dialog is open, drags scroll the dialog instead of the list.
		if (dialog != null) {
			dialog.scrollBy(surface, screenY - pointerY);
			prevPointerY = pointerY;
			pointerY = screenY;
			return;
		}
		// A drag that began on a button never scrolls the list.
		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button) buttons.elementAt(i);
			if (button.isPressed()) {
				return;
			}
		}

		// On the first move of a drag, the press highlight is removed so that a scroll is not
		// shown as a selection.
		if (!dragging) {
			Item selectedItem = menu.getSelected();
			if (selectedItem != null) {
				menu.clearSelection();
				selectedItem.paint(backBuffer.getGraphics());
				drawScene(0, headerHeight);
			}
			dragging = true;
		}
		scrollBy(screenY - pointerY);
		prevPointerY = pointerY;
		pointerY = screenY;
	}

	public final void onPointerReleased(int screenX, int screenY) {
		if (inputLocked) {
			return;
		}

		if (dialog != null) {
			dialog.resetButtons(surface);
			return;
		}

		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button) buttons.elementAt(i);
			if (button.isPressed()) {
				button.release();
			}
		}

		// The list loses its selection on every release; item activation comes through activate().
		menu.clearSelection();

		if (dragging) {
			dragging = false;

			// Only the last drag move counts: moves under 5 px stop dead, larger ones are capped
			// at 30 px per frame.
			int delta = screenY - prevPointerY;
			if (Math.abs(delta) >= 5) {
				if (Math.abs(delta) > 30) {
					delta = 30 * (delta / Math.abs(delta));
				}
				// For a move of -12 the steps are 0, -1, ..., -11 and scrollStep ends at 11, so
				// the fling starts fast and slows to 0.
				scrollSteps = new int[Math.abs(delta)];
				for (int i = 0; i < Math.abs(delta); i++) {
					scrollSteps[i] = i * (delta / Math.abs(delta));
					scrollStep = i;
				}
				startScrollThread();
			}
			// Runs at once, so a drag past either end bounces back as soon as the pointer is
			// lifted.
			updateScrollLimits();
		} else {
			paintMenu();
			repaint();
		}
	}

	/**
	 * Runs a press as a click: the pressed button fires if there is one, otherwise the list gets
	 * the click in list coordinates.
	 */
	public final void activate(int screenX, int screenY) {

		if (dialog != null) {
			dialog.clickAt(screenX, screenY);
			return;
		}
		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button) buttons.elementAt(i);
			if (button.isPressed()) {
				button.release();
				button.activate();
				repaint();
				return;
			}
		}
		menu.pressAt(screenX, screenY - headerHeight);
	}

	/**
	 * Moves the list by yOffset pixels and redraws the back buffer; negative values move the
	 * content up, toward the end of the list.
	 */
	private synchronized void scrollBy(int yOffset) {
		if (menu.getCount() == 0) {
			return;
		}

		synchronized (this) {
			try {
				Graphics g = backBuffer.getGraphics();

				menu.setScrollY(menu.getScrollY() + yOffset);

				int height = backBuffer.getHeight();

				// In key mode every visible item is painted again.
				if (!hasPointerEvents()) { // old school way
					for (int i = 0; i < menu.getCount(); i++) {
						Item item = menu.getItem(i);
						if (item.getY() < height && item.getY() + item.getSlotHeight() > 0) {
							item.paint(g);
						}
					}
				} else {
					// touch UI
					if (yOffset < 0) {
						// Shifts the existing pixels up by |yOffset|, then paints only items in
						// the bottom strip that was uncovered.
						g.copyArea(0, 0, getViewWidth(), height, 0, yOffset, Graphics.TOP | Graphics.LEFT);
						int offset = Math.abs(yOffset);
						for (int i = 0; i < menu.getCount(); i++) {
							Item item = menu.getItem(i);
							// With height 300 and yOffset -10, these are items that overlap rows
							// 290 to 300.
							if (item.getY() < height && item.getY() + item.getSlotHeight() > height - offset) {
								item.paint(g);
							}
						}
					}
					if (yOffset > 0) {
						// Shifts the pixels down, then paints only items in the top strip of
						// yOffset rows that was uncovered.
						g.copyArea(0, 0, getViewWidth(), height, 0, yOffset, Graphics.TOP | Graphics.LEFT);
						for (int i = 0; i < menu.getCount(); i++) {
							Item item = menu.getItem(i);
							if (item.getY() + item.getSlotHeight() > 0 && item.getY() < yOffset) {
								item.paint(g);
							}
						}
					}
				}

				drawItemBounds(g);

				drawScene(0, headerHeight);

				// Errors while drawing are logged and not thrown, so a failed frame does not end
				// the loop task.
				surface.flushGraphics();
			} catch (Exception e) {
				Log.error("MenuView.scrollMenu", e);
			}
		}
	}

	/**
	 * Starts a bounce-back scroll when the list has been dragged past either end; scroll offsets
	 * are zero at the top and negative further down.
	 */
	private void updateScrollLimits() {
		if (menu == null) {
			return;
		}
		if (menu.getCount() == 0) {
			return;
		}
		// A short list at rest needs no correction.
		if (menu.getTotalHeight() < backBuffer.getHeight() && menu.getScrollY() == 0) {
			return;
		}

		Item lastItem = menu.getItem(menu.getCount() - 1);
		int maxY = lastItem.getY() + lastItem.getSlotHeight();

		// If the bottom of the last item is above the buffer bottom, scroll down by the gap plus 2
		// px.
		if (maxY < backBuffer.getHeight()) {
			int[] decomposedOffset = AppUtils.decompose(backBuffer.getHeight() - maxY + 2);
			startScrollAnimation(decomposedOffset);
		}

		// A positive offset means the list was pulled down past its top, so it scrolls back by
		// that amount.
		if (menu.getScrollY() > 0) {
			int[] decomposedOffset = AppUtils.decompose(-menu.getScrollY());
			startScrollAnimation(decomposedOffset);
		}

		// A list shorter than the buffer is brought back to offset 0.
		if (backBuffer.getHeight() > menu.getTotalHeight() && menu.getScrollY() < 0) {
			int[] decomposedOffset = AppUtils.decompose(-menu.getScrollY());
			startScrollAnimation(decomposedOffset);
		}
	}

	/**
	 * Draws a grey line one pixel above the first item and fills white above and below the items,
	 * clearing leftover pixels after a scroll.
	 */
	private void drawItemBounds(Graphics g) {
		if (menu.getCount() > 0) {
			int top = menu.getItem(0).getY();
			Item bottomItem = menu.getItem(menu.getCount() - 1);
			int bottom = bottomItem.getY() + bottomItem.getSlotHeight();

			g.setColor(0x999999);

			g.drawRect(0, top - 1, getViewWidth(), 0);

			g.setColor(0xffffff);
			if (top > 0) {
				g.fillRect(0, 0, getViewWidth(), top - 2);
			}
			if (bottom < backBuffer.getHeight()) {
				g.fillRect(0, bottom, getViewWidth(), backBuffer.getHeight());
			}
		}
	}

	/**
	 * At the root, shown by a null listener, back asks to exit; elsewhere the listener's action
	 * runs and its errors are shown as a dialog.
	 */
	public final void back() {
		if (menu.getListener() == null) {
			showExitDialog();
		} else {
			try {
				menu.getListener().perform();
			} catch (Exception e) {
				Log.error("MenuView.back", e);
				showError(e);
			}
		}
	}

	private void showExitDialog() {
		Dialog exitDialog = new Dialog(this);
		exitDialog.setTitle(I18n.get("exitApplication"));
		exitDialog.setText(I18n.get("exitAppMessage"));
		exitDialog.setLeftText(I18n.get("yes"));
		exitDialog.setLeftListener(new ExitCommand(this));
		exitDialog.setRightText(I18n.get("no"));
		showDialog(exitDialog);
	}

	/**
	 * Replays the steps from the last index down; if the loop task is already running it just
	 * switches to the new steps.
	 */
	private void startScrollAnimation(int[] decomposedOffset) {
		this.scrollSteps = decomposedOffset;
		scrollStep = decomposedOffset.length - 1;
		startScrollThread();
	}

	private void startScrollThread() {
		// At most one thread runs the scroll loop; the flag is cleared through
		// clearScrollThreadRunning.
		if (scrollThreadRunning) {
			return;
		}
		scrollThreadRunning = true;

		animating = true;

		LoopTask loopTask = new LoopTask(this);
		Thread thread = new Thread(loopTask);
		thread.start();
	}

	/**
	 * Any previous dialog is dropped first; the new one is animated in on the canvas before it
	 * becomes the active dialog.
	 */
	public final void showDialog(Dialog dialog) {
		closeDialog();
		dialog.animateIn(surface);
		this.dialog = dialog;
		repaint();
	}

	public final void closeDialog() {
		dialog = null;
		repaint();
	}

	public void showError(Exception e) {
		Dialog errorDialog = new Dialog(this);
		errorDialog.setTitle(I18n.get("error"));
		// The exception text is shown as is and the stack trace is printed to standard error.
		errorDialog.setText(e.toString());
		errorDialog.setLeftText("OK");
		showDialog(errorDialog);
		e.printStackTrace();
	}

	public final void attach(RotatableCanvas canvas) {
		surface = canvas;
	}

	/**
	 * The view sizes come from the attached canvas, so these calls need a surface.
	 */
	public final int getViewWidth() {
		return surface.viewWidth();
	}

	public final int getViewHeight() {
		return surface.viewHeight();
	}

	public final void flushRegion(int x, int y, int width, int height) {
		surface.flushGraphics(x, y, width, height);
	}

	public final void detach() {
		surface = null;
	}

	public final void show() {
		int orientation = AppState.instance.getConfig().menuOrientation;
		Misanix.orientation.setRotation(orientation);
		if (orientation == 12345) {
			refresh();
		}
	}

	/**
	 * Returns false while detached, so code that runs without a canvas behaves as key mode.
	 */
	public final boolean hasPointerEvents() {
		if (surface != null) {
			return surface.hasPointerEvents();
		}
		return false;
	}

	public final void onKeyPressed(int code) {
		// Any key stops the selected item's animation and clears activeItem, so startItemTask can
		// start its info task again.
		Item selectedItem = menu.getSelected();
		if (selectedItem != null) {
			selectedItem.resetAnimation();
			activeItem = null;
		}
		if (code == Canvas.DOWN) {
			if (dialog != null) {
				dialog.pageDown(surface);
				return;
			}
			if (menu.getCount() != 0 && !isDialogOpen()) {
				for (int i = 0; i < menu.getCount(); i++) {
					// Moves to the next non-caption item after the selection, if there is one.
					if (i > selectedIndex && !(menu.getItem(i) instanceof CaptionLabel)) {
						synchronized (this) {
							deselectItem();
							selectedIndex = i;
							menu.getItem(selectedIndex).setFocused(true);
							menu.getItem(selectedIndex).paint(backBuffer.getGraphics());
							repaint();
							// Keeps one more slot visible below: height 300, y 260 and slot 30
							// give 260 + 60 > 300, so the list scrolls by -20.
							if (menu.getSelected().getY() + (menu.getSelected().getSlotHeight() << 1) > backBuffer.getHeight()) {
								animateScroll(backBuffer.getHeight() - (menu.getSelected().getY() + (menu.getSelected().getSlotHeight() << 1)));
							}
						}
						break;
					}
				}
				startItemTask(menu.getSelected());
			}
		} else if (code == Canvas.UP) {
			if (dialog != null) {
				dialog.pageUp(surface);
				return;
			}
			if (menu.getCount() != 0 && !isDialogOpen()) {
				// Starts at getCount(), but i < selectedIndex is tested first, so items are read
				// only below the selection.
				for (int i = menu.getCount(); i >= 0; i--) {
					if (i < selectedIndex && !(menu.getItem(i) instanceof CaptionLabel)) {
						synchronized (this) {
							deselectItem();
							selectedIndex = i;
							menu.getItem(selectedIndex).setFocused(true);
							menu.getItem(selectedIndex).paint(backBuffer.getGraphics());
							repaint();
							// An item above the top of the list area is scrolled down until its
							// top is at 0.
							if (menu.getSelected().getY() < 0) {
								animateScroll(-1 * (menu.getSelected().getY()));
							}
						}
						break;
					}
				}
				startItemTask(menu.getSelected());
			}
		} else if (code == Canvas.FIRE) {
			if (dialog != null) {
				try {
					dialog.activate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			if (menu.getCount() == 0) {
				return;
			}
			try {
				// A press on the selected item; its action may open another screen.
				menu.getSelected().pressed(0, 0);
				// the entry may have opened another screen, which detached this one from the canvas
				if (surface != null) {
					paintMenu();
					repaint();
				}
			} catch (Exception e) {
				Log.error("MenuView.keyPressed", e);
				showError(e);
			}
		} else if (code == Canvas.LEFT) {
			if (dialog != null) {
				dialog.focusPrevious(surface);
				return;
			}
			back();
		} else if (code == Canvas.RIGHT) {
			if (dialog != null) {
				dialog.focusNext(surface);
				return;
			}
			// Right opens an item only when it shows an arrow; otherwise the key does nothing.
			if (menu.getSelected() != null && menu.getSelected().hasArrow()) {
				try {
					menu.getSelected().pressed(0, 0);
				} catch (Exception e) {
					Log.error("MenuView.keyPressed", e);
					showError(e);
				}
			}
		} else if (code == RotatableCanvas.softKeyLeft && leftSoftKey != null) {
			// The soft key stays highlighted while its handler runs and is repainted normally
			// afterwards.
			leftSoftKey.highlighted = true;
			repaint();
			if (leftSoftKey.handler != null) {
				try {
					leftSoftKey.handler.perform();
				} catch (Exception e) {
					showError(e);
				}
			}
			leftSoftKey.highlighted = false;
			repaint();
		} else if (code == RotatableCanvas.softKeyRight && rightSoftKey != null) {
			rightSoftKey.highlighted = true;
			repaint();
			if (rightSoftKey.handler != null) {
				try {
					rightSoftKey.handler.perform();
				} catch (Exception e) {
					showError(e);
				}
			}
			rightSoftKey.highlighted = false;
			repaint();
		}
	}

	/**
	 * Starts a background info task for a newly focused list item, but only when its title is
	 * clipped.
	 */
	private void startItemTask(Item item) {
		if (activeItem == item) {
			return;
		} else {
			activeItem = item;
		}

		if (item == null) {
			return;
		} else if (item instanceof ListItem) {
			ListItem listItem = (ListItem) item;
			if (!listItem.isTitleClipped()) {
				return;
			}
			Thread thread = new Thread(new ItemInfoTask(this, item));
			thread.start();
		}
	}

	/**
	 * yOffset must be nonzero, since its sign is yOffset / |yOffset|; both callers in onKeyPressed
	 * pass nonzero amounts. The pieces are applied from last to first with 10 ms between frames.
	 */
	private void animateScroll(int yOffset) {
		int[] decomposedOffset = AppUtils.decompose(Math.abs(yOffset));
		for (int i = decomposedOffset.length - 1; i >= 0; i--) {
			scrollBy(decomposedOffset[i] * (yOffset / Math.abs(yOffset)));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e2) {
			}
		}
	}

	/**
	 * Unfocuses and repaints the first focused item only; just one item is focused at a time in
	 * key mode.
	 */
	private void deselectItem() {
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItem(i).isFocused()) {
				menu.getItem(i).setFocused(false);
				menu.getItem(i).paint(backBuffer.getGraphics());
				return;
			}
		}
	}

	/**
	 * A long press shows the selected item's details in a dialog: its label if set, otherwise the
	 * full title and subtitle when the text is clipped.
	 */
	public final void onPointerHeld(int screenX, int screenY) {
		if (isDialogOpen()) {
			return;
		}
		Item item = menu.getSelected();
		if (item instanceof ListItem) {
			ListItem listItem = (ListItem) item;
			String title = "";
			String description = "";
			Dialog dialog;
			if (listItem.getLabel() != null) {
				title = listItem.getTitle();
				description = listItem.getLabel();
			} else if (listItem.isTextClipped()) {
				title = listItem.getTitle();
				description = listItem.getTitle() + (listItem.getSubtitle() == null ? "" : "\n\n" + listItem.getSubtitle());
			} else {
				return;
			}
			dialog = new Dialog(this);
			dialog.setTitle(title);
			dialog.setText(description);
			dialog.setLeftText("OK");
			showDialog(dialog);
		}
	}

	// Accessors used by the tasks and commands of this package.

	static boolean isAnimating(MenuView view) {
		return view.animating;
	}

	static ItemList getMenu(MenuView view) {
		return view.menu;
	}

	static int getScrollStep(MenuView view) {
		return view.scrollStep;
	}

	static int[] getScrollSteps(MenuView view) {
		return view.scrollSteps;
	}

	static void setScrollStep(MenuView view, int step) {
		view.scrollStep = step;
	}

	static void scrollView(MenuView view, int yOffset) {
		view.scrollBy(yOffset);
	}

	static void applyScrollLimits(MenuView view) {
		view.updateScrollLimits();
	}

	static void clearAnimating(MenuView view, boolean animating) {
		// Sets animating to false whatever argument is passed.
		view.animating = false;
	}

	static void clearScrollThreadRunning(MenuView view, boolean running) {
		view.scrollThreadRunning = false;
	}

	/**
	 * Toggles exactly one toolbar button and redraws only the toolbar before flushing the whole
	 * canvas.
	 */
	static void selectToolbarButton(MenuView view, Button button) {
		for (int i = 0; i < view.toolbarButtons.size(); i++) {
			((Button) view.toolbarButtons.elementAt(i)).setToggled(false);
		}
		button.setToggled(true);
		view.drawToolbar();
		view.surface.flushGraphics();
	}

	static void confirmExit(MenuView view) {
		view.showExitDialog();
	}

	static Item getActiveItem(MenuView view) {
		return view.activeItem;
	}

	static void redrawMenu(MenuView view) {
		view.paintMenu();
	}

	static int getHeaderHeight(MenuView view) {
		return view.headerHeight;
	}

}
