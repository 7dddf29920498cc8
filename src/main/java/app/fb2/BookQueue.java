/*
 * Queues books for background attribute extraction and keeps at most one BookParseTask thread
 * running for them. addBook adds to the vector and starts a task only when the parsing flag is
 * clear. The task reads the head through nextBook, removes each finished book and calls
 * stopParsing once the vector is empty, so a later addBook starts a fresh thread; stopParsing
 * starts one itself for a book added after the task found the vector empty. The
 * LibraryLoader instance is passed on as the place parsed books go.
 */
package app.fb2;

import java.util.Vector;

import app.book.Book;

/**
 * Class BookQueue.
 */
public final class BookQueue {

  /**
   * instance
   */
  public static BookQueue instance = new BookQueue();

  /**
   * Books waiting for parsing.
   */
  private Vector books = new Vector();

  /**
   * parsing.
   */
  private boolean parsing = false;

  private LibraryLoader library;

  /**
   * Constructor.
   */
  private BookQueue() {
    library = LibraryLoader.instance;
  }

  private synchronized void startParsing() {
    parsing = true;
    Thread thread = new Thread(new BookParseTask(this));
    thread.start();
  }

  /**
   * Adds book for extracting attributes.
   *
   * @param book
   */
  public final synchronized void addBook(Book book) {
    // Inserting at index 0 makes the newest book the next one parsed, so books are handled last
    // in, first out.
    books.insertElementAt(book, 0);
    if (!parsing) {
      startParsing();
    }
  }

  /**
   * Gets next book.
   */
  static Book nextBook(BookQueue self) {
    if (self.books != null && self.books.size() > 0) {
      return (Book) self.books.elementAt(0);
    }
    return null;
  }

  static Vector getBooks(BookQueue self) {
    return self.books;
  }

  static LibraryLoader getLibrary(BookQueue self) {
    return self.library;
  }

  static void stopParsing(BookQueue self, boolean value) {
    synchronized (self) {
      self.parsing = false;
      // a book added after the task found the vector empty starts a fresh task
      if (self.books.size() > 0) {
        self.startParsing();
      }
    }
  }
}
