/*
 * One text run inside a row. It holds the text, its pixel width and style, whether a gap follows
 * it, the x position where it was last drawn, and a selection flag.
 */
package app.ui.item;

import app.model.TextStyle;

public final class TextEntry {
	private int			width;
	private int			offset;
	private boolean		selected;
	private String		text;
	public boolean		spaced;
	public TextStyle	style;

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(boolean b) {
		this.selected = b;
	}

	public final int getOffset() {
		return this.offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public TextEntry() {
	}

	/**
	 * Drops one trailing newline if there is one. The caller supplies the width; this constructor
	 * does not measure it.
	 */
	public TextEntry(String string, int width) {
		if (string.endsWith("\n")) {
			string = string.substring(0, string.length() - 1);
		}
		this.text = string;
		this.width = width;
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * Remeasures the width with the style's font, so style must be set before this is called. A
	 * null text keeps the previous width.
	 */
	public final void setText(String string) {
		this.text = string;
		if (this.text != null) {
			this.width = this.style.getFont().stringWidth(this.text);
		}
	}

	public final int getWidth() {
		return this.width;
	}

	public final String toString() {
		return this.text;
	}
}
