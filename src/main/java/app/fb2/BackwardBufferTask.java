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
   * loader.
   */
  private BookLoader loader;

  /**
   * Constructor. Sets all attributes.
   */
  BackwardBufferTask(BookLoader loader) {
    this.loader = loader;
  }

  /**
   * Runs task.
   */
  public final void run() {
    BusyIndicator.increment();
    try {
      BookLoader.loadPreviousPages(loader);
      BookLoader.clearLoading(loader, false);
    } catch (Exception e) {
      BookLoader.clearLoading(loader, false);
      Log.error("FileBookReader.notifyGetBookItem.loadBufferBackward", e);
    }
    BusyIndicator.decrement();
  }
}
