package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.view.BookView;
import app.fb2.AppState;
import app.fb2.StyleManager;

/** Issue 7, job 5: settings and profiles survive a restart of the MIDlet (the RMS record stores stay). */
public class SettingsRestartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(176, 220, "--rms", "file");
	}

	/** Goes back to the Home menu. */
	private static void home() throws Exception {
		for (int n = 0; n < 12 && Phone.menu().getListener() != null; n++) {
			Phone.key(-3);
		}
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
		SettingsTest.type("Новий профіль", "Night");
		SettingsTest.open("Night");
		SettingsTest.open("Активувати");
		home();

		Phone.restart();
		assertEquals(Arrays.asList("Бібліотека", "Додати книги", "Пошук книг", "Налаштування", "Вихід"), Phone.titles());
		assertEquals(3, Misanix.canvas.getRotation());
		assertEquals(BookView.MODE_SCROLL, AppState.instance.getConfig().viewMode);
		SettingsTest.open("Налаштування");
		SettingsTest.open("Профілі");
		// the record stores list the profiles in no set order
		assertEquals(new HashSet<String>(Arrays.asList("Створити новий профіль", "Профілі", "Default", "Night")),
				new HashSet<String>(Phone.titles()));
		assertEquals("Night", StyleManager.instance.getSelectedStyle().name);
		assertEquals(8, StyleManager.instance.getSelectedStyle().styles.size());
		// the classes' state stays in this JVM: a start as the README does it shows what the record stores keep
		assertTrue(Phone.startAsReadme().get(0).startsWith("Усі книги"));
	}
}
