/*
 * Holds the reader's preferences and state, with defaults set by the constructor. serialize writes
 * every field in one fixed order through a DataOutputStream, and load reads them back in exactly
 * that order, so the two methods define the storage format together. A field added, removed or
 * moved in one method must change at the same place in the other, or every later value is misread.
 * The record key from Record is not part of these bytes.
 */
package app.model;

import app.book.view.BookView;
import app.book.view.BookViewStatus;
import lang.I18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BookSettings extends Record {
  /**
   * Public fields are read and changed directly by other code. Their values go into storage only
   * through serialize.
   */
  public String language;
  
  public String defaultEncoding;
  
  public int viewMode;
  
  public boolean justified;
  
  public int animatePages;
  
  public boolean hyphenation;
  
  public int imageQuality;
  
  public int userId;
  
  /**
   * Like every string written with writeUTF, this must not be null when serialize runs, and its
   * encoded form must fit in 65535 bytes.
   */
  public String downloadFolder;
  
  public boolean showStatus;
  
  public boolean showTextFiles;
  
  public boolean showFb2Files;
  
  public boolean showArchives;
  
  public boolean showOtherFiles;
  
  public int statusMode;
  
  public String dictionaryPath;
  
  public int pageWidth;
  
  public int pageHeight;
  
  public int scrollPosition;
  
  public int scrollLimit;
  
  public int zoomFactor;
  
  public int rotation;
  
  public int menuOrientation;
  
  public int dictionaryEnabled;
  
  public int synchronizeJoystick;
  
  public int invertAccelerometer;
  
  public int currentBookId;
  
  /**
   * Within this class, the private fields are touched only by the constructor, serialize and load.
   */
  private String theme;
  
  private String fontFamily;
  
  private String backgroundPath;
  
  private String headerText;
  
  private String footerText;
  
  private String dateFormat;
  
  private String searchQuery;
  
  private String lastSearch;
  
  private String userName;
  
  private String serverUrl;
  
  private String syncToken;
  
  private String deviceId;
  
  private String regionCode;
  
  private String pdfPassword;
  
  private String skinName;
  
  private String iconSet;
  
  private String shortcutKeys;
  
  private String startScreen;
  
  private String defaultAuthor;
  
  private String defaultTitle;
  
  private String proxyHost;
  
  private String proxyPort;
  
  private String proxyUser;
  
  private String proxyPass;
  
  private String logPath;
  
  private String cachePath;
  
  private String exportPath;
  
  private String importPath;
  
  private String tempPath;
  
  private String backupPath;
  
  /**
   * The constructor does not set the long, double or int fields from here on, so they start at
   * Java's default of zero. imageQuality also starts at zero.
   */
  private long firstOpened;
  
  private long lastOpened;
  
  private long totalTime;
  
  private long sessionStart;
  
  private long wordCount;
  
  private long charCount;
  
  private long bytesRead;
  
  private long syncTime;
  
  private long downloadedAt;
  
  private long modifiedAt;
  
  private double zoomLevel;
  
  private double brightness;
  
  private double contrast;
  
  private double gamma;
  
  private double volume;
  
  private double speed;
  
  private int marginTop;
  
  private int marginBottom;
  
  private int marginLeft;
  
  private int marginRight;
  
  private int lineHeight;
  
  private int paraIndent;
  
  private int textAlign;
  
  private int hyphenMin;
  
  private int tabWidth;
  
  private int pagesPerScreen;
  
  private int cursorX;
  
  private int cursorY;
  
  private int selStart;
  
  private int selEnd;
  
  /**
   * Every string starts as "" rather than null, because writeUTF in serialize fails on null.
   */
  public BookSettings() {
    this.theme = "";
    this.fontFamily = "";
    this.backgroundPath = "";
    this.headerText = "";
    this.footerText = "";
    this.dateFormat = "";
    this.searchQuery = "";
    this.lastSearch = "";
    this.userName = "";
    this.serverUrl = "";
    this.syncToken = "";
    this.deviceId = "";
    this.regionCode = "";
    this.pdfPassword = "";
    this.skinName = "";
    this.iconSet = "";
    this.shortcutKeys = "";
    this.startScreen = "";
    this.defaultAuthor = "";
    this.defaultTitle = "";
    this.proxyHost = "";
    this.proxyPort = "";
    this.proxyUser = "";
    this.proxyPass = "";
    this.logPath = "";
    this.cachePath = "";
    this.exportPath = "";
    this.importPath = "";
    this.tempPath = "";
    this.backupPath = "";
    this.pageWidth = 0;
    this.pageHeight = 0;
    this.scrollPosition = 0;
    this.scrollLimit = 0;
    // Of the assignments in this group, only zoomFactor differs from the zero the field would have
    // anyway.
    this.zoomFactor = 1;
    this.rotation = 0;
    this.menuOrientation = 0;
    this.dictionaryEnabled = 0;
    this.synchronizeJoystick = 0;
    this.invertAccelerometer = 0;
    this.currentBookId = 0;
    this.language = I18n.defaultLanguage();
    this.defaultEncoding = "win1251";
    this.viewMode = BookView.MODE_FLIP;
    this.justified = true;
    this.animatePages = 1;
    this.hyphenation = true;
    // A userId of -1 is the starting value before any other is stored.
    this.userId = -1;
    this.downloadFolder = "";
    this.showStatus = true;
    this.showTextFiles = true;
    this.showFb2Files = true;
    this.showArchives = true;
    this.showOtherFiles = false;
    this.statusMode = BookViewStatus.modeBottom;
    this.dictionaryPath = "";
  }
  
  /**
   * The write order here, not the declaration order, is the format; for example, pageWidth follows
   * the doubles and menuOrientation comes last. With all strings empty except two, the output has
   * 30 ints (120 bytes), 7 booleans (7), 10 longs (80), 6 doubles (48) and 34 two-byte string
   * length prefixes (68), so 323 bytes plus the encoded bytes of language and "win1251" (7).
   */
  public final byte[] serialize() throws IOException {
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bao);
    dos.writeUTF(this.language);
    dos.writeUTF(this.defaultEncoding);
    dos.writeInt(this.viewMode);
    dos.writeBoolean(this.justified);
    dos.writeInt(this.animatePages);
    dos.writeBoolean(this.hyphenation);
    dos.writeInt(this.imageQuality);
    dos.writeInt(this.userId);
    dos.writeUTF(this.downloadFolder);
    dos.writeBoolean(this.showStatus);
    dos.writeBoolean(this.showTextFiles);
    dos.writeBoolean(this.showFb2Files);
    dos.writeBoolean(this.showArchives);
    dos.writeBoolean(this.showOtherFiles);
    dos.writeInt(this.statusMode);
    dos.writeUTF(this.dictionaryPath);
    dos.writeLong(this.firstOpened);
    dos.writeLong(this.lastOpened);
    dos.writeLong(this.totalTime);
    dos.writeLong(this.sessionStart);
    dos.writeLong(this.wordCount);
    dos.writeLong(this.charCount);
    dos.writeLong(this.bytesRead);
    dos.writeLong(this.syncTime);
    dos.writeLong(this.downloadedAt);
    dos.writeLong(this.modifiedAt);
    dos.writeDouble(this.zoomLevel);
    dos.writeDouble(this.brightness);
    dos.writeDouble(this.contrast);
    dos.writeDouble(this.gamma);
    dos.writeDouble(this.volume);
    dos.writeDouble(this.speed);
    dos.writeInt(this.pageWidth);
    dos.writeInt(this.pageHeight);
    dos.writeInt(this.scrollPosition);
    dos.writeInt(this.scrollLimit);
    dos.writeInt(this.zoomFactor);
    dos.writeInt(this.rotation);
    dos.writeInt(this.marginTop);
    dos.writeInt(this.marginBottom);
    dos.writeInt(this.marginLeft);
    dos.writeInt(this.marginRight);
    dos.writeInt(this.lineHeight);
    dos.writeInt(this.paraIndent);
    dos.writeInt(this.textAlign);
    dos.writeInt(this.hyphenMin);
    dos.writeInt(this.tabWidth);
    dos.writeInt(this.pagesPerScreen);
    dos.writeInt(this.cursorX);
    dos.writeInt(this.cursorY);
    dos.writeInt(this.selStart);
    dos.writeInt(this.selEnd);
    dos.writeUTF(this.theme);
    dos.writeUTF(this.fontFamily);
    dos.writeUTF(this.backgroundPath);
    dos.writeUTF(this.headerText);
    dos.writeUTF(this.footerText);
    dos.writeUTF(this.dateFormat);
    dos.writeUTF(this.searchQuery);
    dos.writeUTF(this.lastSearch);
    dos.writeUTF(this.userName);
    dos.writeUTF(this.serverUrl);
    dos.writeUTF(this.syncToken);
    dos.writeUTF(this.deviceId);
    dos.writeUTF(this.regionCode);
    dos.writeUTF(this.pdfPassword);
    dos.writeUTF(this.skinName);
    dos.writeUTF(this.iconSet);
    dos.writeUTF(this.shortcutKeys);
    dos.writeUTF(this.startScreen);
    dos.writeUTF(this.defaultAuthor);
    dos.writeUTF(this.defaultTitle);
    dos.writeUTF(this.proxyHost);
    dos.writeUTF(this.proxyPort);
    dos.writeUTF(this.proxyUser);
    dos.writeUTF(this.proxyPass);
    dos.writeUTF(this.logPath);
    dos.writeUTF(this.cachePath);
    dos.writeUTF(this.exportPath);
    dos.writeUTF(this.importPath);
    dos.writeUTF(this.tempPath);
    dos.writeUTF(this.backupPath);
    dos.writeInt(this.menuOrientation);
    dos.writeInt(this.dictionaryEnabled);
    dos.writeInt(this.synchronizeJoystick);
    dos.writeInt(this.invertAccelerometer);
    dos.writeInt(this.currentBookId);
    dos.flush();
    return bao.toByteArray();
  }
  
  /**
   * Reads in the same order as serialize. An array shorter than the layout ends in an
   * EOFException, with the fields read before that point already overwritten. Bytes beyond the
   * layout are ignored.
   */
  public final void load(byte[] b) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(b);
    DataInputStream dis = new DataInputStream(bais);
    this.language = dis.readUTF();
    this.defaultEncoding = dis.readUTF();
    this.viewMode = dis.readInt();
    this.justified = dis.readBoolean();
    this.animatePages = dis.readInt();
    this.hyphenation = dis.readBoolean();
    this.imageQuality = dis.readInt();
    this.userId = dis.readInt();
    this.downloadFolder = dis.readUTF();
    this.showStatus = dis.readBoolean();
    this.showTextFiles = dis.readBoolean();
    this.showFb2Files = dis.readBoolean();
    this.showArchives = dis.readBoolean();
    this.showOtherFiles = dis.readBoolean();
    this.statusMode = dis.readInt();
    this.dictionaryPath = dis.readUTF();
    this.firstOpened = dis.readLong();
    this.lastOpened = dis.readLong();
    this.totalTime = dis.readLong();
    this.sessionStart = dis.readLong();
    this.wordCount = dis.readLong();
    this.charCount = dis.readLong();
    this.bytesRead = dis.readLong();
    this.syncTime = dis.readLong();
    this.downloadedAt = dis.readLong();
    this.modifiedAt = dis.readLong();
    this.zoomLevel = dis.readDouble();
    this.brightness = dis.readDouble();
    this.contrast = dis.readDouble();
    this.gamma = dis.readDouble();
    this.volume = dis.readDouble();
    this.speed = dis.readDouble();
    this.pageWidth = dis.readInt();
    this.pageHeight = dis.readInt();
    this.scrollPosition = dis.readInt();
    this.scrollLimit = dis.readInt();
    this.zoomFactor = dis.readInt();
    this.rotation = dis.readInt();
    this.marginTop = dis.readInt();
    this.marginBottom = dis.readInt();
    this.marginLeft = dis.readInt();
    this.marginRight = dis.readInt();
    this.lineHeight = dis.readInt();
    this.paraIndent = dis.readInt();
    this.textAlign = dis.readInt();
    this.hyphenMin = dis.readInt();
    this.tabWidth = dis.readInt();
    this.pagesPerScreen = dis.readInt();
    this.cursorX = dis.readInt();
    this.cursorY = dis.readInt();
    this.selStart = dis.readInt();
    this.selEnd = dis.readInt();
    this.theme = dis.readUTF();
    this.fontFamily = dis.readUTF();
    this.backgroundPath = dis.readUTF();
    this.headerText = dis.readUTF();
    this.footerText = dis.readUTF();
    this.dateFormat = dis.readUTF();
    this.searchQuery = dis.readUTF();
    this.lastSearch = dis.readUTF();
    this.userName = dis.readUTF();
    this.serverUrl = dis.readUTF();
    this.syncToken = dis.readUTF();
    this.deviceId = dis.readUTF();
    this.regionCode = dis.readUTF();
    this.pdfPassword = dis.readUTF();
    this.skinName = dis.readUTF();
    this.iconSet = dis.readUTF();
    this.shortcutKeys = dis.readUTF();
    this.startScreen = dis.readUTF();
    this.defaultAuthor = dis.readUTF();
    this.defaultTitle = dis.readUTF();
    this.proxyHost = dis.readUTF();
    this.proxyPort = dis.readUTF();
    this.proxyUser = dis.readUTF();
    this.proxyPass = dis.readUTF();
    this.logPath = dis.readUTF();
    this.cachePath = dis.readUTF();
    this.exportPath = dis.readUTF();
    this.importPath = dis.readUTF();
    this.tempPath = dis.readUTF();
    this.backupPath = dis.readUTF();
    this.menuOrientation = dis.readInt();
    this.dictionaryEnabled = dis.readInt();
    this.synchronizeJoystick = dis.readInt();
    this.invertAccelerometer = dis.readInt();
    this.currentBookId = dis.readInt();
    dis.close();
  }
}
