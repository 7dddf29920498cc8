package misanix;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.view.BookView;
import app.book.view.MenuView;
import app.fb2.AppState;
import app.fb2.StyleManager;
import ui.Item;
import ui.TextInput;

/** Issue 7, job 5: settings and profiles survive a restart of the MIDlet (the RMS record stores stay). */
public class SettingsRestartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(176, 220);
	}

	/** Taps a point of the screen as the program draws it, whatever the screen's rotation. */
	private static void tap(int x, int y) throws Exception {
		int w = Misanix.canvas.viewWidth();
		int h = Misanix.canvas.viewHeight();
		switch (Misanix.canvas.getRotation()) {
		case 3: Phone.tap(w - x, h - y); break;
		case 5: Phone.tap(h - y, x); break;
		case 6: Phone.tap(y, w - x); break;
		default: Phone.tap(x, y);
		}
	}

	/** Taps the entry with the given text (the menus here are short enough to need no scrolling). */
	private static void open(String title) throws Exception {
		int i = Phone.indexOf(title);
		if (i < 0) {
			throw new AssertionError("no entry " + title + " in " + Phone.titles());
		}
		int header = ((Integer) Phone.field(Phone.screen(), "headerHeight")).intValue();
		Item item = Phone.menu().getItem(i);
		tap(item.getWidth2() / 2, header + item.getY() + item.getSlotHeight() / 2);
	}

	/** Goes back to the Home menu. */
	private static void home() throws Exception {
		for (int n = 0; n < 12 && Phone.menu().getListener() != null; n++) {
			Phone.key(-3);
		}
	}

	/**
	 * Restarts the MIDlet in this JVM: the objects it keeps in static fields are made anew, as in a
	 * fresh JVM, and startApp runs the start-up again; the RMS record stores stay, as on the phone.
	 */
	private static void restart() throws Exception {
		final MenuView before = (MenuView) Phone.screen();
		Constructor<AppState> state = AppState.class.getDeclaredConstructor();
		state.setAccessible(true);
		AppState.instance = state.newInstance();
		Constructor<StyleManager> styles = StyleManager.class.getDeclaredConstructor();
		styles.setAccessible(true);
		StyleManager.instance = styles.newInstance();
		Field started = Misanix.class.getDeclaredField("started");
		started.setAccessible(true);
		started.setBoolean(Misanix.instance, false);
		Misanix.instance.startApp();
		Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				return Phone.screen() instanceof MenuView && Phone.screen() != before && Phone.menu() != null;
			}
		});
		Phone.settle();
	}

	@Test
	public void job5EveryChangePersistsAcrossARestart() throws Exception {
		open("Settings");
		open("Common settings");
		open("Language");
		open("Українська");
		open("Орієнтація екрана");
		open("Орієнтація в меню");
		open("Перевернута (180°)");
		assertEquals(3, Misanix.canvas.getRotation());
		home();
		open("Налаштування");
		open("Налаштування книги");
		open("Режим прокручування");
		open("Безперервне прокручування");
		home();
		open("Налаштування");
		open("Профілі");
		open("Створити новий профіль");
		TextInput input = (TextInput) Phone.menu().getItem(0);
		open("Новий профіль");
		TextBox box = (TextBox) Display.getDisplay(Misanix.instance).getCurrent();
		box.setString("Night");
		input.commandAction((Command) Phone.field(input, "okCommand"), box);
		Phone.settle();
		open("Night");
		open("Активувати");
		home();

		restart();
		assertEquals(Arrays.asList("Бібліотека", "Додати книги", "Пошук книг", "Налаштування", "Вихід"), Phone.titles());
		assertEquals(3, Misanix.canvas.getRotation());
		assertEquals(BookView.MODE_SCROLL, AppState.instance.getConfig().viewMode);
		open("Налаштування");
		open("Профілі");
		// the record stores list the profiles in no set order
		assertEquals(new HashSet<String>(Arrays.asList("Створити новий профіль", "Профілі", "Default", "Night")),
				new HashSet<String>(Phone.titles()));
		assertEquals("Night", StyleManager.instance.getDefaultStyle().text);
		assertEquals(8, StyleManager.instance.getDefaultStyle().styles.size());
	}
}
