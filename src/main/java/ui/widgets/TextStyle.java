/*
 * Holds a text style's font settings, layout box and extra metadata, serialises all of it to and
 * from a byte array, and supplies a TextSource for drawing. The TextSource is cached in
 * cachedFont: getFont builds it when empty, setFontName empties it, and the size, bold, italic and
 * underline setters rebuild it at once. An empty fontName selects a system font; any other name is
 * looked up through BookLibrary first, with a system font as fallback. Only thirteen core fields
 * take part in copying and equality; the rest travel only through toBytes and fromBytes.
 */
package ui.widgets;

import app.book.BookLibrary;
import app.util.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

public class TextStyle extends StyleBase {

	public String name;

	/**
	 * Empty selects a system font; isUnnamed tests exactly that.
	 */
	private String fontName = "";

	private int size = 20;

	private boolean bold;

	private boolean italic;

	private boolean underline;

	public boolean visible;

	public boolean enabled;

	public boolean selected;

	public int left;

	public int top;

	public int width;

	public int height;

	/**
	 * This and the fields through note are carried only by toBytes and fromBytes; copy() and the
	 * copy constructor leave them at their defaults.
	 */
	private long lastUpdate;

	private long created;

	private long modified;

	private long accessed;

	private long expires;

	private double ratioA;

	private double ratioB;

	private double ratioC;

	private int padLeft;

	private int padTop;

	private int padRight;

	private int padBottom;

	private int spacing;

	private int marginLeft;

	private int marginTop;

	private int marginRight;

	private int marginBottom;

	private String tag = "";

	private String hint = "";

	private String prefix = "";

	private String suffix = "";

	private String alias = "";

	private String group = "";

	private String category = "";

	private String description = "";

	private String note = "";

	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String fontName) {
		this.fontName = fontName;
		// Only clears the cache, unlike the other setters, so the lookup happens on the next
		// getFont or getLineHeight call.
		this.cachedFont = null;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
		this.updateFont();
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
		this.updateFont();
	}

	public final boolean isItalic() {
		return italic;
	}

	public final void setItalic(boolean italic) {
		this.italic = italic;
		this.updateFont();
	}

	public final boolean isUnderline() {
		return underline;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
		this.updateFont();
	}

	/**
	 * Null means not yet built; getFont then calls updateFont.
	 */
	private TextSource cachedFont;

	public final TextSource getFont() {
		if (this.cachedFont == null) {
			updateFont();
		}
		return cachedFont;
	}

	public final boolean isUnnamed() {
		return this.fontName.equals("");
	}

	/**
	 * Uses the named book font if one is set and available, else a system font.
	 */
	private void updateFont() {
		// Both branches build the same system font from the style flags and size, so a book that
		// cannot be opened looks the same as no book name.
		if ("".equals(this.fontName)) {
			Font font = TextUtil.getFont(Font.FACE_SYSTEM,
					(this.bold ? Font.STYLE_BOLD : 0)
							| (this.italic ? Font.STYLE_ITALIC : 0)
							| (this.underline ? Font.STYLE_UNDERLINED : 0),
					this.size);
			this.cachedFont = new FontSource(font);
		} else {
			// Only a null result from openBook falls back; any non-null source is used as
			// returned.
			this.cachedFont = BookLibrary.instance
					.openBook(this.fontName, this.left, this.bold);
			if (this.cachedFont == null) {
				Font font = TextUtil.getFont(
						Font.FACE_SYSTEM,
						(this.bold ? Font.STYLE_BOLD : 0)
								| (this.italic ? Font.STYLE_ITALIC : 0)
								| (this.underline ? Font.STYLE_UNDERLINED : 0),
						this.size);
				this.cachedFont = new FontSource(font);
			}
		}
	}

	public final int getLineHeight() {
		return this.getFont().getHeight();
	}

	/**
	 * Leaves fontName empty, so getFont yields a system font until setFontName names a book.
	 */
	public TextStyle(String name, int size, boolean bold, boolean italic,
			boolean underline,
			boolean visible, boolean enabled, boolean selected, int left,
			int top, int width, int height) {
		super();
		this.name = name;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.visible = visible;
		this.enabled = enabled;
		this.selected = selected;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/**
	 * Copies the thirteen core fields only; cachedFont starts null, so the copy builds its own
	 * source on first use.
	 */
	public TextStyle(TextStyle copyof) {
		super();
		this.name = copyof.name;
		this.fontName = copyof.fontName;
		this.size = copyof.size;
		this.bold = copyof.bold;
		this.italic = copyof.italic;
		this.underline = copyof.underline;
		this.visible = copyof.visible;
		this.enabled = copyof.enabled;
		this.selected = copyof.selected;
		this.left = copyof.left;
		this.top = copyof.top;
		this.width = copyof.width;
		this.height = copyof.height;
	}

	/**
	 * Field order here is the byte format and must match fromBytes exactly. name must be non-null,
	 * and each string's encoded length must fit writeUTF's 65535-byte limit, or the write throws.
	 */
	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		dout.writeUTF(name);
		dout.writeInt(size);
		dout.writeBoolean(bold);
		dout.writeBoolean(italic);
		dout.writeBoolean(underline);
		dout.writeBoolean(visible);
		dout.writeBoolean(enabled);
		dout.writeBoolean(selected);
		dout.writeInt(left);
		dout.writeInt(top);
		dout.writeInt(width);
		dout.writeInt(height);
		dout.writeLong(lastUpdate);
		dout.writeLong(created);
		dout.writeLong(modified);
		dout.writeLong(accessed);
		dout.writeLong(expires);
		dout.writeDouble(ratioA);
		dout.writeDouble(ratioB);
		dout.writeDouble(ratioC);
		dout.writeInt(padLeft);
		dout.writeInt(padTop);
		dout.writeInt(padRight);
		dout.writeInt(padBottom);
		dout.writeInt(spacing);
		dout.writeInt(marginLeft);
		dout.writeInt(marginTop);
		dout.writeInt(marginRight);
		dout.writeInt(marginBottom);
		dout.writeUTF(fontName);
		dout.writeUTF(tag);
		dout.writeUTF(hint);
		dout.writeUTF(prefix);
		dout.writeUTF(suffix);
		dout.writeUTF(alias);
		dout.writeUTF(group);
		dout.writeUTF(category);
		dout.writeUTF(description);
		dout.writeUTF(note);
		dout.flush();
		return bout.toByteArray();
	}

	public TextStyle() {
		super();
	}

	/**
	 * Reads in the order toBytes writes; a short array ends in EOFException with the fields read
	 * so far already overwritten. cachedFont is left unchanged.
	 */
	public final void fromBytes(byte[] bytes) throws IOException {
		ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
		DataInputStream din = new DataInputStream(bin);
		name = din.readUTF();
		size = din.readInt();
		bold = din.readBoolean();
		italic = din.readBoolean();
		underline = din.readBoolean();
		visible = din.readBoolean();
		enabled = din.readBoolean();
		selected = din.readBoolean();
		left = din.readInt();
		top = din.readInt();
		width = din.readInt();
		height = din.readInt();
		lastUpdate = din.readLong();
		created = din.readLong();
		modified = din.readLong();
		accessed = din.readLong();
		expires = din.readLong();
		ratioA = din.readDouble();
		ratioB = din.readDouble();
		ratioC = din.readDouble();
		padLeft = din.readInt();
		padTop = din.readInt();
		padRight = din.readInt();
		padBottom = din.readInt();
		spacing = din.readInt();
		marginLeft = din.readInt();
		marginTop = din.readInt();
		marginRight = din.readInt();
		marginBottom = din.readInt();
		fontName = din.readUTF();
		tag = din.readUTF();
		hint = din.readUTF();
		prefix = din.readUTF();
		suffix = din.readUTF();
		alias = din.readUTF();
		group = din.readUTF();
		category = din.readUTF();
		description = din.readUTF();
		note = din.readUTF();
		din.close();
	}

	/**
	 * Compares the same thirteen fields that copy() carries over; the metadata handled by toBytes
	 * and fromBytes plays no part.
	 */
	public boolean equals(Object object) {
		TextStyle test = (TextStyle) object;
		if (
					(this.name == null ? test.name == null : this.name.equals(test.name)) &&
							this.fontName.equals(test.fontName) &&
							this.size == test.size &&
							this.bold == test.bold &&
							this.italic == test.italic &&
							this.underline == test.underline &&
							this.visible == test.visible &&
							this.enabled == test.enabled &&
							this.selected == test.selected &&
							this.left == test.left &&
							this.top == test.top &&
							this.width == test.width &&
							this.height == test.height) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Goes through the no-argument constructor, so every field not set here keeps its default,
	 * such as empty strings and zero timestamps.
	 */
	public final TextStyle copy() {
		TextStyle copy = new TextStyle();
		copy.name = this.name;
		copy.fontName = this.fontName;
		copy.size = this.size;
		copy.bold = this.bold;
		copy.italic = this.italic;
		copy.underline = this.underline;
		copy.visible = this.visible;
		copy.enabled = this.enabled;
		copy.selected = this.selected;
		copy.left = this.left;
		copy.top = this.top;
		copy.width = this.width;
		copy.height = this.height;
		return copy;
	}

}
