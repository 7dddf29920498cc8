/*
 * Keeps the reader's display options plus extra counters, factors, colors and paths as fields. The
 * constructor fills the first sixteen written fields with defaults; the rest start at 0, false,
 * 0.0 or "". serialize pushes every field through a DataOutputStream into a fresh byte array, and
 * load pulls them back from such an array through a DataInputStream, overwriting this object in
 * place. Because load is an instance method, a Settings is always constructed first, and a field
 * keeps its default only when load never reaches it.
 */
package app.widgets;

import reader.view.BookView;
import reader.view.StatusBar;
import lang.I18n;
import app.model.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Settings stored as one binary record. serialize and load list every field in the same order
 * with the same types. There is no version or length header, so adding, removing, reordering or
 * retyping a field breaks reading of records saved earlier.
 */
public class Settings extends Record {

    // Language settings
    public String language;

    // Character set
    public String charset;

    /**
     * Stored as a 4-byte int directly after charset; the constructor seeds it from a BookView
     * constant.
     */
    public int fontSize;

    // Use bold font
    public boolean useBold;

    /**
     * Constructor default is 1; written as a 4-byte int after useBold.
     */
    public int lineSpacing;

    // Justify text
    public boolean justify;

    // Left margin
    public int marginLeft;

    // Top margin
    public int marginTop;

    // Color theme name
    public String theme;

    // Hyphenation enabled
    private boolean hyphenation;

    // Show status bar
    public boolean showStatusBar;

    // Show clock
    public boolean showClock;

    // Show battery indicator
    public boolean showBattery;

    // Full screen mode
    public boolean fullScreen;

    // Status bar display mode
    public int statusMode;

    /**
     * Last of the sixteen fields the constructor sets; it is written right before lastOpened, as a
     * 2-byte length followed by its modified UTF-8 bytes.
     */
    public String fontFamily;

    /**
     * This and the nine long fields after it take 8 bytes each in the record, 80 bytes in all, and
     * a new Settings writes them as 0.
     */
    private long lastOpened;

    private long firstOpened;

    private long totalReadTime;

    private long sessionStart;

    private long lastSaveTime;

    private long lastSyncTime;

    private long readCount;

    private long scrollPosition;

    private long lastPage;

    private long lastFileId;

    /**
     * The six double fields from here take 8 bytes each, 48 in all, and stay 0.0 until load sets
     * them.
     */
    private double sizeFactor;

    private double spacingFactor;

    private double marginFactor;

    private double scaleX;

    private double scaleY;

    private double brightness;

    /**
     * The twenty int fields from autoScrollDelay to shadowAlpha take 4 bytes each, 80 in all.
     */
    private int autoScrollDelay;

    private int autoScrollStep;

    private int maxLines;

    private int minLines;

    private int pageWidth;

    private int pageHeight;

    private int columnCount;

    private int columnGap;

    private int hyphenMin;

    private int hyphenMax;

    private int tapZone;

    private int swipeThreshold;

    private int keyRepeat;

    private int keyDelay;

    /**
     * Color values are kept as plain 4-byte ints with no range check on write or read.
     */
    private int colorFg;

    private int colorBg;

    private int colorLink;

    private int colorHighlight;

    private int shadowDepth;

    private int shadowAlpha;

    /**
     * Every string starts as "" because writeUTF throws NullPointerException on null. serialize
     * fails if any string field, language included, is null.
     */
    private String fontPath = "";

    /**
     * Each of the thirty strings from fontPath to crashFile costs 2 bytes when empty, 60 bytes
     * together for a new Settings.
     */
    private String fontBoldPath = "";

    private String fontItalicPath = "";

    private String fontBoldItalicPath = "";

    private String hyphenDict = "";

    private String dictPath = "";

    private String skinPath = "";

    private String skinName = "";

    private String iconSet = "";

    private String cssPath = "";

    private String templatePath = "";

    private String lastBookPath = "";

    private String lastDirectory = "";

    private String bookmarkFile = "";

    private String exportDir = "";

    private String importDir = "";

    private String startupScreen = "";

    private String footerText = "";

    private String headerText = "";

    private String dateFormat = "";

    private String timeFormat = "";

    private String userName = "";

    private String userEmail = "";

    private String encryptionKey = "";

    private String syncUrl = "";

    private String syncUser = "";

    private String syncToken = "";

    private String backupDir = "";

    private String logFile = "";

    private String crashFile = "";

    /**
     * Constructor with default values
     */
    public Settings() {
        // Whatever I18n.defaultLanguage returns is stored as is; load later replaces it with the
        // saved value.
        this.language = I18n.defaultLanguage();
        // Stored as a 9-byte entry: 2 length bytes and 7 characters.
        this.charset = "win1251"; //$NON-NLS-1$
        this.fontSize = BookView.MODE_SLIDE;
        this.useBold = true;
        this.lineSpacing = 1;
        this.justify = true;
        this.marginLeft = 0;
        // A negative default is written and read back unchanged, since writeInt and readInt keep
        // the sign.
        this.marginTop = -1;
        this.theme = ""; //$NON-NLS-1$
        this.hyphenation = true;
        this.showStatusBar = true;
        this.showClock = true;
        this.showBattery = true;
        this.fullScreen = false;
        // Default taken from a StatusBar constant, written as a 4-byte int after fullScreen.
        this.statusMode = StatusBar.MODE_STATUS;
        this.fontFamily = ""; //$NON-NLS-1$
    }

    /**
     * Serializes settings into byte array
     * 
     * @return byte array with serialized data
     * @throws IOException
     */
    public final byte[] serialize() throws IOException {
        // With the defaults the record is 310 bytes plus the encoded length of language: 42 for
        // the first sixteen fields apart from language's text (5 ints 20, 7 booleans 7, theme and
        // fontFamily 2 each, "win1251" 9, language's length prefix 2), then 80 + 48 + 80 + 60 for
        // the rest.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream dout = new DataOutputStream(out);
        // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535 bytes,
        // so every string here must stay under that limit.
        dout.writeUTF(this.language);
        dout.writeUTF(this.charset);
        dout.writeInt(this.fontSize);
        // A boolean takes one byte, 1 for true and 0 for false.
        dout.writeBoolean(this.useBold);
        dout.writeInt(this.lineSpacing);
        dout.writeBoolean(this.justify);
        dout.writeInt(this.marginLeft);
        dout.writeInt(this.marginTop);
        dout.writeUTF(this.theme);
        dout.writeBoolean(this.hyphenation);
        dout.writeBoolean(this.showStatusBar);
        dout.writeBoolean(this.showClock);
        dout.writeBoolean(this.showBattery);
        dout.writeBoolean(this.fullScreen);
        dout.writeInt(this.statusMode);
        dout.writeUTF(this.fontFamily);

        // The order below must match load field for field; a long written where load reads an int
        // would shift every later value.
        dout.writeLong(this.lastOpened);
        dout.writeLong(this.firstOpened);
        dout.writeLong(this.totalReadTime);
        dout.writeLong(this.sessionStart);
        dout.writeLong(this.lastSaveTime);
        dout.writeLong(this.lastSyncTime);
        dout.writeLong(this.readCount);
        dout.writeLong(this.scrollPosition);
        dout.writeLong(this.lastPage);
        dout.writeLong(this.lastFileId);
        // writeDouble stores the IEEE 754 bit pattern, so readDouble restores the exact value, NaN
        // and infinities included.
        dout.writeDouble(this.sizeFactor);
        dout.writeDouble(this.spacingFactor);
        dout.writeDouble(this.marginFactor);
        dout.writeDouble(this.scaleX);
        dout.writeDouble(this.scaleY);
        dout.writeDouble(this.brightness);
        dout.writeInt(this.autoScrollDelay);
        dout.writeInt(this.autoScrollStep);
        dout.writeInt(this.maxLines);
        dout.writeInt(this.minLines);
        dout.writeInt(this.pageWidth);
        dout.writeInt(this.pageHeight);
        dout.writeInt(this.columnCount);
        dout.writeInt(this.columnGap);
        dout.writeInt(this.hyphenMin);
        dout.writeInt(this.hyphenMax);
        dout.writeInt(this.tapZone);
        dout.writeInt(this.swipeThreshold);
        dout.writeInt(this.keyRepeat);
        dout.writeInt(this.keyDelay);
        dout.writeInt(this.colorFg);
        dout.writeInt(this.colorBg);
        dout.writeInt(this.colorLink);
        dout.writeInt(this.colorHighlight);
        dout.writeInt(this.shadowDepth);
        dout.writeInt(this.shadowAlpha);
        // Strings are written in this exact order, and load reads the same thirty names in the
        // same sequence.
        dout.writeUTF(this.fontPath);
        dout.writeUTF(this.fontBoldPath);
        dout.writeUTF(this.fontItalicPath);
        dout.writeUTF(this.fontBoldItalicPath);
        dout.writeUTF(this.hyphenDict);
        dout.writeUTF(this.dictPath);
        dout.writeUTF(this.skinPath);
        dout.writeUTF(this.skinName);
        dout.writeUTF(this.iconSet);
        dout.writeUTF(this.cssPath);
        dout.writeUTF(this.templatePath);
        dout.writeUTF(this.lastBookPath);
        dout.writeUTF(this.lastDirectory);
        dout.writeUTF(this.bookmarkFile);
        dout.writeUTF(this.exportDir);
        dout.writeUTF(this.importDir);
        dout.writeUTF(this.startupScreen);
        dout.writeUTF(this.footerText);
        dout.writeUTF(this.headerText);
        dout.writeUTF(this.dateFormat);
        dout.writeUTF(this.timeFormat);
        dout.writeUTF(this.userName);
        dout.writeUTF(this.userEmail);
        dout.writeUTF(this.encryptionKey);
        dout.writeUTF(this.syncUrl);
        dout.writeUTF(this.syncUser);
        dout.writeUTF(this.syncToken);
        dout.writeUTF(this.backupDir);
        dout.writeUTF(this.logFile);
        dout.writeUTF(this.crashFile);

        // Flushing before toByteArray makes sure every byte written through dout has reached out.
        dout.flush();
        // Returns a new array, so later changes to this object do not alter it.
        return out.toByteArray();
    }

    /**
     * Deserializes settings from byte array
     * 
     * @param data
     *            serialized data
     * @throws IOException
     */
    public final void load(final byte[] data) throws IOException {
        // Reads in exactly the order serialize writes. Short data ends in EOFException partway
        // through, with earlier fields already replaced and later ones unchanged. Bytes after the
        // last string are ignored.
        final ByteArrayInputStream in = new ByteArrayInputStream(data);
        // readUTF, readInt and the other reads use big-endian order, matching the writes in
        // serialize.
        final DataInputStream din = new DataInputStream(in);

        // readUTF throws UTFDataFormatException if the bytes are not valid modified UTF-8,
        // stopping the load at that field.
        this.language = din.readUTF();
        this.charset = din.readUTF();
        this.fontSize = din.readInt();
        this.useBold = din.readBoolean();
        this.lineSpacing = din.readInt();
        this.justify = din.readBoolean();
        this.marginLeft = din.readInt();
        this.marginTop = din.readInt();
        this.theme = din.readUTF();
        this.hyphenation = din.readBoolean();
        this.showStatusBar = din.readBoolean();
        this.showClock = din.readBoolean();
        this.showBattery = din.readBoolean();
        this.fullScreen = din.readBoolean();
        this.statusMode = din.readInt();
        this.fontFamily = din.readUTF();

        // The fixed-size block starts here: 208 bytes of longs, doubles and ints with no strings
        // between, so its length never depends on content.
        this.lastOpened = din.readLong();
        this.firstOpened = din.readLong();
        this.totalReadTime = din.readLong();
        this.sessionStart = din.readLong();
        this.lastSaveTime = din.readLong();
        this.lastSyncTime = din.readLong();
        this.readCount = din.readLong();
        this.scrollPosition = din.readLong();
        this.lastPage = din.readLong();
        this.lastFileId = din.readLong();
        this.sizeFactor = din.readDouble();
        this.spacingFactor = din.readDouble();
        this.marginFactor = din.readDouble();
        this.scaleX = din.readDouble();
        this.scaleY = din.readDouble();
        this.brightness = din.readDouble();
        this.autoScrollDelay = din.readInt();
        this.autoScrollStep = din.readInt();
        this.maxLines = din.readInt();
        this.minLines = din.readInt();
        this.pageWidth = din.readInt();
        this.pageHeight = din.readInt();
        this.columnCount = din.readInt();
        this.columnGap = din.readInt();
        this.hyphenMin = din.readInt();
        this.hyphenMax = din.readInt();
        this.tapZone = din.readInt();
        this.swipeThreshold = din.readInt();
        this.keyRepeat = din.readInt();
        this.keyDelay = din.readInt();
        this.colorFg = din.readInt();
        this.colorBg = din.readInt();
        this.colorLink = din.readInt();
        this.colorHighlight = din.readInt();
        this.shadowDepth = din.readInt();
        this.shadowAlpha = din.readInt();

        // The thirty strings follow the last int, shadowAlpha, and each begins with its own 2-byte
        // length.
        this.fontPath = din.readUTF();
        this.fontBoldPath = din.readUTF();
        this.fontItalicPath = din.readUTF();
        this.fontBoldItalicPath = din.readUTF();
        this.hyphenDict = din.readUTF();
        this.dictPath = din.readUTF();

        this.skinPath = din.readUTF();
        this.skinName = din.readUTF();
        this.iconSet = din.readUTF();
        this.cssPath = din.readUTF();
        this.templatePath = din.readUTF();

        this.lastBookPath = din.readUTF();
        this.lastDirectory = din.readUTF();
        this.bookmarkFile = din.readUTF();
        this.exportDir = din.readUTF();
        this.importDir = din.readUTF();
        this.startupScreen = din.readUTF();

        this.footerText = din.readUTF();
        this.headerText = din.readUTF();
        this.dateFormat = din.readUTF();
        this.timeFormat = din.readUTF();

        this.userName = din.readUTF();
        this.userEmail = din.readUTF();
        this.encryptionKey = din.readUTF();

        this.syncUrl = din.readUTF();
        this.syncUser = din.readUTF();
        this.syncToken = din.readUTF();

        this.backupDir = din.readUTF();
        this.logFile = din.readUTF();
        this.crashFile = din.readUTF();
        // Closing the DataInputStream also closes the ByteArrayInputStream, which holds no system
        // resource.
        din.close();
    }

}
