/*
 * Runs BookLoader.loadNextPages with -1 on a background thread, then clears the loader's loading
 * flag after success or a failure, so later loads are not blocked. The error is logged.
 */
package app.fb2;

import app.text.Log;

/**
 * Class ForwardBufferTask.
 */
final class ForwardBufferTask implements Runnable {

  /**
   * loader.
   */
  private BookLoader loader;

  /**
   * Constructor. Sets all attributes.
   */
  ForwardBufferTask(BookLoader loader) {
    this.loader = loader;
  }

  /**
   * Runs task.
   */
  public final void run() {
    BusyIndicator.increment();
    try {
      BookLoader.loadNextPages(loader, -1);
      BookLoader.clearLoading(loader, false);
    } catch (Exception e) {
      Log.error("FileBookReader.notifyGetBookItem.loadBufferForward", e);
      BookLoader.clearLoading(loader, false);
    }
    BusyIndicator.decrement();
  }
}
