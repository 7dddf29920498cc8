/*
 * Starts the MIDlet once on a 240x320 touch screen through Phone and drives it with taps, key
 * codes, drags and long presses, checking menu titles, dialogs and layout. Screen state is read by
 * field name through Phone.field: the toolbar buttons, the header height and the back buffer whose
 * height is the list height. All tests share one running MIDlet, so each starts wherever the
 * previous one left the menus, and name order fixes the sequence aScreen, backGoes, listsScroll,
 * longPress, startsIn, yesIn.
 */
package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import ui.Item;
import app.model.Button;

/** The shell on a large touch screen: library start, toolbar, lists, long press, Back and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the exit test ends the MIDlet, so it runs last
public class ShellTest {
	private static List<String> startTitles;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(240, 320);
		// Captured here because the toolbar test runs fifth by name, after other tests have left
		// the library, so reading the titles there would see another menu.
		startTitles = Phone.titles();
	}

	@Test
	public void startsInTheLibraryAndTheToolbarOpensEachPage() throws Exception {
		assertEquals(Arrays.asList("All books", "All authors", "All genres", "All groups", "Manage library", "Clear library"), startTitles);
		// The fifth button, index 4, is exit; only the first four open pages, and the last test
		// uses it.
		assertEquals(5, toolbar().size());
		String[] pages = { "Library", "Add this folder", "Where to search", "Settings" };
		for (int i = 0; i < pages.length; i++) {
			tap((Button) toolbar().elementAt(i));
			assertEquals(pages[i], Phone.menu().getTitle());
		}
	}

	@Test
	public void listsScrollByKeysDragAndFling() throws Exception {
		for (int i = 0; i < 20; i++) {
			// Creates booka.txt to bookt.txt, enough entries that moving down the list forces it
			// to scroll.
			Phone.file("books/book" + (char) ('a' + i) + ".txt", "Hello".getBytes("UTF-8"));
		}
		tap((Button) toolbar().elementAt(1));
		Phone.open("Select files");
		Phone.open("e/");
		Phone.open("books/");
		for (int i = 0; i < 5; i++) {
			Phone.key(-2); // DOWN
		}
		Item selected = Phone.menu().getSelected();
		int scrollY = Phone.menu().getScrollY();
		// An entry's text starts with the file name followed by a space, so the first token is the
		// name alone.
		assertEquals("bookd.txt", Phone.text(selected).split(" ")[0]);
		// A negative scrollY means the list has moved up; the selected slot's bottom must still
		// lie within the visible list height.
		assertTrue("keys scrolled the selection into view", scrollY < 0 && selected.getY() + selected.getSlotHeight() <= listHeight());

		Phone.drag(120, 250, 120, 210); // slow drag: the list follows the finger
		// A 40-pixel drag from y 250 to 210 moves the list by exactly 40.
		assertEquals(scrollY - 40, Phone.menu().getScrollY());
		Phone.drag(120, 250, 120, 150); // fling: the list runs on after release
		// The scroll already stood at scrollY - 40, and the finger travels 100 more; being
		// strictly past that shows momentum after release.
		assertTrue(Phone.menu().getScrollY() < scrollY - 40 - 100);
	}

	@Test
	public void aScreenResizedInHeightOnlyIsLaidOutAgain() throws Exception {
		int before = listHeight();
		try {
			resize(240, 300);
			// The list absorbs the whole 20-pixel loss, so the header and toolbar keep their
			// heights.
			assertEquals(before - 20, listHeight());
		} finally {
			resize(240, 320);
		}
		assertEquals(before, listHeight());
	}

	/** Gives the phone's screen a new size, as a resizable device does. */
	private static void resize(int width, int height) throws Exception {
		org.microemu.device.j2se.J2SEDeviceDisplay display = (org.microemu.device.j2se.J2SEDeviceDisplay) org.microemu.device.DeviceFactory
				.getDevice().getDeviceDisplay();
		display.setDisplayRectangle(new org.microemu.device.impl.Rectangle(0, 0, width, height));
		display.setDisplayPaintable(new org.microemu.device.impl.Rectangle(0, 0, width, height));
		Phone.display().sizeChanged();
		Phone.settle();
	}

	@Test
	public void longPressShowsTheEntrysInfo() throws Exception {
		tap((Button) toolbar().elementAt(3));
		Item profiles = Phone.menu().getItem(Phone.indexOf("Profiles"));
		// Item Y is counted from the top of the list, so the header height is added to reach
		// screen coordinates; x 120 is mid-screen.
		Phone.longPress(120, header() + profiles.getY() + profiles.getSlotHeight() / 2);
		assertEquals("Profiles", Phone.field(Phone.dialog(), "title"));
		// Dropping each "-\n" removes the breaks the dialog inserts when wrapping, so the check
		// does not depend on where lines wrap.
		assertEquals("Profiles\n\nReading mode, progress line, hyphenation, images, encoding\n", Phone.dialogText().replace("-\n", ""));
		Phone.key(-5); // OK
		assertNull(Phone.dialog());
	}

	@Test
	public void backGoesToThePreviousMenuAndAtARootAsksToExit() throws Exception {
		tap((Button) toolbar().elementAt(3));
		Phone.open("Common settings");
		// The LEFT key acts as Back.
		Phone.key(-3); // LEFT
		assertEquals("Settings", Phone.menu().getTitle());
		Phone.open("Common settings");
		tap((Button) Phone.field(Phone.screen(), "backButton"));
		assertEquals("Settings", Phone.menu().getTitle());
		// Back from a submenu returns without asking to exit; only Back at a root opens the Exit
		// dialog.
		assertNull(Phone.dialog());
		Phone.key(-3);
		assertEquals("Exit", Phone.field(Phone.dialog(), "title"));
		tap((Button) Phone.field(Phone.dialog(), "rightButton")); // no
		assertNull(Phone.dialog());
	}

	@Test
	public void yesInTheExitDialogEndsTheMidlet() throws Exception {
		tap((Button) toolbar().elementAt(4));
		assertEquals("Do you really want to exit?\n", Phone.dialogText());
		tap((Button) Phone.field(Phone.dialog(), "leftButton")); // yes
		// Once the MIDlet has ended, the bridge holds no context for it, so this test must run
		// last.
		assertNull(MIDletBridge.getMIDletContext(Misanix.instance));
	}

	private static Vector toolbar() throws Exception {
		return (Vector) Phone.field(Phone.screen(), "toolbarButtons");
	}

	private static void tap(Button b) throws Exception {
		// left and top give the button's screen position; the tap goes to its centre.
		Phone.tap(b.left + b.getWidth() / 2, b.top + b.getHeight() / 2);
	}

	private static int header() throws Exception {
		return ((Integer) Phone.field(Phone.screen(), "headerHeight")).intValue();
	}

	private static int listHeight() throws Exception {
		return ((javax.microedition.lcdui.Image) Phone.field(Phone.screen(), "backBuffer")).getHeight();
	}
}
