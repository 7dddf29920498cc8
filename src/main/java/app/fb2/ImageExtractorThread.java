/*
 * A background worker that drains ImageExtractor's static pending queue, oldest first, while its
 * extractor stays active. Each item is served from the extractor's image cache when present,
 * otherwise extracted from the book and cached. States set: 2 loaded, 3 not found, 1 on error. On
 * exit it clears the running flag so start can launch a new worker.
 */
package app.fb2;

import javax.microedition.lcdui.Image;

import app.text.Log;
import app.ui.item.ImageItem;

/**
 * Class ImageExtractorThread.
 */
final class ImageExtractorThread extends Thread {

  /**
   * extractor.
   */
  private ImageExtractor extractor;

  /**
   * Constructor.
   *
   * @param extractor Points parent extractor.
   */
  ImageExtractorThread(ImageExtractor extractor) {
    this.extractor = extractor;
  }

  /**
   * Starts images processing.
   */
  public final void run() {
    BusyIndicator.increment();
    while (ImageExtractor.getPending().size() > 0 && ImageExtractor.isActive(extractor)) {
      ImageItem item = ImageExtractor.takeNext(extractor);
      Image image;
      // The cache is keyed by label, so an image repeated in the book is decoded once.
      if ((image = (Image) ImageExtractor.getImages(extractor).get(item.getLabel())) != null) {
        item.setImage(image);
        item.setState(2);
      }
      if (item.getImage() == null) {
        try {
          if ((image = this.extractor.extractImage(item.getLabel())) == null) {
            image = this.extractor.extractImage(item.getLabel());
          }
          if (image != null) {
            item.setImage(image);
            item.setState(2);
            ImageExtractor.getImages(extractor).put(item.getLabel(), image);
            // After a successful extraction the item is done, so the loop moves straight to the
            // next one without marking state 3.
            continue;
          }
          item.setState(3);
        } catch (Exception e) {
          item.setState(1);
          Log.error("Fb2ImageExtractor.startExtractor", e);
        }
      }
    }
    ImageExtractor.clearRunning(extractor, false);
    BusyIndicator.decrement();
  }
}
