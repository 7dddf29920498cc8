/*
 * Keeps the note records for all books in memory and persists them through DataStore. Each
 * ConfigRecord's bookKey holds the book id, and its mode selects the kind: 0 is the single per-book
 * entry returned by findPosition, 1 is a bookmark and 2 is a chapter of the contents. reload
 * replaces the list from the store, while addItem and addAll append and save. Per-book lists are
 * new vectors sorted with IdComparator.
 */
package app.fb2;

import java.util.Vector;

import app.book.Book;
import app.book.ConfigRecord;
import app.text.AppUtils;
import app.text.VectorSorter;

/**
 * Note manager.
 */
public final class NoteManager {

  /**
   * instance.
   */
  public static NoteManager instance = new NoteManager();

  /**
   * The note records of all books.
   */
  private Vector items = new Vector();

  /**
   * Data store.
   */
  private DataStore store = new DataStore();

  /**
   * Bookmarks sorting manager.
   */
  private VectorSorter sorter = new VectorSorter();

  /**
   * Constructor.
   */
  private NoteManager() {
  }

  /**
   * Fully reload bookmarks items.
   */
  public final void reload() {
    // The in-memory list is replaced entirely, so earlier additions survive only if they were
    // saved.
    items = store.loadList(ConfigRecord.class);
  }

  /**
   * Finds the reading position of a book.
   *
   * @return Position item or null.
   */
  public final ConfigRecord findPosition(Book book) {
    return findPosition(book.getKey());
  }

  /**
   * Finds the reading position of a book id.
   *
   * @return Position item or null.
   */
  private ConfigRecord findPosition(int id) {
    // Returns the first mode 0 record for the id, or null when there is none.
    for (int i = 0; i < items.size(); i++) {
      if (itemAt(i).bookKey == id && itemAt(i).mode == 0) {
        return itemAt(i);
      }
    }
    return null;
  }

  /**
   * Gets the contents list.
   *
   * @return Returns the chapters of the contents for a given book.
   */
  public final Vector getContents(Book book) {
    int id = book.getKey();
    Vector result = new Vector();
    for (int i = 0; i < items.size(); i++) {
      if (itemAt(i).bookKey == id && itemAt(i).mode == 2) {
        result.addElement(itemAt(i));
      }
    }
    sortItems(result);
    return result;
  }

  /**
   * Gets the bookmarks list.
   *
   * @return returns the bookmarks of a given book.
   */
  public final Vector getBookmarks(Book book) {
    int id = book.getKey();
    Vector bookmarks = new Vector();
    for (int i = 0; i < items.size(); i++) {
      if (itemAt(i).bookKey == id && itemAt(i).mode == 1) {
        bookmarks.addElement(itemAt(i));
      }
    }
    sortItems(bookmarks);
    return bookmarks;
  }

  /**
   * Sorts items.
   */
  private void sortItems(Vector items) {
    sorter.sortWith(items, new IdComparator(this));
  }

  /**
   * Saves complete list of items.
   *
   * @param list list of items
   */
  public final void addAll(Vector list) {
    // Each record is normalized before it is added, then the whole list is saved in one call.
    for (int i = 0; i < list.size(); i++) {
      ConfigRecord item = (ConfigRecord) list.elementAt(i);
      normalize(item);
      items.addElement(list.elementAt(i));
    }
    DataStore.saveOrUpdateObjects(list, ConfigRecord.class);
  }

  /**
   * Adds new item.
   *
   * @param item New item
   */
  public final void addItem(ConfigRecord item) {
    // Ensures unique bookmarks.
    if (item.mode == 0) {
      // Mode 0 records are unique per book. A new one takes the old record's storage key and
      // replaces it in memory, so saving updates the stored record instead of adding a second.
      ConfigRecord duplicate = findPosition(item.bookKey);
      if (duplicate != null) {
        item.setKey(duplicate.getKey());
        items.removeElement(duplicate);
      }
    }
    items.addElement(item);
    // Normalizing after adding but before saving means both the in-memory and the stored record
    // lose their double spaces.
    normalize(item);
    DataStore.saveOrUpdateObject(item);
  }

  /**
   * Removes duplicate spaces.
   */
  private static void normalize(ConfigRecord item) {
    String title = item.title;
    // Replacing repeats until no double space remains, so any run of spaces ends as one. Title and
    // excerpt must not be null.
    while (title.indexOf("  ") >= 0) {
      title = AppUtils.replaceAll(title, "  ", " ");
    }
    item.title = title;
    String excerpt = item.excerpt;
    while (excerpt.indexOf("  ") >= 0) {
      excerpt = AppUtils.replaceAll(excerpt, "  ", " ");
    }
    item.excerpt = excerpt;
  }

  /**
   * Gets item from model.
   *
   * @param index Item index.
   * @return Item.
   */
  private ConfigRecord itemAt(int index) {
    return (ConfigRecord) items.elementAt(index);
  }
}
