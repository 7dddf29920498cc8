package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.book.view.BookView;
import app.model.Button;

/** The Home menu on a small keypad phone without a touch screen, driven by keys and soft keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the reading test starts where the Home test ends
public class ShellKeypadTest {
	@BeforeClass
	public static void start() throws Exception {
		// A device like MicroEmulator's resizable one, but without pointer events; found on the class path.
		File dir = new File(ShellKeypadTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		FileOutputStream out = new FileOutputStream(new File(dir, "misanix/keypad.xml"));
		out.write(("<device name=\"Keypad\" extends=\"/org/microemu/device/resizable/device.xml\"><input>"
				+ "<haspointerevents>false</haspointerevents><haspointermotionevents>false</haspointermotionevents>"
				+ "</input></device>").getBytes("UTF-8"));
		out.close();
		File home = File.createTempFile("phone", "");
		home.delete();
		Phone.e = new File(home, ".microemulator/filesystem/e");
		Phone.e.mkdirs();
		new File(home, ".microemulator/filesystem/c").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "176", "220", "--device",
				"misanix/keypad.xml", "--impl", "org.microemu.cldc.file.FileSystem", "misanix.Misanix" });
		Phone.until(Phone.MENU_SHOWN);
		Phone.settle();
	}

	@Test
	public void eachHomeEntryOpensItsPageAndTheSoftKeysGoBackAndHome() throws Exception {
		assertFalse(Misanix.canvas.hasPointerEvents());
		String[] pages = { "Library", "Add this folder", "Where to search", "Settings" };
		for (int i = 0; i < pages.length; i++) {
			Phone.key(-5); // FIRE on the selected entry
			assertEquals(pages[i], Phone.menu().getTitle());
			Phone.key(-7); // right soft key: back, the entry still selected
			assertEquals("Home", Phone.menu().getTitle());
			Phone.key(-2); // DOWN to the next entry
		}
		Phone.key(-1); // UP from Exit to Settings; from its page the left soft key goes Home
		Phone.key(-5);
		assertEquals("Settings", Phone.menu().getTitle());
		Phone.key(-6);
		assertEquals("Home", Phone.menu().getTitle());
	}

	/** DOWN (or UP) until the entry with the given text is selected, then FIRE. */
	static void choose(String title, int key) throws Exception {
		for (int n = 0; n < 12 && !title.equals(Phone.text(Phone.menu().getSelected())); n++) {
			Phone.key(key);
		}
		Phone.key(-5);
	}

	@Test
	public void keysReadABookThroughItsQuickMenuThenClearTheLibrary() throws Exception {
		Phone.add("keys.txt", "Hello keys".getBytes("UTF-8"), null);
		choose("Library", -1);
		choose("All books", -2);
		choose("keys.txt", -2);
		choose("Read", -2);
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.screen() instanceof BookView; } });
		Phone.settle();
		// FIRE opens the quick menu; LEFT to its first button scrolls the strip, RIGHT to "close" brings it into view
		Phone.key(-5);
		Object slider = Phone.field(Phone.screen(), "overlayMenu");
		Phone.key(-3);
		Phone.key(-3);
		for (int i = 0; i < 3; i++) {
			Phone.key(-4);
		}
		Button close = (Button) ((java.util.Vector) Phone.field(slider, "items")).elementAt(3);
		assertTrue(close.isPressed());
		int left = close.left + (Integer) Phone.field(slider, "scrollX"), arrow = 12 + 3;
		assertTrue("close button at " + left, left >= arrow && left + close.getWidth() <= 176 - arrow);
		Phone.key(-5);
		Phone.until(Phone.MENU_SHOWN);
		Phone.settle();
		// the library's last entry clears it; its menu, one entry shorter, keeps the last entry selected
		Phone.key(-6);
		choose("Library", -1);
		assertEquals("Last opened book", Phone.text(Phone.menu().getItem(0)));
		choose("Clear library", -2);
		Phone.key(-5); // Yes
		assertEquals(Arrays.asList("All books", "All authors", "All genres", "All groups", "Manage library", "Clear library"), Phone.titles());
		assertEquals("Clear library", Phone.text(Phone.menu().getSelected()));
	}
}
