/*
 * Reads a FictionBook document in one forward pass of a pull-style XmlReader and fills the given
 * Book with metadata, a chapter table and a cover. parse drives the pass. On a description start
 * it calls parseDescription, which also records coverHref. On the first body it calls parseBody,
 * which collects chapter records and sets pageStart and pageEnd. On a binary seen while the book
 * has no cover it calls extractCoverImage and stops reading. Every helper consumes events up to
 * its own element's end tag, so the caller's loop resumes right after that element. Afterwards
 * chapter percentages are derived, the list is sorted and the book is stored.
 */
package app.fb2;

import app.book.Book;
import app.book.ConfigRecord;
import app.book.HistoryRecord;
import app.file.BookReader;
import app.model.ImageBox;
import app.parse.XmlReader;
import app.text.AppUtils;
import app.text.BinaryCodec;
import app.text.IconLoader;
import app.text.Log;
import app.text.VectorSorter;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

/**
 * FictionBook document parser.
 */
public final class Fb2Parser {

    /**
     * Tag names compared with xmlReader.getName() on start and end events; the comparisons are exact
     * and case-sensitive.
     */
    private static String tagDescription = "description";
    private static String tagTitleInfo = "title-info";
    private static String tagSrcTitleInfo = "src-title-info";
    private static String tagBookTitle = "book-title";
    private static String tagGenre = "genre";
    private static String tagAuthor = "author";
    private static String tagFirstName = "first-name";
    private static String tagMiddleName = "middle-name";
    private static String tagLastName = "last-name";
    private static String tagNickname = "nickname";
    private static String tagHomePage = "home-page";
    private static String tagEmail = "email";
    private static String tagAnnotation = "annotation";
    private static String tagKeywords = "keywords";
    private static String tagDate = "date";
    private static String tagCoverpage = "coverpage";
    private static String tagImage = "image";
    private static String tagLang = "lang";
    private static String tagSrcLang = "src-lang";
    private static String tagTranslator = "translator";
    private static String tagSequence = "sequence";
    private static String tagBody = "body";
    private static String tagParagraph = "p";
    private static String tagTitle = "title";
    private static String tagBinary = "binary";

    /**
     * getPosition values of the first body's start tag and end tag; they bound the chapter
     * percentages and are written to the description's bodyRange as "start:end".
     */
    private int pageStart = 0;
    private int pageEnd = 0;

    private Book book;
    /**
     * Link taken from the coverpage image in the description; extractCoverImage accepts a binary
     * only when this link ends with the binary's id.
     */
    private String coverHref;

    /**
     * Length reported by the first reader; parseBody scales progress against it.
     */
    private int contentLength;
    private XmlReader xmlReader;

    /** Parses FictionBook (FB2) document. */
    public final Book parse(Book book) {
        this.book = book;

        // The first reader, opened as "iso", supplies the content length and the encoding named in
        // the XML prolog (none means utf-8); that encoding is taken only when the book has none
        // chosen yet. A second reader, opened with the book's encoding, is the one parsed.
        BookReader ins = BookReader.open(this.book.sourcePath, "iso");
        book.size = contentLength = ins.length; //main content size
        XmlReader reader = new XmlReader();
        reader.setInput(ins);
        int prologEvent;
        do {
            prologEvent = reader.next();
        } while (prologEvent != XmlPullParser.START_TAG && prologEvent != XmlPullParser.END_DOCUMENT);
        if (book.getEncoding() == null || "".equals(book.getEncoding())) {
            String encoding = reader.getEncoding();
            book.setEncoding(encoding == null ? "utf-8" : AppUtils.detectCharset(encoding));
        }
        reader.close();

        reader = new XmlReader();
        xmlReader = reader;
        reader.setInput(BookReader.open(this.book.sourcePath, this.book.getEncoding()));
        // next() advances one event and returns its type; getName(), getText() and getPosition()
        // then describe that current event.
        int eventType = xmlReader.next();
        
        // Only the first body element is parsed into chapters; later body start tags are passed
        // over.
        boolean isBody = false;
        Vector chaps = new Vector();
        book.setProgress(5);
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (tagDescription.equals(xmlReader.getName())) {
                    parseDescription();
                }
                // parseBody returns with the reader on the body end tag, so the outer loop goes on
                // from there.
                if (tagBody.equals(xmlReader.getName()) && !isBody) {
                    pageStart = xmlReader.getPosition();
                    chaps = parseBody();
                    isBody = true;
                }
                //extract cover image
                if (tagBinary.equals(xmlReader.getName())) {
                    // A binary is examined only while no cover is set; the break ends the whole
                    // scan, so nothing after that binary is read.
                    if (book.getCover() == null) {
                        book.setProgress(90);
                        book.setCover(extractCoverImage(coverHref));
                        book.setProgress(94);
                        break;
                    }
                }
            }
            eventType = xmlReader.next();
        }
        xmlReader.close();

        //construct content table
        for (int i = 0; i < chaps.size(); i++) {
            ConfigRecord ch = (ConfigRecord) chaps.elementAt(i);
            // offset holds the getPosition value recorded at the title, so percent is its percent
            // within the body; with pageStart 100, pageEnd 1100 and a title at 350, percent is 250
            // / 1000 * 100 = 25.0.
            int currPage = Integer.parseInt(ch.offset);
            ch.percent = (currPage - pageStart)
                    / ((double) pageEnd - pageStart) * 100;
            ch.bookKey = book.getKey();
        }

        //sort content table
        book.setProgress(95);
        new VectorSorter().sortWith(chaps, new IdComparator(NoteManager.instance));

        // With the numbers above, bodyRange becomes "100:1100".
        book.getDescription().bodyRange = pageStart + ":" + pageEnd;

        NoteManager.instance.addAll(chaps);

        book.setProgress(100);
        return book;
    }


    /**
     * Called with the reader on a binary start tag. Given coverHref "#cover.jpg", a binary with id
     * "cover.jpg" is decoded as the cover. A null or empty link, or one that doesn't end with the
     * id, gives the default cover. Any exception while decoding or building the image is logged
     * and also gives the default cover.
     */
    private ImageBox extractCoverImage(String href) {
        try {
            if (href == null || "".equals(href) || !href.endsWith(xmlReader.getAttribute("", "id"))) {
                return new ImageBox(IconLoader.defaultCover());
            } else {
                // move to the binary's text content
                xmlReader.next();
                byte[] bytes = BinaryCodec.decode(xmlReader.getText());
                return new ImageBox(LibraryLoader.scaleToFit(Image.createImage(bytes, 0, bytes.length)));
            }
        } catch (Exception ex) {
            Log.error("FB2Extractor.extractCoverImage", ex);
        }
        return new ImageBox(IconLoader.defaultCover());
    }


    /**
     * Called right after the body start tag and runs until the body end tag. Each title start
     * creates a mode-2 (contents) ConfigRecord. The first p start that follows supplies that
     * chapter's short text. progress moves between 10 and 90 as the titles are reached.
     */
    private Vector parseBody() {
        int eventType = xmlReader.next(); 
        Vector contentItems = new Vector();
        ConfigRecord contentItem = null;
        boolean isTitle = false;

        //finding all header tags inside body
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                //read header 'title' tag
                if (tagTitle.equals(xmlReader.getName())) {
                    // Integer math that multiplies before dividing; with contentLength 1000 and a
                    // title at 500, progress is 80 * 500 / 1000 + 10 = 50.
                    int progress = 80 * xmlReader.getPosition() / contentLength + 10;
                    book.setProgress(progress);
                    contentItem = new ConfigRecord();
                    contentItem.mode = 2;
                    // Stored as decimal text; parse turns it back into an int to compute percent.
                    contentItem.offset = new StringBuffer().append(xmlReader.getPosition()).toString();
                    // extractTagText reads through to the title end tag, so p elements inside the
                    // title become part of the title text and never reach the subheader check
                    // below.
                    String content = AppUtils.replaceAll(extractTagText(), "\n", "");
                    contentItem.title = content;
                    contentItems.addElement(contentItem);
                    isTitle = true;
                }
                //read subheader first 'p' tag
                if (isTitle && tagParagraph.equals(xmlReader.getName())) {
                    String content = extractTagText();
                    content = truncateWords(content);
                    contentItem.excerpt = content;
                    isTitle = false;
                }
            }
            if (eventType == XmlPullParser.END_TAG) {
                if (tagBody.equals(xmlReader.getName())) {
                    // The break leaves the reader on the body end tag, so the caller goes on from
                    // there.
                    pageEnd = xmlReader.getPosition();
                    break;
                }
            }
            eventType = xmlReader.next();
        }
        book.setProgress(70);
        return contentItems;
    }


    /**
     * Cuts the text at its fifteenth space, keeping the first fifteen words when they are
     * separated by single spaces. Text with fewer spaces is kept whole. Each search starts one
     * past the last hit, so a leading space at index 0 is not counted. An empty string comes back
     * empty, because indexOf from 1 returns -1 and lastIndex becomes 0.
     */
    private static String truncateWords(String content) {
        int lastIndex = 0;
        for (int i = 0; i < 15; i++) {
            int currentLastIndex = content.indexOf(" ", lastIndex + 1);

            if (-1 == currentLastIndex) {        //we've reached end of string
                lastIndex = content.length();
                break;
            }
            lastIndex = currentLastIndex;
        }
        return AppUtils.replaceAll(content.substring(0, lastIndex), "\n", "");
    }


    /**
     * Called on the description start tag and runs until its end tag. Each nested loop remembers
     * the name of the element it entered and stops on that element's end tag. title-info fills
     * most book fields; src-title-info yields only the original title.
     */
    private void parseDescription() {
        int eventType;

        while ((eventType = xmlReader.next()) != XmlPullParser.END_TAG
                || !tagDescription.equals(xmlReader.getName())) {

            if (eventType == XmlPullParser.START_TAG) {
                if (tagTitleInfo.equals(xmlReader.getName())) {
                    String titleInfoTag = xmlReader.getName();

                    while ((eventType = xmlReader.next()) != XmlPullParser.END_TAG
                            || !titleInfoTag.equals(xmlReader.getName())) {

                        if (eventType == XmlPullParser.START_TAG) {

                            if (tagGenre.equals(xmlReader.getName())) {
                                final String genreCode = extractTagText();
                                book.addGenre(LibraryLoader.instance.getTag(genreCode));
                            }
                            if (tagAuthor.equals(xmlReader.getName())) {
                                book.addAuthor(parseAuthor());
                            }
                            if (tagBookTitle.equals(xmlReader.getName())) {
                                book.title = extractTagText();
                            }
                            if (tagAnnotation.equals(xmlReader.getName())) {
                                book.getDescription().annotation = extractTagText();
                            }
                            if (tagKeywords.equals(xmlReader.getName())) {
                                book.getDescription().keywords = extractTagText();
                            }
                            if (tagDate.equals(xmlReader.getName())) {
                                // Only a text event directly after the date start tag is stored;
                                // anything else leaves date null, and the loop goes on to the date
                                // end tag.
                                book.getDescription().publishDate = xmlReader.next() == XmlPullParser.TEXT
                                                ? xmlReader.getText() : null;
                            }
                            if (tagCoverpage.equals(xmlReader.getName())) {
                                final String coverpageTag = xmlReader.getName();
                                // Scans the coverpage for the first image that carries a link. The
                                // break leaves the reader inside the coverpage, and the title-info
                                // loop carries on from that point.
                                while ((eventType = xmlReader.next()) != XmlPullParser.END_TAG
                                            || !coverpageTag.equals(xmlReader.getName())) {
                                    
                                    if (eventType == XmlPullParser.START_TAG
                                            && tagImage.equals(xmlReader.getName())) {
                                        // The link attribute is looked up by its prefixed name
                                        // with an empty namespace.
                                        coverHref = xmlReader.getAttribute("", "l:href");
                                        if (coverHref != null) {
                                            break;
                                        }
                                    }
                                }
                            }
                            if (tagLang.equals(xmlReader.getName())) {
                                book.language = extractTagText();
                            }
                        }
                    }
                }

                if (tagSrcTitleInfo.equals(xmlReader.getName())) {
                    final String srcTitleInfoTag = xmlReader.getName();

                    // Only book-title is read here; the loop steps past every other child until
                    // the src-title-info end tag.
                    while (((eventType = xmlReader.next()) != XmlPullParser.END_TAG)
                            || !srcTitleInfoTag.equals(xmlReader.getName())) {

                        if (eventType == XmlPullParser.START_TAG
                                && tagBookTitle.equals(xmlReader.getName())) { 
                            book.getDescription().originalTitle = extractTagText();
                        }
                    }
                }
            }
        }
        book.setProgress(10);
    }


    /**
     * Called on an author or translator start tag; the name is captured so the loop ends on the
     * matching end tag for either. First, middle and last names are stored. Nickname text is read
     * through without being kept. home-page and email have no handling, so the loop simply steps
     * past their contents.
     */
    private HistoryRecord parseAuthor() {
        String authorTag = xmlReader.getName();
        HistoryRecord author = new HistoryRecord();
        int eventType;

        while (((eventType = xmlReader.next()) != XmlPullParser.END_TAG)
                    || !authorTag.equals(xmlReader.getName())) {

            if (eventType == XmlPullParser.START_TAG) {

                if (tagFirstName.equals(xmlReader.getName())) {
                    author.setFirstName(extractTagText());
                }

                if (tagMiddleName.equals(xmlReader.getName())) {
                    author.setMiddleName(extractTagText());
                }

                if (tagLastName.equals(xmlReader.getName())) {
                    author.setLastName(extractTagText());
                }

                if (tagNickname.equals(xmlReader.getName())) {
                    extractTagText();
                }

                if (tagHomePage.equals(xmlReader.getName())) {

                }

                if (tagEmail.equals(xmlReader.getName())) {

                }
            }
        }

        return author;
    }


    /**
     * Collects every text event until the end tag of the element the reader is on, so text in
     * nested elements is flattened in. Empty and lone-newline tokens are skipped, the rest are
     * joined with spaces and the result is trimmed; tokens "Chapter" and "One" give "Chapter One".
     * On return the reader sits on that end tag. If an exception occurs, it is logged and "" is
     * returned, with the reader left wherever it stopped.
     */
    private String extractTagText() {
        String tag;
        int eventType;
        try {       // in case there was problem in document
            tag = xmlReader.getName();
            StringBuffer text = new StringBuffer();

            while (((eventType = xmlReader.next()) != XmlPullParser.END_TAG)
                    || !tag.equals(xmlReader.getName())) {

                if (eventType == XmlPullParser.TEXT) {
                    String token = xmlReader.getText();
                    if (!"".equals(token) && !"\n".equals(token)) {
                        text.append(token + " ");
                    }
                }
            }
            return text.toString().trim(); 
        } catch (Exception ex) {
            Log.error("FB2Extractor.extractTagText", ex);
        }
        return "";
    }
}
