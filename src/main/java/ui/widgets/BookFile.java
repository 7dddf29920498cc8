/*
 * Loads a bitmap font from a file, tints each glyph to one colour, and measures or draws strings
 * with it, optionally with a thickened bold look. getHeight, measureWidth and drawText each call
 * load() first. load() returns at once when a glyph table already exists, so a table handed to the
 * constructor is used as is and the file is never read. Glyphs are keyed by character code as
 * Integer.
 */
package ui.widgets;

import app.book.BookLibrary;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BookFile implements TextSource {

	private String path;

	private int tint;

	private Hashtable glyphs;

	private boolean loaded = false;

	private int height;

	private boolean bold;

	public BookFile(String path, int tint, boolean bold, Hashtable glyphs) {
		this.path = path;
		this.tint = tint;
		this.bold = bold;
		this.glyphs = glyphs;
	}

	/**
	 * Reads the glyph file once and tints every glyph with the given colour.
	 */
	private void load() {

		if (this.loaded || this.glyphs != null) {
			return;
		}

		glyphs = new Hashtable(256);

		FileConnection file = null;
		InputStream in = null;
		try {
			file = (FileConnection) Connector.open(path,
					Connector.READ);
			byte[] data = new byte[(int) file.fileSize()];
			in = file.openInputStream();
			in.read(data);
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			// header name, not used
			din.readUTF();
			// After the name come the line height and the first and last character codes; one
			// glyph record follows for every code in that range.
			height = din.readInt();
			int s = din.readInt();
			int e = din.readInt();
			int tr = (this.tint >> 16) & 255;
			int tg = (this.tint >> 8) & 255;
			int tb = this.tint & 255;
			for (int i = s; i <= e; i++) {
				int c = din.readInt();
				int w = din.readInt();
				int h = din.readInt();
				int offsetX = din.readInt();
				int offsetY = din.readInt();
				int advance = din.readInt();
				Glyph glyph = new Glyph();
				glyph.offsetX = offsetX;
				glyph.offsetY = offsetY;
				glyph.advance = advance;
				// Zero-area glyphs are not stored, so measureWidth and drawText skip such
				// characters and add no advance for them.
				if (w * h > 0) {
					int pixels[] = new int[w * h];
					for (int p = 0, limitp = w * h; p < limitp; p++) {
						int a = din.readInt();
						// Each stored int supplies only alpha from its low byte; colour comes from
						// the tint, e.g. tint 0x336699 with value 0x80 gives pixel 0x80336699.
						pixels[p] = ((a & 255) << 24) | (tr << 16) | (tg << 8)
								| tb;
					}
					glyph.image = Image.createRGBImage(pixels, w, h, true);
					this.glyphs.put(new Integer(c), glyph);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (file != null) file.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Set even after an IOException, so a failed read is not retried and glyphs read before it
		// stay in the table.
		this.loaded = true;
		BookLibrary.putKey(glyphs, this.path, this.tint);
	}

	public final int getHeight() {
		load();
		return height;
	}

	public final int measureWidth(String text) {
		load();
		int width = 0;
		for (int i = 0, limit = text.length(); i < limit; i++) {
			Glyph glyph = (Glyph) glyphs.get(new Integer(text
					.charAt(i)));
			if (glyph != null && glyph.image != null) {
				// Bold adds height/20 pixels per glyph, at least 1; e.g. height 30 adds 1 and
				// height 45 adds 2.
				width = width
						+ glyph.advance + (this.bold ? (this.height / 20 == 0 ? 1 : this.height / 20) : 0);
			}
		}

		return width;
	}

	public final void drawText(Graphics g, String text, int x, int y) {
		load();
		int absX = 0;
		for (int i = 0, limit = text.length(); i < limit; i++) {
			Glyph glyph = (Glyph) glyphs.get(new Integer(text
					.charAt(i)));
			if (glyph != null && glyph.image != null) {
				g.drawImage(glyph.image, x
						+ (glyph.offsetX) + absX, y
						+ (glyph.offsetY) + (this.height * 3 / 4), 0);
				if (this.bold) {
					// bold is faked by drawing the glyph again shifted to the right
					for (int b = 1, be = (this.height / 20 == 0 ? 1 : this.height / 20); b <= be; b++) {
						g.drawImage(glyph.image, x
								+ (glyph.offsetX) + absX
								+ b, y
								+ (glyph.offsetY) + (this.height * 3 / 4), 0);
					}
				}
				absX = absX + glyph.advance;
			}
		}
	}
}
