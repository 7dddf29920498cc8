package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import app.book.Book;
import app.book.view.MenuView;
import app.fb2.NoteManager;

/**
 * The library survives a restart (issue 4, job 9): the MIDlet is started again in the same JVM,
 * whose memory record stores stay; the classes' static state stays too, so the checks are on the
 * book objects the new start loads from the record stores.
 */
public class LibraryRestartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(240, 320);
	}

	static void restart() throws Exception {
		final Misanix old = Misanix.instance;
		MIDletBridge.getMIDletAccess(old).destroyApp(true);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				return Misanix.instance != old && Phone.screen() instanceof MenuView && Phone.menu() != null;
			}
		});
		Phone.settle();
	}

	@Test
	public void job9TheLibrarySurvivesARestart() throws Exception {
		Phone.file("r/star.fb2", LibraryTest.fb2("Star Tale", LibraryTest.png()));
		LibraryTest.browse("r/", "star.fb2", "Add to library");
		Book before = LibraryTest.ready("r/star.fb2");

		restart();
		Book after = LibraryTest.book("r/star.fb2");
		assertNotSame(before, after);
		assertEquals(1, after.getMode());
		assertEquals(Arrays.asList("Star Tale", "Ann Lee", "Science fiction", before.size + " B", "e/r/star.fb2"), after.getSearchableFields());
		assertEquals("About stars", after.getDescription().subtitle);
		assertEquals(before.getCover().getImage().getHeight(), after.getCover().getImage().getHeight());
		assertEquals(2, NoteManager.instance.getBookmarks(after).size());

		Phone.file("r/more.fb2", LibraryTest.fb2("More", null));
		LibraryTest.browse("r/", "more.fb2", "Add to library");
		LibraryTest.ready("r/more.fb2");
		LibraryTest.library("All authors");
		assertEquals(Arrays.asList("Ann Lee"), Phone.titles());
		assertEquals(Arrays.asList("2 books"), LibraryTest.subtitles());
	}
}
