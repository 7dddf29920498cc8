/*
 * A background thread that parses the text window after the current last node and appends the
 * result to the node chain. The window starts at position plus the last node's length, spans 10000
 * characters and is clamped to the book bounds with the atStart and atEnd flags. Parsing begins
 * with the last node as the current node, and the final parsed node becomes the new last node. The
 * preloading flag is cleared even when parsing fails.
 */
package app.fb2;

import app.text.Log;

/**
 * Class ForwardPreloader.
 * Allows to load and parse book data forward.
 * Used for background loading of book content while user is navigating the book.
 */
final class ForwardPreloader extends Thread {

  /**
   * fb2bookreader.
   */
  private Fb2BookLoader owner;

  /**
   * position.
   */
  private final int position;

  /**
   * Constructor.
   * Sets attributes.
   *
   * @param loader   Points parent book loader.
   * @param position Points character index where loading start from.
   */
  ForwardPreloader(Fb2BookLoader loader, int position) {
    this.owner = loader;
    this.position = position;
  }

  /**
   * Loads book content clearing existing DOM-model.
   */
  public final void run() {
    BusyIndicator.increment();
    try {
      // Position 20000 with a last node of length 300 gives 20300..30300. If the book ends at
      // 25000, the end becomes 25000 and atEnd is set.
      owner.windowStart = position + Fb2BookLoader.getLastNode(owner).getLength();
      if (owner.windowStart <= Fb2BookLoader.getBookStart(owner)) {
        Fb2BookLoader.markAtStart(owner, true);
        owner.windowStart = Fb2BookLoader.getBookStart(owner);
      }
      owner.windowEnd = owner.windowStart + 10000;
      if (owner.windowEnd >= Fb2BookLoader.getBookEnd(owner)) {
        owner.windowEnd = Fb2BookLoader.getBookEnd(owner);
        Fb2BookLoader.markAtEnd(owner, true);
      }
      Fb2BookLoader.getOpenTags(owner).removeAllElements();
      // Using the last node as the current node makes new nodes attach after it instead of
      // starting a separate chain.
      Fb2BookLoader.setCurrentNode(owner, Fb2BookLoader.getLastNode(owner));
      Fb2BookLoader.parse(owner);
      Fb2BookLoader.setLastNode(owner, Fb2BookLoader.getCurrentNode(owner));
      if (AppState.instance.getConfig().imageQuality != 2) {
        Fb2BookLoader.getImageExtractor(owner).start();
      }
    } catch (Exception e) {
      Log.error("FB2BookReader.notifyGetBookItem.forward", e);
    }
    // Notifies thread has done.
    Fb2BookLoader.clearPreloading(owner, false);
    BusyIndicator.decrement();
  }
}
