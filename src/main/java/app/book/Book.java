/*
 * Holds one library book: its metadata, links to its author and genre records, a cover and a
 * description that are loaded from DataStore only when first asked for, and display state that is
 * pushed to a BookItem listener. serialize and load turn the fields into a flat DataOutputStream
 * byte layout and back, so the two must write and read the same fields in the same order with the
 * same types. On load, authors and genres are resolved through LibraryLoader.instance and linked
 * back to this book. getSummaryLines and toDisplayString build the short list and the full
 * localized text that the UI shows.
 */
package app.book;

import app.model.Record;
import app.model.TreeItem;
import app.model.ImageBox;
import app.fb2.DataStore;
import app.fb2.LibraryLoader;
import app.text.AppUtils;
import app.text.Log;
import ui.BookItem;
import lang.I18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Book extends Record {

    public String title = "";
    public String language = "";
    /**
     * HistoryRecord elements with no duplicates, in the order they were added. serialize stores
     * them as keys, and load resolves those keys back through LibraryLoader.
     */
    private Vector authors = new Vector();
    /**
     * TreeItem elements with no duplicates. They are stored by name, not by key, and load looks
     * each one up again by that name.
     */
    private Vector genres = new Vector();
    /**
     * Not serialized. getSummaryLines shows it only while mode is 2.
     */
    private String errorMessage;
    /**
     * Not serialized, and setMode resets it to 0.
     */
    private int progress;
    public String sourcePath = "";
    public long size;
    public long addedDate;
    /**
     * setSourcePath sets 1 for paths ending in "fb2", 0 for "txt" and -1 otherwise. load then
     * replaces that value with the stored one.
     */
    public int format;
    private String encoding = "";
    /**
     * Cached cover. While it is null, getCover loads it from DataStore using coverId.
     */
    private ImageBox cover;
    private int coverId;
    /**
     * Cached description. While it is null, getDescription loads it by descriptionId or creates a
     * new one.
     */
    private EntryRecord description;
    private int descriptionId;
    public String url = "";
    public int downloads;
    public double rate;
    public int globalId;
    public int comments;

    /**
     * These reading-state fields and the rating, flag and string fields that follow are only
     * written by serialize and read by load in this class. Their position in the byte layout
     * follows the order in which they are written.
     */
    private long lastOpenedTime;
    private long readPosition;

    private long bookmarkOffset;
    private long firstReadTime;
    private long totalReadTime;
    private long pageCount;
    private long wordCount;
    private long charCount;
    private long lineCount;
    private long sectionCount;
    private long chapterCount;
    private long fileOffset;

    private double ratingPrimary;
    private double ratingSecondary;
    private double ratingTertiary;
    private double ratingQuaternary;
    private double ratingQuinary;
    private double ratingSenary;

    private int flagN;
    private int flagO;
    private int flagP;
    private int flagQ;
    private int flagR;
    private int flagS;
    private int flagT;
    private int flagU;
    private int flagV;
    private int flagW;
    private int flagX;
    private int flagY;
    private int flagZ;
    private int flagAa;
    private int flagAb;
    private int flagAc;
    private int flagAd;
    private int flagAe;
    private int flagAf;
    private int flagAg;

    private String publisher = "";
    private String isbn = "";
    private String publishCity = "";
    private String publisherSeries = "";
    private String translator = "";
    private String sourceVersion = "";
    private String editor = "";
    private String illustrator = "";
    private String copyright = "";
    private String rights = "";
    private String subject = "";
    private String category = "";
    private String notes = "";
    private String edition = "";

    private String archiveName = "";
    private String archiveUrl = "";
    private String sourceFormat = "";
    private String sourceDate = "";
    private String sourceOwner = "";

    private String licenseText = "";
    private String licenseUrl = "";
    private String tagsText = "";
    private String seriesText = "";

    private String extraOne = "";
    private String extraTwo = "";
    private String extraThree = "";
    private String extraFour = "";
    private String extraFive = "";
    private String extraSix = "";
    private String extraSeven = "";

    /**
     * Selects which extra line getSummaryLines shows: statusText when it is 0, errorMessage when
     * it is 2, and neither at the default of 1.
     */
    private int mode = 1;
    private String statusText;
    private BookItem listener;

    /**
     * Caches the existence check. It stays null until a check succeeds, so an IOException leads to
     * a retry on the next call.
     */
    private Boolean sourceAvailable;


    /**
     * Redraws the listener, if one is set, so the UI shows the new message. A redraw only shows it
     * while mode is 2.
     */
    public final void setErrorMessage(String message) {
        errorMessage = message;
        if (listener != null) {
            listener.redraw();
        }
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int percent) {
        progress = percent;
        if (listener != null) {
            listener.redraw();
        }
    }

    public final void setListener(BookItem bookItem) {
        listener = bookItem;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Changing mode also sets progress back to 0 before the redraw, so a new phase starts from
     * zero.
     */
    public final void setMode(int newMode) {
        mode = newMode;
        progress = 0;
        if (listener != null) {
            listener.redraw();
        }
    }

    /**
     * Unlike the error and progress setters, this does not redraw, so the text shows up at the
     * listener's next redraw.
     */
    public final void setStatusText(String text) {
        statusText = text;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String enc) {
        encoding = enc;
    }

    public final void setCover(ImageBox newCover) {
        cover = newCover;
    }

    /**
     * The suffix check is case-sensitive and needs no dot. "a.fb2" gives 1, "notes.txt" gives 0,
     * and "a.FB2" or "a.zip" gives -1.
     */
    public final void setSourcePath(String str) {
        sourcePath = str;
        if (sourcePath.endsWith("fb2")) {
            format = 1;
        } else if (sourcePath.endsWith("txt")) {
            format = 0;
        } else {
            format = -1;
        }
    }

    /**
     * Any description or cover for which isEmpty() holds is first passed to
     * DataStore.saveOrUpdateObject, so the getKey() calls below run after that save. writeUTF
     * throws on a null string or on a string longer than 65535 encoded bytes, so every String
     * field written here must be non-null.
     */
    public final byte[] serialize() throws IOException {
        if (description != null && description.isEmpty()) {
            DataStore.saveOrUpdateObject(description);
        }
        if (cover != null && cover.isEmpty()) {
            DataStore.saveOrUpdateObject(cover);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeUTF(title);
        dos.writeUTF(sourcePath);
        // A missing cover is written as -1, which getCover treats as having no cover because it
        // checks for ids of 0 or less.
        dos.writeInt(getCover() == null ? -1 : getCover().getKey());
        dos.writeLong(addedDate);

        // Each list is written as a count followed by that many entries: author keys as ints and
        // genre names as UTF strings.
        dos.writeInt(authors.size());
        for (int i = 0; i < authors.size(); i++) {
            dos.writeInt(((HistoryRecord) authors.elementAt(i)).getKey());
        }
        dos.writeInt(genres.size());
        for (int i = 0; i < genres.size(); i++) {
            dos.writeUTF(((TreeItem) genres.elementAt(i)).getName());
        }
        dos.writeInt(format);
        dos.writeUTF(language);
        dos.writeUTF(encoding);
        // getDescription never returns null, so this always writes the key of a loaded or newly
        // created description record.
        dos.writeInt(getDescription() == null ? -1 : getDescription().getKey());
        dos.writeUTF(url);
        dos.writeInt(mode);
        // size is written as a 32-bit int, and load reads it back with readInt.
        dos.writeInt((int) size);
        dos.writeInt(downloads);
        dos.writeDouble(rate);
        dos.writeInt(globalId);
        dos.writeInt(comments);

        dos.writeLong(lastOpenedTime);
        dos.writeLong(readPosition);

        dos.writeLong(bookmarkOffset);
        dos.writeLong(firstReadTime);
        dos.writeLong(totalReadTime);
        dos.writeLong(pageCount);
        dos.writeLong(wordCount);
        dos.writeLong(charCount);
        dos.writeLong(lineCount);
        dos.writeLong(sectionCount);
        dos.writeLong(chapterCount);
        dos.writeLong(fileOffset);

        dos.writeDouble(ratingPrimary);
        dos.writeDouble(ratingSecondary);
        dos.writeDouble(ratingTertiary);
        dos.writeDouble(ratingQuaternary);
        dos.writeDouble(ratingQuinary);
        dos.writeDouble(ratingSenary);

        dos.writeInt(flagN);
        dos.writeInt(flagO);
        dos.writeInt(flagP);
        dos.writeInt(flagQ);
        dos.writeInt(flagR);
        dos.writeInt(flagS);
        dos.writeInt(flagT);
        dos.writeInt(flagU);
        dos.writeInt(flagV);
        dos.writeInt(flagW);
        dos.writeInt(flagX);
        dos.writeInt(flagY);
        dos.writeInt(flagZ);
        dos.writeInt(flagAa);
        dos.writeInt(flagAb);
        dos.writeInt(flagAc);
        dos.writeInt(flagAd);
        dos.writeInt(flagAe);
        dos.writeInt(flagAf);
        dos.writeInt(flagAg);

        dos.writeUTF(publisher);
        dos.writeUTF(isbn);
        dos.writeUTF(publishCity);
        dos.writeUTF(publisherSeries);
        dos.writeUTF(translator);
        dos.writeUTF(sourceVersion);
        dos.writeUTF(editor);
        dos.writeUTF(illustrator);
        dos.writeUTF(copyright);
        dos.writeUTF(rights);
        dos.writeUTF(subject);
        dos.writeUTF(category);
        dos.writeUTF(notes);
        dos.writeUTF(edition);

        dos.writeUTF(archiveName);
        dos.writeUTF(archiveUrl);
        dos.writeUTF(sourceFormat);
        dos.writeUTF(sourceDate);
        dos.writeUTF(sourceOwner);

        dos.writeUTF(licenseText);
        dos.writeUTF(licenseUrl);
        dos.writeUTF(tagsText);
        dos.writeUTF(seriesText);

        dos.writeUTF(extraOne);
        dos.writeUTF(extraTwo);
        dos.writeUTF(extraThree);
        dos.writeUTF(extraFour);
        dos.writeUTF(extraFive);
        dos.writeUTF(extraSix);
        dos.writeUTF(extraSeven);

        dos.flush();
        return baos.toByteArray();
    }

    /**
     * Reads fields in exactly the order serialize writes them. Any field added to or moved in one
     * method must change the other in the same way, or every later read will be out of step.
     */
    public final void load(final byte[] src) throws IOException {
        LibraryLoader ld = LibraryLoader.instance;
        ByteArrayInputStream bais = new ByteArrayInputStream(src);
        DataInputStream dis = new DataInputStream(bais);

        title = dis.readUTF();
        // setSourcePath derives format from the path here, but that value is replaced by the
        // stored format a few reads later.
        setSourcePath(dis.readUTF());
        // Only the ids are kept here. The cover and description records are loaded later, on first
        // access.
        coverId = dis.readInt();
        addedDate = dis.readLong();

        int itemCount = dis.readInt();
        for (int j = 0; j < itemCount; j++) {
            // If findById returns null, addAuthor skips it, so an author that cannot be resolved
            // is silently dropped from the list.
            addAuthor(ld.findById(dis.readInt()));
        }
        itemCount = dis.readInt();
        for (int j = 0; j < itemCount; j++) {
            // Genres are matched by name. A name that findTagByName cannot resolve is skipped in
            // the same way by addGenre.
            addGenre(ld.findTagByName(dis.readUTF()));
        }

        format = dis.readInt();
        language = dis.readUTF();
        encoding = dis.readUTF();
        descriptionId = dis.readInt();
        url = dis.readUTF();

        mode = dis.readInt();
        size = dis.readInt();
        downloads = dis.readInt();
        rate = dis.readDouble();
        globalId = dis.readInt();
        comments = dis.readInt();

        lastOpenedTime = dis.readLong();
        readPosition = dis.readLong();

        bookmarkOffset = dis.readLong();
        firstReadTime = dis.readLong();
        totalReadTime = dis.readLong();
        pageCount = dis.readLong();
        wordCount = dis.readLong();
        charCount = dis.readLong();
        lineCount = dis.readLong();
        sectionCount = dis.readLong();
        chapterCount = dis.readLong();
        fileOffset = dis.readLong();

        ratingPrimary = dis.readDouble();
        ratingSecondary = dis.readDouble();
        ratingTertiary = dis.readDouble();
        ratingQuaternary = dis.readDouble();
        ratingQuinary = dis.readDouble();
        ratingSenary = dis.readDouble();

        flagN = dis.readInt();
        flagO = dis.readInt();
        flagP = dis.readInt();
        flagQ = dis.readInt();
        flagR = dis.readInt();
        flagS = dis.readInt();
        flagT = dis.readInt();
        flagU = dis.readInt();
        flagV = dis.readInt();
        flagW = dis.readInt();
        flagX = dis.readInt();
        flagY = dis.readInt();
        flagZ = dis.readInt();
        flagAa = dis.readInt();
        flagAb = dis.readInt();
        flagAc = dis.readInt();
        flagAd = dis.readInt();
        flagAe = dis.readInt();
        flagAf = dis.readInt();
        flagAg = dis.readInt();

        publisher = dis.readUTF();
        isbn = dis.readUTF();
        publishCity = dis.readUTF();
        publisherSeries = dis.readUTF();
        translator = dis.readUTF();
        sourceVersion = dis.readUTF();
        editor = dis.readUTF();
        illustrator = dis.readUTF();
        copyright = dis.readUTF();
        rights = dis.readUTF();
        subject = dis.readUTF();
        category = dis.readUTF();
        notes = dis.readUTF();
        edition = dis.readUTF();

        archiveName = dis.readUTF();
        archiveUrl = dis.readUTF();
        sourceFormat = dis.readUTF();
        sourceDate = dis.readUTF();
        sourceOwner = dis.readUTF();

        licenseText = dis.readUTF();
        licenseUrl = dis.readUTF();
        tagsText = dis.readUTF();
        seriesText = dis.readUTF();

        extraOne = dis.readUTF();
        extraTwo = dis.readUTF();
        extraThree = dis.readUTF();
        extraFour = dis.readUTF();
        extraFive = dis.readUTF();
        extraSix = dis.readUTF();
        extraSeven = dis.readUTF();

        dis.close();
    }

    /**
     * Loads the cover only once. An id of 0 or less returns null and caches nothing, so each later
     * call checks the id again.
     */
    public final ImageBox getCover() {
        if (null == cover) {
            if (coverId <= 0)
                return null;
            cover = (ImageBox) DataStore.loadObject(coverId, ImageBox.class);
        }
        return cover;
    }

    /**
     * Never returns null. A record for which isEmpty() holds, or a negative descriptionId, gets a
     * new empty EntryRecord, and any other id is loaded from DataStore. Unlike getCover, an id of
     * 0 is still loaded.
     */
    public final EntryRecord getDescription() {
        if (description == null) {
            if (isEmpty() || descriptionId < 0) {
                description = new EntryRecord();
            } else {
                description = (EntryRecord) DataStore.loadObject(descriptionId, EntryRecord.class);
            }
        }
        return description;
    }

    /**
     * Skips null and authors already in the list, where contains uses the elements' equals. The
     * record stored is the one LibraryLoader.findDataRecord returns for val, and that record gets
     * this book added so the link works both ways.
     */
    public final void addAuthor(HistoryRecord val) {
        if (val != null && !authors.contains(val)) {
            HistoryRecord author = LibraryLoader.instance.findDataRecord(val);
            authors.addElement(author);
            author.addBook(this);
        }
    }

    /**
     * Skips null and duplicates. A new genre is added and also gets this book as an entry, so each
     * side refers to the other.
     */
    public final void addGenre(TreeItem val) {
        if (val != null && !genres.contains(val)) {
            genres.addElement(val);
            val.addEntry(this);
        }
    }

    /**
     * Two books are equal when both sourcePath and url match. hashCode uses only sourcePath, which
     * still agrees with equals because equal books always have the same sourcePath.
     */
    public boolean equals(final Object obj) {
        return (obj != null) && (obj instanceof Book)
                && (((Book) obj).sourcePath.equals(sourcePath))
                && (((Book) obj).url.equals(url));
    }

    public int hashCode() {
        return sourcePath.hashCode();
    }

    public final HistoryRecord getAuthor(int index) {
        return (HistoryRecord) authors.elementAt(index);
    }

    public final int getAuthorCount() {
        return authors.size();
    }

    /**
     * Joins display names with ", ", so authors A and B give "A, B". An empty list gives "".
     */
    private String joinAuthors() {
        String result = "";
        for (int i = 0; i < authors.size(); i++) {
            HistoryRecord author = (HistoryRecord) authors.elementAt(i);
            result = result + (i == 0 ? "" : ", ") + author.getDisplayName();
        }
        return result;
    }

    /**
     * Genres with a null title are left out of the joined text.
     */
    private String joinGenres() {
        String result = "";
        for (int i = 0; i < genres.size(); i++) {
            TreeItem genre = (TreeItem) genres.elementAt(i);
            if (genre.getTitle() != null)
                result = result + (i == 0 ? "" : ", ") + genre.getTitle();
        }
        return result;
    }

    /**
     * Covers both "zipfile:..." entry paths and paths ending in ".gz" in any letter case.
     */
    public final boolean isArchive() {
        return null != sourcePath && (sourcePath.startsWith("zipfile") || sourcePath.toLowerCase().endsWith(".gz"));
    }

    public final boolean hasUrl() {
        return (url != null && !"".equals(url));
    }

    /**
     * Opens the file that holds the book, which for a zip entry is the archive itself, and keeps
     * the result of exists(). When the check succeeds the cached answer is reused, and when it
     * fails the method returns false.
     */
    public final boolean isSourceAvailable() {
        if (null == sourceAvailable)
            try {
                FileConnection fc = (FileConnection)Connector.open(getSourceFileName(), Connector.READ);
                sourceAvailable = new Boolean(fc.exists());
                fc.close();
            } catch (IOException ioe) {
                Log.error("Book.isSourceAvailable", ioe);
            }
        return sourceAvailable != null && sourceAvailable.booleanValue();
    }

    // For archived books the path has the form "zipfile:<archive>,<entry>"
    private String getSourceFileName() {
        if (sourcePath.startsWith("zipfile")) {
            String archiveName = AppUtils.replaceAll(sourcePath, "zipfile:", "");
            return archiveName.substring(0, archiveName.indexOf(","));
        }
        return sourcePath;
    }

    /**
     * Builds the short lines shown for the book in a list, in a fixed order: title, then the
     * status or error line for the current mode, then authors, genres, size, url and the file
     * name. Empty values are skipped.
     */
    public final Vector getSummaryLines() {
        Vector vector = new Vector();

        if (title != null && !"".equals(title)) {
            vector.addElement(title);
        }
        if (mode == 0 && statusText != null) {
            vector.addElement(statusText);
        }
        if (mode == 2 && errorMessage != null) {
            vector.addElement(errorMessage);
        }

        String str = joinAuthors();
        if (str != null && !"".equals(str)) {
            vector.addElement(str);
        }

        str = joinGenres();
        if (str != null && !"".equals(str)) {
            vector.addElement(str);
        }

        // Any non-zero size is shown here, while toDisplayString shows size only when it is above
        // zero.
        if (0 != size) {
            vector.addElement(AppUtils.formatSize(size));
        }
        if (url != null && !"".equals(url)) {
            vector.addElement(url);
        }

        if (sourcePath != null && !"".equals(sourcePath)) {
            str = getSourceFileName();
            if (str.indexOf("file:///") != -1)
                str = str.substring("file:///".length());
            vector.addElement(str);
        }
        return vector;
    }

    /**
     * Each non-empty field becomes a localized label, then ": " and the value, followed by a blank
     * line. Numeric fields are shown only when they are above zero. The first call to
     * getDescription here may load the description from DataStore, and later calls reuse the
     * cached record.
     */
    public final String toDisplayString() {
        String result = "";

        if (title != null && !"".equals(title)) {
            result += I18n.get("title") + ": " + title + "\n\n";
        }

        String str = joinAuthors();
        if (str != null && !"".equals(str)) {
            result += I18n.get("allAuthors") + ": " + str + "\n\n";
        }

        str = joinGenres();
        if (str != null && !"".equals(str)) {
            result += I18n.get("allGenres") + ": " + str + "\n\n";
        }

        if (size > 0) {
            result += I18n.get("size") + ": " + AppUtils.formatSize(size) + "\n\n";
        }
        if (addedDate > 0) {
            result += I18n.get("addedDate") + ": " + AppUtils.formatDateTime(new Date(addedDate)) + "\n\n";
        }
        if (language != null && !"".equals(language)) {
            result += I18n.get("lang") + ": " + language + "\n\n";
        }

        if (getDescription().annotation != null && !"".equals(getDescription().annotation)) {
            result += I18n.get("annotation") + ": " + getDescription().annotation + "\n\n";
        }
        if (getDescription().originalTitle != null && !"".equals(getDescription().originalTitle)) {
            result += I18n.get("originalTitle") + ": " + getDescription().originalTitle + "\n\n";
        }
        if (getDescription().keywords != null && !"".equals(getDescription().keywords)) {
            result += I18n.get("keywords") + ": " + getDescription().keywords + "\n\n";
        }
        if (getDescription().publishDate != null && !"".equals(getDescription().publishDate)) {
            result += I18n.get("publishDate") + ": " + getDescription().publishDate + "\n\n";
        }
        if (getDescription().creator != null && !"".equals(getDescription().creator)) {
            result += I18n.get("creator") + ": " + getDescription().creator + "\n\n";
        }
        if (getDescription().version != null && !"".equals(getDescription().version)) {
            result += I18n.get("version") + ": " + getDescription().version + "\n\n";
        }

        if (url != null && !"".equals(url)) {
            result += I18n.get("url") + ": " + url + "\n\n";
        }
        if (downloads > 0) {
            result += I18n.get("downloads") + ": " + downloads + "\n\n";
        }
        // The rating is shown through AppUtils.truncateDecimals with one decimal place.
        if (rate > 0) {
            result += I18n.get("rate") + ": " + AppUtils.truncateDecimals(rate, 1) + "\n\n";
        }
        if (comments > 0) {
            result += I18n.get("comments") + ": " + comments + "\n\n";
        }

        if (sourcePath != null && !"".equals(sourcePath)) {
            result += I18n.get("sourcePath") + ": " + getSourceFileName() + "\n\n";
        }
        if (encoding != null && !"".equals(encoding)) {
            result += I18n.get("encoding") + ": " + encoding + "\n\n";
        }
        if (globalId > 0) {
            result += I18n.get("globalID") + ": " + globalId + "\n\n";
        }

        return result;
    }
}
