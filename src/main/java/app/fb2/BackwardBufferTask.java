/*
 * Runs BookLoader.loadPreviousPages on a background thread, then clears the loader's loading flag
 * after success or a failure, so another backward load can start. The failure is logged.
 */
package app.fb2;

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
    } catch (Exception e) {
      BookLoader.clearLoading(reader, false);
      Log.error("FileBookReader.notifyGetBookItem.loadBufferBackward", e);
    }
    BusyIndicator.decrement();
  }
}
