package app.reader;

import f.d.bookmark.BookmarkRecord;
import f.d.position.BookPosition;

public interface BookNavigator {
    void setFontSize(int fontSize);

    void setPageInfo(BookmarkRecord bookmarkRecord);

    BookPosition getPosition();

    void setPosition(BookPosition bookPosition);

    void refresh();

    BookmarkRecord getPageInfo(BookPosition bookPosition);

    double getProgress(BookPosition bookPosition);

    int toPage(double progress);
}
