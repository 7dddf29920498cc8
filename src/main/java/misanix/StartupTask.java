package misanix;

import app.fb2.LibraryLoader;
import app.text.AppUtils;
import app.text.IconLoader;
import app.text.Log;
import ui.Action;
import app.ui.actions.MainMenuFactory;
import app.ui.actions.LibraryMenuBuilder;
import app.book.view.MenuView;
import lang.I18n;

/**
 * One-shot initialisation task shown by the startup screen of
 * {@link Misanix#startApp()}.
 * <p>
 * The constructor only stores the {@code app} reference;
 * all real work happens in {@link #perform()}:
 * <ol>
 * <li>Initialise I18N ({@link I18n#init()}).
 * <li>Load the library ({@link LibraryLoader#load()}).
 * <li>Load the UI images ({@link IconLoader#loadAll()}).
 * <li>Build the initial {@link MenuView} and show it.
 * <li>Populate the menu: the {@link LibraryMenuBuilder} on pointer-capable
 * large screens, the {@link MainMenuFactory} on everything else.
 * <li>Call {@link Misanix#setupLight(Misanix)}.
 * <li>Set the {@code started} guard so {@link Misanix#startApp()} does not
 * re-run initialisation.
 * </ol>
 */

final class StartupTask implements Action {
	private Misanix app;
	
	StartupTask(Misanix misanix) {
		app = misanix;
	}

	public final void perform() {
		Log.info("Initialize I18N");
		I18n.init();
		Log.info("Load Library");
		LibraryLoader.instance.load();
		Log.info("Initialize UI, Load Images");
		IconLoader.loadAll();
		Log.info("Create Menu View");
		MenuView menuView = new MenuView();
		Log.info("Show Menu View");
		Misanix.canvas.setScreen(menuView, true, 500);
		if (Misanix.canvas.hasPointerEvents() && AppUtils.isLargeScreen()) {
			Log.info("Show Library Menu");
			menuView.resetMenu(new LibraryMenuBuilder().buildMenu(menuView, null));
		} else {
			Log.info("Show Home Menu");
			menuView.resetMenu(new MainMenuFactory().createMainMenu(menuView));
		}
		Log.info("Setup Light Settings");
		Misanix.setupLight(app);
		Misanix.markStarted(app, true);
		Log.info("Application Started");
		Log.flush();
	}
}
