package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Home menu on a small keypad phone without a touch screen, driven by keys and soft keys. */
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
}
