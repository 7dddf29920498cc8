/*
 * Draws a push button from corner and edge images around a gradient face, and tracks its pressed
 * and toggled states. paint() rebuilds the cached corner, edge and face images only while the
 * dirty flag is set. Every setter that changes size, text, icon or state sets that flag, so the
 * rebuild runs once per change rather than once per frame. Position is read fresh on each paint,
 * hit testing goes through contains(), and fireAction() forwards to the listener.
 */
package ui.widgets;

import app.book.view.RotatableCanvas;
import app.text.Gradients;
import app.text.IconLoader;
import ui.Action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShelfItem {

	private int width;

	private int height;

	private Image icon;

	private boolean iconOnly;

	private String text;

	/**
	 * Top-left screen position; public and read on every paint, so moving the item needs no
	 * rebuild.
	 */
	public int y;

	public int x;

	private boolean pressed;

	private boolean toggled;

	public Action listener;

	private int textColor = 0xFFFFFF;

	/**
	 * Pinned to the bottom-right corner of the icon; writing this public field does not set dirty,
	 * so a new badge reaches the framed button only after some other change triggers a rebuild.
	 */
	public Image badge;

	private Image topLeft;

	private Image topRight;

	private Image bottomLeft;

	private Image bottomRight;

	private Image topEdge;

	private Image bottomEdge;

	private Image background;

	private int offset;

	/**
	 * Starts true so the first paint builds the frame pieces; cleared at the end of each rebuild.
	 */
	private boolean dirty = true;

	public final void setIconOnly(boolean iconOnly) {
		this.iconOnly = iconOnly;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final int getWidth() {
		return width;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		dirty = true;
	}

	public final void setWidth(int width) {
		this.width = width;
		dirty = true;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
		dirty = true;
	}

	public ShelfItem() {
	}

	public ShelfItem(int w, int h) {
		width = w;
		height = h;
	}

	public final boolean isToggled() {
		return toggled;
	}

	public final void setToggled(boolean toggled) {
		this.toggled = toggled;
		dirty = true;
	}

	/**
	 * In icon-only mode with neither pressed nor toggled set, only the icon and badge are drawn,
	 * centred on the whole item with no frame and no label.
	 */
	public final void paint(RotatableCanvas p) {

		if (dirty) {
			// Pressed wins over toggled, and toggled over the normal look, so a toggled item that
			// is being pressed shows the pressed pieces.
			if (this.pressed) {
				topLeft = IconLoader.load("button_pressed_tl");
				topRight = IconLoader.load("button_pressed_tr");
				bottomLeft = IconLoader.load("button_pressed_bl");
				bottomRight = IconLoader.load("button_pressed_br");
				// Edges are requested at the width left between the two corners, e.g. width 80
				// with 6-pixel corners gives a 68-pixel edge.
				topEdge = IconLoader.load("button_pressed_t", width - topLeft.getWidth()
						- topRight.getWidth());
				bottomEdge = IconLoader.load("button_pressed_b", width - bottomLeft.getWidth()
						- bottomRight.getWidth());
				offset = 0;
				// The face is 2 pixels narrower than the item because paint draws a 1-pixel line
				// on each side and places the face at x+1; its height is what the top and bottom
				// edges leave, e.g. 40 minus two 5-pixel edges gives 30.
				background = Image.createImage(
						width - 2,
						height - topEdge.getHeight()
								- bottomEdge.getHeight());
				background.getGraphics()
						.drawImage(
								Gradients.create(0xFF4254A2,
										0xFF070C4B,
										this.width - 2, this.height
												- bottomEdge.getHeight()
												- topEdge.getHeight(), 0), 0,
								0, 0);
			} else if (this.toggled) {
				topLeft = IconLoader.load("button_toggled_tl");
				topRight = IconLoader.load("button_toggled_tr");
				bottomLeft = IconLoader.load("button_toggled_bl");
				bottomRight = IconLoader.load("button_toggled_br");
				topEdge = IconLoader.load("button_toggled_t", width - topLeft.getWidth()
						- topRight.getWidth());
				bottomEdge = IconLoader.load("button_toggled_b", width - bottomLeft.getWidth()
						- bottomRight.getWidth());
				offset = 0;
				background = Image.createImage(
						width - 2,
						height - topEdge.getHeight()
								- bottomEdge.getHeight());
				background.getGraphics()
						.drawImage(
								Gradients.create(0xFF606060,
										0xFF878787, this.width - 2,
										this.height - bottomEdge.getHeight()
												- topEdge.getHeight(), 0), 0,
								0, 0);
			} else {
				topLeft = IconLoader.load("button_tl");
				topRight = IconLoader.load("button_tr");
				bottomLeft = IconLoader.load("button_bl");
				bottomRight = IconLoader.load("button_br");
				topEdge = IconLoader.load("button_t", width - topLeft.getWidth() - topRight.getWidth());
				bottomEdge = IconLoader.load("button_b", width - bottomLeft.getWidth() - bottomRight.getWidth());
				offset = 0;
				background = Image.createImage(
						width - 2,
						height - topEdge.getHeight() - bottomEdge.getHeight());
				background.getGraphics()
						.drawImage(
								Gradients.create(0xFF394A5B,
										0xFF050910, width - 2, height
										- bottomEdge.getHeight()
										- topEdge.getHeight(), 0), 0,
								0, 0);
			}
			// Label and icon are drawn into the face image itself, so their coordinates are in
			// face space and they stay baked in until the next rebuild.
			Graphics g = background.getGraphics();
			if ((text != null) && !"".equals(text)) {
				Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL);
				g.setFont(f);
				g.setColor(textColor);

				int w = f.stringWidth(text);
				int h = f.getHeight();
				// Centres the label, then nudges it 1 left and 4 up; e.g. width 80 with text width
				// 30 gives tx 24, and height 40 with font height 14 gives ty 9. Pressed or toggled
				// shifts it one more pixel right and down.
				final int tx = (this.width - w) / 2 - 1;
				final int ty = (this.height - h) / 2 - 4;
				g.drawString(this.text, tx + ((this.pressed || this.toggled) ? 1 : 0), ty
						+ ((this.pressed || this.toggled) ? 1 : 0), 0);
			}
			if (this.icon != null) {
				int w = this.icon.getWidth();
				int h = this.icon.getHeight();
				final int ix = (this.width - w) / 2 - 1;
				final int iy = (this.height - h) / 2 - 4;
				g.drawImage(icon, ix
						+ ((this.pressed || this.toggled) ? 1 : 0), iy
						+ ((this.pressed || this.toggled) ? 1 : 0), 0);
				// Drawn only when an icon exists; the badge's right and bottom edges line up with
				// the icon's and share its pressed shift.
				if (this.badge != null) {
					g.drawImage(this.badge, ix
							+ icon.getWidth() - badge.getWidth()
							+ ((this.pressed || this.toggled) ? 1 : 0), iy
							+ icon.getHeight() - badge.getHeight()
							+ ((this.pressed || this.toggled) ? 1 : 0), 0);
				}
			}
			this.dirty = false;
		}

		int fx = this.x;
		int fy = this.y;
		// This mode draws no label, and the icon is centred without the 1-left, 4-up nudge used
		// inside the face.
		if (this.iconOnly && !this.pressed && !this.toggled) {

			// don't draw background bitmap, instead draw only the icon

			if (this.icon != null) {
				int w = this.icon.getWidth();
				int h = this.icon.getHeight();
				final int ix = (this.width - w) / 2;
				final int iy = (this.height - h) / 2;
				p.drawImageRotated(icon, fx + ix, fy + iy);

				if (this.badge != null) {
					p.drawImageRotated(badge, fx + ix + icon.getWidth() - badge.getWidth(), fy
							+ iy + icon.getHeight() - badge.getHeight());
				}

			}

			return;
		}

		// top edge
		p.drawImageRotated(topLeft, fx, fy);
		p.drawImageRotated(topEdge, fx + topLeft.getWidth(), fy);
		// The right corner is placed after the left corner and the edge, so its position depends
		// on the edge having the requested width.
		p.drawImageRotated(topRight, fx + topLeft.getWidth() + topEdge.getWidth(), fy);

		// bottom edge
		p.drawImageRotated(bottomLeft, fx, fy + height - bottomEdge.getHeight());
		p.drawImageRotated(bottomEdge, fx + bottomLeft.getWidth(), fy
				+ height - bottomEdge.getHeight());
		p.drawImageRotated(
				bottomRight,
				fx + bottomLeft.getWidth()
						+ bottomEdge.getWidth(),
				fy + height - bottomEdge.getHeight());

		// side (left, right)
		p.setColor(0);
		// Side lines run from below the top-left corner to above the bottom-left corner; the right
		// line reuses the left corners' heights.
		p.drawLineRotated(fx, fy + topLeft.getHeight(), fx, fy
				+ height - bottomLeft.getHeight());
		p.drawLineRotated(fx + width - 1, fy + topLeft.getHeight(), fx
				+ width - 1, fy + height
				- bottomLeft.getHeight());

		// The face goes last, inside the side lines and just below the top edge.
		p.drawImageRotated(background, fx + 1, fy + topEdge.getHeight());

	}

	/**
	 * Only flips state and marks dirty; the new look shows on the next paint, and the listener is
	 * not called.
	 */
	public final void press() {
		this.pressed = true;
		this.dirty = true;
	}

	public final void release() {
		this.pressed = false;
		this.dirty = true;
	}

	public final void fireAction() {
		if (this.listener != null) {
			this.listener.perform();
		}
	}

	/**
	 * Both bounds are inclusive, so an item at x 10 with width 80 accepts x from 10 to 90.
	 */
	public final boolean contains(int x, int y) {
		return (
				x >= this.x
						&& x <= this.x + width
						&& y >= this.y && y <= this.y
						+ this.height);
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		this.dirty = true;
	}
}
