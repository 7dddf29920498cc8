package app.ui.item;

import app.fb2.Display2;
import app.fb2.StyleManager;
import app.model.TextStyle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRow extends Item {
	private int			maxHeight;
	private int			totalWidth;
	private int			marginLeft;
	private int			marginRight;
	private int			indentWidth;
	private String		cachedText;
	private boolean		indented;
	private TextStyle	form;
	private Vector		entries;

	public final void setForm(TextStyle form) {
		this.form = form;
	}

	public final int getTotalWidth() {
		int n = this.totalWidth + (this.indented ? this.indentWidth : 0) + this.marginLeft
				+ this.marginRight;
		n += this.form.spacing;
		return n + this.form.padding;
	}

	public final void setIndented(boolean bl) {
		this.indented = bl;
	}

	public TextRow(Display2 display2, int n) {
		super(display2, n);
		this.entries = new Vector();
		this.marginLeft = 5;
		this.marginRight = 5;
		this.indentWidth = 20;
	}

	public final void paint(Graphics gc) {
		int marginTop = this.marginLeft + this.form.spacing;
		int marginBot = this.marginRight + this.form.padding;
		float f = marginTop;
		if (this.indented) {
			f += this.indentWidth;
		}
		float f2 = this.form.getLineHeight() / 3;
		float f3 = this.totalWidth;
		Item item = this.getNext();
		int align = this.form.align;
		// a justified row is left-aligned when the next row starts a new paragraph
		if (align == 3
				&& (item == null || !(item instanceof TextRow) || ((TextRow) item).indented)) {
			align = 1;
		}
		if (align == 1) {
			// nothing needed
		} else if (align == 2) {
			f = this.getWidth() - marginBot - f3 - (this.indented ? this.indentWidth : 0);
		} else if (align == 0) {
			f = marginTop + (this.getWidth() - marginTop - marginBot - f3) / 2.0f;
		} else if (align == 3) {
			f3 = this.getWidth() - f3 - marginTop - marginBot;
			f2 += (f3 - (this.indented ? this.indentWidth : 0))
					/ (1.0f * (this.entries.size() - 1));
		}
		for (int i = 0; i < this.entries.size(); ++i) {
			TextEntry textEntry = this.getEntry(i);
			if (textEntry.isSelected()) {
				gc.setColor(textEntry.owner.color);
				gc.fillRect((int) f, this.getY(), textEntry.getWidth(),
						textEntry.owner.getLineHeight());
				gc.setColor(StyleManager.instance.getDefaultStyle().backgroundColor);
			} else {
				gc.setColor(textEntry.owner.color);
			}
			gc.setFont(textEntry.owner.getFont());
			textEntry.setOffset((int) f);
			int n7 = this.getY();
			if (textEntry.owner.justified) {
				n7 += 3;
			}
			if (textEntry.owner.centered) {
				n7 -= 3;
			}
			gc.drawString(textEntry.getText(), (int) f, n7, 0);
			if (textEntry.owner.indented) {
				int n9 = textEntry.getWidth();
				int n10;
				if ((n10 = textEntry.owner.getLineHeight() / 12) == 0) {
					n10 = 1;
				}
				if (i < this.entries.size() - 1
						&& this.getEntry((int) (i + 1)).owner.indented) {
					n9 += textEntry.owner.getLineHeight() / 3;
				}
				gc.fillRect((int) f,
						n7 + (textEntry.owner.getLineHeight() + n10) / 2, n9, n10);
			}
			f += textEntry.getWidth() + (textEntry.spaced ? f2 : 0.0f);
		}
	}

	public final int getHeight() {
		return this.maxHeight;
	}

	public final TextEntry getEntry(int n) {
		return (TextEntry) this.entries.elementAt(n);
	}

	public final void addEntry(TextEntry textEntry) {
		this.entries.addElement(textEntry);
		this.totalWidth = 0;
		for (int i = 0; i < this.entries.size(); ++i) {
			textEntry = (TextEntry) this.entries.elementAt(i);
			this.totalWidth += textEntry.getWidth();
			this.maxHeight = Math.max(this.maxHeight, textEntry.owner.getLineHeight());
		}
		this.totalWidth += this.form.getLineHeight() / 3 * (this.entries.size() - 1);
	}

	public final String toString() {
		return this.getText();
	}

	public final String getText() {
		if (this.cachedText == null) {
			this.cachedText = "";
			for (int i = 0; i < this.entries.size(); ++i) {
				this.cachedText = String.valueOf(this.cachedText)
						+ this.getEntry((int) i).getText() + " ";
			}
			this.cachedText = this.cachedText.trim();
		}
		return this.cachedText;
	}

	public final int getEntryCount() {
		return this.entries.size();
	}

	public final int getLength() {
		return this.getText().length() + 1;
	}

	public final int getTrimmedLength() {
		return this.getText().trim().length();
	}

}
