/*
 * Pairs an object with a timestamp so a queue can choose entries by age. ImageExtractor wraps
 * pending images with their enqueue time and takes the smallest first. Both values are fixed at
 * construction.
 */
package app.fb2;

/**
 * Class TimedItem. Wraps an object with time value.
 */
final class TimedItem {

  /**
   * The item.
   */
  private Object item;

  /**
   * The object appearance time.
   */
  private long time;

  /**
   * Gets wrapped object.
   *
   * @return the wrapped object.
   */
  public final Object getItem() {
    return item;
  }

  /**
   * Gets time of wrapped object.
   *
   * @return the wrapped object time.
   */
  public final long getTime() {
    return time;
  }

  /**
   * Constructor. Sets all attributes.
   *
   * @param item the object.
   * @param time the object creation time.
   */
  public TimedItem(Object item, long time) {
    this.item = item;
    this.time = time;
  }
}
