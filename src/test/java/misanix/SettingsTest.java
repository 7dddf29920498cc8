/*
 * Drives the settings screens of the emulated phone by tapping menu entries by their text, then
 * checks the live config, the StyleManager profiles and the records read back through DataStore.
 * The helpers turn a title or a dialog button into a screen point: open scrolls the menu until the
 * entry is in view, tap undoes the canvas rotation, and type and answer build on them. settings()
 * backs out to Home and picks its fourth entry, so it works whatever language is active. All tests
 * share one started phone and its record stores, so each test sees what tests run before it
 * changed.
 */
package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.view.BookView;
import app.book.view.BookViewStatus;
import app.fb2.AppState;
import app.fb2.DataStore;
import app.fb2.StyleManager;
import app.model.BookSettings;
import app.model.Book;
import app.model.Button;
import app.model.TextStyle;
import ui.Item;

/** Issue 7: common and book settings, reading-style profiles, rollback and About (the version check is in OnlineTest). */
public class SettingsTest {
	@BeforeClass
	public static void start() throws Exception {
		// The phone is started once for the class with a 176 by 220 screen.
		Phone.start(176, 220);
		// A Nokia phone: its light can be controlled, so the profile offers "Light control"
		System.setProperty("microedition.platform", "Nokia6300/07.21");
		// Resetting the static cache by reflection lets the platform property set above take
		// effect, and setupLight then runs again with it.
		java.lang.reflect.Field cache = app.text.Device.class.getDeclaredField("nokiaDeviceCache");
		cache.setAccessible(true);
		cache.set(null, null);
		Misanix.setupLight(Misanix.instance);
	}

	private static BookSettings config() {
		return AppState.instance.getConfig();
	}

	/** Taps a point of the screen as the program draws it, whatever the screen's rotation. */
	static void tap(int x, int y) throws Exception {
		// The width and height are those of the view the program draws, not of the physical
		// screen, which matters once the view is turned.
		int w = Misanix.canvas.viewWidth();
		int h = Misanix.canvas.viewHeight();
		// With rotation 3 on a 176 by 220 view, the program point (10, 20) becomes the phone point
		// (166, 200); rotation 5 maps it to (200, 10), and any unlisted rotation passes the point
		// through.
		switch (Misanix.canvas.getRotation()) {
		case 3: Phone.tap(w - x, h - y); break;
		case 5: Phone.tap(h - y, x); break;
		case 6: Phone.tap(y, w - x); break;
		default: Phone.tap(x, y);
		}
	}

	/** Taps the entry with the given text, first dragging the menu until the entry is in view. */
	static void open(String title) throws Exception {
		// The failure message lists the visible titles, so a wrong or translated title shows at
		// once what was on screen.
		int i = Phone.indexOf(title);
		if (i < 0) {
			throw new AssertionError("no entry " + title + " in " + Phone.titles());
		}
		// The header height plus the back buffer's height gives the bottom edge of the visible
		// menu area in screen pixels.
		int header = ((Integer) Phone.field(Phone.screen(), "headerHeight")).intValue();
		int bottom = header + ((Image) Phone.field(Phone.screen(), "backBuffer")).getHeight();
		Item item = Phone.menu().getItem(i);
		// The loop drags the list up 40 pixels at a time while the entry's centre, plus a 4 pixel
		// margin, lies below that edge; after 20 drags it stops and taps anyway.
		for (int n = 0; n < 20 && header + item.getY() + item.getSlotHeight() / 2 + 4 > bottom; n++) {
			Phone.drag(10, bottom - 5, 10, bottom - 45);
		}
		// The entry's y is relative to the menu, so the header height is added to reach screen
		// coordinates.
		tap(item.getWidth() / 2, header + item.getY() + item.getSlotHeight() / 2);
	}

	/** Taps the text entry with the given title, types the text into the phone's text box and presses OK. */
	static void type(String title, String text) throws Exception {
		open(title);
		Phone.type(text);
	}

	/** Taps the dialog's left (yes / OK) or right (no) button. */
	private static void answer(boolean left) throws Exception {
		// The button is read from the dialog's private field, and its centre is tapped through tap
		// so that rotation is taken into account.
		Button b = (Button) Phone.field(Phone.dialog(), left ? "leftButton" : "rightButton");
		tap(b.left + b.getWidth() / 2, b.top + b.getHeight() / 2);
	}

	/** Goes back to the Home menu and opens Settings. */
	private static void settings() throws Exception {
		// Back is pressed at most 12 times, stopping as soon as the menu has no listener.
		for (int n = 0; n < 12 && Phone.menu().getListener() != null; n++) {
			Phone.key(-3);
		}
		// The fourth Home entry is taken by position rather than by title, so this works in any
		// language.
		open(Phone.titles().get(3));
	}

	@Test
	public void job1CommonSettings() throws Exception {
		// The dictionary file is written in windows-1251 so the Cyrillic text reaches the phone's
		// file system in that encoding.
		Phone.file("books/enru.dic", "hello:привет\n".getBytes("windows-1251"));
		settings();
		open("Common settings");

		open("Language");
		open("Русский");
		// Picking Russian relabels this menu at once, so the next steps use the Russian titles
		// until English is chosen again.
		assertEquals(Arrays.asList("Язык", "Папка для загрузок", "Словари", "Ориентация экрана",
				"Восстановить настройки по умолчанию"), Phone.titles());
		assertEquals("ru", config().language);
		open("Язык");
		open("English");
		assertEquals("Language", Phone.titles().get(0));

		open("Download folder");
		open("e/");
		open("books/");
		open("Use this folder");
		assertEquals("file:///e/books/", config().downloadFolder);
		assertEquals("Language", Phone.titles().get(0));

		open("Dictionaries");
		open("Enable dictionary");
		assertEquals(1, config().dictionaryEnabled);
		open("English-Russian dictionary");
		open("e/");
		open("books/");
		open("enru.dic");
		assertEquals("file:///e/books/enru.dic", config().dictionaryPath);
		assertEquals(Arrays.asList("Enable dictionary", "English-Russian dictionary"), Phone.titles());
		Phone.key(-3);

		open("Display orientation");
		open("Menu mode orientation");
		open("Upside down (180°)");
		assertEquals(3, Misanix.canvas.getRotation());
		assertEquals(3, config().menuOrientation);
		open("Normal");
		assertEquals(0, Misanix.canvas.getRotation());
		Phone.key(-3);
		open("Reading mode orientation");
		open("Rotated right (90°)");
		assertEquals(5, config().rotation);
		Phone.key(-3);
		open("Invert accelerometer");
		assertEquals(1, config().invertAccelerometer);
		// every change is in the stored record
		BookSettings stored = (BookSettings) DataStore.loadObject(1, BookSettings.class);
		assertEquals("file:///e/books/enru.dic", stored.dictionaryPath);
		assertEquals(5, stored.rotation);
		assertEquals(1, stored.invertAccelerometer);
	}

	@Test
	public void job2BookSettingsAndTheReadingView() throws Exception {
		settings();
		open("Book settings");
		open("Scroll mode");
		open("Continuous scroll");
		assertEquals(BookView.MODE_SCROLL, config().viewMode);
		open("Animate pages");
		assertEquals(0, config().animatePages);
		Phone.key(-3);
		open("Reading progress line");
		open("Advanced");
		assertEquals(BookViewStatus.modeTop, config().statusMode);
		open("Hyphenate words");
		assertFalse(config().hyphenation);
		open("Image quality");
		open("No images");
		assertEquals(2, config().imageQuality);
		open("Default file encoding");
		open("KOI8-R");
		assertEquals("koi8r", config().defaultEncoding);

		// a book opens in the chosen view mode with the chosen progress line
		Phone.file("story.txt", "It was a dark and stormy night.\nThe end.\n".getBytes("UTF-8"));
		// Settings followed by one back press is used to reach Home from wherever the previous
		// steps left the menu.
		settings();
		Phone.key(-3);
		open("Add new books");
		open("Select files");
		open("e/");
		open("story.txt");
		open("Add to library");
		settings();
		Phone.key(-3);
		open("Library");
		open("All books");
		open("story.txt");
		open("Read");
		// Opening the book is asynchronous, so the test waits for the BookView before reading its
		// fields.
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.screen() instanceof BookView; } });
		Phone.settle();
		BookView view = (BookView) Phone.screen();
		assertEquals(BookView.MODE_SCROLL, Phone.field(view, "viewMode"));
		assertEquals(BookViewStatus.modeTop, Phone.field(Phone.field(view, "statusBar"), "mode"));
		// close the book from its tool bar
		Phone.key(-5);
		Button close = (Button) ((Vector) Phone.field(Phone.field(view, "overlayMenu"), "items")).elementAt(3);
		tap(close.left + close.getWidth() / 2, close.top + close.getHeight() / 2);
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return !(Phone.screen() instanceof BookView); } });
	}

	@Test
	public void job3Profiles() throws Exception {
		settings();
		open("Profiles");
		open("Create new profile");
		type("New profile", "Night");
		assertEquals("Night", Phone.titles().get(Phone.titles().size() - 1));
		open("Night");

		open("Change settings");
		open("Book styles");
		open("Title");
		open("Bold");
		open("Italic");
		open("Underline");
		open("Strikeout");
		open("Size");
		open("Small");
		open("Color");
		open("Red");
		// A typed right padding of 300 is expected to be stored as 20.
		type("Left padding", "7");
		type("Right padding", "300");
		open("Alignment");
		open("Right");
		Book night = (Book) StyleManager.instance.getStyles().lastElement();
		TextStyle title = night.titleStyle;
		assertEquals(Arrays.asList(false, true, true, true), Arrays.asList(title.isBold(), title.isItalic(), title.isUnderlined(), title.strikethrough));
		assertEquals(20, title.getSize());
		assertEquals(10289409, title.color);
		assertEquals(7, title.leftPadding);
		assertEquals(20, title.rightPadding);
		assertEquals(2, title.align);
		Phone.key(-3);
		Phone.key(-3);
		open("Background color");
		// an eight-digit value gives its colour without the alpha byte
		type("Self-defined", "ff203040");
		assertEquals(0x203040, night.backgroundColor);
		type("Self-defined", "102030");
		assertEquals(0x102030, night.backgroundColor);
		Phone.key(-3);
		open("Light control");
		open("Intensity");
		open("50%");
		open("Duration");
		open("10 minutes");
		assertEquals(50, night.lightLevel);
		assertEquals(10, night.lightDuration);
		Phone.key(-3);
		Phone.key(-3);

		open("Choose profile picture");
		open("Night");
		assertEquals("moon", night.iconName);
		type("Rename", "Dark");
		open("Activate");
		assertEquals("Dark", StyleManager.instance.getSelectedStyle().name);
		assertEquals(Arrays.asList("Create new profile", "Profiles", "Default", "Dark"), Phone.titles().subList(0, 4));
		// the active profile drives the light: 50 %, kept on for ten minutes
		assertEquals(50, Phone.field(Misanix.lightSettings, "level"));
		// Ten minutes is kept in milliseconds: 10 × 60 × 1000 = 600000.
		assertEquals(600000L, Phone.field(Misanix.lightSettings, "duration"));

		open("Create new profile");
		open("Copy profile");
		type("Dark", "Dark copy");
		Book copy = (Book) StyleManager.instance.getStyles().lastElement();
		assertEquals("Dark copy", copy.name);
		assertEquals(10289409, copy.titleStyle.color);
		assertEquals(2, copy.titleStyle.align);
		// The copy gets its own title style record, while its colour and alignment match the
		// source profile.
		assertTrue(night.titleStyle.getKey() != copy.titleStyle.getKey());
		// The copy is read back from its own record to show that it was saved, including the
		// background colour typed earlier.
		Book stored = (Book) DataStore.loadObject(copy.getKey(), Book.class);
		assertEquals(10289409, stored.titleStyle.color);
		assertEquals(0x102030, stored.backgroundColor);

		open("Dark copy");
		open("Delete");
		answer(true);
		assertFalse(Phone.titles().contains("Dark copy"));
		assertTrue(Phone.titles().contains("Dark"));
		open("Default");
		// The Default profile offers no Delete entry.
		assertFalse(Phone.titles().contains("Delete"));
	}

	@Test
	public void job4RollBackToDefaults() throws Exception {
		settings();
		open("Profiles");
		open("Create new profile");
		type("New profile", "Spare");
		Phone.key(-3);
		open("Common settings");
		open("Display orientation");
		open("Invert accelerometer");
		Phone.key(-3);
		open("Restore default settings");
		// The dialog text is trimmed before the comparison.
		assertEquals("Are you sure?", Phone.dialogText().trim());
		answer(true);
		assertEquals(0, config().invertAccelerometer);
		// After the rollback the settings keep record key 1, both in memory and in the stored
		// record, and only the Default profile is left selected.
		assertEquals(1, config().getKey());
		assertEquals(0, ((BookSettings) DataStore.loadObject(1, BookSettings.class)).invertAccelerometer);
		assertEquals(1, StyleManager.instance.getStyles().size());
		assertEquals("Default", StyleManager.instance.getSelectedStyle().name);
	}

	@Test
	public void job6About() throws Exception {
		settings();
		open("About");
		assertEquals("About", Phone.field(Phone.dialog(), "title"));
		// Only a lower bound is checked, so the About text can change without breaking this test.
		assertTrue(((Vector) Phone.field(Phone.dialog(), "lines")).size() > 5);
		answer(true);
	}
}
