package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.Book;
import app.fb2.NoteManager;

/**
 * The library survives a restart (issue 4, job 9): the MIDlet is started again in the same JVM,
 * whose record stores (files, as the README's start keeps them) stay; the classes' static state
 * stays too, so the checks are on the book objects the new start loads from the record stores.
 * Last the phone is started again as the README starts it, in a child JVM.
 */
public class LibraryRestartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(240, 320, "--rms", "file");
	}

	@Test
	public void job9TheLibrarySurvivesARestart() throws Exception {
		Phone.file("r/star.fb2", LibraryTest.fb2("Star Tale", LibraryTest.png()));
		LibraryTest.browse("r/", "star.fb2", "Add to library");
		Book before = LibraryTest.ready("r/star.fb2");
		// more than 15 books, added as a folder: they are saved while the first ones parse
		List<String> many = new ArrayList<String>();
		for (int i = 10; i < 30; i++) {
			many.add("m" + i + ".txt");
			Phone.file("many/m" + i + ".txt", ("Book " + i).getBytes());
		}
		LibraryTest.browse("many/", "Add this folder");
		for (String name : many) {
			LibraryTest.ready("many/" + name);
		}

		Phone.restart();
		Book after = LibraryTest.book("r/star.fb2");
		assertNotSame(before, after);
		assertEquals(1, after.getMode());
		assertEquals(Arrays.asList("Star Tale", "Ann Lee", "Science fiction", before.size + " B", "e/r/star.fb2"), after.getSummaryLines());
		assertEquals("About stars", after.getDescription().annotation);
		assertEquals(before.getCover().getImage().getHeight(), after.getCover().getImage().getHeight());
		assertEquals(0, LibraryTest.pixel(after.getCover().getImage(), 0));
		assertEquals(2, NoteManager.instance.getContents(after).size());
		for (String name : many) {
			assertEquals(name, LibraryTest.book("many/" + name).title);
		}

		Phone.file("r/more.fb2", LibraryTest.fb2("More", null));
		LibraryTest.browse("r/", "more.fb2", "Add to library");
		LibraryTest.ready("r/more.fb2");
		LibraryTest.library("All authors");
		assertEquals(Arrays.asList("Ann Lee"), Phone.titles());
		assertEquals(Arrays.asList("2 books"), LibraryTest.subtitles());

		List<String> menu = Phone.startAsReadme();
		assertTrue(menu.toString(), menu.contains("All books, 22 books"));
	}
}
