package ui;

import app.text.AppUtils;
import app.text.IconLoader;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CaptionLabel extends Item {
	
	private String wrappedText;

	private Font font;

	private int textWidth;

	private String text;

	/**
	 * Set label width and recompute wrapped text.
	 */
	public final void setWidth(int width) {
		super.setWidth(width);
		wrapText();
	}

	/**
	 * Set caption text and recompute wrapped form for current width.
	 */
	public final void setText(String text) {
		this.text = text;
		wrapText();
	}

	/**
	 * Choose font size according to slot height and set the item height.
	 */
	public CaptionLabel() {
		if (getSlotHeight() >= 38) {
			this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			setHeight(font.getHeight() + 6);
		}else{
			this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			setHeight(font.getHeight() + 2);
		}

		disable(false);
	}

	/**
	 * Paint the caption: background image and center-aligned wrapped text.
	 */
	public final void paint(Graphics g) {
		super.paint(g);
		g.setFont(this.font);
		g.drawImage(IconLoader.getBackground(getWidth(), getInnerHeight()), 0, getY(), 0);
		g.setColor(0x333333);
		if ((this.text != null) && (!"".equals(text))) {
			g.drawString(this.wrappedText, (getWidth() - this.textWidth)/2, getY()+(getSlotHeight() - this.font.getHeight())/2, 0);
		}
	}

	/**
	 * Create wrapped text that fits into available width (inner width minus padding) and measure it.
	 */
	private void wrapText() {
		if (text != null) {
			this.wrappedText=AppUtils.truncateToWidth(this.text, font, getWidth() - 10);
			this.textWidth=this.font.stringWidth(this.wrappedText);
		}
	}


}
