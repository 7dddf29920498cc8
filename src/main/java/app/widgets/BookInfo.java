package app.widgets;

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
     * Each BookInfo gets its own new Bookmarks object.
     */
    public Bookmarks bookmarks = new Bookmarks();

    public int chapter;

    public int pageCount;

    public double progress;
}
