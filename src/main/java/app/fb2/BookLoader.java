/*
 * Loads a plain text book into a chain of TextRow objects, each tagged with the file offset in
 * bytes where it was opened. setBookItem reads a 20000-char window around a saved offset and
 * trims it to sentence or word boundaries with cutTail and cutHead. buildPages then turns the
 * window into rows by splitting words, measuring them against pageSize and optionally hyphenating.
 * The byte offsets backwardPos and forwardPos then grow by the bytes of 10000-char reads through
 * loadPreviousPages and loadNextPages, which splice new rows before firstPage or after lastPage.
 * setPageItem starts those loads on a thread when the current row nears an edge; initialize must
 * run before setBookItem.
 */
package app.fb2;

import app.file.BookReader;
import app.model.TextStyle;
import app.book.Book;
import app.book.ConfigRecord;
import app.ui.item.Item;
import app.ui.item.TextEntry;
import app.ui.item.TextRow;
import app.text.Log;
import java.util.Vector;
import lang.I18n;

public final class BookLoader implements Display2
{
    private BookReader reader;            // book file
    private int pageSize;                 // page width in pixels
    private Item currentPage;             // bookItem at current page position
    private int forwardPos;               // absolute offset of loaded data forward
    private int backwardPos;              // absolute offset of loaded data backward
    private TextRow firstPage;            // First book page
    private TextRow lastPage;             // Last book page
    private boolean loading;              // asynchronous loading data in progress
    /**
     * Text style taken from the selected style in setBookItem; every row and word entry that
     * buildPages creates uses it.
     */
    private TextStyle textStyle;
    private Book book;
    /**
     * Position passed to initialize; setBookItem falls back to it when called with null.
     */
    private ConfigRecord savedPosition;
    /**
     * Length reported by the reader; it is the upper limit for forwardPos and the denominator of
     * every percentage.
     */
    private long totalLength;

    private StringBuffer wordBuffer = new StringBuffer();   // word chars
    /**
     * Word parse state is kept in fields, not locals, so previousPart still holds the last word of
     * one buildPages call when the next call starts.
     */
    private TextEntry currentPart = null;
    private TextEntry previousPart = null;

    /**
     * Returns the row chosen by buildPages or by the last setPageItem; it stays null if no built
     * row matched the requested offset.
     */
    public Item getPageItem()
    {
        return currentPage;
    }

    /**
     * Initializing Book Item for specified file path.
     *
     * @param aBook current book
     * @param aPageSize page size in px
     * @param pos configuration with position to look for
     */
    public void initialize(Book aBook, int aPageSize, ConfigRecord pos)
    {
        // Only stores the arguments; the file is not opened until setBookItem.
        Log.trace("TXT: Initializing Book " + aBook.sourcePath);
        book = aBook;
        pageSize = aPageSize;
        savedPosition = pos;
    }

    /**
     * Only changes the width for rows built afterwards; existing rows keep the width they were
     * created with.
     */
    public void setPageWidth(int aPageSize)
    {
        pageSize = aPageSize;
    }

    private static void reportProgress(String text, int progress)
    {
        // setBookItem steps the panel through 0, 5, 10, 25 and 40, and buildPages fills 40 to 100.
        StatusPanel.instance.setProgress(progress);
        StatusPanel.instance.setText(text);
    }

    /**
     * Opens the file and builds the first rows around the requested position. The offset comes
     * from pos.offset when it is a non-empty string, otherwise from the pos.percent percentage
     * through toOffset. With neither pos nor savedPosition, it starts at 0. Example: offset
     * 50000 gives backwardPos 40000 and a read of 40000..59999.
     */
    public void setBookItem(ConfigRecord pos)
    {
        reportProgress(I18n.get("initializing"), 0);
        Log.trace("TXT: Loading Book");

        textStyle = StyleManager.instance.getSelectedStyle().textStyle;
        String path = book.sourcePath;
        reportProgress(I18n.get("openingFile"), 5);
        // The reader stays open for later forward and backward loads; release closes it.
        reader = BookReader.open(path, book.getEncoding());
        totalLength =  reader.length;
        // Clears rows from any earlier load so that the new chain starts empty.
        currentPage = null;
        firstPage = null;
        lastPage = null;

        // init buffer
        int bufferSize = 20000;
        int pageOffset = 0;

        // look where to position
        if (pos == null)
        {
            pos = savedPosition;
        }

        // if specified - parse integer offset value
        if (pos != null)
        {
            Log.trace("TXT: Loading Book from position " + pos.offset);
            if (pos.offset != null && !"".equals(pos.offset))
            {
                // Integer.parseInt throws NumberFormatException on a non-numeric offset string,
                // and nothing here catches it.
                pageOffset = Integer.parseInt(pos.offset);
            }
            else
            {
                // determine the offset from the percent attribute
                pageOffset = toOffset(pos.percent);
            }
        }

        // start data loading at position equal to
        // currentOffset - half of the buffer size
        backwardPos = pageOffset - bufferSize /2;
        // Offsets under 10000 pin the window to the file start; for example, offset 3000 reads
        // from 0.
        if (backwardPos < 0)
        {
            backwardPos = 0;
        }
        // this is where data already loaded yet
        forwardPos = backwardPos;

        // initialize buffers
        Log.trace("TXT: Load data to buffer");
        if (backwardPos <= 0)
        {
            backwardPos = 0;
        }
        if (forwardPos >= totalLength)
        {
            forwardPos = (int) totalLength;
        }

        // try to load page chars from file
        reportProgress(I18n.get("readingFile"), 10);
        // readChars returns fewer than 20000 chars when the file ends inside the window.
        char[] chars = readChars(backwardPos, bufferSize);
        // the first char may lie past a UTF-8 byte order mark or a character cut by the seek
        backwardPos = reader.position() - sizeOf(chars, 0, chars.length);

        reportProgress(I18n.get("processingData"), 25);
        // cut data off at the end of a sentence
        if (forwardPos + bufferSize < totalLength)
        {
           // The tail is trimmed only when more text follows the window, so the next forward load
           // begins after a whole sentence or word.
           chars = cutTail(chars);
        }
        // cut data off at the start of a sentence
        if (backwardPos - (bufferSize /2) > 0)
        {
            // first - cut head
            char[] all = chars;
            // Only windows starting beyond 10000 lose their head. backwardPos advances by the
            // bytes of the dropped chars so that row offsets still match file positions; for
            // example, 37 dropped single-byte chars from 40000 give 40037.
            chars = cutHead(chars);
            // then - update backward offset
            backwardPos = backwardPos + sizeOf(all, 0, all.length - chars.length);
        }

        reportProgress(I18n.get("generatingPages"), 40);
        Log.trace("TXT: start parsing data");

        // build first pages list
        Vector v = buildPages(chars, backwardPos, pageOffset);
        // the window ends where its last kept char ends in the file
        forwardPos = backwardPos + sizeOf(chars, 0, chars.length);

        // buildPages adds its first row before parsing anything, so the vector always has at least
        // one element.
        lastPage = (TextRow) v.elementAt(v.size() - 1);
        firstPage = (TextRow) v.elementAt(0);

        Log.trace("TXT: complete parsing data");

        reportProgress("Done", 100);
    }

    /**
     * Read book data
     *
     * @param startOffset start offset of reading chars
     * @param size required length of reading chars
     * @return block of file characters
     */
    private char[] readChars(int startOffset, int size)
    {
        Log.trace("TXT: reading from file");
        // A full-size buffer is allocated, and it is copied down only when the reader returns
        // fewer chars than requested.
        char[] buffer = new char[size];
        char[] chars;

        // set file pointer to desired offset
        reader.seek(startOffset);
        Log.trace("TXT: read data");
        // how many bytes exactly read
        int len;
        // After this, the returned array length always equals the number of chars actually read.
        if ((len = reader.read(buffer)) < size
                )
        {
            // than only len bytes read; none (-1) at the end of the file
            len = Math.max(len, 0);
            chars = new char[len];
            System.arraycopy(buffer, 0, chars, 0, len);
        }
        else
        {
            // buffer size is just size to read
            chars = buffer;
        }
        return chars;
     }

    /**
     * Offsets in the book are file byte positions: a char of a single-byte encoding takes one
     * byte, and in a UTF-8 book it takes its UTF-8 length (each half of a surrogate pair two).
     */
    private int sizeOf(char[] chars, int from, int to)
    {
        if (!"utf-8".equals(book.getEncoding()))
        {
            return to - from;
        }
        int size = 0;
        for (int i = from; i < to; i++)
        {
            char c = chars[i];
            size += c < 0x80 ? 1 : (c < 0x800 || (c >= 0xd800 && c < 0xe000)) ? 2 : 3;
        }
        return size;
    }

    /**
     * Cut the end of 'chars' block at a paragraph end, a sentence end
     * or a space character
     *
     * @param chars source block
     * @return new characters block
     */
    private static char[] cutTail(char[] chars)
    {
        // cut chars right to the first '.' character
        int nn = 0, dotn = 0, spacen = 0;
        char last = 0, preLast = 0;
        // Walks backwards with last as chars[i] and preLast, prePreLast as the two chars after it.
        // It records the last '.', the last ' ', and the first point from the end where a newline
        // follows a '.' by one or two chars; the scan stops at that point.
        for (int i = chars.length - 1; i >= 0; i--)
        {
            char prePreLast = preLast;
            preLast = last;
            last = chars[i];

            // this is cutting point
            if (nn == 0 && prePreLast == '\n' &&
                    (preLast == '.' || last == '.'))
            {
                nn = i;
            }

            if (dotn == 0 && last == '.')
            {
                dotn = i;
            }

            if (spacen == 0 && last == ' ')
            {
                spacen = i;
            }

            if (nn > 0)
            {
                break;
            }
        }

        // Preference order is section end, then dot, then space, and the first two count only
        // inside the final tenth of the block. Example: 20000 chars give a threshold of 18000, so
        // a dot at 19500 keeps indices 0..19500.
        int n = spacen;                        // default cut - by space char
        if (dotn != 0 && dotn >
                (chars.length - (chars.length / 10)))
            // > 10% from the end
        {
            n = dotn;                          // cut by dot char
        }
        if (nn != 0 && nn >
                (chars.length - (chars.length / 10)))
            // > 10% from the end
        {
            n = nn;                            // cut by end of section
        }

        // trim char buffer
        char[] tmp = new char[n + 1];
        System.arraycopy(chars, 0, tmp, 0, n + 1);
        chars = tmp;
        return chars;

    }

    /**
     * Trim 'chars' array by truncate head of text page
     *
     * @param chars source characters block
     * @return trimmed characters block
     */
    private static char[] cutHead(char[] chars)
    {
        // cut chars right to the first '.' character
        int nn = 0, dotn = 0, spacen = 0;
        char last = 0, preLast = 0;
        // Walks forward with last as chars[i] and preLast, prePreLast as the two chars before it.
        // nn becomes the first newline that comes one or two chars after a '.'.
        for (int i = 0; i < chars.length; i++)
        {
            char prePreLast = preLast;
            preLast = last;
            last = chars[i];

            // this is cutting point
            if (nn == 0 && last == '\n' &&
                    (preLast == '.' ||
                     prePreLast == '.'))
            {
                nn = i;
            }

            if (dotn == 0 && last == '.')
            {
                dotn = i;
            }

            if (spacen == 0 && last == ' ')
            {
                spacen = i;
            }

            if (nn > 0)
            {
                break;
            }
        }

        int n = spacen;                        // default cut - by space char
        // truncate only 10% of data
        if (dotn != 0 && dotn < (chars.length / 10))
        {
            n = dotn;                          // cut by dot char
        }
        if (nn != 0 && nn < (chars.length / 10))
        {
            n = nn;                            // cut by end of section
        }
        // The cut char itself is dropped too, so the block starts right after it.
        n += 1;

        // trim characters array
        char[] tmp = new char[chars.length - n];
        System.arraycopy(chars, n, tmp, 0,
                chars.length - n);
        chars = tmp;
        return chars;
    }

    /**
     * Build book pages from characters array
     *
     * @param chars chars array
     * @param startOffset start chars offset
     * @param currentOffset offset of the current page
     * @return list of resulting rows
     */
    private Vector buildPages(char[] chars, int startOffset, int currentOffset)
    {

        // create row
        Vector v = new Vector();
        // Every row stores, as user data, the file offset of the char being parsed when the row
        // was opened. The first row gets startOffset, and later rows get the offset of the char
        // that closed the word forcing the break.
        TextRow currentRow = new TextRow(this, pageSize);
        currentRow.setStyle(textStyle);
        currentRow.setIndented(true);
        currentRow.setUserData(new Integer(startOffset));

        // first row is the current page if the book is opened at its start
        if (currentOffset == 0)
        {
            currentPage = currentRow;
        }

        // add row to result array
        v.addElement(currentRow);

        char last = 0;
        char preLast = 0;

        // go through all buffer characters
        // and build book rows and pages from it
        for (int i = 0; i < chars.length; i++)
        {
            // 40% are already done
            StatusPanel.instance.setProgress(
                  ((i * 60) / chars.length) + 40);

            ////
            // text proceeding routine
            if (i > 1)
            {
                // last and preLast are the two chars before ch. For the first two chars both stay
                // 0, so a newline there always becomes a space.
                last = chars[i - 1];
                preLast = chars[i - 2];
            }

            char ch = chars[i];

            // a line break not following a sentence end is a space
            if (ch == '\n' && (last != '.' && preLast != '.'))
            {
                // space
                ch = ' ';
            }

            // collect word characters
            if (ch != ' ' && ch != '\n' && ch != '\r')
            {
                // it's the real text character
                wordBuffer.append(ch);
            }

            // handle spaces
            {
                // Marks the word already placed in a row; a run of spaces just sets the flag
                // again.
                if (ch == ' ' && previousPart != null)
                {
                    // previous word is followed by a space
                    previousPart.spaced = true;
                }
            }

            // mark space found
            if ((ch == ' ' || ch == '\n' ||
                    i == chars.length - 1) &&
                    wordBuffer.length() > 0)
            {
                // A word is closed at a space, a kept newline or the last char of the block, so
                // wordBuffer is empty whenever buildPages returns.
                currentPart = new TextEntry();
                if (ch == ' ')
                {
                    currentPart.spaced = true;
                }
                currentPart.style = textStyle;
                currentPart.setText(wordBuffer.toString());
                // clear buffer for next word
                wordBuffer = new StringBuffer();
            }

            ////
            // text unifying routine
            if (currentPart != null)
            {
                // get row text width
                int l = currentRow.getTotalWidth();
                // The comparison is strict, so a word that exactly fills the remaining width moves
                // to a new row.
                if (l + currentPart.getWidth() < pageSize)
                {
                    // just add text part to row
                    currentRow.addEntry(currentPart);
                }
                else
                {
                    // Hyphenate current part
                    if(AppState.instance.getConfig().hyphenation) {
                        // Each syllable is added to sb while sb plus the syllable plus '-' still
                        // fits. At the first misfit, the fitted prefix with a hyphen stays on this
                        // row and the rest becomes a fresh entry. Example: if only "hy-" of
                        // "hy","phen","ate" fits, "hy-" stays here and "phenate" opens the next
                        // row. A one-syllable word always moves whole.
                        Vector syllabi = Hyphenator.getInstance()
                                .hyphenate(currentPart.getText());
                        StringBuffer sb = new StringBuffer();
                        for(int syllabusIndex = 0; syllabusIndex < syllabi.size();
                            syllabusIndex++)
                        {
                            String syllab = (String)syllabi.elementAt(syllabusIndex);
                            currentPart.setText
                                    (sb.toString() + syllab + "-");
                            // if it fits
                            if ((l + currentPart.getWidth() < pageSize)
                                    && syllabi.size() > 1)
                            {
                                // add to the pattern
                                sb.append(syllab);
                                // continue
                            }
                            else
                            {
                                if (sb.length() > 0)
                                {
                                    // complete with hyphen sign
                                    currentPart.setText(sb.toString() + "-");
                                    // add part to row
                                    currentRow.addEntry(currentPart);
                                }
                                // build new part with remains
                                currentPart = new TextEntry();
                                // it can be spaced
                                if (ch == ' ')
                                {
                                    currentPart.spaced = true;
                                }
                                currentPart.style = textStyle;
                                sb = new StringBuffer();
                                // fill with remains
                                for (int j = syllabusIndex; j < syllabi.size(); j++)
                                {
                                    sb.append(syllabi.elementAt(j));
                                }
                                currentPart.setText(sb.toString());
                                // exit the syllabi loop
                                break;
                            }
                        }
                    }
                    // finish current row
                    // and start new one
                    currentRow = startNewPage(currentRow, startOffset);
                    // append the part to new row
                    currentRow.addEntry(currentPart);
                    // The overflowing word or its remainder always opens the new row, even when it
                    // alone is wider than pageSize.
                    v.addElement(currentRow);
                }
                // This block runs only right after a word was closed, so blank lines never add
                // empty rows; a paragraph break makes the next row indented.
                if (ch == '\n' && currentRow.getEntryCount() > 0)
                {
                    // finish current row
                    // and start new one
                    currentRow = startNewPage(currentRow, startOffset);
                    currentRow.setIndented(true);
                    v.addElement(currentRow);
                }
                // complete proceeding
                previousPart = currentPart;
                currentPart = null;
            }

            // row holding the requested offset becomes the current page
            int size = sizeOf(chars, i, i + 1);
            if (currentOffset >= startOffset && currentOffset < startOffset + size)
            {
                // The incremental loaders pass -1, which never matches, so only setBookItem moves
                // currentPage here; the row open when the requested char is parsed becomes
                // current.
                currentPage = currentRow;
            }
            startOffset += size;
        }
        return v;
    }

    /**
     * Links rows both ways: the old row's next is the new row and the new row's previous is the
     * old row. findBookItem walks to the previous rows to go back and to the next to go forward.
     */
    private TextRow startNewPage(TextRow currentRow, int position)
    {
        TextRow newRow = new TextRow(this, pageSize);
        newRow.setStyle(textStyle);
        newRow.setPrevious(currentRow);
        newRow.setUserData(new Integer(position));
        currentRow.setNext(newRow);
        return newRow;
    }

    public synchronized void setPageItem(Item item)
    {
        // Items without an offset tag are ignored and leave currentPage unchanged.
        if (item == null || item.getUserData() == null)
        {
            return;
        }

        currentPage = item;
        // The loading flag allows only one background load at a time, and it stays set until
        // clearLoading resets it.
        if (!loading)
        {
            // asynchronous loading forward
            int offset = ((Integer) item.getUserData()).intValue();
            // A forward load starts within 2000 chars of forwardPos, if more than 2000 chars
            // remain in the file. Otherwise, a backward load starts within 2000 chars of
            // backwardPos, if not in the first 2000. Example: forwardPos 60000 and offset 58500
            // trigger a forward load.
            if (offset > forwardPos - 2000 &&
                    offset < totalLength - 2000)
            {
                loading = true;
                new Thread(new ForwardBufferTask(this)).start();
            }
            // asynchronous loading backward
            else if (offset < backwardPos + 2000 &&
                    offset > 2000)
            {
                loading = true;
                new Thread(new BackwardBufferTask(this)).start();
            }
        }
    }

    public void release()
    {
        // The reader is nulled after closing, so a second call does nothing.
        if(reader != null) {
            reader.close();
            reader = null;
        }
    }

    /**
     * Get offset-based position in book where given item is placed
     *
     * @param item current book item
     * @return bookmark object describing current position
     */
    public ConfigRecord findBookItem(Item item)
    {
        // Walks back from the item to the nearest row containing a '.', or to the first row. It
        // then takes the text after that row's first dot and appends the trimmed text of up to
        // three rows after it, giving a short excerpt used as title and excerpt.
        int offset = ((Integer) item.getUserData()).intValue();
        TextRow row = (TextRow) item,
                previous = row;

        // find a row containing a sentence end
        while (row.getText().indexOf(".") < 0 && row.getPrevious() != null)
        {
            previous = (TextRow) row.getPrevious();
            row = previous;
        }

        // compile text following the sentence end
        String excerpt = previous.getText().substring(
                previous.getText().indexOf(".") + 1).trim();
        // delete hyphens
        if(excerpt.endsWith("-")) {
            excerpt = excerpt.substring(0, excerpt.length() - 2);
        }

        for (int i = 0; i < 3; i++)
        {
            if (row.getNext() != null)
            {
                row = (TextRow) row.getNext();
                excerpt += row.getText().trim();
                // delete hyphens
                if(excerpt.endsWith("-")) {
                    excerpt = excerpt.substring(0, excerpt.length() - 2);
                }
            }
        }
        // create new config record
        ConfigRecord r = new ConfigRecord();
        r.title = excerpt.trim();
        r.excerpt = excerpt.trim();
        // offset holds the offset as a decimal string and percent holds the percentage, the same
        // pair that setBookItem reads back.
        r.offset = String.valueOf(offset);
        // Example: offset 25000 in a 100000-byte book gives 25.0.
        r.percent = ((double) offset / (double) totalLength) * 100.0;
        r.bookKey = book.getKey();
        return r;
    }

    public double getPercent(Item item)
    {
        // Gives the same percentage as findBookItem; for example, offset 5000 of 200000 gives 2.5.
        int offset = ((Integer) item.getUserData()).intValue();
        return ((double) offset / (double) totalLength) * 100.0;
    }

    public int toOffset(double percent)
    {
        // Inverse of getPercent: 25.0 of 100000 gives 25000. A result of 100% or more maps to 100
        // chars before the end, and a negative one maps to 0.
        int p = (int) ((double) totalLength *
                percent / 100.0);
        if (p >= totalLength)
        {
            p = (int) (totalLength - 100);
        }
        if (p < 0)
        {
            p = 0;
        }
        return p;
    }

    /**
     * Reads the next 10000 chars from forwardPos and trims them to a sentence end unless the file
     * ends inside them. It builds rows with currentOffset -1, so currentPage is untouched, and
     * links the first new row after lastPage. Returns null at the end of the file; the rows take
     * their width from the pageSize field.
     */
    public static Vector loadNextPages(BookLoader loader, int aPageSize)
    {
        // check the end of document
        if (loader.forwardPos >= loader.totalLength)
        {
            loader.forwardPos = (int) loader.totalLength;
            return null;
        }
        Vector newBuffer;
        char[] chars = loader.readChars(loader.forwardPos,
                10000);

        // cut read chars to end of sentence
        if (loader.forwardPos + 10000 < loader.totalLength)
        {
           chars = BookLoader.cutTail(chars);
        }

        newBuffer = loader.buildPages(chars, loader.forwardPos, -1);
        loader.forwardPos += loader.sizeOf(chars, 0, chars.length);

        // complete proceeding
        TextRow newRow = (TextRow) newBuffer.elementAt(0);
        TextRow lastRow = (TextRow) newBuffer.elementAt(newBuffer.size() - 1);

        if (loader.lastPage != null)
        {
            // link appended buffer tail
            loader.lastPage.setNext(newRow);
            newRow.setPrevious(loader.lastPage);
        }

        // Covers a chain that was empty before this call.
        if (loader.firstPage == null)
        {
            loader.firstPage = newRow;
        }

        loader.lastPage = lastRow;

        return newBuffer;
    }

    public static void clearLoading(BookLoader loader, boolean status)
    {
        // Clears the flag so that the next setPageItem can start another background load.
        loader.loading = false;
    }

    /**
     * Reads the chars of up to 10000 bytes ending at the byte offset backwardPos and returns null
     * once the file start is reached. Example: backwardPos 4000 reads bytes 0..3999, and 30000
     * reads 20000..29999.
     */
    public static Vector loadPreviousPages(BookLoader loader)
    {
        // check the filling
        if (loader.backwardPos <= 0)
        {
            loader.backwardPos = 0;
            return null;
        }

        // read new text to buffer array
        int bufferSize = 10000;
        char[] chars = loader.readChars(
                (loader.backwardPos - bufferSize > 0) ?
                    (loader.backwardPos - bufferSize) : 0,
                (bufferSize < loader.backwardPos) ?
                    bufferSize : loader.backwardPos);

        // chars of a UTF-8 book may run past the loaded start: only those before it are kept
        int end = loader.reader.position() - loader.sizeOf(chars, 0, chars.length);
        int kept = 0;
        while (kept < chars.length
                && (end += loader.sizeOf(chars, kept, kept + 1)) <= loader.backwardPos)
        {
            kept++;
        }
        if (kept < chars.length)
        {
            char[] tmp = new char[kept];
            System.arraycopy(chars, 0, tmp, 0, kept);
            chars = tmp;
        }

        // cut data off at the start of a sentence
        if (loader.backwardPos - bufferSize > 0)
        {
            // The head is trimmed only if text remains before the block; the dropped partial
            // sentence falls inside the next backward read.
            chars = BookLoader.cutHead(chars);
        }

        // build pages
        loader.backwardPos -= loader.sizeOf(chars, 0, chars.length);
        Vector newBuffer = loader.buildPages(chars,
                loader.backwardPos, -1);

        // to the list of existed page buffers
        TextRow newRow = (TextRow) newBuffer.elementAt(0);
        TextRow lastRow = (TextRow) newBuffer.elementAt(newBuffer.size() - 1);

        if (loader.firstPage != null)
        {

            // link new buffer in front of the first page
            loader.firstPage.setPrevious(lastRow);
            lastRow.setNext(loader.firstPage);
        }

        if (loader.lastPage == null)
        {
            loader.lastPage = lastRow;
        }

        // new rows start the list
        loader.firstPage = newRow;
        return newBuffer;
    }
}
