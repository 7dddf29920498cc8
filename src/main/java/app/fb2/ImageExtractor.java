/*
 * Loads images embedded in a book's XML on demand. Views enqueue ImageItems in a shared static
 * queue stamped with the current time, and start launches one ImageExtractorThread that takes
 * them oldest first and calls extractImage. extractImage scans for a binary element whose id
 * matches, decodes its text into an Image and scales it down to maxSize. stop makes the worker
 * exit before its next item.
 */
package app.fb2;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

import app.file.BookReader;
import app.parse.XmlReader;
import app.text.AppUtils;
import app.text.BinaryCodec;
import app.ui.item.ImageItem;

/**
 * Class ImageExtractor.
 */
public final class ImageExtractor {

  /**
   * pending.
   */
  private static Vector pending = new Vector();

  /**
   * images.
   */
  private Hashtable images = new Hashtable();

  /**
   * bookPath.
   */
  private String bookPath;

  /**
   * reader {@link XmlReader} instance.
   */
  private XmlReader parser;

  /**
   * maxSize.
   */
  private int maxSize;

  /**
   * running.
   */
  private boolean running = false;

  /**
   * active.
   */
  private boolean active = true;

  /**
   * Creates extractor for a given book.
   *
   * @param book file path
   * @param maxSize the maximum image size
   */
  public ImageExtractor(String book, int maxSize) {
    this.bookPath = book;
    this.maxSize = maxSize;
  }

  /**
   * Puts image to pending list.
   *
   * @param item Image to process.
   */
  public static void enqueue(ImageItem item) {
    // Items that already hold an image are not queued.
    if (!pending.contains(item)) {
      if (item.getImage() == null) {
        pending.addElement(new TimedItem(item, System.currentTimeMillis()));
      }
    }
  }

  /**
   * Stops the extractor thread.
   */
  public final void stop() {
    // The worker checks this flag before each item; the book file is closed here.
    active = false;
    if (parser != null) {
      parser.close();
      parser = null;
    }
  }

  /**
   * Starts image processing.
   */
  public final void start() {
    // Only one worker runs per extractor; the worker clears running when it ends.
    if (running) {
      return;
    }
    running = true;
    Thread thread = new ImageExtractorThread(this);
    thread.start();
  }

  /**
   * Extracts image a given book.
   *
   * @param id image id
   * @return the extracted image if finds
   */
  public final Image extractImage(String id) throws IOException {
    Image image = null;
    // The reader persists across calls and resumes where the last search stopped, so images
    // requested in file order need no rereading. When the document ends, the reader is dropped and
    // the next call starts from the top.
    if (parser == null) {
      parser = new XmlReader();
      parser.setInput(BookReader.open(bookPath, "iso"));
    }
    while (true) {
      int event = parser.next();
      if (event == XmlPullParser.END_DOCUMENT) {
        parser.close();
        parser = null;
        image = null;
        break;
      } else if (event == XmlPullParser.START_TAG) {
        // description and body are skipped whole, so only binary sections outside them are
        // examined.
        if ("description".equals(parser.getName())) {
          parser.skip();
        }
        if ("body".equals(parser.getName())) {
          parser.skip();
        }
        if ("binary".equals(parser.getName())) {
          // The match uses endsWith, so a label "#cover.jpg" matches a binary with id "cover.jpg".
          if (id.endsWith(parser.getAttribute("", "id"))) {
            // The event after the start tag carries the element text, which BinaryCodec decodes
            // into image bytes.
            parser.next();
            byte[] bytes = BinaryCodec.decode(parser.getText());
            image = Image.createImage(bytes, 0, bytes.length);
            break;
          }
          parser.skip();
        }
      }
    }
    if (image != null) {
      // Checks if image requires resizing.
      int side = Math.max(image.getWidth(), image.getHeight());
      // For 800x600 and maxSize 200, the short side scales to 600*200/800 = 150, and resize
      // receives 200 then 150. A 400x400 image receives 200 and 200.
      if (side > maxSize) {
        // Scales the smaller side proportionally.
        side = Math.min(image.getWidth(), image.getHeight()) * maxSize / side;
        int width = image.getWidth() > image.getHeight() ? maxSize : side;
        int height = image.getWidth() < image.getHeight() ? maxSize : side;
        // Image quality 1 selects averaged resizing; any other value uses nearest-neighbour
        // resizing.
        if (AppState.instance.getConfig().imageQuality == 1) {
          image = AppUtils.resizeAveraged(image, width, height);
        } else {
          image = AppUtils.resizeNearest(image, width, height);
        }
      }
      return image;
    }
    return null;
  }

  /**
   * Gets pending list.
   */
  static Vector getPending() {
    return pending;
  }

  /**
   * Checks if active.
   */
  static boolean isActive(ImageExtractor self) {
    return self.active;
  }

  /**
   * Takes image with eldest timestamp.
   */
  static ImageItem takeNext(ImageExtractor self) {
    // A linear scan picks the smallest timestamp, and ties keep the earliest in the vector.
    // Callers must ensure pending is not empty.
    long time = Long.MAX_VALUE;
    TimedItem timedItem = null;
    for (int i = 0; i < pending.size(); i++) {
      TimedItem candidate = (TimedItem) pending.elementAt(i);
      if (candidate.getTime() < time) {
        time = candidate.getTime();
        timedItem = candidate;
      }
    }
    pending.removeElement(timedItem);
    return (ImageItem) timedItem.getItem();
  }

  /**
   * Gets loaded images.
   */
  static Hashtable getImages(ImageExtractor self) {
    return self.images;
  }

  /**
   * Clears running flag.
   */
  static void clearRunning(ImageExtractor self, boolean value) {
    self.running = false;
  }
}
