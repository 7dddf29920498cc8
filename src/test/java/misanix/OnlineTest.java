/*
 * Runs the app's online catalogue end to end. A one-time setup writes a tab-separated catalogue
 * and its book files into a temporary folder, starts the catalogue server on port 8889, puts a
 * throttled forwarder on 8888 in front of it, and boots the phone. The jobs run in name order and
 * share one phone, library and server, so later jobs rely on what earlier ones downloaded, rated
 * or commented. Helpers move through menus by entry text, read dialogs and subtitles, and poll the
 * library for a book's mode. The offline flag is read by the forwarder's thread to drop new
 * connections.
 */
package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.book.Book;
import app.fb2.AppState;
import app.fb2.LibraryLoader;
import ui.ListItem;

/**
 * The online catalogue against the stand-in server (stubs/catalog), started here with a catalogue this test
 * writes, behind a slow network on port 8888; "server.example" resolves through stubs/hosts. The jobs run in
 * order on one phone: job 4 rates and comments on the book job 2 downloaded. Other readers' downloads,
 * ratings and comments are sent to the server directly.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
	@BeforeClass
	public static void start() throws Exception {
		// The hosts-file property is set first so that it is in place before anything looks up a
		// host name.
		System.setProperty("jdk.net.hosts.file", "stubs/hosts");
		File data = Files.createTempDirectory("catalog").toFile();
		StringBuilder list = new StringBuilder();
		// Each row holds a catalogue id, two numeric columns, the author, the title and the file
		// name, separated by tabs. The id is what book() later compares with Book.globalId.
		list.append("1\t1\t1\tИван Смирнов\tЗимняя дорога\tzimnyaya_doroga.fb2\n");
		list.append("2\t1\t1\tИван Смирнов\tСтарый мельник\tstaryy_melnik.txt\n");
		write(data, "zimnyaya_doroga.fb2", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
				+ "<author><first-name>Иван</first-name><last-name>Смирнов</last-name></author>"
				+ "<book-title>Зимняя дорога</book-title><lang>ru</lang></title-info></description>"
				+ "<body><section><p>Снег шёл с самого утра.</p></section></body></FictionBook>\n");
		write(data, "staryy_melnik.txt", "Старый мельник\n\nМельница стояла у реки.\n");
		// Ids run i + 2, so Tale 5 is id 7 and Tale 6 is id 8, as job 2b expects. Eleven tales are
		// more than one result page, so the first page ends in "View more".
		for (int i = 1; i <= 11; i++) {
			list.append(i + 2).append("\t1\t2\tAnna Petrova\tTale ").append(i).append("\ttale_").append(i).append(".txt\n");
			write(data, "tale_" + i + ".txt", "Tale " + i + "\n\nOnce upon a time.\n");
		}
		list.append("14\t1\t3\tOleg Volkov\tLong road\tlong_road.txt\n");
		// 1 << 22 is 4194304 characters. At 1024 bytes per 2 ms pause, the download of this book
		// takes over 8 seconds, so it is still running while job 2 browses the library.
		write(data, "long_road.txt", "Long road\n\n" + new String(new char[1 << 22]).replace('\0', 'o'));
		write(data, "catalog.txt", list.toString());
		System.setProperty("catalog.data", data.getPath());
		// The server listens on 8889, but the phone only reaches it through the forwarder on 8888.
		catalog.CatalogServer.main(new String[] { "8889" });
		slowNetwork(8888, 8889);
		// The 176×220 screen is small enough that long menus run below it, which go() handles with
		// keys.
		Phone.start(176, 220);
	}

	@Test
	public void job1SearchBooksPagedAndAuthorsBooks() throws Exception {
		searchBooks("tale");
		assertEquals(11, Phone.titles().size());
		assertEquals("View more", Phone.titles().get(10));
		go("View more");
		assertEquals(11, Phone.titles().size());
		assertEquals("Tale 11", Phone.titles().get(10));
		// Key -3 goes back one screen, here to the menu that holds "Search authors".
		Phone.key(-3);
		// the client sends the Cyrillic query in Latin transliteration
		go("Search authors");
		Phone.type("Смирн");
		assertEquals(Arrays.asList("Иван Смирнов"), Phone.titles());
		assertEquals("2 books", subtitle("Иван Смирнов"));
		go("Иван Смирнов");
		assertEquals(Arrays.asList("Зимняя дорога", "Старый мельник"), Phone.titles());
	}

	@Test
	public void job2DetailsAndDownloadIntoTheLibrary() throws Exception {
		// The folder has to exist before the chooser can list it under "e/".
		new File(Phone.e, "Downloads").mkdirs();
		searchBooks("smirnov");
		go("Зимняя дорога");
		go("Book info");
		assertTrue(said(), said().startsWith("Title: Зимняя дорога Author: Иван Смирнов Size: "));
		ok();
		// the first download asks for the download folder
		go("Add to library");
		assertTrue(said(), said().startsWith("Books you download are saved to the download folder."));
		ok();
		go("e/");
		go("Downloads/");
		go("Use this folder");
		// The chosen folder is kept in the config. That is why the second download below opens no
		// dialog.
		assertEquals("file:///e/Downloads/", AppState.instance.getConfig().downloadFolder);
		final Book winter = book(1, 1);
		assertEquals("file:///e/Downloads/zimnyaya_doroga.fb2", winter.sourcePath);
		assertTrue(new File(Phone.e, "Downloads/zimnyaya_doroga.fb2").isFile());
		assertEquals(1, winter.getAuthorCount());
		// later downloads go straight to that folder
		go("Старый мельник");
		go("Add to library");
		assertNull(Phone.dialog());
		book(2, 1);
		assertTrue(new File(Phone.e, "Downloads/staryy_melnik.txt").isFile());
		home();
		go("Library");
		go("All books");
		assertTrue(Phone.titles().toString(), Phone.titles().containsAll(Arrays.asList("Зимняя дорога", "Старый мельник")));

		// the library lists a downloading book with its progress, and stays in use while it downloads
		searchBooks("volkov");
		go("Long road");
		go("Add to library");
		home();
		go("Library");
		// The list is opened and left four times while "Long road" downloads, to show the library
		// stays usable. book(14, 1) then waits, within Phone.until's 20 seconds, for the download
		// to finish.
		for (int i = 0; i < 4; i++) {
			go("All books");
			Phone.key(-3);
		}
		book(14, 1);
		go("All books");
		assertTrue(Phone.titles().toString(), Phone.titles().contains("Long road"));
	}

	@Test
	public void job2bFailedDownloadLeavesLaterDownloadsWorking() throws Exception {
		File folder = new File(Phone.e, "Downloads");
		File away = new File(Phone.e, "Away");
		// With the download folder renamed away, saving Tale 5 (id 7) fails and the book ends in
		// mode 2. Restoring the folder before Tale 6 (id 8) checks that the failure does not block
		// later downloads.
		assertTrue(folder.renameTo(away));
		searchBooks("tale");
		go("Tale 5");
		go("Add to library");
		Book failed = book(7, 2);
		assertTrue(away.renameTo(folder));
		go("Tale 6");
		go("Add to library");
		book(8, 1);
		assertEquals(2, failed.getMode());
	}

	@Test
	public void job3TopDownloadsAndLastCommented() throws Exception {
		// Id 4 (Tale 2) gets three downloads and id 5 (Tale 3) gets two. Every download happens
		// now, so each time window ranks Tale 2 first and Tale 3 second.
		for (int i = 0; i < 3; i++) {
			server("d_b.html?&id=4&u=77");
		}
		server("d_b.html?&id=5&u=77");
		server("d_b.html?&id=5&u=78");
		// Id 6 is Tale 4. Its comment makes it the first entry of "Last commented", with the
		// comment text as its subtitle.
		server("c_b.html?bid=6&c=Worth%20reading&uid=77");
		home();
		go("Search books");
		go("Top downloads");
		String[] windows = { "Last 24 hours' downloads", "Last 7 days' downloads", "Last month's downloads" };
		for (int i = 0; i < windows.length; i++) {
			go(windows[i]);
			assertEquals(Arrays.asList("Tale 2", "Tale 3"), Phone.titles().subList(0, 2));
			Phone.key(-3);
		}
		Phone.key(-3);
		go("Last commented");
		assertEquals("Tale 4", Phone.titles().get(0));
		assertEquals("Worth reading", subtitle("Tale 4"));
	}

	@Test
	public void job4CommentsAndRating() throws Exception {
		// Another reader's 5 plus this phone's 4 averages to (5 + 4) / 2 = 4.5, the subtitle
		// checked below.
		server("r_b.html?bid=1&rate=5&uid=77");
		server("c_b.html?bid=1&c=Lovely%20winter&uid=77");
		home();
		go("Library");
		go("All books");
		go("Зимняя дорога");
		go("Book community");
		go("Rating");
		go("Rating: 4");
		ok();
		assertEquals("Rating: 4.5", subtitle("Rating"));
		go("Comments");
		go("View comments");
		assertEquals(Arrays.asList("Lovely winter"), Phone.titles());
		Phone.key(-3);
		go("Send comment");
		// The '&' and '%' check that the comment reaches the server and comes back unchanged. The
		// newest comment lists first.
		Phone.type("Fine & 100% true");
		assertEquals("Your comment has been sent.", said());
		ok();
		assertEquals("Comments: 2", subtitle("View comments"));
		go("View comments");
		assertEquals(Arrays.asList("Fine & 100% true", "Lovely winter"), Phone.titles());
	}

	@Test
	public void job4bRatingAndCommentWhileOfflineShowAnError() throws Exception {
		home();
		go("Library");
		go("All books");
		go("Зимняя дорога");
		go("Book community");
		// Connections opened from now on are closed at once, so both the rating and the comment
		// fail. The shown 4.5 and "Comments: 2" must stay unchanged. The finally block resets the
		// flag so that job 5 can reach the server.
		offline = true;
		try {
			go("Rating");
			go("Rating: 2");
			ok();
			assertEquals("Error", Phone.field(Phone.dialog(), "title"));
			ok();
			Phone.key(-3);
			assertEquals("Rating: 4.5", subtitle("Rating"));
			go("Comments");
			go("Send comment");
			Phone.type("Not sent");
			assertEquals("Error", Phone.field(Phone.dialog(), "title"));
			ok();
			assertEquals("Comments: 2", subtitle("View comments"));
		} finally {
			offline = false;
		}
	}

	@Test
	public void job5CheckVersionUpToDate() throws Exception {
		home();
		go("Settings");
		go("Check for new version");
		assertEquals("You have the latest version.", said());
		ok();
	}

	private static void write(File dir, String name, String text) throws Exception {
		// Files whose name has an underscore and ends in .txt are written in windows-1251. The FB2
		// book, which declares utf-8, and catalog.txt are written in UTF-8.
		Files.write(new File(dir, name).toPath(), text.getBytes(name.matches(".*_.*\\.txt") ? "windows-1251" : "UTF-8"));
	}

	/** While set, the network drops each connection at once, as if the catalogue could not be reached. */
	private static volatile boolean offline;

	/** Forwards a port to the server's, sending a kilobyte every two milliseconds back. */
	private static void slowNetwork(int port, final int serverPort) throws Exception {
		// The forwarder listens on loopback only. Its accept loop runs for the rest of the test
		// run.
		final ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket phone = front.accept();
						// The flag is checked once for each new connection, so a connection
						// already piping carries on.
						if (offline) {
							phone.close();
							continue;
						}
						Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
						// Requests go through without a pause. Responses wait 2 ms after each read
						// of up to 1024 bytes.
						pipe(phone, server, 0);
						pipe(server, phone, 2);
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	private static void pipe(final Socket from, final Socket to, final int pause) {
		Thread t = new Thread() {
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					// A read returns -1 at end of stream, which ends the loop. Closing both
					// sockets afterwards also ends the pipe running the other way.
					for (int n = from.getInputStream().read(buffer); n > 0; n = from.getInputStream().read(buffer)) {
						to.getOutputStream().write(buffer, 0, n);
						Thread.sleep(pause);
					}
					from.close();
					to.close();
				} catch (Exception e) {
					// the other way closed the sockets
				}
			}
		};
		// Daemon threads, so open pipes do not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/** A request from another reader's phone. */
	private static void server(String page) throws Exception {
		InputStream in = new URL("http://server.example:8888/fs/" + page).openStream();
		// The whole response is read so the server has handled the request before the test goes
		// on.
		while (in.read() != -1) {
		}
		in.close();
	}

	/** Waits until the library holds the catalogue book with this id in this mode (1 = ready to read, 2 = failed). */
	private static Book book(final int id, final int mode) throws Exception {
		// The one-element array lets the anonymous Check pass the matching book out. Phone.until
		// polls it every 100 ms.
		final Book[] found = new Book[1];
		Phone.until(new Phone.Check() {
			public boolean ok() {
				Vector books = LibraryLoader.instance.getBooks();
				for (int i = 0; i < books.size(); i++) {
					Book b = (Book) books.elementAt(i);
					if (b.globalId == id && b.getMode() == mode) {
						found[0] = b;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Home, Search books, the source Lib.ru, Search books, and the query typed. */
	private static void searchBooks(String query) throws Exception {
		home();
		go("Search books");
		go("Lib.ru");
		go("Search books");
		Phone.type(query);
	}

	private static void home() throws Exception {
		// At most ten Back presses, so a screen that never reaches "Home" cannot loop forever.
		for (int i = 0; i < 10 && !"Home".equals(Phone.menu().getTitle()); i++) {
			Phone.key(-3);
		}
	}

	/** Taps a menu entry by its text; one below the screen's end is reached with the keys (Down, then Fire). */
	private static void go(String title) throws Exception {
		Object screen = Phone.screen();
		int header = ((Integer) Phone.field(screen, "headerHeight")).intValue();
		int bottom = ((Integer) Phone.call(screen, "getViewHeight")).intValue() - ((Integer) Phone.field(screen, "footerHeight")).intValue();
		int i = Phone.indexOf(title);
		// An entry fits when its bottom edge, header + y + slotHeight, is at or above the view
		// height minus the footer. For example, header 20, y 180 and slot 24 give 224, which is
		// past a bottom of 200, so keys are used. A missing title goes to Phone.open, which fails
		// with the current list.
		if (i < 0 || header + Phone.menu().getItem(i).getY() + Phone.menu().getItem(i).getSlotHeight() <= bottom) {
			Phone.open(title);
			return;
		}
		// Down is pressed at most 30 times until the entry is selected, then Fire opens it.
		for (int n = 0; n < 30 && Phone.menu().getSelected() != Phone.menu().getItem(i); n++) {
			Phone.key(-2);
		}
		Phone.key(-5);
	}

	private static String subtitle(String title) throws Exception {
		return ((ListItem) Phone.menu().getItem(Phone.indexOf(title))).getSubtitle();
	}

	/** The open dialog's text, its wrapped lines joined again. */
	private static String said() throws Exception {
		// A hyphen at a line end marks a word the dialog split, so "down-\nload" becomes
		// "download". Other line breaks become spaces.
		return Phone.dialogText().replace("-\n", "").replace('\n', ' ').trim();
	}

	/** Taps the open dialog's left button. */
	private static void ok() throws Exception {
		app.model.Button b = (app.model.Button) Phone.field(Phone.dialog(), "leftButton");
		// Taps the button's centre, at half its width and half its height from its top-left
		// corner.
		Phone.tap(b.left + b.getWidth() / 2, b.top + b.getHeight() / 2);
	}
}
