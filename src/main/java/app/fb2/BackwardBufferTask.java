/*
 * Runs BookLoader.loadPreviousPages on a background thread, then clears the loader's loading flag
 * after success or an IOException, so another backward load can start. The IOException is logged,
 * and only that exception type is caught.
 */
package app.fb2;

import java.io.IOException;

import app.text.Log;

/**
 * Class BackwardBufferTask.
 */
final class BackwardBufferTask implements Runnable {

  /**
   * reader.
   */
  private BookLoader reader;

  /**
   * Constructor. Sets all attributes.
   */
  BackwardBufferTask(BookLoader reader) {
    this.reader = reader;
  }

  /**
   * Runs task.
   */
  public final void run() {
    BusyIndicator.increment();
    try {
      BookLoader.loadPreviousPages(reader);
      BookLoader.clearLoading(reader, false);
    } catch (IOException e) {
      BookLoader.clearLoading(reader, false);
      Log.logError("FileBookReader.notifyGetBookItem.loadBufferBackward", e);
    }
    BusyIndicator.decrement();
  }
}
