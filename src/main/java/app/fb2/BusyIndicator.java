/*
 * Counts running background tasks. Each task increments on start and decrements on exit, so a
 * nonzero count means work is in progress.
 */
package app.fb2;

/**
 * Class BusyIndicator. Counts running background tasks.
 */
public final class BusyIndicator {

  /**
   * The counter increased while any activity is busy.
   */
  private static int activeCount = 0;

  /**
   * Increases busy indicator counter.
   */
  public static void increment() {
    activeCount++;
  }

  /**
   * Decreases busy indicator counter.
   */
  public static void decrement() {
    activeCount--;
  }
}
