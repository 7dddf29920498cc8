package misanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.RandomAccessFile;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import app.book.view.BookView;
import app.dictionary.index.DictionaryIndex;
import app.fb2.AppState;
import app.model.BookSettings;
import app.model.Button;
import app.model.Phrase;
import app.ui.item.Item;
import app.ui.item.TextEntry;
import app.ui.item.TextRow;

/**
 * The English-Russian dictionary in the reading view: chosen on the settings page, a long press on
 * a word shows its translation; the translation box looks up an edited word.
 */
public class DictionaryTest {
	static BookView view;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(176, 220);
		// the user's cp1251 dictionary, each line at the chunk offset the built-in index names
		RandomAccessFile dic = new RandomAccessFile(Phone.file("en-ru.dic", new byte[0]), "rw");
		entry(dic, "foxglove:n. 1. наперстянка 2. дигиталис\nfoxhole:окоп\n");
		entry(dic, "frog:лягушка\nfrond:вайя\n");
		entry(dic, "pneumonoultramicroscopicsilicovolcanoconiosis:пневмокониоз\n");
		dic.close();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 12; i++) {
			text.append("The quick brown fox jumps over the lazy dog near the unbelievable foxglove.\n");
		}

		// Settings: enable the dictionary and pick the file
		Phone.open("Settings");
		Phone.open("Common settings");
		Phone.open("Dictionaries");
		Phone.open("Enable dictionary");
		Phone.open("English-Russian dictionary");
		Phone.open("e/");
		Phone.open("en-ru.dic");
		BookSettings config = AppState.instance.getConfig();
		assertEquals(1, config.dictionaryEnabled);
		assertEquals("file:///e/en-ru.dic", config.dictionaryPath);
		while (Phone.indexOf("Library") < 0) {
			Phone.key(-3);
		}

		// the book goes into the library as the file browser's "add to library" does, and opens from there
		Phone.add("story.txt", text.toString().getBytes("UTF-8"), null);
		Phone.open("Library");
		Phone.open("All books");
		Phone.open("story.txt");
		Phone.open("Read");
		Phone.until(new Phone.Check() { public boolean ok() throws Exception { return Phone.screen() instanceof BookView; } });
		Phone.settle();
		view = (BookView) Phone.screen();
	}

	@Test
	public void longPressShowsTheTranslationAndTheBoxLooksUpAnother() throws Exception {
		// the word is split over two rows by hyphenation; the press on its first part looks up the whole
		assertEquals("fox-", longPress("fox-"));
		Object dialog = Phone.field(view, "dialog");
		assertEquals("foxglove", Phone.field(dialog, "title"));
		assertEquals("n. 1. наперстянка 2. дигиталис", text(dialog).replace('\n', ' '));
		// senses coloured: part of speech italic green, sense numbers bold white, words grey
		Phrase line = (Phrase) ((Vector) Phone.field(dialog, "lines")).elementAt(0);
		assertEquals(0x88FF88, ((TextEntry) line.words.elementAt(0)).style.color);
		assertEquals(0xFFFFFF, ((TextEntry) line.words.elementAt(1)).style.color);
		assertEquals(0xBBBBBB, ((TextEntry) line.words.elementAt(2)).style.color);

		// "Edit": a text box with the word; change it and look again
		Button edit = (Button) Phone.field(dialog, "leftButton");
		assertEquals("Edit", edit.getCaption());
		Phone.tap(edit.left + edit.getWidth() / 2, edit.top + edit.getHeight() / 2);
		TextBox box = (TextBox) Phone.display().getCurrent();
		assertEquals("foxglove", box.getString());
		Phone.type("Frog");
		assertTrue(Phone.display().getCurrent() == Misanix.canvas);
		dialog = Phone.field(view, "dialog");
		assertEquals("frog", Phone.field(dialog, "title"));
		assertEquals("лягушка", text(dialog));
		// a word found by its start may be longer than the box's 32 characters: "Edit" shows it whole
		edit = (Button) Phone.field(dialog, "leftButton");
		Phone.tap(edit.left + edit.getWidth() / 2, edit.top + edit.getHeight() / 2);
		Phone.type("pneumono");
		dialog = Phone.field(view, "dialog");
		assertEquals("pneumonoultramicroscopicsilicovolcanoconiosis", Phone.field(dialog, "title"));
		edit = (Button) Phone.field(dialog, "leftButton");
		Phone.tap(edit.left + edit.getWidth() / 2, edit.top + edit.getHeight() / 2);
		assertEquals("pneumonoultramicroscopicsilicovolcanoconiosis", ((TextBox) Phone.display().getCurrent()).getString());
		Phone.type("frog");
		close();
	}

	@Test
	public void missingWordOrDictionaryShowsItsMessage() throws Exception {
		longPress("lazy");
		Object dialog = Phone.field(view, "dialog");
		assertEquals("English-Russian dictionary", Phone.field(dialog, "title"));
		assertEquals("Translation not found.", text(dialog));
		close();

		BookSettings config = AppState.instance.getConfig();
		String path = config.dictionaryPath;
		try {
			config.dictionaryPath = "";
			longPress("quick");
			dialog = Phone.field(view, "dialog");
			assertEquals("English-Russian dictionary", Phone.field(dialog, "title"));
			assertTrue(text(dialog).startsWith("No dictionary file is set."));
			close();

			// with the dictionary off a long press looks nothing up
			config.dictionaryEnabled = 0;
			config.dictionaryPath = path;
			longPress("quick");
			assertNull(Phone.field(view, "dialog"));
		} finally {
			config.dictionaryEnabled = 1;
			config.dictionaryPath = path;
		}
	}

	/** Writes the lines at the offset of the index chunk that holds their first word. */
	private static void entry(RandomAccessFile dic, String lines) throws Exception {
		String word = lines.substring(0, lines.indexOf(':'));
		Vector chunks = (Vector) Phone.field(new DictionaryIndex(), "entries");
		for (int i = 0; i < chunks.size(); i++) {
			if (((String) Phone.field(chunks.elementAt(i), "key")).compareTo(word) >= 0) {
				dic.seek((Integer) Phone.field(chunks.elementAt(i), "offset"));
				dic.write(lines.getBytes("windows-1251"));
				return;
			}
		}
	}

	/** Long-presses the first shown word that starts so; gives its text. */
	private static String longPress(String word) throws Exception {
		Item last = (Item) Phone.field(view, "lastVisibleLine");
		for (Item item = (Item) Phone.field(view, "currentLine"); ; item = item.getNext()) {
			if (item instanceof TextRow) {
				TextRow row = (TextRow) item;
				for (int i = 0; i < row.getEntryCount(); i++) {
					TextEntry entry = row.getEntry(i);
					if (entry.getText().startsWith(word)) {
						Phone.longPress(entry.getOffset() + entry.getWidth() / 2, row.getY() + row.getHeight() / 2);
						return entry.getText();
					}
				}
			}
			if (item == last) {
				throw new AssertionError("no word " + word + " on screen");
			}
		}
	}

	private static String text(Object dialog) throws Exception {
		Vector lines = (Vector) Phone.field(dialog, "lines");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			sb.append(i == 0 ? "" : "\n").append(lines.elementAt(i));
		}
		return sb.toString();
	}

	/** Closes the dialog with its "OK" button. */
	private static void close() throws Exception {
		Object dialog = Phone.field(view, "dialog");
		Button ok = (Button) Phone.field(dialog, "rightButton");
		if (!"OK".equals(ok.getCaption())) {
			ok = (Button) Phone.field(dialog, "leftButton");
		}
		Phone.tap(ok.left + ok.getWidth() / 2, ok.top + ok.getHeight() / 2);
		assertNull(Phone.field(view, "dialog"));
	}
}
