package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.view.MenuView;

/** Start: the splash, then the Home menu on a keypad-sized touch screen; Back at a root asks to exit. */
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(176, 220);
	}

	@Test
	public void showsTheHomeMenu() throws Exception {
		assertEquals(Arrays.asList("Library", "Add new books", "Search books", "Settings", "Exit"), Phone.titles());
	}
}
