/*
 * Shows one image in the item list, and its state decides what paint draws and what getHeight
 * reports. State 0 draws a placeholder square with loading text, states 1 and 3 draw error text,
 * and state 2 draws the image centered horizontally. Callers set both the image and the state.
 * Within this class the label is used only for equality.
 */
package app.ui.item;

import app.fb2.Display2;
import app.text.AppUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Item {
	private Image	image;
	private int		state;
	private Font	font;
	private String	label;

	public final void setState(int state) {
		this.state = state;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final Image getImage() {
		return this.image;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public ImageItem(Display2 display2, int width) {
		super(display2, width);
		this.state = 0;
		this.font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 18);
	}

	public final void paint(Graphics gc) {
		String string;
		if (this.state == 0) {
			gc.setColor(8042752);
			// The outline is a centered square whose side is half the item width. A width of 240
			// gives a 120-pixel square starting at x 60, with the text drawn at getY() plus 30.
			gc.drawRect((this.getWidth() - this.getWidth() / 2) / 2, this.getY(),
					this.getWidth() / 2, this.getWidth() / 2);
			gc.setFont(this.font);
			string = "Image is Loading...";
			int textWidth = this.font.stringWidth(string);
			gc.drawString(string, (this.getWidth() - textWidth) / 2,
					this.getY() + this.getWidth() / 4 / 2, 0);
		} else {
			if (this.state == 1) {
				gc.setColor(14767133);
				gc.setFont(this.font);
				string = "Image Broken";
				int textWidth = this.font.stringWidth(string);
				gc.drawString(string, (this.getWidth() - textWidth) / 2, this.getY() + 10, 0);
			}
			if (this.state == 3) {
				gc.setColor(14767133);
				gc.setFont(this.font);
				string = "Image Not Found";
				int textWidth = this.font.stringWidth(string);
				gc.drawString(string, (this.getWidth() - textWidth) / 2, this.getY(), 0);
				gc.setColor(14767133);
				gc.drawString(string, 20, this.getY() + 10, 0);
			}
			if (this.state == 2 && this.image != null) {
				gc.drawImage(this.image, (this.getWidth() - this.image.getWidth()) / 2,
						this.getY(), 0);
			}
		}
	}

	/**
	 * State 0 reserves the placeholder square's height, which is width/2. Any other state uses the
	 * image's height when an image is set, and otherwise one line of text plus 20 pixels.
	 */
	public final int getHeight() {
		if (this.state == 0) {
			return this.getWidth() / 2;
		}
		if (this.image != null) {
			return this.image.getHeight();
		}
		return this.font.getHeight() + 20;
	}

	public final boolean equals(Object object) {
		if (object == null || !(object instanceof ImageItem)) {
			return false;
		}
		ImageItem imageItem = (ImageItem) object;
		return imageItem.label.equals(this.label);
	}

	/**
	 * An image counts as no characters of text.
	 */
	public final int getLength() {
		return 0;
	}
}
