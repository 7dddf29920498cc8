/*
 * Navigation operations of a book view: getting and setting the position as an Item, the font
 * size, bookmark records, and conversion between positions, progress and pages.
 */
package app.reader;

import app.book.ConfigRecord;
import app.ui.item.Item;

public interface BookNavigator {
    void setFontSize(int fontSize);

    void setPageInfo(ConfigRecord bookmarkRecord);

    Item getPosition();

    void setPosition(Item bookPosition);

    void refresh();

    ConfigRecord getPageInfo(Item bookPosition);

    double getProgress(Item bookPosition);

    int toPage(double progress);
}
