package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.view.BookView;
import app.book.view.MenuView;
import app.book.view.RotatableCanvas;
import app.fb2.AppState;
import app.fb2.DefaultLightManager;
import app.fb2.LightManager;
import app.fb2.LightManager2;
import app.fb2.NoteManager;
import app.fb2.StatusPanel;
import app.fb2.StyleManager;
import app.model.TextStyle;
import app.ui.item.ImageItem;
import app.ui.item.Item;
import app.ui.item.TextRow;
import ui.ListItem;

/**
 * Reading (issue 5): books get into the library as the file system menu adds them and are read
 * from their book menus. A tall screen holds a few thousand characters a page, so that paging
 * reaches the edges of the loaded text.
 */
public class ReadingTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(480, 800);
	}

	static final String WORDS = "Съешь же ещё этих мягких французских булок, да выпей чаю. ";

	// ---- books

	static String fb2(String title, String encoding, String body, String binary) {
		return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">"
				+ "<description><title-info><genre>prose</genre><author><first-name>Иван</first-name><last-name>Петров</last-name></author>"
				+ "<book-title>" + title + "</book-title><lang>ru</lang></title-info></description><body>" + body + "</body>" + binary + "</FictionBook>";
	}

	/** An FB2 of chapters holding paragraphs of seven numbered sentences, from 100000 on. */
	static byte[] longFb2(String title, int chapters, int sentences) throws Exception {
		StringBuffer sb = new StringBuffer();
		int n = 100000;
		for (int c = 1; c <= chapters; c++) {
			sb.append("<section><title><p>Глава ").append(c).append("</p></title><p>");
			for (int i = 0; i < sentences; i++, n++) {
				sb.append("Фраза ").append(n).append(" тут.").append(i % 7 == 6 ? "</p><p>" : " ");
			}
			sb.append("</p></section>");
		}
		return fb2(title, "utf-8", sb.toString(), "").getBytes("UTF-8");
	}

	/** A text of lines of seven numbered sentences, from 100000 on. */
	static String longText(int sentences) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sentences; i++) {
			sb.append("Фраза ").append(100000 + i).append(" тут.").append(i % 7 == 6 ? "\n" : " ");
		}
		return sb.toString();
	}

	static String png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return Base64.getMimeEncoder().encodeToString(out.toByteArray());
	}

	static byte[] zip(String entry, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(data);
		zip.close();
		return out.toByteArray();
	}

	static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.close();
		return out.toByteArray();
	}

	// ---- the library and the book menu

	/** Goes back to a list holding the book (the library's "All books" at the latest) and opens the book's menu. */
	static void bookMenu(Book book) throws Exception {
		for (int n = 0; n < 6 && Phone.indexOf(book.title) < 0 && Phone.indexOf("All books") < 0; n++) {
			((MenuView) Phone.screen()).back();
			Phone.settle();
		}
		if (Phone.indexOf(book.title) < 0) {
			Phone.open("All books");
		}
		Phone.open(book.title);
	}

	static String subtitle(String title) throws Exception {
		return ((ListItem) Phone.menu().getItem(Phone.indexOf(title))).getSubtitle();
	}

	/** Types a value into a menu's text input and presses its OK command. */
	static void input(String title, String value) throws Exception {
		Phone.open(title);
		Phone.type(value);
	}

	// ---- the reading view

	/** Taps a book menu entry (e.g. "Read") and waits for the reading view. */
	static BookView read(String item) throws Exception {
		Phone.open(item);
		return view();
	}

	static BookView view() throws Exception {
		Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				return Phone.screen() instanceof BookView && Phone.field(Phone.screen(), "lastVisibleLine") != null;
			}
		});
		Phone.settle();
		return (BookView) Phone.screen();
	}

	/** Taps a point of the view, turned to the screen as the canvas is rotated. */
	static void tap(int x, int y) throws Exception {
		Method sx = RotatableCanvas.class.getDeclaredMethod("toScreenX", int.class, int.class);
		Method sy = RotatableCanvas.class.getDeclaredMethod("toScreenY", int.class, int.class);
		sx.setAccessible(true);
		sy.setAccessible(true);
		Phone.tap((Integer) sx.invoke(Misanix.canvas, x, y), (Integer) sy.invoke(Misanix.canvas, x, y));
	}

	/** Opens the quick menu by a tap on the top middle and taps the button with the given command. */
	static void quick(BookView view, String command) throws Exception {
		tap(view.getViewWidth() / 2, 5);
		button(view, command);
	}

	/** Taps the quick menu's button whose command has the given class name. */
	static void button(BookView view, String command) throws Exception {
		Object slider = Phone.field(view, "overlayMenu");
		for (Object b : (Vector<?>) Phone.field(slider, "items")) {
			Object handler = Phone.field(b, "handler");
			if (handler != null && handler.getClass().getSimpleName().equals(command)) {
				tap((Integer) Phone.field(b, "left") + (Integer) Phone.field(slider, "scrollX") + 5, (Integer) Phone.field(b, "top") + 5);
				return;
			}
		}
		throw new AssertionError("no button " + command);
	}

	/** Closes the book through the quick menu's close button. */
	static void close(BookView view) throws Exception {
		quick(view, "DisableCommand");
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.screen() instanceof MenuView; } });
		Phone.settle();
	}

	static Item next(Item item) throws Exception {
		return (Item) Phone.field(item, "next");
	}

	/** The text of the rows on the screen, a line each. */
	static String page(BookView view) throws Exception {
		StringBuffer sb = new StringBuffer();
		Item last = (Item) Phone.field(view, "lastVisibleLine");
		for (Item i = (Item) Phone.field(view, "currentLine"); i != null; i = next(i)) {
			if (i instanceof TextRow && ((TextRow) i).getEntryCount() > 0) {
				sb.append(((TextRow) i).getText()).append('\n');
			}
			if (i == last) {
				break;
			}
		}
		return sb.toString();
	}

	/** The items of the loaded part of the book, from its first to its last. */
	static List<Item> items(BookView view) throws Exception {
		Item i = (Item) Phone.field(view, "currentLine");
		while (Phone.field(i, "previous") != null) {
			i = (Item) Phone.field(i, "previous");
		}
		List<Item> out = new ArrayList<Item>();
		for (; i != null; i = next(i)) {
			out.add(i);
		}
		return out;
	}

	static TextStyle style(BookView view, String text) throws Exception {
		for (Item i : items(view)) {
			if (i instanceof TextRow && ((TextRow) i).getText().indexOf(text) >= 0) {
				return (TextStyle) Phone.field(i, "style");
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The sentence numbers in a text, in order. */
	static List<Integer> numbers(String text) {
		List<Integer> out = new ArrayList<Integer>();
		Matcher m = Pattern.compile("1\\d{5}").matcher(text);
		while (m.find()) {
			out.add(Integer.valueOf(m.group()));
		}
		return out;
	}

	static int first(BookView view) throws Exception {
		return numbers(page(view)).get(0);
	}

	static int last(BookView view) throws Exception {
		List<Integer> n = numbers(page(view));
		return n.get(n.size() - 1);
	}

	/** Checks that the loaded text holds each sentence once and in order; gives its first and last. */
	static int[] loaded(BookView view) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (Item i : items(view)) {
			if (i instanceof TextRow) {
				sb.append(((TextRow) i).getText()).append(' ');
			}
		}
		List<Integer> n = numbers(sb.toString());
		for (int k = 1; k < n.size(); k++) {
			assertEquals("after " + n.get(k - 1), n.get(k - 1) + 1, (int) n.get(k));
		}
		return new int[] { n.get(0), n.get(n.size() - 1) };
	}

	/** Turns pages (RIGHT forward, LEFT back) until more text is loaded on that side. */
	static void pageUntilLoaded(BookView view, boolean forward) throws Exception {
		int[] window = loaded(view);
		int side = forward ? 1 : 0;
		while (loaded(view)[side] == window[side]) {
			assertTrue(forward ? last(view) < window[1] : first(view) > window[0]);
			Phone.key(forward ? -4 : -3);
		}
	}

	// ---- the jobs

	@Test
	public void job1ReadsFb2AndTxtBooks() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 20; i++) {
			text.append(WORDS);
		}
		String body = "<section><title><p>Глава первая</p></title><epigraph><p>Эпиграф строкой</p></epigraph>"
				+ "<p>" + text + "</p><image l:href=\"#pic.png\"/><poem><stanza><v>Стих поэмы</v></stanza></poem>"
				+ "<cite><p>Цитата тут</p></cite><subtitle>Подзаголовок</subtitle><p>Конец.</p></section>";
		String binary = "<binary id=\"pic.png\" content-type=\"image/png\">" + png() + "</binary>";
		byte[] short1251 = fb2("gzipped.fb2.gz", "windows-1251", "<section><p>" + WORDS + "</p></section>", "").getBytes("windows-1251");
		byte[] shortUtf8 = fb2("zipped.fb2.zip", "utf-8", "<section><p>" + WORDS + "</p></section>", "").getBytes("UTF-8");
		List<Book> books = new ArrayList<Book>();
		books.add(Phone.add("plain.fb2", fb2("plain.fb2", "utf-8", body, binary).getBytes("UTF-8"), null));
		books.add(Phone.add("zipped.fb2.zip", zip("inner.fb2", shortUtf8), "zipfile:file:///e/zipped.fb2.zip,inner.fb2"));
		books.add(Phone.add("gzipped.fb2.gz", gzip(short1251), null));
		String[][] txt = { { "win1251", "windows-1251" }, { "utf-8", "UTF-8" }, { "koi8r", "KOI8-R" }, { "dos", "IBM866" } };
		for (String[] t : txt) {
			// the default encoding of text books, as the settings set it
			AppState.instance.getConfig().defaultEncoding = t[0];
			books.add(Phone.add(t[0] + ".txt", (WORDS + "\n").getBytes(t[1]), null));
		}
		AppState.instance.getConfig().defaultEncoding = "win1251";

		bookMenu(books.get(0));
		BookView view = read("Read");
		assertTrue(page(view), page(view).startsWith("Глава первая\n"));
		// the profile's styles, a hyphen where a word is split at a row's end, the picture, the busy panel
		app.model.Book profile = StyleManager.instance.getSelectedStyle();
		assertEquals(profile.titleStyle.name, style(view, "Глава первая").name);
		assertEquals(profile.epigraphStyle.name, style(view, "Эпиграф").name);
		assertEquals(profile.poemStyle.name, style(view, "Стих поэмы").name);
		assertEquals(profile.citeStyle.name, style(view, "Цитата").name);
		assertEquals(profile.subtitleStyle.name, style(view, "Подзаголовок").name);
		boolean hyphen = false;
		ImageItem image = null;
		for (Item i : items(view)) {
			hyphen |= i instanceof TextRow && ((TextRow) i).getText().trim().endsWith("-");
			image = i instanceof ImageItem ? (ImageItem) i : image;
		}
		assertTrue(hyphen);
		final ImageItem picture = image;
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return (Integer) Phone.field(picture, "state") == 2; } });
		assertEquals(40, picture.getImage().getWidth());
		assertEquals(100, Phone.field(StatusPanel.instance, "progress"));
		close(view);

		for (Book book : books.subList(1, books.size())) {
			bookMenu(book);
			view = read("Read");
			assertTrue(book.title + ": " + page(view), page(view).replace('\n', ' ').startsWith("Съешь же ещё этих"));
			close(view);
		}
	}

	@Test
	public void job1bReadsACutZipAndAnEmojiAtAChunkEdge() throws Exception {
		// zips whose directory gives the entry half its deflated bytes, or twice the size they hold:
		// the book ends where the bytes end
		for (int field = 20; field <= 24; field += 4) {
			byte[] cut = zip("cut.txt", longText(500).getBytes("windows-1251"));
			int dir = new String(cut, "ISO-8859-1").lastIndexOf("PK\1\2");
			ByteBuffer z = ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN);
			z.putInt(dir + field, field == 20 ? z.getInt(dir + field) / 2 : z.getInt(dir + field) * 2);
			bookMenu(Phone.add("cut" + field + ".zip", cut, "zipfile:file:///e/cut" + field + ".zip,cut.txt"));
			BookView view = read("Read");
			assertEquals(100000, loaded(view)[0]);
			close(view);
		}
		// U+1F600 as the last of the 1024 chars that the parser reads at a time
		String doc = fb2("emoji.fb2", "utf-8", "<section><p>@ конец.</p></section>", "");
		StringBuffer pad = new StringBuffer();
		while (pad.length() < 1024) {
			pad.append(WORDS);
		}
		doc = doc.replace("@", pad.substring(0, 1022 - doc.indexOf('@')) + " \uD83D\uDE00");
		bookMenu(Phone.add("emoji.fb2", doc.getBytes("UTF-8"), null));
		BookView view = read("Read");
		StringBuffer text = new StringBuffer();
		for (Item i : items(view)) {
			text.append(i instanceof TextRow ? ((TextRow) i).getText() : "");
		}
		assertTrue(text.toString(), text.indexOf("\uD83D\uDE00") > 0);
		close(view);
	}

	@Test
	public void job2TurnsPagesAndLoadsMoreText() throws Exception {
		StyleManager.instance.getSelectedStyle().textStyle.setSize(14);
		AppState.instance.getConfig().defaultEncoding = "utf-8";
		Book book = Phone.add("long.txt", longText(6000).getBytes("UTF-8"), null);
		AppState.instance.getConfig().defaultEncoding = "win1251";
		bookMenu(book);
		Phone.open("Jump to");
		input("To percent", "50");
		BookView view = view();
		int w = Misanix.canvas.getWidth(), h = Misanix.canvas.getHeight();
		// keys: RIGHT and LEFT turn a page, DOWN and UP scroll a screen
		Phone.key(-4);
		int top = first(view), end = last(view);
		Phone.key(-4);
		assertEquals(end + 1, first(view));
		Phone.key(-3);
		assertEquals(top, first(view));
		Phone.key(-2);
		int scrolled = first(view);
		assertTrue(scrolled > top);
		Phone.key(-1);
		assertTrue(first(view) < scrolled);
		// drags: scrolled in scroll mode, a page pulled aside in page flip mode
		Phone.drag(w / 2, h - 100, w / 2, 200);
		assertTrue(first(view) > top);
		Phone.key(-4);
		top = first(view);
		end = last(view);
		Phone.drag(w - 20, h / 2, 20, h / 2);
		assertEquals(end + 1, first(view));
		Phone.drag(20, h / 2, w - 20, h / 2);
		assertEquals(top, first(view));
		// a short pull that turns no page leaves the page's first line at the top
		Phone.drag(w / 2, h / 2, w / 2 + 45, h / 2);
		assertEquals(top, first(view));
		assertEquals(0, ((Item) Phone.field(view, "currentLine")).getY());
		// taps: on the right and left halves, then on the bottom and top halves
		quick(view, "OptionCommand");
		button(view, "LeftRightAction");
		Phone.tap(w - 20, h / 2);
		assertEquals(end + 1, first(view));
		Phone.tap(20, h / 2);
		assertEquals(top, first(view));
		quick(view, "OptionCommand");
		button(view, "TopBottomAction");
		Phone.tap(w / 2, h - 100);
		scrolled = first(view);
		assertTrue(scrolled > top);
		Phone.tap(w / 2, 200);
		assertTrue(first(view) < scrolled);
		// a long UTF-8 book: more text is loaded in the background on either side, without gaps or repeats
		Phone.key(-4);
		pageUntilLoaded(view, true);
		pageUntilLoaded(view, false);
		close(view);
		StyleManager.instance.getSelectedStyle().textStyle.setSize(26);
	}

	@Test
	public void job2bLoadsNoOldTextOnceTheFileIsGone() throws Exception {
		for (String name : new String[] { "gone.txt", "gone.txt.gz" }) {
			byte[] text = longText(6000).getBytes("windows-1251");
			bookMenu(Phone.add(name, name.endsWith(".gz") ? gzip(text) : text, null));
			Phone.open("Jump to");
			input("To percent", "50");
			BookView view = view();
			// the file goes while the book is open: paging back loads nothing, and no old bytes in its place
			new File(Phone.e, name).delete();
			for (int i = 0; i < 8; i++) {
				Phone.key(-3);
			}
			loaded(view);
			close(view);
		}
	}

	@Test
	public void job3KeepsThePosition() throws Exception {
		final Book book = Phone.add("position.fb2", longFb2("position.fb2", 3, 300), null);
		bookMenu(book);
		final BookView view = read("Read");
		Phone.key(-4);
		Phone.key(-4);
		int top = first(view);
		// saved while reading, a few seconds after a turn
		Phone.until(new Phone.Check() {
			public boolean ok() throws Exception {
				ConfigRecord saved = NoteManager.instance.findPosition(book);
				return saved != null && saved.offset.equals(String.valueOf(((Item) Phone.field(view, "currentLine")).getUserData()));
			}
		});
		close(view);
		// the book menu shows the percent and the text there; "Read" goes on where the reader left
		assertTrue(subtitle("Read"), subtitle("Read").matches("\\d+(\\.\\d+)?% - .*Фраза.*"));
		assertEquals(top, first(read("Read")));
		close((BookView) Phone.screen());
	}

	@Test
	public void job4JumpsToBeginningEndAndPercent() throws Exception {
		// the status bar with the slider
		AppState.instance.getConfig().statusMode = 1;
		Book book = Phone.add("jump.fb2", longFb2("jump.fb2", 3, 700), null);
		bookMenu(book);
		Phone.open("Jump to");
		BookView view = read("Beginning");
		assertEquals(100000, first(view));
		// a book opened from the jump menu closes back to it
		close(view);
		view = read("End");
		assertEquals(102099, last(view));
		pageUntilLoaded(view, false);
		// the slider released at its left end jumps to the beginning; the loader's ends-reached
		// flags are cleared on each load, so text further on is loaded again
		tap(2, view.getViewHeight() - 10);
		assertEquals(100000, first(view));
		pageUntilLoaded(view, true);
		close(view);
		AppState.instance.getConfig().statusMode = 2;
		input("To percent", "50");
		view = view();
		assertTrue("" + first(view), Math.abs(first(view) - 101050) < 100);
		close(view);
	}

	@Test
	public void job5ContentsAndBookmarks() throws Exception {
		Book book = Phone.add("contents.fb2", longFb2("contents.fb2", 3, 300), null);
		bookMenu(book);
		Phone.open("Contents");
		assertEquals(Arrays.asList("Глава 1", "Глава 2", "Глава 3"), Phone.titles());
		BookView view = read("Глава 2");
		assertTrue(page(view), page(view).startsWith("Глава 2\nФраза 100300 "));
		Phone.key(-4);
		int top = first(view);
		quick(view, "CloseCommand");
		close(view);
		((MenuView) Phone.screen()).back();
		Phone.settle();
		Phone.open("Bookmarks");
		assertEquals(Arrays.asList("Bookmark 1"), Phone.titles());
		assertTrue(subtitle("Bookmark 1"), subtitle("Bookmark 1").matches("\\d+(\\.\\d+)?% - .*Фраза.*"));
		assertEquals(top, first(read("Bookmark 1")));
		close((BookView) Phone.screen());
	}

	@Test
	public void job6ChangesTheEncoding() throws Exception {
		Book book = Phone.add("koi.txt", WORDS.getBytes("KOI8-R"), null);
		bookMenu(book);
		BookView view = read("Read");
		assertTrue(page(view), page(view).indexOf("Съешь") < 0);
		close(view);
		Phone.open("Book encoding");
		Phone.open("KOI8-R");
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.indexOf("Read") >= 0; } });
		assertEquals("koi8r", book.getEncoding());
		view = read("Read");
		assertTrue(page(view), page(view).startsWith("Съешь же ещё"));
		close(view);
	}

	@Test
	public void job7QuickMenu() throws Exception {
		Book book = Phone.add("quick.fb2", longFb2("quick.fb2", 3, 700), null);
		bookMenu(book);
		final BookView view = read("Read");
		int w = Misanix.canvas.getWidth(), h = Misanix.canvas.getHeight();
		// the menu key opens the quick menu as a tap on the top middle does
		Phone.key(-5);
		assertEquals(true, Phone.field(Phone.field(view, "overlayMenu"), "active"));
		// auto scroll: on, faster after each swipe up, off on a tap
		button(view, "ToggleCommand");
		final int top = first(view);
		for (int i = 1; i <= 3; i++) {
			// a swipe counts once the quick menu has closed and the page scrolls by itself
			Phone.until(new Phone.Check() { public boolean ok() throws Exception { return view.autoScrolling && !(Boolean) Phone.field(Phone.field(view, "overlayMenu"), "active"); } });
			Phone.drag(w / 2, h - 200, w / 2, h - 400);
			// the scrolling keeps the phone busy: the release may come a little later
			final int faster = i;
			Phone.until(new Phone.Check() { public boolean ok() throws Exception { return (Integer) Phone.field(view, "speedAdjust") == faster; } });
		}
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return first(view) > top; } });
		Phone.tap(w / 2, h / 2);
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return !view.autoScrolling; } });
		Thread.sleep(300);
		Item line = (Item) Phone.field(view, "currentLine");
		int y = line.getY();
		Thread.sleep(1000);
		assertSame(line, Phone.field(view, "currentLine"));
		assertEquals(y, line.getY());
		// the status bar off and on again
		Object status = Phone.field(view, "statusBar");
		quick(view, "ResetCommand");
		assertEquals(false, Phone.field(status, "shown"));
		assertEquals(false, AppState.instance.getConfig().showStatus);
		quick(view, "ResetCommand");
		assertEquals(true, Phone.field(status, "shown"));
		// rotation: the page is laid out again across the turned screen
		String[] turns = { "Rotate90Action", "Rotate180Action", "Rotate270Action", "Rotate0Action" };
		int[] codes = { 5, 3, 6, 0 };
		for (int i = 0; i < turns.length; i++) {
			quick(view, "ApplyCommand");
			button(view, turns[i]);
			assertEquals(codes[i], Misanix.canvas.getRotation());
			assertEquals(codes[i], AppState.instance.getConfig().rotation);
			assertEquals(i % 2 == 0 ? h : w, ((Image) Phone.field(view, "bufferImage")).getWidth());
			assertTrue(page(view).length() > 0);
		}
		close(view);
	}

	@Test
	public void job8ClosesToTheBookMenuAndRefreshesTheLight() throws Exception {
		assertTrue(Misanix.lightSettings instanceof DefaultLightManager);
		Book book = Phone.add("light.txt", WORDS.getBytes("windows-1251"), null);
		bookMenu(book);
		BookView view = read("Read");
		// with the Nokia controller, as on a phone that has its API, input refreshes the light: its timeout starts over
		java.lang.reflect.Constructor<LightManager2> nokia = LightManager2.class.getDeclaredConstructor(int.class, long.class);
		nokia.setAccessible(true);
		LightManager manager = Misanix.lightSettings;
		final LightManager2 light = nokia.newInstance(80, 0L);
		Misanix.lightSettings = light;
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return !(Boolean) Phone.field(light, "screenSaverRunning"); } });
		Field elapsed = LightManager2.class.getDeclaredField("elapsed");
		elapsed.setAccessible(true);
		elapsed.setLong(light, 1000);
		Phone.key(-4);
		assertEquals(0, elapsed.getLong(light));
		elapsed.setLong(light, 1000);
		Phone.tap(20, view.getViewHeight() / 2);
		assertEquals(0, elapsed.getLong(light));
		Misanix.lightSettings = manager;
		close(view);
		assertEquals(book.title, Phone.field(Phone.menu(), "title"));
		assertTrue(Phone.titles().contains("Read"));
	}
}
