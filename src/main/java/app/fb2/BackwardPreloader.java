/*
 * A background thread that parses the text window just before a given position and prepends the
 * resulting nodes to the loader's node chain. It sets the loader's window bounds and clamps them
 * to the book bounds, setting the start and end flags. It then clears open tags and the chain,
 * parses, and links the parsed tail to the old first node. Success or failure, it clears the
 * loader's preloading flag.
 */
package app.fb2;

import app.text.Log;
import app.ui.item.Item;

/**
 * Class BackwardPreloader.
 * Allows to load and parse book data backward.
 * Used for background loading of book content while user is navigating the book.
 */
final class BackwardPreloader extends Thread {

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
  BackwardPreloader(Fb2BookLoader loader, int position) {
    this.owner = loader;
    this.position = position;
  }

  /**
   * Loads book content clearing existing DOM-model.
   */
  public final void run() {
    BusyIndicator.increment();
    try {
      // The window ends one character before position and reaches 10000 back. Position 25000 gives
      // 14999..24999. Position 6000 with book start 0 is clamped to 0..5999 and atStart is set.
      owner.windowEnd = position - 1;
      if (owner.windowEnd > Fb2BookLoader.getBookEnd(owner)) {
        owner.windowEnd = Fb2BookLoader.getBookEnd(owner);
        Fb2BookLoader.markAtEnd(owner, true);
      }
      owner.windowStart = owner.windowEnd - 10000;
      if (owner.windowStart < Fb2BookLoader.getBookStart(owner)) {
        Fb2BookLoader.markAtStart(owner, true);
        owner.windowStart = Fb2BookLoader.getBookStart(owner);
      }
      Fb2BookLoader.getOpenTags(owner).removeAllElements();
      // The old first node is saved before the chain is cleared. After parsing, the last parsed
      // node links on to it and it links back, joining new content ahead of old.
      Item oldFirst = Fb2BookLoader.getFirstNode(owner);
      Fb2BookLoader.setCurrentNode(owner, null);
      Fb2BookLoader.clearFirstNode(owner, null);
      Fb2BookLoader.parse(owner);
      Fb2BookLoader.getCurrentNode(owner).setNext(oldFirst);
      oldFirst.setPrevious(Fb2BookLoader.getCurrentNode(owner));
      // Image extraction restarts for the new nodes unless images are off (quality 2).
      if (AppState.instance.getConfig().imageQuality != 2) {
        Fb2BookLoader.getImageExtractor(owner).start();
      }
    } catch (Exception e) {
      Log.error("FB2BookReader.notifyGetBookItem.backward", e);
    }
    // Notifies thread has done.
    Fb2BookLoader.clearPreloading(owner, false);
    BusyIndicator.decrement();
  }
}
