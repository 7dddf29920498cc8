/*
 * Drains BookQueue on a background thread, extracting properties for each book and handing
 * successful ones to the LibraryLoader. While a book is being worked on, it is marked mode 0 with
 * the "parsing" label. It ends as mode 1 on success, or mode 2 with the error message in its
 * series field on failure. The finally block removes each book and reads the new head, so the loop
 * stops on an empty queue and then clears the parsing flag.
 */
package app.fb2;

import lang.I18n;
import app.book.Book;
import app.file.BookReader;
import app.text.Log;

/**
 * Class BookParseTask.
 */
final class BookParseTask implements Runnable {

  /**
   * queue.
   */
  private BookQueue queue;

  /**
   * Constructor.
   *
   * @param queue Points book queue instance.
   */
  BookParseTask(BookQueue queue) {
    this.queue = queue;
  }

  /**
   * Extracts authors, title and other additional data from fb2 file.
   * Performs the following steps:<br>
   * 1. Selects book from books queue.<br>
   * 2. Starts parser saving book properties.<br>
   * 3. If all okay, passes the book to the library loader.<br>
   */
  public final void run() {
    BusyIndicator.increment();
    Book book = BookQueue.nextBook(queue);
    while (book != null) {
      try {
        book.setStatusText(I18n.get("parsing"));
        book.setMode(0);
        // For fb2 files processing.
        String name = book.sourcePath != null ? book.sourcePath.toLowerCase() : "";
        if (name.endsWith(".gz")) {
          name = name.substring(0, name.length() - 3);
        }
        if (name.endsWith("fb2")) {
          // Only paths ending in "fb2" or "fb2.gz", in any case, go through Fb2Parser; any other
          // file is treated as plain text.
          Fb2Parser parser = new Fb2Parser();
          parser.parse(book);
          book.setMode(1);
          BookQueue.getLibrary(queue).addBook(book);
        } else {
          // Uses default encoding for text files.
          if (book.getEncoding() == null || "".equals(book.getEncoding())) {
            // A text book with a null or empty encoding takes the default text file encoding.
            book.setEncoding(AppState.instance.getConfig().defaultEncoding);
          }
          book.setSourcePath(book.sourcePath);
          // For text files only the size is read, from a reader opened with "iso".
          BookReader reader = BookReader.open(book.sourcePath, "iso");
          book.size = reader.length;
          reader.close();
          book.setMode(1);
          BookQueue.getLibrary(queue).addBook(book);
        }
      } catch (Exception e) {
        // Marks book as not parsed.
        book.setMode(2);
        book.setErrorMessage(e.getMessage());
        Log.error("Parsing book", e);
      } catch (OutOfMemoryError e) {
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to mark the
        // book failed instead of ending the thread.
        book.setMode(2);
        book.setErrorMessage(e.getMessage());
      } finally {
        // Removes parsed book from list.
        BookQueue.getBooks(queue).removeElement(book);
        book = BookQueue.nextBook(queue);
      }
    }
    BookQueue.stopParsing(queue, false);
    BusyIndicator.decrement();
  }
}
