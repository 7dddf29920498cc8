package misanix;

import app.fb2.LightManager;
import app.fb2.Library;
import app.fb2.StyleManager;
import app.text.Log;
import app.book.view.RotatableCanvas;
import app.book.view.StartupScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point of the Misanix e-book reader MIDlet.
 * <p>
 * It owns the single {@link RotatableCanvas}, the global {@link Library}
 * and the {@link LightManager}.
 * <p>
 * Only {@link #startApp()} does work; a {@code started} guard ensures
 * {@link StartupTask} runs once. {@link #pauseApp()} and
 * {@link #destroyApp(boolean)} are no-ops.
 */
public class Misanix extends MIDlet {
	/** The only {@link MIDlet} instance in the app; accessible app-wide. */
	public static Misanix instance;
	
	/** Single {@link RotatableCanvas} that shows the screens. */
	public static RotatableCanvas canvas;

	/** Keeper of the screen orientation last applied to {@link #canvas}. */
	public static Library orientation;

	/** Screen-light controller, created from the style's light settings. */
	public static LightManager lightSettings;
	private boolean started = false;
	
	protected void destroyApp(boolean unconditional) {}

	protected void pauseApp() {
	}

	protected void startApp() {
		instance = this;
		if (!started) {
			canvas = new RotatableCanvas(false);
			orientation = new Library();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.setScreen(new StartupScreen(new StartupTask(this)), false, 250);
		}
	}

	static void setupLight(Misanix misanix) {
		try {
			lightSettings = LightManager.create(
				StyleManager.instance.getSelectedStyle().lightLevel, 
				StyleManager.instance.getSelectedStyle().lightDuration * 60000L
			);
		} catch (Exception e) {
			Log.error("Misanix.setupLight", e);
		}
	}

	static void markStarted(Misanix misanix, boolean flag) {
		misanix.started = true;
	}
	
}
