/*
 * Loads the named PNG icons from the jar root ("/<name>.png") and keeps them in a cache, together
 * with the stretched copies made from them (keyed by name and size). A missing icon is logged
 * once and replaced by a transparent placeholder, so callers can always ask for its size.
 * Also builds the generated images the menus need (focus highlight, caption background, default
 * book cover) and draws the small progress bars of the library rows and the status panels.
 */
package app.text;

import misanix.Misanix;
import app.book.view.RotatableCanvas;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconLoader {
	private static final Hashtable cache = new Hashtable();

	// icons every menu screen needs, read ahead by loadAll()
	private static final String[] COMMON = {
		"arrow", "arrow_h", "arrow_small", "arrow_h_small",
		"checked", "unchecked", "checked_small", "unchecked_small",
		"header50", "header40", "header30", "shadow", "scroll_top", "scroll_body",
		"soft_back", "soft_home", "soft_key_body", "left_key_cap", "right_key_cap",
		"b_tl", "b_tr", "b_bl", "b_br", "m_scroll_up", "m_scroll_down", "m_scroll",
		"button_tl", "button_tr", "button_bl", "button_br", "button_t", "button_b",
		"button_pressed_tl", "button_pressed_tr", "button_pressed_bl", "button_pressed_br",
		"button_pressed_t", "button_pressed_b",
		"button_toggled_tl", "button_toggled_tr", "button_toggled_bl", "button_toggled_br",
		"button_toggled_t", "button_toggled_b",
		"book", "library", "books", "plus", "search", "gears", "exit", "error", "info"
	};

	private IconLoader() {
	}

	/** The icon /name.png, or a transparent 16x16 placeholder if it cannot be read. */
	public static synchronized Image load(String name) {
		Image image = (Image) cache.get(name);
		if (image != null) {
			return image;
		}
		Class owner = (Misanix.instance != null) ? Misanix.instance.getClass() : IconLoader.class;
		InputStream in = owner.getResourceAsStream("/" + name + ".png");
		if (in == null) {
			Log.info("IconLoader: no image " + name);
		} else {
			try {
				image = Image.createImage(in);
			} catch (Exception e) {
				Log.error("IconLoader: cannot read " + name, e);
			} finally {
				try {
					in.close();
				} catch (Exception e) {
					Log.error("IconLoader: close " + name, e);
				}
			}
		}
		if (image == null) {
			image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
		}
		cache.put(name, image);
		return image;
	}

	/** The icon stretched to the given width (height unchanged); the original if width <= 0. */
	public static synchronized Image load(String name, int width) {
		Image image = load(name);
		if (width <= 0 || width == image.getWidth()) {
			return image;
		}
		String key = name + "#w" + width;
		Image scaled = (Image) cache.get(key);
		if (scaled == null) {
			scaled = scale(image, width, image.getHeight());
			cache.put(key, scaled);
		}
		return scaled;
	}

	/** The icon stretched to the given height (width unchanged); the original if height <= 0. */
	public static synchronized Image getScaledToHeight(String name, int height) {
		Image image = load(name);
		if (height <= 0 || height == image.getHeight()) {
			return image;
		}
		String key = name + "#h" + height;
		Image scaled = (Image) cache.get(key);
		if (scaled == null) {
			scaled = scale(image, image.getWidth(), height);
			cache.put(key, scaled);
		}
		return scaled;
	}

	/** Reads the common icons ahead; a missing one only gets its placeholder. */
	public static void loadAll() {
		for (int i = 0; i < COMMON.length; i++) {
			load(COMMON[i]);
		}
	}

	/** Background of a focused menu row: a dark blue vertical gradient, width x height. */
	public static synchronized Image highlight(int width, int height) {
		String key = "#highlight" + width + "x" + height;
		Image image = (Image) cache.get(key);
		if (image == null) {
			image = Gradients.create(0xFF4254A2, 0xFF070C4B, Math.max(1, width), Math.max(2, height), 0);
			cache.put(key, image);
		}
		return image;
	}

	/** Background of a caption row: a light grey vertical gradient, width x height. */
	public static synchronized Image getBackground(int width, int height) {
		String key = "#background" + width + "x" + height;
		Image image = (Image) cache.get(key);
		if (image == null) {
			image = Gradients.create(0xFFEEEEEE, 0xFFCCCCCC, Math.max(1, width), Math.max(2, height), 0);
			cache.put(key, image);
		}
		return image;
	}

	/**
	 * Cover of a book that has none: a light framed box with the book icon in the middle, as big as
	 * the box LibraryLoader.scaleToFit fits covers into.
	 */
	public static synchronized Image defaultCover() {
		int maxH = Math.max(1, Math.max(Display2.width, Display2.height) / 8);
		int maxW = Math.max(1, (int) (maxH / 1.52));
		String key = "#cover" + maxW + "x" + maxH;
		Image cover = (Image) cache.get(key);
		if (cover == null) {
			cover = Image.createImage(maxW, maxH);
			Graphics g = cover.getGraphics();
			g.setColor(0xF4F4F4);
			g.fillRect(0, 0, maxW, maxH);
			g.setColor(0xCCCCCC);
			g.drawRect(0, 0, maxW - 1, maxH - 1);
			Image book = load("book");
			g.drawImage(book, (maxW - book.getWidth()) / 2, (maxH - book.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			cache.put(key, cover);
		}
		return cover;
	}

	/** A 6 px high progress bar: dark track of the given width, its left percent filled in color. */
	public static void drawIndicator(Graphics g, int x, int y, int width, int percent, int color) {
		g.setColor(0x555555);
		g.fillRect(x, y, width, 6);
		g.setColor(color);
		g.fillRect(x, y, filled(width, percent), 6);
	}

	/** The same bar as drawIndicator, drawn on the rotatable canvas. */
	public static void drawPercent(RotatableCanvas canvas, int x, int y, int width, int percent, int color) {
		canvas.setColor(0x555555);
		canvas.fillRectRotated(x, y, width, 6);
		canvas.setColor(color);
		canvas.fillRectRotated(x, y, filled(width, percent), 6);
	}

	private static int filled(int width, int percent) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		return width * percent / 100;
	}

	/** Nearest-neighbour stretch that keeps the alpha channel. */
	private static Image scale(Image image, int width, int height) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] src = new int[w * h];
		image.getRGB(src, 0, w, 0, 0, w, h);
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * h / height) * w;
			for (int x = 0; x < width; x++) {
				dst[y * width + x] = src[row + x * w / width];
			}
		}
		return Image.createRGBImage(dst, width, height, true);
	}
}
