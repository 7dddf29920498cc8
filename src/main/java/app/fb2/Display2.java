package app.fb2;

import app.book.ConfigRecord;
import app.ui.item.Item;

/**
 * Interface Display2.
 */
public interface Display2 {

  /**
   * Sets book item.
   */
  void setBookItem(ConfigRecord bookItem);

  /**
   * Sets page item.
   */
  void setPageItem(Item item);

  /**
   * Gets page item.
   */
  Item getPageItem();

  /**
   * Releases resources.
   */
  void release();

  /**
   * Finds match item for a view item.
   */
  ConfigRecord findBookItem(Item item);

  /**
   * Gives the item's position as a percentage of the book.
   */
  double getPercent(Item item);

  /**
   * Gives the position at a percentage of the book.
   */
  int toOffset(double percent);

  /**
   * Sets the page width for rows built afterwards.
   */
  void setPageWidth(int width);
}
