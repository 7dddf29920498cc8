/*
 * Drives the emulated phone through its touch UI to add, list, open and delete library books, then
 * checks the results against the loader, the record stores and the files under the phone's e/
 * drive. Builders make FB2, PNG and ZIP fixtures in memory. The navigation helpers tab, browse and
 * library tap through the toolbar menus, and ready polls until the background parser has finished
 * a book. Later jobs depend on books and settings left by earlier ones: Star Tale from job2 is
 * used in job7, Bob Book and X Tale in job8, and the filter settings from job1 in later folder
 * listings.
 */
package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ui.Item;
import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.BookView;
import app.book.view.MenuView;
import app.fb2.AppState;
import app.fb2.DataStore;
import app.fb2.LibraryLoader;
import app.fb2.NoteManager;
import app.model.Button;
import app.text.IconLoader;

/**
 * Library (issue 4) on the large touch screen: adding books from the phone's folders through the
 * toolbar's "add books" tab, and finding, opening and deleting them through its library tab.
 * The tests run in name order on one phone, as one user session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibraryTest {
	@BeforeClass
	public static void start() throws Exception {
		// The 320-pixel screen height sets the cover size that job2 expects, an eighth of it.
		Phone.start(240, 320);
	}

	static byte[] fb2(String title, byte[] cover) throws Exception {
		// Every FB2 built by this overload, including the ZIP entries made by zip, has the author
		// Ann Lee and a science fiction genre; job5's per-author and per-genre counts rely on
		// this.
		return fb2(title, cover, "sf_space", "Ann", "Lee");
	}

	/** A small FB2 book with a genre, an author, an annotation, two chapters and, if given, a cover. */
	static byte[] fb2(String title, byte[] cover, String genre, String first, String last) throws Exception {
		// The coverpage link "#c.png" must match the binary id below, and both are written only
		// when a cover is given, so a book without a cover has no dangling reference.
		String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">"
				+ "<description><title-info><genre>" + genre + "</genre>"
				+ "<author><first-name>" + first + "</first-name><last-name>" + last + "</last-name></author>"
				+ "<book-title>" + title + "</book-title><annotation><p>About stars</p></annotation>"
				+ (cover == null ? "" : "<coverpage><image l:href=\"#c.png\"/></coverpage>")
				+ "<lang>en</lang></title-info></description>"
				+ "<body><section><title><p>One</p></title><p>Hello world.</p></section>"
				+ "<section><title><p>Two</p></title><p>Good bye.</p></section></body>"
				+ (cover == null ? "" : "<binary id=\"c.png\" content-type=\"image/png\">"
						+ java.util.Base64.getEncoder().encodeToString(cover) + "</binary>")
				+ "</FictionBook>";
		// The bytes are encoded as UTF-8 to match the XML declaration; job7 expects the book info
		// to report "Encoding: utf-8".
		return s.getBytes("UTF-8");
	}

	/** A 60 by 90 cover, its top half transparent and its bottom half opaque red. */
	static byte[] png() throws Exception {
		// A new ARGB image starts with every pixel 0, fully transparent, so only the filled rows
		// become opaque.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 90, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.RED);
		// Rows 45 to 89 are filled; pixel(cover, 0) is then 0 and the last row is 0xFFFF0000, as
		// job2 checks after scaling.
		g.fillRect(0, 45, 60, 45);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		// Arguments come in name/content pairs; an odd count throws on namesAndTexts[i + 1].
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			z.putNextEntry(new ZipEntry(namesAndTexts[i]));
			// Content beginning "fb2:" becomes an FB2 book titled by the rest, so "fb2:P Tale"
			// gives a book called P Tale; any other content is stored as UTF-8 text.
			z.write(namesAndTexts[i + 1].startsWith("fb2:") ? fb2(namesAndTexts[i + 1].substring(4), null)
					: namesAndTexts[i + 1].getBytes("UTF-8"));
			z.closeEntry();
		}
		// Closing writes the ZIP's central directory; without it the bytes from toByteArray would
		// not be a complete archive.
		z.close();
		return out.toByteArray();
	}

	/** The toolbar's tab 0 (library) or 1 (add books), its root menu built afresh. */
	static void tab(int i) throws Exception {
		Vector buttons = (Vector) Phone.field(Phone.screen(), "toolbarButtons");
		// i is 0 or 1, so 1 - i is the other tab; tapping it first means the tap on tab i below
		// opens that tab's root menu again.
		if (((Button) buttons.elementAt(i)).isToggled()) {
			tapButton((Button) buttons.elementAt(1 - i));
		}
		tapButton((Button) buttons.elementAt(i));
	}

	static void tapButton(Button b) throws Exception {
		// Taps the centre of the button's bounds.
		Phone.tap(b.left + b.getWidth() / 2, b.top + b.getHeight() / 2);
	}

	/** The open dialog's text with its wrapped lines joined again. */
	static String dialogText() throws Exception {
		// Rejoins words hyphenated across lines first, then turns the remaining line breaks into
		// spaces; "proc-\nessed later" becomes "processed later".
		return Phone.dialogText().replace("-\n", "").replace('\n', ' ').trim();
	}

	/** Taps the open dialog's left button (Yes, OK). */
	static void yes() throws Exception {
		tapButton((Button) Phone.field(Phone.dialog(), "leftButton"));
	}

	/** Add books, Select files, the drive e/, then the given entries in turn. */
	static void browse(String... path) throws Exception {
		// Each call starts again from the add-books root, whatever menu is open.
		tab(1);
		Phone.open("Select files");
		Phone.open("e/");
		for (String p : path) {
			Phone.open(p);
		}
	}

	/** Library, then the given entries in turn. */
	static void library(String... path) throws Exception {
		tab(0);
		for (String p : path) {
			Phone.open(p);
		}
	}

	static Book book(String path) {
		return LibraryLoader.instance.findByPath((path.indexOf(',') > 0 ? "zipfile:" : "") + "file:///e/" + path);
	}

	static Book ready(final String path) throws Exception {
		// Polls until the book exists and has mode 1; books added as pending downloads start at
		// mode 0, so this waits for parsing or downloading to finish.
		Phone.until(new Phone.Check() {
			public boolean ok() {
				return book(path) != null && book(path).getMode() == 1;
			}
		});
		// Looks the book up again rather than keeping a reference, returning whatever object the
		// loader holds now.
		return book(path);
	}

	/** The phone's file connections still open. */
	static int openFiles() throws Exception {
		// Reads the emulator's list of open file connections by reflection; tests compare this
		// count before and after to show that listings and downloads close what they open.
		return ((java.util.List) Phone.field(org.microemu.microedition.ImplFactory.getCGFImplementation("file:///e/"), "openConnection")).size();
	}

	static Object icon(String title) throws Exception {
		// Both icon and overlay read the item of the current menu whose title matches.
		return Phone.field(Phone.menu().getItem(Phone.indexOf(title)), "icon");
	}

	static Object overlay(String title) throws Exception {
		return Phone.field(Phone.menu().getItem(Phone.indexOf(title)), "overlayImage");
	}

	@Test
	public void job1FileFiltersAndTheFileBrowser() throws Exception {
		Phone.file("j1/sub/n.txt", "n".getBytes());
		Phone.file("j1/a.fb2", fb2("A", null));
		Phone.file("j1/b.txt", "b".getBytes());
		Phone.file("j1/c.zip", zip("c.txt", "c"));
		// The two bytes are the gzip magic number, enough for a .gz listing.
		Phone.file("j1/d.gz", new byte[] { 31, -117 });
		Phone.file("j1/e.doc", "e".getBytes());
		// The count before any listing, compared at the end of the test.
		int open = openFiles();
		tab(1);
		assertEquals(Arrays.asList("Select files", "File filter", "Text files (txt)", "FB2 books (fb2)", "Archives (zip)", "Other files"),
				Phone.titles());
		// Opening a filter item toggles it: text files are hidden after this tap.
		Phone.open("Text files (txt)");
		assertFalse(AppState.instance.getConfig().showTextFiles);
		Phone.open("Select files");
		assertEquals(Arrays.asList("c/", "e/"), Phone.titles());
		Phone.open("e/");
		Phone.open("j1/");
		// With text and other files hidden, b.txt and e.doc are left out, but the folder sub/ is
		// still listed.
		assertEquals(Arrays.asList("Add this folder", "Folder content", "sub/", "a.fb2", "c.zip", "d.gz"), Phone.titles());
		assertSame(IconLoader.load("folder"), icon("sub/"));
		assertSame(IconLoader.load("fb2"), icon("a.fb2"));
		assertSame(IconLoader.load("zip"), icon("c.zip"));
		assertSame(IconLoader.load("gz"), icon("d.gz"));
		assertNull(overlay("a.fb2"));

		Phone.open("a.fb2");
		assertEquals(Arrays.asList("Add to library", "Delete"), Phone.titles());
		Phone.open("Add to library");
		// Adding the book returns to the folder listing, where the file gains the plus overlay.
		assertEquals("j1/", Phone.menu().getTitle());
		assertSame(IconLoader.load("plus"), overlay("a.fb2"));

		tab(1);
		// Text files are shown again and other files are turned on, so all six entries appear
		// below.
		Phone.open("Text files (txt)");
		Phone.open("Other files");
		assertTrue(AppState.instance.getConfig().showTextFiles);
		assertTrue(AppState.instance.getConfig().showOtherFiles);
		Phone.open("Select files");
		Phone.open("e/");
		Phone.open("j1/");
		assertEquals(Arrays.asList("Add this folder", "Folder content", "sub/", "a.fb2", "b.txt", "c.zip", "d.gz", "e.doc"), Phone.titles());
		assertSame(IconLoader.load("txt"), icon("b.txt"));
		assertSame(IconLoader.load("file"), icon("e.doc"));
		tab(1);
		// Other files are hidden again before the test ends, so later folder listings show only
		// books, archives, text files and folders.
		Phone.open("Other files");
		assertFalse(AppState.instance.getConfig().showOtherFiles);
		// each listing closes its folder
		assertEquals(open, openFiles());
	}

	@Test
	public void job2AddsOneFb2FileWithItsDescriptionCoverAndContents() throws Exception {
		// The File is kept so its length can be compared with the size line.
		File f = Phone.file("j2/star.fb2", fb2("Star Tale", png()));
		browse("j2/", "star.fb2");
		Phone.open("Add to library");
		// The book is in the library as soon as it is added, before parsing ends; ready then waits
		// for mode 1.
		assertNotNull(book("j2/star.fb2"));
		Book b = ready("j2/star.fb2");
		assertEquals("Star Tale", b.title);
		assertEquals(Arrays.asList("Star Tale", "Ann Lee", "Science fiction", f.length() + " B", "e/j2/star.fb2"), b.getSummaryLines());
		assertEquals("About stars", b.getDescription().annotation);
		Image cover = b.getCover().getImage();
		// 320 / 8 is 40 pixels, the cover's expected height on this screen.
		assertTrue(cover != IconLoader.defaultCover() && cover.getHeight() == 320 / 8);
		// Scaling keeps the transparent top and the opaque red bottom of the fixture.
		assertEquals(Arrays.asList(0, 0xFFFF0000), Arrays.asList(pixel(cover, 0), pixel(cover, cover.getHeight() - 1)));
		Vector contents = NoteManager.instance.getContents(b);
		assertEquals(2, contents.size());
		assertEquals("One", ((ConfigRecord) contents.elementAt(0)).title);
	}

	@Test
	public void job3AddsAWholeFolderWithTheEntriesOfItsZips() throws Exception {
		Phone.file("j3/x.fb2", fb2("X Tale", null));
		Phone.file("j3/sub/y.txt", "Hello y".getBytes());
		Phone.file("j3/z.zip", zip("in/p.fb2", "fb2:P Tale", "q.txt", "qq"));
		browse("j3/", "Add this folder");
		// Adding a folder leaves the user in that folder's listing.
		assertEquals(Arrays.asList("Add this folder", "Folder content", "sub/", "x.fb2", "z.zip"), Phone.titles());
		assertEquals("X Tale", ready("j3/x.fb2").title);
		Book y = ready("j3/sub/y.txt");
		assertEquals(Arrays.asList("y.txt", "7 B", "e/j3/sub/y.txt"), y.getSummaryLines());
		// Entries inside a ZIP are added as books of their own, with the archive path and the
		// entry name joined by a comma.
		assertEquals("P Tale", ready("j3/z.zip,in/p.fb2").title);
		assertEquals("q.txt", ready("j3/z.zip,q.txt").title);
		assertEquals("zipfile:file:///e/j3/z.zip,q.txt", book("j3/z.zip,q.txt").sourcePath);
	}

	@Test
	public void job3bADownloadedZipWithSeveralEntriesBecomesItsFb2Entry() throws Exception {
		final byte[] data = zip("readme.txt", "read me", "book.fb2", "fb2:Zipped Tale");
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
		server.createContext("/b.zip", new com.sun.net.httpserver.HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
				ex.getResponseHeaders().set("Content-Type", "application/zip");
				// The content length is sent so the client knows when the body ends.
				ex.sendResponseHeaders(200, data.length);
				ex.getResponseBody().write(data);
				ex.close();
			}
		});
		server.start();
		try {
			// The download folder must exist on the e/ drive before the download writes into it.
			new File(Phone.e, "dl").mkdirs();
			AppState.instance.getConfig().downloadFolder = "file:///e/dl/";
			// as the search's download item does: a pending book in the library, then the download queue
			Book b = new Book();
			b.url = "http://localhost:" + server.getAddress().getPort() + "/b.zip";
			b.setMode(0);
			int open = openFiles();
			// The book goes into the library first with mode 0, then into the download queue, in
			// the same order as a download started from search.
			LibraryLoader.instance.addBook(b);
			app.fb2.DownloadManager.instance.enqueue(b);
			// The downloaded archive is saved as dl/b.zip, and the library entry ends up pointing
			// at its FB2 entry rather than at readme.txt.
			assertEquals("Zipped Tale", ready("dl/b.zip,book.fb2").title);
			// the download closes the file it wrote
			assertEquals(open, openFiles());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	public void job4AFileIsDeletedWithItsBookAndAZipOpensAsAFolderTree() throws Exception {
		Phone.file("j4/t.zip", zip("in/p.fb2", "fb2:P", "q.txt", "q"));
		File gone = Phone.file("j4/gone.txt", "gone".getBytes());
		browse("j4/", "gone.txt", "Add to library");
		ready("j4/gone.txt");
		Phone.open("gone.txt");
		// Once the file is in the library, its menu offers only Delete.
		assertEquals(Arrays.asList("Delete"), Phone.titles());
		Phone.open("Delete");
		assertEquals("Delete the file of \"gone.txt\" and the book from the library?", dialogText());
		yes();
		// This delete removes both the file and the library entry.
		assertFalse(gone.exists());
		assertNull(book("j4/gone.txt"));
		assertEquals(Arrays.asList("Add this folder", "Folder content", "t.zip"), Phone.titles());

		// Opening an archive shows its entries as a folder tree, with the archive name and ZIP
		// icon on the menu.
		Phone.open("t.zip");
		assertEquals("t.zip", Phone.menu().getTitle());
		assertSame(IconLoader.load("zip"), Phone.menu().getIcon());
		assertEquals(Arrays.asList("in/", "q.txt"), Phone.titles());
		assertSame(IconLoader.load("folder"), icon("in/"));
		assertSame(IconLoader.load("txt"), icon("q.txt"));
		Phone.open("in/");
		assertEquals(Arrays.asList("p.fb2"), Phone.titles());
		assertSame(IconLoader.load("fb2"), icon("p.fb2"));
		Phone.open("p.fb2");
		assertEquals(Arrays.asList("Add to library", "Delete"), Phone.titles());
	}

	@Test
	public void job5LibraryMenusFindTheBooks() throws Exception {
		// A second author and genre give the library menus two entries each.
		Phone.file("j5/bob.fb2", fb2("Bob Book", null, "prose_classic", "Bob", "Roe"));
		browse("j5/", "bob.fb2", "Add to library");
		ready("j5/bob.fb2");
		// Opening the book makes it the last opened book, which the library's first item shows.
		library("All books", "Bob Book", "Read");
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.screen() instanceof BookView; } });
		closeBook();

		// The expected counts come from the loader's current books, with format 1 counted as FB2
		// and 0 as TXT, so they follow whatever earlier jobs left behind.
		Vector books = LibraryLoader.instance.getBooks();
		int n = books.size(), fb2 = 0, txt = 0;
		for (int i = 0; i < n; i++) {
			fb2 += ((Book) books.elementAt(i)).format == 1 ? 1 : 0;
			txt += ((Book) books.elementAt(i)).format == 0 ? 1 : 0;
		}
		library();
		assertEquals(Arrays.asList("Last opened book", "All books", "All authors", "All genres", "All groups", "Manage library", "Clear library"),
				Phone.titles());
		// Only the first five items carry the counts checked here.
		assertEquals(Arrays.asList("Bob Book", n + " books", "2 authors", "2 genres", "2 groups"), subtitles().subList(0, 5));
		Phone.open("Last opened book");
		assertEquals("Bob Book", Phone.menu().getTitle());

		library("All authors");
		assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), Phone.titles());
		// Bob Roe has the one FB2 book not written by Ann Lee, so Ann Lee has fb2 - 1.
		assertEquals(Arrays.asList((fb2 - 1) + " books", "1 book"), subtitles());
		Phone.open("Bob Roe");
		assertEquals(Arrays.asList("Bob Book"), Phone.titles());
		library("All genres");
		assertEquals(Arrays.asList("Science fiction", "Prose"), Phone.titles());
		assertEquals(Arrays.asList((fb2 - 1) + " books", "1 book"), subtitles());
		Phone.open("Prose");
		assertEquals(Arrays.asList("Bob Book"), Phone.titles());

		library("All groups");
		assertEquals(Arrays.asList("Most recent books", "Book types"), Phone.titles());
		Phone.open("Most recent books");
		assertEquals(Arrays.asList("Today", "Last 7 days", "Last 30 days", "Older"), Phone.titles());
		// Every book was added during this run, so all of them fall under Today.
		assertEquals(Arrays.asList(n + " books", "0 books", "0 books", "0 books"), subtitles());
		library("All groups", "Book types");
		assertEquals(Arrays.asList("FB2", "TXT", "Other"), Phone.titles());
		assertEquals(Arrays.asList(fb2 + " books", txt + " books", (n - fb2 - txt) + " books"), subtitles());
		Phone.open("TXT");
		// The remaining TXT books come from job3's folder and zip; gone.txt was deleted in job4.
		assertEquals(Arrays.asList("q.txt", "y.txt"), Phone.titles());
	}

	/** Closes the reading view through its quick menu's close button. */
	static void closeBook() throws Exception {
		Phone.settle();
		// A tap near the top centre of the reading view opens its overlay menu.
		Phone.tap(Misanix.canvas.getWidth() / 2, 5);
		Object slider = Phone.field(Phone.screen(), "overlayMenu");
		for (Object b : (Vector) Phone.field(slider, "items")) {
			Object handler = Phone.field(b, "handler");
			if (handler != null && handler.getClass().getSimpleName().equals("DisableCommand")) {
				// The item's left edge is shifted by the menu's scrollX, and the 5-pixel offsets
				// keep the tap inside the item.
				Phone.tap((Integer) Phone.field(b, "left") + (Integer) Phone.field(slider, "scrollX") + 5, (Integer) Phone.field(b, "top") + 5);
			}
		}
		// Waits until the menu view is back and settled before the next step.
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.screen() instanceof MenuView; } });
		Phone.settle();
	}

	@Test
	public void job6TappingABookStillParsingOrWithItsFileGone() throws Exception {
		Phone.file("j6/wait.txt", "wait".getBytes());
		File gone = Phone.file("j6/gone.fb2", fb2("Gone", null));
		java.lang.reflect.Field parsing = app.fb2.BookQueue.class.getDeclaredField("parsing");
		parsing.setAccessible(true);
		// Setting the queue's parsing flag by reflection keeps wait.txt unparsed, so tapping it
		// shows the still-processing message.
		parsing.set(app.fb2.BookQueue.instance, true); // the queue is busy with another book
		browse("j6/", "wait.txt", "Add to library");
		// The pending book has a URL but no file, and mode 0.
		Book pending = new Book(); // a download not done yet, as the search's download item adds it: no file yet
		pending.title = "Pending";
		pending.url = "http://localhost:1/p.zip";
		pending.setMode(0);
		LibraryLoader.instance.addBook(pending);
		library("All books", "wait.txt");
		assertEquals("The book is still being processed. Please try again later.", dialogText());
		yes();
		Phone.open("Pending");
		assertEquals("The book is still being processed. Please try again later.", dialogText());
		yes();
		// The pending book is removed and the flag cleared; ready("j6/wait.txt") below then
		// depends on the queue going on with the waiting book.
		LibraryLoader.instance.removeBook(pending, false);
		parsing.set(app.fb2.BookQueue.instance, false);
		browse("j6/", "gone.fb2", "Add to library");
		ready("j6/wait.txt");
		ready("j6/gone.fb2");

		// The file is deleted only after parsing, so the library holds a finished book whose file
		// is gone.
		gone.delete();
		library("All books", "Gone");
		assertEquals("The book's file was not found. It may have been moved or deleted.", dialogText());
		yes();
		// Confirming the message also removes the book and refreshes All books without it.
		assertNull(book("j6/gone.fb2"));
		assertEquals("All books", Phone.menu().getTitle());
		assertFalse(Phone.titles().contains("Gone"));
	}

	@Test
	public void job7BookInfoShowsTheDescription() throws Exception {
		// Star Tale was added in job2.
		library("All books", "Star Tale", "Book info");
		String text = dialogText();
		for (String line : new String[] { "Title: Star Tale", "All authors: Ann Lee", "All genres: Science fiction",
				"Size: " + new File(Phone.e, "j2/star.fb2").length() + " B", "Language: en", "Annotation: About stars",
				"Source path: file:///e/j2/star.fb2", "Encoding: utf-8" }) {
			assertTrue(text, text.contains(line));
		}
		// the info is longer than the dialog: down pages toward the end, up back to the start
		Phone.key(-2);
		assertTrue(((Integer) Phone.field(Phone.dialog(), "scrollOffset")).intValue() < 0);
		Phone.key(-1);
		assertEquals(0, Phone.field(Phone.dialog(), "scrollOffset"));
		yes();
	}

	@Test
	public void job7bBookInfoJustifiesALineEndingInAHyphenatedPart() throws Exception {
		// The long title makes the info text wrap with a hyphenated part at the end of a line.
		Phone.file("j7/long.fb2", fb2("Star communications communications", null));
		browse("j7/", "long.fb2", "Add to library");
		ready("j7/long.fb2");
		library("All books", "Star communications communications", "Book info");
		// its words, each as wide as its text, and the spaces between them fill the dialog's width
		javax.microedition.lcdui.Font font = ((app.model.TextStyle) Phone.field(Phone.dialog(), "textStyle")).getFont();
		Vector lines = (Vector) Phone.field(Phone.dialog(), "lines");
		app.model.Phrase line = null;
		// Takes the first line that ends in a hyphen.
		for (int i = 0; line == null && i < lines.size(); i++) {
			line = lines.elementAt(i).toString().endsWith("-") ? (app.model.Phrase) lines.elementAt(i) : null;
		}
		assertTrue(lines.toString(), line != null && line.words.size() > 1);
		// The gaps between words add wordSpacing each, for example 2 gaps for 3 words.
		int width = line.wordSpacing * (line.words.size() - 1);
		for (int i = 0; i < line.words.size(); i++) {
			app.ui.item.TextEntry word = (app.ui.item.TextEntry) line.words.elementAt(i);
			// Each word's stored width must match its font width, so the spacing alone does the
			// justifying.
			assertEquals(word.getText(), font.stringWidth(word.getText()), word.getWidth());
			width += word.getWidth();
		}
		int textWidth = ((Integer) Phone.field(Phone.dialog(), "textWidth")).intValue();
		// A justified line may fall short of textWidth by less than one pixel per word; for 3
		// words and a textWidth of 200 the total must be between 198 and 200.
		assertTrue(line + ": " + width, width <= textWidth && width > textWidth - line.words.size());
		yes();
	}

	@Test
	public void job8DeleteBooksAndClearTheLibrary() throws Exception {
		// Bob is fetched before deletion so its key can be checked against the notes that remain.
		Book bob = book("j5/bob.fb2");
		library("All books", "Bob Book", "Delete");
		assertEquals("Delete \"Bob Book\" from the library?", dialogText());
		yes();
		assertNull(book("j5/bob.fb2"));
		// A plain Delete keeps the file on disk.
		assertTrue(new File(Phone.e, "j5/bob.fb2").exists());
		assertFalse(Phone.titles().contains("Bob Book"));
		Vector notes = new DataStore().loadList(ConfigRecord.class);
		// None of the stored note records may still belong to the deleted book.
		for (int i = 0; i < notes.size(); i++) {
			assertTrue(((ConfigRecord) notes.elementAt(i)).bookKey != bob.getKey());
		}
		library("All authors");
		assertEquals(Arrays.asList("Ann Lee"), Phone.titles());

		// X Tale was added with job3's folder.
		library("All books", "X Tale", "Delete with source file");
		assertEquals("Delete \"X Tale\" from the library together with its file?", dialogText());
		yes();
		assertNull(book("j3/x.fb2"));
		assertFalse(new File(Phone.e, "j3/x.fb2").exists());
		Phone.open("P Tale");
		// A book inside a ZIP has no option to delete its source file.
		assertFalse(Phone.titles().contains("Delete with source file"));

		library("Clear library");
		assertEquals("Delete all books from the library?", dialogText());
		yes();
		// Clearing the library empties the menus, the stored books, the stored notes and the note
		// manager's list in memory.
		assertEquals(Arrays.asList("0 books", "0 authors", "0 genres"), subtitles().subList(0, 3));
		assertEquals(0, new DataStore().loadList(Book.class).size());
		assertEquals(0, new DataStore().loadList(ConfigRecord.class).size());
		assertEquals(0, ((Vector) Phone.field(NoteManager.instance, "items")).size());
	}

	/** The ARGB of the cover's pixel in the middle of the given row. */
	static int pixel(Image image, int y) {
		int[] argb = new int[1];
		// Reads a single pixel at the horizontal middle of row y.
		image.getRGB(argb, 0, 1, image.getWidth() / 2, y, 1, 1);
		return argb[0];
	}

	static java.util.List<String> subtitles() throws Exception {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < Phone.menu().getCount(); i++) {
			Item item = Phone.menu().getItem(i);
			// Items that are not list items give null, so the list stays aligned with the menu's
			// indexes.
			out.add(item instanceof ui.ListItem ? (String) Phone.field(item, "subtitle") : null);
		}
		return out;
	}
}
