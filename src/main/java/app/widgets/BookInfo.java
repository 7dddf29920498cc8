package app.widgets;

import app.model.Chapter;

/**
 * Book information structure
 */
public final class BookInfo {
    public String title;

    public String author;

    public String language;

    public int lineCount;

    public int position;

    /**
     * Each BookInfo gets its own new Chapter object.
     */
    public Chapter bookmarks = new Chapter();

    public int chapter;

    public int pageCount;

    public double progress;
}
