/*
 * Full-screen canvas that turns raw pointer and key events into calls on one attached
 * ViewListener, and hands its graphics only to that listener. Pointer state flags (pressing,
 * tracking, dragging, suppressed) decide whether a release activates the press point, whether
 * drags pass through, and whether a long hold is reported. Each press starts a PageFlipTask
 * thread, and static accessors for the press id and delay, plus checkLongPress, give package code
 * the long-press state. setView must run before key events arrive, since the key handlers call the
 * listener without a null check.
 */
package reader.view;

import misanix.Misanix;
import app.text.Log;
import app.text.Display2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {

	private ViewListener listener;

	/**
	 * Stores the listener before showing it, so the listener's first paint can already get
	 * graphics from this canvas through getGraphics.
	 */
	public final void setView(ViewListener view, boolean longPressEnabled,
			int delay) {
		this.listener = view;
		this.longPressEnabled = longPressEnabled;
		this.delay = delay;

		listener.attachCanvas(this);
		listener.show();

	}

	private Graphics g;

	public GameScreen(boolean suppressKeyEvents) {
		super(false);

		this.setFullScreenMode(true);
		// Cached once; getGraphics(view) hands out this same object every time.
		g = super.getGraphics();

		// Publishes the full-screen size to shared static fields.
		Display2.width = super.getWidth();
		Display2.height = super.getHeight();

		// Seeds the last known size so sizeChanged ignores a first event that only repeats it.
		lastW = this.getWidth();
		lastH = this.getHeight();
	}

	private boolean dragging = false;

	private boolean suppressed = false;

	private boolean pressing = false;
	private boolean tracking = false;

	private int pressX;
	private int pressY;

	/**
	 * Changed only through the static accessors; checkLongPress compares its argument with it to
	 * tell whether the press it timed is still the current one.
	 */
	private int pressId = 0;
	private boolean longPressEnabled;

	/**
	 * Defaults to 250 until setView overrides it; read through getLongPressDelay.
	 */
	private int delay = 250;

	protected final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// Each new press clears suppression left by an earlier long press and starts out as a
		// possible tap.
		suppressed = false;

		dragging = false;
		pressing = true;
		tracking = true;
		pressX = x;
		pressY = y;

		if (Misanix.lightSettings != null)
			Misanix.lightSettings.refresh();

		if (listener != null) {
			listener.onPointerPressed(x, y);
		}

		// One thread is started per press; earlier threads are not stopped here.
		new Thread(new PageFlipTask(this)).start();
	}

	/**
	 * Movement threshold in pixels per axis from the press point; e.g. press at (100,100), move to
	 * (120,135): dy is 35 > 30, so a drag starts.
	 */
	private int dragSize = 30;
	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;

	protected final void pointerDragged(int x, int y) {

		if (suppressed) {
			return;
		}

		// small movements only count once a drag has already started
		if (Math.abs(pressX - x) > dragSize || Math.abs(pressY - y) > dragSize
				|| dragging) {
			// Once a drag starts the press no longer counts as a tap, so the release will not call
			// activate.
			pressing = false;
			tracking = false;

			dragging = true;
			super.pointerDragged(x, y);

			if (listener != null) {
				listener.onPointerDragged(x, y);
			}
		}
	}

	protected final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		dragging = false;
		pressing = false;

		if (listener != null) {

			// Only a press that was neither dragged nor timed out activates, and at the press
			// point rather than the release point; a failing activate is logged so
			// onPointerReleased still runs.
			if (tracking) {
				try {
					listener.activate(pressX, pressY);
				} catch (Exception e) {
					Log.error("BaseDisplay.pointerReleased", e);
				}
			}

			listener.onPointerReleased(x, y);
		}
	}

	private int lastW;

	private int lastH;

	protected final void sizeChanged(int newW, int newH) {

		super.sizeChanged(newW, newH);

		if (lastW == newW && lastH == newH) {
			return;
		}

		if (listener != null) {
			// The size is recorded only when a listener receives it, so a change seen before
			// setView is delivered again on the next event with that size.
			lastW = newW;
			lastH = newH;

			listener.onSizeChanged(newW, newH);
		}
	}

	public final Graphics getGraphics(ViewListener view) {

		// Any other view gets null, so only the attached listener can draw.
		if (view == listener) {
			return g;
		}
		return null;
	}

	public final void flush(ViewListener view) {
		if (view == listener) {
			flushGraphics();
		}
	}

	public final synchronized void flushRegion(ViewListener view, int x, int y,
			int w, int h) {
		if (view == listener) {
			flushGraphics(x, y, w, h);
		}
	}

	protected final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);

		if (Misanix.lightSettings != null)
			Misanix.lightSettings.refresh();

		int action = toGameAction(keyCode);

		listener.onKeyPressed(action);
	}

	private int toGameAction(int keyCode) {

		int action;
		// getGameAction gives 0 for a key with no game action; the raw key code is then passed on,
		// e.g. a soft key code such as -6.
		if ((action = this.getGameAction(keyCode)) == 0) {

			action = keyCode;
		}

		return action;
	}

	protected final void keyRepeated(int keyCode) {
		if (Misanix.lightSettings != null)
			Misanix.lightSettings.refresh();

		// A repeat is forwarded exactly like a new press, to the superclass keyPressed and to the
		// listener.
		super.keyPressed(keyCode);

		int action = toGameAction(keyCode);

		listener.onKeyPressed(action);
	}

	public final boolean hasPointerEvents() {
		return super.hasPointerEvents();
	}

	static void setPressId(GameScreen gameScreen, int id) {
		gameScreen.pressId = id;
	}

	static int getPressId(GameScreen gameScreen) {
		return gameScreen.pressId;
	}

	static int getLongPressDelay(GameScreen gameScreen) {
		return gameScreen.delay;
	}

	// a press still held when its own timer ends becomes a long press
	static void checkLongPress(GameScreen screen, int pressId) {

		// With long presses enabled, a press still held when its timer ends sets suppressed, so drags are
		// ignored until the next press.
		if (screen.longPressEnabled) {
			screen.dragging = false;
			screen.tracking = false;

			// A timer from an earlier press no longer matches the current id and reports nothing.
			if (pressId == screen.pressId) {
				if (screen.pressing) {
					screen.suppressed = true;
					if (screen.listener != null) {
						screen.listener.onPointerHeld(screen.pressX, screen.pressY);
					}
				}
			}
			screen.pressing = false;
		} else {
			// Without long presses the gesture is only marked as dragging.
			screen.dragging = true;
		}
	}
}
