package reader.view;

import misanix.Misanix;
import app.text.Log;
import app.text.Display2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas that forwards input to one ViewListener and gives drawing access only to that
 * listener.
 */
public final class GameScreen extends GameCanvas {

	private ViewListener l;

	public final void start2(ViewListener l2, boolean newmode,
			int delay) {
		this.l = l2;
		this.newmode = newmode;
		this.delay = delay;

		l.attachCanvas(this);
		l.show();

	}

	private Graphics g;

	public GameScreen(boolean suppressKeyEvents) {
		super(false);

		this.setFullScreenMode(true);
		// Graphics is fetched once and reused for every draw and flush.
		g = super.getGraphics();

		// The screen size is published globally at construction.
		Display2.width = super.getWidth();
		Display2.height = super.getHeight();

		lastW = this.getWidth();
		lastH = this.getHeight();
	}

	private boolean dragging = false;

	private boolean suppressed = false;

	private boolean pressing = false;
	private boolean tracking = false;

	private int ox;
	private int oy;

	private int pendingKey = 0;
	private boolean newmode;

	private int delay = 250;

	protected final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		suppressed = false;

		dragging = false;
		pressing = true;
		tracking = true;
		ox = x;
		oy = y;

		if (Misanix.lightSettings != null)
			Misanix.lightSettings.refresh();

		if (l != null) {
			l.onPointerPressed(x, y);
		}

		// A new PageFlipTask thread is started on every press.
		new Thread(new PageFlipTask(this)).start();
	}

	/**
	 * A movement of up to 30 pixels on either axis from the press point is not treated as a drag.
	 */
	private int dragSize = 30;
	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;

	protected final void pointerDragged(int x, int y) {

		if (suppressed) {
			return;
		}

		// small movements only count once a drag has already started
		if (Math.abs(ox - x) > dragSize || Math.abs(oy - y) > dragSize
				|| dragging) {
			// Clearing tracking means the later release does not activate a tap.
			pressing = false;
			tracking = false;

			dragging = true;
			super.pointerDragged(x, y);

			if (l != null) {
				l.onPointerDragged(x, y);
			}
		}
	}

	protected final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		dragging = false;
		pressing = false;

		if (l != null) {

			if (tracking) {
				try {
					// Activation uses the press point, not the release point.
					l.activate(ox, oy);
				} catch (Exception e) {
					Log.error("BaseDisplay.pointerReleased", e);
				}
			}

			l.onPointerReleased(x, y);
		}
	}

	private int lastW;

	private int lastH;

	protected final void sizeChanged(int newW, int newH) {

		super.sizeChanged(newW, newH);

		if (lastW == newW && lastH == newH) {
			return;
		}

		if (l != null) {
			lastW = newW;
			lastH = newH;

			l.onSizeChanged(newW, newH);
		}
	}

	public final Graphics getGraphics(ViewListener l2) {

		// Any listener other than the attached one gets null, so a detached view cannot draw.
		if (l2 == l) {
			return g;
		}
		return null;
	}

	public final void flush(ViewListener l2) {
		if (l2 == l) {
			flushGraphics();
		}
	}

	public final synchronized void flushRegion(ViewListener l2, int x, int y,
			int w, int h) {
		if (l2 == l) {
			flushGraphics(x, y, w, h);
		}
	}

	protected final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);

		if (Misanix.lightSettings != null)
			Misanix.lightSettings.refresh();

		int action = toGameAction(keyCode);

		l.onKeyPressed(action);
	}

	private int toGameAction(int keyCode) {

		int action;
		// Keys with no game action are passed on as their raw key code.
		if ((action = this.getGameAction(keyCode)) == 0) {

			action = keyCode;
		}

		return action;
	}

	protected final void keyRepeated(int keyCode) {
		if (Misanix.lightSettings != null)
			Misanix.lightSettings.refresh();

		// Repeats are routed like presses, so holding a key acts as repeated presses.
		super.keyPressed(keyCode);

		int action = toGameAction(keyCode);

		l.onKeyPressed(action);
	}

	public final boolean hasPointerEvents() {
		return super.hasPointerEvents();
	}

	static void setPendingKey(GameScreen gameScreen, int i) {
		gameScreen.pendingKey = i;
	}

	static int getPendingKey(GameScreen gameScreen) {
		return gameScreen.pendingKey;
	}

	static int getFrameDelay(GameScreen gameScreen) {
		return gameScreen.delay;
	}

	// a press still held when the matching key arrives becomes a long press
	static void handleRelease(GameScreen screen, int key) {

		// In newmode, a matching key while still pressing sets suppressed, so drags are ignored
		// until the next press.
		if (screen.newmode) {
			screen.dragging = false;
			screen.tracking = false;

			if (key == screen.pendingKey) {
				if (screen.pressing) {
					screen.suppressed = true;
					if (screen.l != null) {
						screen.l.onPointerHeld(screen.ox, screen.oy);
					}
				}
			}
			screen.pressing = false;
		} else {
			// Outside newmode the gesture is only marked as dragging.
			screen.dragging = true;
		}
	}
}
