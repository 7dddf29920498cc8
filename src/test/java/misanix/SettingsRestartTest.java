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
import ui.TextInput;

/** Issue 7, job 5: settings and profiles survive a restart of the MIDlet (the RMS record stores stay). */
public class SettingsRestartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(176, 220);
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
		SettingsTest.open("Settings");
		SettingsTest.open("Common settings");
		SettingsTest.open("Language");
		SettingsTest.open("Українська");
		SettingsTest.open("Орієнтація екрана");
		SettingsTest.open("Орієнтація в меню");
		SettingsTest.open("Перевернута (180°)");
		assertEquals(3, Misanix.canvas.getRotation());
		home();
		SettingsTest.open("Налаштування");
		SettingsTest.open("Налаштування книги");
		SettingsTest.open("Режим прокручування");
		SettingsTest.open("Безперервне прокручування");
		home();
		SettingsTest.open("Налаштування");
		SettingsTest.open("Профілі");
		SettingsTest.open("Створити новий профіль");
		TextInput input = (TextInput) Phone.menu().getItem(0);
		SettingsTest.open("Новий профіль");
		TextBox box = (TextBox) Display.getDisplay(Misanix.instance).getCurrent();
		box.setString("Night");
		input.commandAction((Command) Phone.field(input, "okCommand"), box);
		Phone.settle();
		SettingsTest.open("Night");
		SettingsTest.open("Активувати");
		home();

		restart();
		assertEquals(Arrays.asList("Бібліотека", "Додати книги", "Пошук книг", "Налаштування", "Вихід"), Phone.titles());
		assertEquals(3, Misanix.canvas.getRotation());
		assertEquals(BookView.MODE_SCROLL, AppState.instance.getConfig().viewMode);
		SettingsTest.open("Налаштування");
		SettingsTest.open("Профілі");
		// the record stores list the profiles in no set order
		assertEquals(new HashSet<String>(Arrays.asList("Створити новий профіль", "Профілі", "Default", "Night")),
				new HashSet<String>(Phone.titles()));
		assertEquals("Night", StyleManager.instance.getDefaultStyle().text);
		assertEquals(8, StyleManager.instance.getDefaultStyle().styles.size());
	}
}
