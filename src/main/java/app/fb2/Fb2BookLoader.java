/*
 * Turns the body of an FB2 book into a doubly linked chain of display items (text rows, gaps,
 * spacers and images) covering a window of reader positions around a saved location, and maps
 * those items back to offsets and percentages. init stores the book and page width; setBookItem
 * then computes the window from a saved record and runs parseContent. parseContent pulls XML
 * events and builds items through addGap, addText and wrapNode, while openTags tracks the element
 * nesting that picks each text's style. Each item's user data holds the reader position where it
 * starts, and findBookItem, getPercent and setPageItem read it back. When a shown item nears
 * either end of the chain, setPageItem starts a forward or backward preloader, and the static
 * accessors expose the loader's window fields to other code.
 */
package app.fb2;

import app.file.BookReader;
import app.model.TextStyle;
import app.book.Book;
import app.book.ConfigRecord;
import app.ui.item.GapItem;
import app.ui.item.ImageItem;
import app.ui.item.Item;
import app.ui.item.SpacerItem;
import app.ui.item.TextEntry;
import app.ui.item.TextRow;
import app.text.AppUtils;
import app.text.Log;
import app.parse.XmlReader;
import lang.I18n;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class Fb2BookLoader implements Display2 {
    /**
     * Position used by setBookItem when it is given no record; set by init.
     */
    private ConfigRecord defaultPosition;
    private String bodyTag = "body";
    private String titleTag = "title";
    private String subtitleTag = "subtitle";
    private String verseTag = "v";
    private String imageTag = "image";
    private String emptyLineTag = "empty-line";
    private String paragraphTag = "p";
    private String nameAuthorTag = "name-author";
    /**
     * Stack of the names of elements open at the reader, pushed on start tags and popped on end
     * tags; NodeBuilder reads it to choose a text style.
     */
    private Vector openTags = new Vector();
    /**
     * Each new gap, spacer, image or row is linked after this item and then takes its place.
     */
    private Item currentNode; //current item
    private NodeBuilder nodeBuilder;
    private StringBuffer wordBuffer = new StringBuffer();
    private Item firstNode; //book fragment start
    private Item lastNode;  //book fragment end
    private ImageExtractor imageExtractor;
    private XmlReader xmlReader;
    /**
     * Reader positions where the body starts and ends, read from bodyRange as "start:end"; every
     * percentage is measured between them.
     */
    private int bookStart;
    private int bookEnd;
    /**
     * Item that holds resumePosition, found while parsing and returned by getPageItem; once set,
     * it is not replaced until setBookItem clears it.
     */
    private Item resumeNode;
    private int resumePosition;
    /**
     * Range of reader positions that parseContent turns into items; events before windowStart only
     * update tag state, and parsing stops once the reader reaches windowEnd.
     */
    public int windowStart;
    public int windowEnd;
    private Book book;
    /**
     * Called with the item being shown. Once its offset is within 2000 positions of the last or
     * first built item, and that end of the book is not reached, it starts a preloader from that
     * item's offset. Example: lastNode at 60000 and a shown item at 58500, which is past 58000,
     * start a forward preload. setPageItem returns at once until clearPreloading or setBookItem
     * resets the flag.
     */
    public final void setPageItem(Item currentItem) {
        if (preloading || currentItem == null || currentItem.getUserData() == null) {
            return;
        }
        int offset = Integer.parseInt(currentItem.getUserData().toString());
        int firstNodePos = Integer.parseInt(firstNode.getUserData().toString());
        int lastNodePos = Integer.parseInt(lastNode.getUserData().toString());

        if ((!atEnd) && (offset > lastNodePos - 2000)) {
            preloading = true;
            ForwardPreloader preload = new ForwardPreloader(this, lastNodePos);
            preload.start();
        }

        if ((!atStart) && (offset < firstNodePos + 2000)) {
            preloading = true;
            BackwardPreloader preload = new BackwardPreloader(this, firstNodePos);
            preload.start();
        }
    }
    /**
     * Sets the shared status panel's progress to i and its text to s.
     */
    private static void reportStatus(String s, int i) {
        StatusPanel.instance.setProgress(i);
        StatusPanel.instance.setText(s);
    }
    /**
     * Builds a bookmark record. A non-text item is replaced by the first text row within ten items
     * after it, or kept when none is found; the record gets the offset, the percentage and the
     * book key.
     */
    public final ConfigRecord findBookItem(Item item) {
        ConfigRecord cr = new ConfigRecord();
        Item current = item;
        if (!(current instanceof TextRow)) {
            Item cur = current;
            for (int i = 0; i < 10; i++) {
                current = current.getNext();
                if (current == null) {
                    current = cur;
                    break;
                }
                if (current instanceof TextRow) {
                    break;
                }
            }
            if (!(current instanceof TextRow)) {
                current = cur;
            }
        }
        // The excerpt starts after the first full stop, found by walking back over earlier text
        // rows; a row with no full stop is taken whole, because indexOf gives -1 and substring(0)
        // keeps everything.
        if (current instanceof TextRow) {
            String excerpt;
            Item row = current;
            while (((TextRow) row).getText().indexOf(".") < 0 && row.getPrevious() != null && row.getPrevious() instanceof TextRow) {
                row = row.getPrevious();
            }
            excerpt = ((TextRow) row).getText().substring(((TextRow) row).getText().indexOf(".") + 1).trim();
            // A trailing hyphen is dropped, so a word split across rows joins up when the next
            // row's text is appended directly, with no space.
            if (excerpt.endsWith("-")) {
                excerpt = excerpt.substring(0, excerpt.length() - 1);
            }
            // Up to three following text rows are appended; the walk stops growing at the first
            // item that is not a text row.
            for (int i = 0; i < 3; i++) {
                if (row.getNext() != null && row.getNext() instanceof TextRow) {
                    row = row.getNext();
                    excerpt = excerpt + ((TextRow) row).getText().trim();
                    if (excerpt.endsWith("-")) {
                        excerpt = excerpt.substring(0, excerpt.length() - 1);
                    }
                }
            }

            cr.excerpt = excerpt.trim();
            cr.title = excerpt.trim();
        }
        // The offset comes from current, not from the row walked back to, so a non-text item with
        // no text row near it gives its own position.
        cr.offset = current.getUserData().toString();

        int pos = Integer.parseInt(cr.offset);
        // The double cast avoids integer division, which would give 0 for any position before the
        // end. Example: bookStart 1000, bookEnd 11000 and offset 6000 give 5000 / 10000 * 100 =
        // 50.
        cr.percent = (pos - bookStart) / ((double)bookEnd - bookStart) * 100;
        cr.bookKey = book.getKey();

        return cr;
    }
    /**
     * Returns field i of a colon-separated string as an int; for example, "1200:98000" gives 1200
     * for i 0 and 98000 for i 1. A missing field or non-numeric text throws.
     */
    private static int parseColonField(String str, int i) {
        String[] a = AppUtils.split(str, ":");

        return Integer.parseInt(a[i]);
    }
    /**
     * Uses the same formula as findBookItem, applied to the item's stored offset.
     */
    public final double getPercent(Item item) {
        int offset = Integer.parseInt(item.getUserData().toString());
        double percent = (offset - bookStart) / ((double) bookEnd - bookStart) * 100;
        return percent;
    }
    /**
     * Only records the book, the page width and the fallback position; nothing is parsed until
     * setBookItem is called.
     */
    public final void init(Book book, int width, ConfigRecord position) {
        Log.init();
        Log.info("FB2: Initialize book " + book.sourcePath);
        this.book = book;
        this.pageWidth = width;

        defaultPosition = position;
    }
    private int pageWidth;
    /**
     * Maps a percentage of the body back to a reader position. Example: bookStart 1000, bookEnd
     * 21000 and 50 give 1000 + 20000 * 50 / 100 = 11000. A value of 100 gives 21000, which is
     * pulled back to 20900, 100 positions before bookEnd.
     */
    public final int toOffset(double percent) {
        int size = bookEnd - bookStart;
        int offset = (int) (bookStart + (size * (percent)) / 100);
        if (offset >= bookEnd) {
            offset = bookEnd - 100;
        }
        // A negative percentage can yield a negative position, which is clamped to 0.
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }
    /**
     * Affects only items built after the call, since each item receives the width when it is
     * constructed.
     */
    public final void setPageWidth(int width) {
        this.pageWidth = width;
    }
    /**
     * Rebuilds the chain around a position: the record's offset, or its percentage when the offset
     * is empty, becomes resumePosition; a null record falls back to defaultPosition.
     */
    public final void setBookItem(ConfigRecord position) {
        // a reopen or jump starts with no preload running, both ends unreached and the file
        // read again from its start
        this.atStart = false;
        this.atEnd = false;
        this.preloading = false;
        if (xmlReader != null) {
            xmlReader.close();
            xmlReader = null;
        }
        reportStatus(I18n.get("initializing"), 0);
        Log.info("FB2: Loading Book");

        // bodyRange holds the body's start and end positions as "start:end".
        this.bookStart = parseColonField(book.getDescription().bodyRange, 0);
        this.bookEnd = parseColonField(book.getDescription().bodyRange, 1);
        Log.info("FB2: Book size " + this.bookEnd);

        this.resumePosition = this.bookStart;
        this.windowStart = this.bookStart;

        this.nodeBuilder = new NodeBuilder();

        this.lastNode = null;
        this.firstNode = null;
        this.currentNode = null;
        this.resumeNode = null;

        // The tag stack is cleared because parsing restarts at the body, and stale names would
        // give wrong styles.
        this.openTags.removeAllElements();

        ConfigRecord r = position;
        if (r == null) {
            r = defaultPosition;
        }
        if (r != null) {
            Log.info("FB2: Loading at " + r.offset);
            int offset = 0;
            if (r.offset != null && !"".equals(r.offset)) {
                offset = Integer.parseInt(r.offset);
            } else {
                offset = toOffset(r.percent);
            }
            this.resumePosition = offset;
            // Example: offset 50000 and bookStart 1000 give windowStart 40000 and windowEnd 60000.
            // Offset 5000 gives -5000, which is clamped to 1000 with atStart set, and windowEnd
            // becomes 21000.
            this.windowStart = offset - WINDOW_INCREMENT;
            if (this.windowStart <= this.bookStart) {
                this.atStart = true;
                this.windowStart = this.bookStart;
            }
        } else {
            // With no position at all, the window begins at bookStart, so the start counts as
            // reached.
            atStart = true;
        }
        // When the window reaches bookEnd, atEnd stops setPageItem from starting forward preloads.
        this.windowEnd = windowStart + WINDOW_SIZE;
        if (this.windowEnd >= this.bookEnd) {
            this.windowEnd = this.bookEnd;
            this.atEnd = true;
        }

        // The image extractor is created and started only when imageQuality is not 2; the same
        // check gates image items in parseContent.
        if (!(AppState.instance.getConfig().imageQuality == 2)) {
            Log.info("FB2: Create Image Extractor");
            this.imageExtractor = new ImageExtractor(this.book.sourcePath, this.pageWidth - this.pageWidth / 10);
        }

        Log.info("FB2: Start Processing the Book");
        this.parseContent();

        // After the first pass, the last built item is the chain's tail.
        lastNode = currentNode;
        if (!(AppState.instance.getConfig().imageQuality == 2)) {
            Log.info("FB2: Launch Image Extractor");
            this.imageExtractor.start();
        }
    }
    /**
     * Appends items for the window between windowStart and windowEnd. An open reader that has not
     * passed windowEnd is reused, so a forward call continues where the last one stopped;
     * otherwise a new reader is opened and moved to the body.
     */
    private void parseContent() {
        if (xmlReader != null) {
            // A reader cannot move backwards, so one already past windowEnd is closed and the file
            // is read again from its start.
            if (windowEnd < xmlReader.getPosition()) {
                Log.info("FB2: Closing file");
                xmlReader.close();
                xmlReader = null;
            }
        }
        if (xmlReader == null) {
            reportStatus(I18n.get("openingFile"), 5);
            Log.info("FB2: Opening File");
            xmlReader = new XmlReader();
            xmlReader.setInput(BookReader.open(book.sourcePath, book.getEncoding()));

            Log.info("FB2: Jump to last read position");
            int ev;
            // The description subtree is skipped whole, and the first body start tag ends the
            // scan; that tag is never pushed on openTags.
            while ((ev = xmlReader.next()) != XmlPullParser.END_DOCUMENT) {
                if (ev == XmlPullParser.START_TAG) {
                    if (descriptionTag.equals(xmlReader.getName())) {
                        xmlReader.skip();
                    }
                    if (bodyTag.equals(xmlReader.getName())) {
                        break;
                    }
                }
            }
        }

        // Steps past the event where the scan or the previous window stopped, since that event has
        // already been handled.
        int ev = xmlReader.next();

        Log.info("FB2: processing content");
        reportStatus(I18n.get("readingFile"), 10);

        while (ev != XmlPullParser.END_DOCUMENT) {
            if (ev == XmlPullParser.START_TAG) {
                // Every start tag is pushed, inside the window or not, so styles are right when
                // the window begins in the middle of an element.
                openTags.addElement(xmlReader.getName());

                // Images are built only inside the window. The link is read from l:href, then from
                // xlink:href, and gaps before and after set the image apart.
                if (imageTag.equals(xmlReader.getName())
                        && !(AppState.instance.getConfig().imageQuality == 2)
                        && xmlReader.getPosition() >= windowStart) {

                    String href = xmlReader.getAttribute("", "l:href");
                    if (href == null) {
                        href = xmlReader.getAttribute("", "xlink:href");
                    }
                    addGap(false);

                    ImageItem ni = new ImageItem(this, this.pageWidth);
                    ni.setLabel(href);
                    if (currentNode != null) {
                        ni.setPrevious(currentNode);
                        currentNode.setNext(ni);
                    }

                    currentNode = ni;

                    if (firstNode == null) {
                        firstNode = currentNode;
                    }
                    if (xmlReader.getPosition() >= resumePosition && resumeNode == null) {
                        resumeNode = ni;
                    }

                    ni.setUserData(new Integer(xmlReader.getPosition()));

                    ImageExtractor.enqueue(ni);

                    addGap(false);
                }
                // An empty-line always adds a gap, even right after another gap.
                if (this.emptyLineTag.equals(xmlReader.getName())) {
                    addGap(true);
                }
                // A title gets a gap, then a spacer when it is in the window and something
                // precedes it, then another gap. The second addGap adds an item because the tail
                // is then a spacer, not a gap.
                if (titleTag.equals(xmlReader.getName())
                        || subtitleTag.equals(xmlReader.getName())) {
                    addGap(false);
                    if (currentNode != null) {
                        if (xmlReader.getPosition() >= windowStart) {
                            Item spacer = new SpacerItem(this, this.pageWidth);
                            spacer.setUserData(new Integer(xmlReader.getPosition()));
                            spacer.setPrevious(currentNode);
                            currentNode.setNext(spacer);
                            currentNode = spacer;
                        }
                        inBlock = true;
                    }
                    addGap(false);
                }
            }
            if (ev == XmlPullParser.TEXT) {
                String ct = xmlReader.getText();
                // a text that starts before the window end is taken whole: the next window goes
                // on after it
                if (ct != null && xmlReader.getPosition() - ct.length() < windowEnd && !"\n".equals(ct)) {
                    // The reader position here is the end of the text, so a text that straddles
                    // windowStart is added whole.
                    if (xmlReader.getPosition() >= windowStart) {
                        currentNode = addText(ct);
                    }
                    // Clearing inBlock lets the next text continue the same row.
                    inBlock = false;
                }
            }
            if (ev == XmlPullParser.END_TAG) {
                // Closing a paragraph or verse line makes the next text start a new, indented row.
                if (paragraphTag.equals(xmlReader.getName())
                        || verseTag.equals(xmlReader.getName())) {
                    inBlock = true;
                }
                if (titleTag.equals(xmlReader.getName())
                        || subtitleTag.equals(xmlReader.getName())
                        || nameAuthorTag.equals(xmlReader.getName())) {
                    addGap(false);
                }
                // The size check stops an end tag with no pushed start, such as the body's own end
                // tag, from failing on an empty stack.
                if (openTags.size() > 0) {
                    openTags.removeElementAt(openTags.size() - 1);
                }
            }

            // Progress runs from 10 to 100 as the reader nears windowEnd. Example: position 30000
            // with windowEnd 60000 gives 10 + 45 = 55.
            int p = 10 + xmlReader.getPosition() * 90 / windowEnd;
            StatusPanel.instance.setProgress(p);

            // The reader stays open here, so the next call can resume from this point.
            if (xmlReader.getPosition() >= windowEnd) {
                Log.info("FB2: processing completed");
                break;
            }

            ev = xmlReader.next();
        }
    }

    /**
     * True when the next text must start a new row: set after gaps, spacers, and paragraph or
     * verse ends, and cleared once text is read.
     */
    private boolean inBlock;
    /**
     * Appends a gap after the tail, if there is a tail. Without paragraph, a tail that is already
     * a gap is kept, so runs of breaks collapse into one gap. inBlock is set even when the gap
     * falls before windowStart and is not built.
     */
    private void addGap(boolean paragraph) {
        if (currentNode != null) {
            if (paragraph || !(currentNode instanceof GapItem)) {
                if (xmlReader.getPosition() >= windowStart) {
                    Item gap = new GapItem(this, this.pageWidth);
                    gap.setUserData(new Integer(xmlReader.getPosition()));
                    gap.setPrevious(currentNode);
                    currentNode.setNext(gap);
                    currentNode = gap;
                }
                inBlock = true;
            }
        }
    }
    private boolean atEnd = false;
    private boolean atStart = false;
    private String descriptionTag = "description";
    /**
     * The window spans 20000 reader positions and opens 10000 before the resume position, so that
     * position sits near its middle.
     */
    private static final int WINDOW_SIZE = 20000;
    private static final int WINDOW_INCREMENT = 10000;
    /**
     * Links a new, empty row after n that starts at startOffset and returns it; the caller sets
     * the row's style and entries.
     */
    private TextRow wrapNode(Item n, int startOffset) {
        TextRow newRow = new TextRow(this, this.pageWidth);
        newRow.setUserData(new Integer(startOffset));
        newRow.setPrevious(n);
        n.setNext(newRow);
        // the row before the first one that starts past the position holds it
        if (startOffset > resumePosition && resumeNode == null) {
            resumeNode = n;
        }
        // When the chain has no first item yet, n becomes it; this covers the unlinked row that
        // addText creates first.
        if (firstNode == null) {
            firstNode = n;
        }
        return newRow;
    }
    /**
     * Lays out one text event's words into rows and returns the last row, which becomes the new
     * tail. offset is where the text starts, since the reader position marks its end.
     */
    private Item addText(String ct) {
        int offset = xmlReader.getPosition() - ct.length();

        // The style comes from the open element stack, so all of one text gets the same style.
        TextStyle st = nodeBuilder.getStyle(openTags);
        // The very first row of a chain has nothing before it and starts at the text's offset.
        if (currentNode == null) {
            TextRow n = new TextRow(this, this.pageWidth);
            n.setStyle(st);
            n.setUserData(new Integer(offset));
            currentNode = n;
        }
        TextRow newRow;
        // A gap, spacer or image at the tail cannot hold words, so a new row is linked after it.
        if (!(currentNode instanceof TextRow)) {
            newRow = wrapNode(currentNode, offset);
            newRow.setStyle(st);
        } else {
            newRow = (TextRow) currentNode;
        }
        if (inBlock) {
            newRow = wrapNode(newRow, offset);
            newRow.setIndented(true);
            newRow.setStyle(st);
        }
        if (firstNode == null) {
            firstNode = newRow;
        }
        if (offset >= resumePosition && resumeNode == null) {
            resumeNode = newRow;
        }
        newRow.setStyle(st);
        char[] a = ct.toCharArray();
        for (int i = 0; i < a.length; i++) {
            char c = a[i];

            // Newlines are skipped before the flush check, so a text ending in a newline leaves
            // its last word in wordBuffer, where it joins the next text's first characters.
            if (c == '\n') {
                continue;
            }
            if (c != ' ') {
                wordBuffer.append(c);
            }
            // A space marks the last placed word as followed by a space, even when that word came
            // from an earlier text.
            if (c == ' ' && lastWord != null) {
                lastWord.spaced = true;
            }
            // A word is complete at a space or at the text's last character.
            if ((c == ' ' || i == a.length - 1) && wordBuffer.length() > 0) {
                pendingWord = new TextEntry();
                if (c == ' ') {
                    pendingWord.spaced = true;
                }
                pendingWord.style = st;
                pendingWord.setText(wordBuffer.toString());
                wordBuffer = new StringBuffer();
            }
            if (pendingWord != null) {
                placeWord:
                {
                    // The width test is strict, so a word that would end exactly at pageWidth
                    // moves to the next row.
                    int rowWidth = newRow.getTotalWidth();
                    if (rowWidth + pendingWord.getWidth() < this.pageWidth) {
                        newRow.addEntry(pendingWord);
                    } else {
                        // The word is cut at the last hyphenation point whose prefix plus "-"
                        // still fits. Example: with parts read, ing and ly, if "read-" fits and
                        // "reading-" does not, "read-" ends this row and "ingly" goes to the next.
                        // If the first part does not fit, or there is only one part, the whole
                        // word moves on.
                        if (AppState.instance.getConfig().hyphenation) {
                            Vector parts = Hyphenator.getInstance().hyphenate(pendingWord.getText());
                            StringBuffer b = new StringBuffer();
                            int k = 0;
                            for (k = 0; k < parts.size(); k++) {
                                String part = (String) parts.elementAt(k);
                                pendingWord.setText(b.toString() + part + "-");
                                if (rowWidth + pendingWord.getWidth() >= this.pageWidth || parts.size() <= 1)
                                    break;
                                b.append(part);
                            }
                            if (k >= parts.size()) {
                                // no split point was found, the word is not placed
                                break placeWord;
                            }
                            if (b.length() > 0) {
                                pendingWord.setText(b.toString() + "-");
                                newRow.addEntry(pendingWord);
                            }
                            pendingWord = new TextEntry();
                            pendingWord.spaced = true;
                            pendingWord.style = st;

                            StringBuffer e = new StringBuffer();
                            for (int j = k; j < parts.size(); j++) {
                                e.append(parts.elementAt(j));
                            }
                            pendingWord.setText(e.toString());
                        }
                        // Without hyphenation, the whole word moves. The new row starts at the
                        // current character's offset, and a word wider than the page is still
                        // placed on it.
                        newRow = wrapNode(newRow, offset + i);
                        newRow.setStyle(st);
                        newRow.addEntry(pendingWord);
                    }
                }
                // lastWord is kept across calls, so a space at the start of the next text can
                // still mark it.
                lastWord = pendingWord;
                pendingWord = null;
            }
        }
        return newRow;
    }
    private TextEntry lastWord = null;
    private TextEntry pendingWord = null;
    /**
     * Returns the item to show first after setBookItem.
     */
    public final Item getPageItem() {
        // a position past the last parsed item falls back to the last one
        return resumeNode != null ? resumeNode : lastNode;
    }
    /**
     * Frees the style cache, closes the reader and stops the image extractor; a later setBookItem
     * opens a new reader and, when images are on, a new extractor.
     */
    public final void release() {
        if (nodeBuilder != null) {
            nodeBuilder.clearCache();
        }
        if (xmlReader != null) {
            xmlReader.close();
            xmlReader = null;
        }
        if (imageExtractor != null) {
            imageExtractor.stop();
        }
    }
    /**
     * Set when setPageItem starts a preload; setPageItem returns at once while it is set.
     */
    private boolean preloading = false;

    /**
     * These public static accessors let other code read and change the loader's chain ends, window
     * limits, tag stack and flags.
     */
    public static Item getLastNode(Fb2BookLoader loader) {
        return loader.lastNode;
    }

    public static int getBookStart(Fb2BookLoader loader) {
        return loader.bookStart;
    }

    // the flag argument is not used, the start is always marked as reached
    public static void markAtStart(Fb2BookLoader loader, boolean atStart) {
        loader.atStart = true;
    }

    public static int getBookEnd(Fb2BookLoader loader) {
        return loader.bookEnd;
    }

    // the flag argument is not used, the end is always marked as reached
    public static void markAtEnd(Fb2BookLoader loader, boolean atEnd) {
        loader.atEnd = true;
    }

    public static Vector getOpenTags(Fb2BookLoader loader) {
        return loader.openTags;
    }

    public static void setCurrentNode(Fb2BookLoader loader, Item node) {
        loader.currentNode = node;
    }

    /**
     * Runs parseContent with the current window fields, so windowStart and windowEnd must be set
     * first.
     */
    public static void parse(Fb2BookLoader loader) {
        loader.parseContent();
    }

    public static Item getCurrentNode(Fb2BookLoader loader) {
        return loader.currentNode;
    }

    public static void setLastNode(Fb2BookLoader loader, Item node) {
        loader.lastNode = node;
    }

    public static ImageExtractor getImageExtractor(Fb2BookLoader loader) {
        return loader.imageExtractor;
    }

    // the flag argument is not used, preloading is always cleared
    public static void clearPreloading(Fb2BookLoader loader, boolean preloading) {
        loader.preloading = false;
    }

    public static Item getFirstNode(Fb2BookLoader loader) {
        return loader.firstNode;
    }

    // the node argument is not used, the first node is always cleared
    public static void clearFirstNode(Fb2BookLoader loader, Item node) {
        loader.firstNode = null;
    }
}
