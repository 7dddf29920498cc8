/*
 * Lays out a row of TextEntry runs and paints them with alignment, selection highlighting, sub-
 * and superscript shifts and strikethrough. addEntry keeps the row's natural width and tallest
 * line height up to date, and paint shifts or spreads the runs based on those figures. getText
 * joins the runs to measure the row's text length. The row style must be set before addEntry,
 * paint or getTotalWidth is called.
 */
package app.ui.item;

import app.fb2.Display2;
import app.fb2.StyleManager;
import app.model.TextStyle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRow extends Item {
	private int			maxHeight;
	/**
	 * The sum of entry widths plus a standard gap of lineHeight/3 between neighbours. It excludes
	 * margins, indent and padding.
	 */
	private int			totalWidth;
	private int			marginLeft;
	private int			marginRight;
	private int			indentWidth;
	private String		cachedText;
	private boolean		indented;
	private TextStyle	style;
	private Vector		entries;

	public final void setStyle(TextStyle style) {
		this.style = style;
	}

	/**
	 * Adds indent, margins and the style's paddings to the natural width. For example, a natural
	 * width of 132 with margins of 5 and 5, no indent and zero padding gives 142.
	 */
	public final int getTotalWidth() {
		int width = this.totalWidth + (this.indented ? this.indentWidth : 0) + this.marginLeft
				+ this.marginRight;
		width += this.style.leftPadding;
		return width + this.style.rightPadding;
	}

	public final void setIndented(boolean indented) {
		this.indented = indented;
	}

	public TextRow(Display2 display2, int width) {
		super(display2, width);
		this.entries = new Vector();
		this.marginLeft = 5;
		this.marginRight = 5;
		this.indentWidth = 20;
	}

	public final void paint(Graphics gc) {
		int insetLeft = this.marginLeft + this.style.leftPadding;
		int insetRight = this.marginRight + this.style.rightPadding;
		float x = insetLeft;
		if (this.indented) {
			x += this.indentWidth;
		}
		// Starts as the same lineHeight/3 gap that addEntry counted. The integer division happens
		// before the value becomes a float.
		float wordGap = this.style.getLineHeight() / 3;
		float textWidth = this.totalWidth;
		// Calling getNext also makes the next row the display's page item.
		Item next = this.getNext();
		int align = this.style.align;
		// a justified row is left-aligned when the next row starts a new paragraph
		if (align == 3
				&& (next == null || !(next instanceof TextRow) || ((TextRow) next).indented)) {
			align = 1;
		}
		if (align == 1) {
			// nothing needed
		} else if (align == 2) {
			// Pins the row's right edge to the right inset, measured back from the full item
			// width.
			x = this.getWidth() - insetRight - textWidth - (this.indented ? this.indentWidth : 0);
		} else if (align == 0) {
			// Centered: a width of 240, insets of 5 on each side and text of 132 give x = 5 + (240
			// - 10 - 132) / 2 = 54.
			x = insetLeft + (this.getWidth() - insetLeft - insetRight - textWidth) / 2.0f;
		} else if (align == 3) {
			// Spreads the free space evenly over the gaps. With width 240, insets of 5 each, no
			// indent and three runs of widths 30, 40 and 50 at line height 18, the free space is
			// 98. Each gap becomes 6 + 98/2 = 55, so the last run ends at 235, exactly at the
			// right inset.
			textWidth = this.getWidth() - textWidth - insetLeft - insetRight;
			wordGap += (textWidth - (this.indented ? this.indentWidth : 0))
					/ (1.0f * (this.entries.size() - 1));
		}
		for (int i = 0; i < this.entries.size(); ++i) {
			TextEntry textEntry = this.getEntry(i);
			// Selection inverts the colors: a filled box in the entry's text color, then the text
			// drawn in the selected style's background color.
			if (textEntry.isSelected()) {
				gc.setColor(textEntry.style.color);
				gc.fillRect((int) x, this.getY(), textEntry.getWidth(),
						textEntry.style.getLineHeight());
				gc.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
			} else {
				gc.setColor(textEntry.style.color);
			}
			gc.setFont(textEntry.style.getFont());
			// Records the x position where the entry was drawn, so this value is current only
			// after a paint.
			textEntry.setOffset((int) x);
			int y = this.getY();
			if (textEntry.style.subscript) {
				y += 3;
			}
			if (textEntry.style.superscript) {
				y -= 3;
			}
			gc.drawString(textEntry.getText(), (int) x, y, 0);
			if (textEntry.style.strikethrough) {
				int lineWidth = textEntry.getWidth();
				int lineThickness;
				// The line is a twelfth of the line height thick, with a minimum of 1, and sits at
				// mid-height. A height of 18 gives thickness 1 at y + 9.
				if ((lineThickness = textEntry.style.getLineHeight() / 12) == 0) {
					lineThickness = 1;
				}
				// When the next run is also struck through, the line extends into the gap so it
				// runs unbroken; a height of 18 adds 6 pixels.
				if (i < this.entries.size() - 1
						&& this.getEntry(i + 1).style.strikethrough) {
					lineWidth += textEntry.style.getLineHeight() / 3;
				}
				gc.fillRect((int) x,
						y + (textEntry.style.getLineHeight() + lineThickness) / 2, lineWidth, lineThickness);
			}
			// A gap follows only the runs marked spaced.
			x += textEntry.getWidth() + (textEntry.spaced ? wordGap : 0.0f);
		}
	}

	public final int getHeight() {
		return this.maxHeight;
	}

	public final TextEntry getEntry(int n) {
		return (TextEntry) this.entries.elementAt(n);
	}

	/**
	 * Recomputes the width from every entry on each add, while maxHeight only grows. Widths 30, 40
	 * and 50 at line height 18 give 120 + 2 * 6 = 132.
	 */
	public final void addEntry(TextEntry textEntry) {
		this.entries.addElement(textEntry);
		this.totalWidth = 0;
		for (int i = 0; i < this.entries.size(); ++i) {
			textEntry = (TextEntry) this.entries.elementAt(i);
			this.totalWidth += textEntry.getWidth();
			this.maxHeight = Math.max(this.maxHeight, textEntry.style.getLineHeight());
		}
		this.totalWidth += this.style.getLineHeight() / 3 * (this.entries.size() - 1);
	}

	public final String toString() {
		return this.getText();
	}

	public final String getText() {
		// Built on the first call by joining the runs with single spaces and trimming the result,
		// then reused on later calls.
		if (this.cachedText == null) {
			this.cachedText = "";
			for (int i = 0; i < this.entries.size(); ++i) {
				this.cachedText = this.cachedText
						+ this.getEntry(i).getText() + " ";
			}
			this.cachedText = this.cachedText.trim();
		}
		return this.cachedText;
	}

	public final int getEntryCount() {
		return this.entries.size();
	}

	/**
	 * Counts one more than the length of the joined text, whereas getTrimmedLength counts the
	 * trimmed text with no extra unit.
	 */
	public final int getLength() {
		return this.getText().length() + 1;
	}

	public final int getTrimmedLength() {
		return this.getText().trim().length();
	}

}
