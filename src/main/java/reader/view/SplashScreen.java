/*
 * Splash view that draws the app title and a build and version line on a dark background, and runs
 * the onDone action at the end of each paint. It also keeps a selectable item list, moved by
 * pointer Y and up/down keys; choosing an item logs a file URL built from it and runs onDone
 * again. attachCanvas must come before any paint, because paint draws through the canvas.
 */
package reader.view;

import ui.Action;
import app.text.Log;
import app.text.Display2;
import app.text.AppUtils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements ViewListener {

	private Vector items = new Vector();

	/**
	 * -1 means no item is selected.
	 */
	private int selectedIndex = -1;
	private Font font;

	private GameScreen canvas;

	private Action onDone;

	private String errorMessage = "";

	public SplashScreen(Action onDone) {
		this.font = Font.getDefaultFont();

		this.onDone = onDone;

		// No canvas is attached yet at construction, so supportsPointer stays false and selection
		// starts at 0.
		boolean supportsPointer = false;
		if (canvas != null) {
			supportsPointer = canvas.hasPointerEvents();
		}

		if (!supportsPointer) {
			this.selectedIndex = 0;
		}

	}

	public final void onSizeChanged(int width, int height) {
		paint();
	}

	public final void onPointerPressed(final int x, final int y) {
		selectAtY(y);
	}

	/**
	 * Rows begin below a header one bold-font height plus 10 tall, and each row is one
	 * default-font height plus 10; e.g. header font 20 and row font 15: row 0 spans y 30 to 55 and
	 * row 1 spans 55 to 80, so y 60 selects row 1 and a y outside all rows clears the selection.
	 */
	private void selectAtY(final int y) {
		final Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 8);
		int rowTop = font.getHeight() + 10;

		for (int i = 0; i < this.items.size(); ++i) {
			if (y >= rowTop && y <= rowTop + this.font.getHeight() + 10) {
				this.selectedIndex = i;
				paint();
				return;
			}
			rowTop += this.font.getHeight() + 10;
		}
		this.selectedIndex = -1;
		paint();
	}

	public final void onPointerDragged(final int x, final int y) {
		selectAtY(y);
	}

	public final void onPointerReleased(final int x, final int y) {
	}

	public final void onPointerHeld(final int x, final int y) {

	}

	public final void attachCanvas(final GameScreen canvas) {
		this.canvas = canvas;
	}

	public final void show() {
		paint();
	}

	private void paint() {
		final Graphics g = this.canvas.getGraphics(this);
		Log.debug("Start show splash");

		// Clears the whole canvas before each drawing.
		g.setColor(0x111111);
		g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());

		Log.debug("Preparing fonts");
		final Font mediumFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 80);
		final Font smallFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 18);

		Log.debug("calculate sizes");
		final int titleWidth = mediumFont.stringWidth("Misanix");
		// The title starts 10% in from the left, and the title and status block is centred
		// vertically.
		int x = (int) (this.canvas.getWidth() * 0.1);
		int y = (this.canvas.getHeight() - mediumFont.getHeight() - smallFont
				.getHeight()) / 2;

		Log.debug("drawing title");
		g.setFont(mediumFont);
		g.setColor(0x9999BB);
		g.drawString("Misanix", x, y, 0);

		// x now marks the title's right edge, which the status aligns to.
		x += titleWidth;
		y += mediumFont.getHeight();

		Log.debug("drawing status");

		final String text = String.valueOf(Display2.buildTag)
				+ " ("
				+ "0.6.1"
				+ ")";
		
		int statusWidth = smallFont.stringWidth(text);

		g.setFont(smallFont);
		g.setColor(0x888888);

		// right-align the status under the title, unless it is wider than the title
		if (statusWidth > titleWidth) {

			// E.g. title 200 wide drawn at x 24: right edge 224; a status 120 wide starts at 104,
			// while one 250 wide starts at 24.
			g.drawString(text, x - titleWidth, y, 0);
		} else {
			g.drawString(text, x - statusWidth, y, 0);
		}

		// The drawing is pushed to the screen before onDone runs; onDone runs on every paint and
		// its exceptions are logged, not thrown.
		this.canvas.flush(this);

		try {
			onDone.perform();
		} catch (Exception e) {
			Log.error("ScreenSpalsh", e);
		}

	}

	public final int getWidth() {
		return this.canvas.getWidth();
	}

	public final int getHeight() {
		return this.canvas.getHeight();
	}

	public final void flushRegion(final int x, final int y, final int width,
			final int height) {
		this.canvas.flushRegion(this, x, y, width, height);
	}

	public final void dispose() {
	}

	public final void closeDialog() {
		paint();
	}

	public final void activate(final int x, final int y) {
		// A pointer release loads only when a row is selected.
		if (this.selectedIndex != -1) {
			this.loadApplication();
		}
	}

	public final void onKeyPressed(int gameAction) {
		if (gameAction == Canvas.DOWN) {
			++this.selectedIndex;
		}
		if (gameAction == Canvas.UP) {
			--this.selectedIndex;
		}
		// Up and down wrap around the list, e.g. with 3 items UP from 0 gives 2 and DOWN from 2
		// gives 0.
		if (this.selectedIndex < 0) {
			this.selectedIndex = this.items.size() - 1;
		}
		if (this.selectedIndex >= this.items.size()) {
			this.selectedIndex = 0;
		}
		// FIRE loads instead of repainting.
		if (gameAction == Canvas.FIRE) {
			this.loadApplication();
		}
		else {
			this.paint();
		}
	}

	private void loadApplication() {
		try {
			// The selected item is appended to a file URL; an out-of-range index throws, which is
			// caught, stored as errorMessage and repainted.
			String file = "file:///" + items.elementAt(selectedIndex);

			Log.info(file);

			Log.debug("Application loading...");

			Log.flush();

			Log.debug("Creating Base Display...");

		} catch (Exception e) {
			this.errorMessage = e.getMessage();
			paint();
		}

		// onDone runs whether or not the step above failed.
		try {
			onDone.perform();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

}
