/*
 * Singleton holding the in-memory library: books, author records (HistoryRecord) and favorites
 * (SessionRecord), all loaded from DataStore. Adding and removing books
 * updates the store along with these lists. reset empties everything, including the entries of the
 * top genres and the stored records of every related type.
 */
package app.fb2;

import app.model.Record;
import app.book.ConfigRecord;
import app.model.TreeItem;
import app.model.ImageBox;
import app.book.Book;
import app.book.EntryRecord;
import app.book.HistoryRecord;
import app.book.SessionRecord;
import app.text.AppUtils;
import app.text.Display2;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class LibraryLoader {
	private Vector books = new Vector();
	private Vector authors = new Vector();
	private Vector favorites = new Vector();
	public static LibraryLoader instance = new LibraryLoader();
	
	private DataStore fileStore = new DataStore();
	private BookMenu bookMenu = BookMenu.getInstance();
	private GenreCatalog tags = GenreCatalog.getInstance();
	
	private LibraryLoader() {
		// just to block other classes 
	}
	
	public void load() {
		// Loads the stored lists, then reloads NoteManager so removeBook below can find each
		// book's notes.
		authors = fileStore.loadList(HistoryRecord.class);
		favorites = fileStore.loadList(SessionRecord.class);
		books = fileStore.loadList(Book.class);
		NoteManager.instance.reload();
		
		// remove invalid elements
		Vector dead = new Vector();
		
		for (int i = 0; i < books.size(); i++) {
			Book book = (Book) books.elementAt(i);
			// Books whose getMode() is not 1 are collected first and removed afterwards, so
			// removal does not shift the loop over books. They are removed with delete false, so
			// their files stay.
			if (book.getMode() != 1) dead.addElement(book);
		}
		
		for (int i = 0; i < dead.size(); i++) {
			removeBook((Book) dead.elementAt(i), false);
		}
	}
	
	public void reset() {
		books.removeAllElements();
		authors.removeAllElements();
		favorites.removeAllElements();
		
		Vector topLevel = tags.getTopGenres();
		for (int i = 0; i < topLevel.size(); i++) {
			TreeItem tag = (TreeItem) topLevel.elementAt(i);
			tag.getEntries().removeAllElements();
		}
		
		DataStore.cleanAllRecords(Book.class);
		DataStore.cleanAllRecords(HistoryRecord.class);
		DataStore.cleanAllRecords(SessionRecord.class);
		DataStore.cleanAllRecords(ConfigRecord.class);
		DataStore.cleanAllRecords(EntryRecord.class);
		DataStore.cleanAllRecords(ImageBox.class);
		// The emptied stores number their records from 1 again, so notes kept in memory would
		// attach to new books.
		NoteManager.instance.reload();
	}

	public HistoryRecord findById(int key) {
		for (int i = 0; i < authors.size(); i++) {
			HistoryRecord item = (HistoryRecord) authors.elementAt(i);
			if (item.getKey() == key) {
				return item;
			}
		}
		return null;
	}

	public TreeItem getTag(String keyword) {
		// Looks the keyword up among all genres and returns its parent; an unknown keyword gives
		// null.
		TreeItem tag = (TreeItem) tags.getGenresById().get(keyword);
		if (tag != null) {
			return tag.getParent();
		} else {
			return null;
		}
	}
	
	public TreeItem findTagByName(String name) {
		// A null or empty name gives null; otherwise only top-level genres are compared, by exact
		// name.
		if (name == null || "".equals(name)) return null;
		
		Vector topLevel = tags.getTopGenres();
		for (int i = 0; i < topLevel.size(); i++) {
			TreeItem tag = (TreeItem) topLevel.elementAt(i);
			if (tag.getName().equals(name)) {
				return tag;
			}
		}
		return null;
	}
	
	public Vector getBooks() {
		// Returns the live vector itself, so callers that change it change the library.
		return books;
	}
	
	public Vector getAuthors() {
		return authors;
	}
	
	public Vector getGroups() {
		return bookMenu.getItems();
	}
	
	public void addBook(Book book) {
		// A book already present keeps its position, but its addedDate is still refreshed, which
		// moves it into the "today" group of DateGrouper.
		if (!books.contains(book)) {
			books.insertElementAt(book, 0);
		}
		book.addedDate = System.currentTimeMillis();
		
		for (int i = 0; i < book.getAuthorCount(); i++) {
			HistoryRecord item = book.getAuthor(i);
			if (!authors.contains(item)) {
				authors.addElement(item);
			}

            // Each author record is saved on every add, whether or not it was new to the list.
            DataStore.saveOrUpdateObject(item);
		}
		
		DataStore.saveOrUpdateObject(book);
	}
	
	public void saveBook(Book book) {
		DataStore.saveOrUpdateObject(book);
	}

	/**
	 * Removes a book and everything stored for it; a book not in the list is ignored. Each author
	 * record loses the book, and a record left with no books is dropped and deleted. Then the book
	 * is removed from every top genre, and its notes, description, cover and record are deleted.
	 * The file itself is deleted only when delete is true and the book is not an archive. An
	 * IOException there is printed after the records are already gone.
	 */
	public void removeBook(Book book, boolean delete) {
		if (!books.contains(book)) {
			return;
		}
		// purge authors
		// Iterates backwards because elements are removed during the loop.
		for (int i = authors.size() - 1; i >= 0; i--) {
			HistoryRecord item = (HistoryRecord) authors.elementAt(i);
			if (item.getBooks().contains(book)) {
				item.getBooks().removeElement(book);
				
				if (item.getBooks().size() == 0) {
					authors.removeElement(item);
					DataStore.deleteObject(item);
				}
			}
		}

		Vector topLevel = tags.getTopGenres();
		for (int i = 0; i < topLevel.size(); i++) {
			TreeItem tag = (TreeItem) topLevel.elementAt(i);
			tag.getEntries().removeElement(book);
		}
		
		// the book's notes from NoteManager: kinds 2 and 1, then its kind 0 position
		Vector notes = NoteManager.instance.getContents(book);
		Vector bookmarks = NoteManager.instance.getBookmarks(book);
		for (int i = 0; i < bookmarks.size(); i++) {
			notes.addElement(bookmarks.elementAt(i));
		}
		if (NoteManager.instance.findPosition(book) != null) {
			notes.addElement(NoteManager.instance.findPosition(book));
		}
		for (int i = 0; i < notes.size(); i++) {
			Record record = (Record) notes.elementAt(i);
			DataStore.deleteObject(record);
		}
		
		if (book.getDescription() != null) {
			DataStore.deleteObject(book.getDescription());
		}
		if (book.getCover() != null) {
			DataStore.deleteObject(book.getCover());
		}
		DataStore.deleteObject(book);
		books.removeElement(book);
		
		if (!book.isArchive() && delete) {
			try {
				FileConnection bookFile = (FileConnection) Connector.open(book.sourcePath);
				bookFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the stored record equal to the argument, or the argument itself when none matches.
	 */
	public HistoryRecord findDataRecord(HistoryRecord item) {
		for (int i = 0; i < authors.size(); i++) {
			HistoryRecord author = (HistoryRecord) authors.elementAt(i);
			if (author.equals(item)) {
				return author;
			}
		}
		return item;
	}
	
	/**
	 * Scales an image down only when it exceeds both limits, keeping its aspect ratio. Example:
	 * maxH 80 gives maxW 52; a 200 by 300 image gives w = 80 * 200 / 300 = 53. 53 is over 52, so h
	 * = (int) (80 * 52 / 53) = 78 and w = 52.
	 */
	public static Image scaleToFit(Image image) {
		int maxH = Math.max(Display2.width, Display2.height) / 8;
		int maxW = (int) (maxH / 1.52);
		
		if (image.getHeight() > maxH && image.getWidth() > maxW) {
			int h = maxH;
			int w = maxW;
			
			if (image.getWidth() > image.getHeight()) {
				h = maxW * image.getHeight() / image.getWidth();
			} else {
				w = maxH * image.getWidth() / image.getHeight();
			}
			
			if (w > maxW) {
				h = (int) (maxH * ((double) maxW / w));
				w = maxW;
			}
			
			if (h > maxH) {
				w = (int) (maxW * ((double) maxH / h));
				h = maxH;
			}
			
			image = AppUtils.resizeAveraged(image, w, h);
		}
		return image;
	}

	public Book findByPath(String path) {
		for (int i = 0; i < books.size(); i++) {
			Book book = (Book) books.elementAt(i);
			if (book.sourcePath.equals(path)) {
				return book;
			}
		}
		return null;
	}

	public Book findCurrent() {
		// The current book is identified by the id saved in the config; if no loaded book has that
		// id, the result is null.
		int current = AppState.instance.getConfig().currentBookId;
		
		for (int i = 0; i < books.size(); i++) {
			Book book = (Book) books.elementAt(i);
			if (book.getKey() == current) return book;
		}
		
		return null;
	}
	
	public static void setCurrent(Book book) {
		AppState.instance.getConfig().currentBookId = book.getKey();
		AppState.instance.saveConfig();
	}
	
}
