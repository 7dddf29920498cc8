/*
 * A horizontal toolbar of Buttons that slides in from above the top of the BookView, with a slider
 * image hanging below it. show and hide move offsetY by the steps of AppUtils.decompose,
 * repainting and sleeping on each step, and paint draws the gradient background, arrows and items
 * at that offset. setItems and replaceItems fill items and lay them out centred at itemSize
 * spacing; when they overflow the width, scrollX shifts them within minScroll..maxScroll. pressAt,
 * holdAt, selectPrevious and selectNext handle pointer and key selection, and the static accessors
 * give other classes in the package access to the host, the slider image and drawEnabled.
 */
package app.book.view;

import misanix.Misanix;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.model.Button;
import app.text.AppUtils;
import app.text.Gradients;
import app.text.IconLoader;

public final class ItemSlider {
  private BookView host;
  private Image sliderTop;
  private Image sliderBottom;
  private Image arrowLeft;
  private Image arrowRight;
  private Image slider;
  private Image sliderTransparent;
  /**
   * Height of the two gradient halves together, each (itemSize + 6) / 2, e.g. itemSize 89 → 47 +
   * 47 = 94.
   */
  public int totalHeight;
  /**
   * Vertical position of the bar's top edge; it starts at −totalHeight, fully above the view.
   */
  private int offsetY = 0;
  /**
   * targetY is the top of the current items, and animTarget the top of the previous items while
   * replaceItems animates.
   */
  private int targetY = 0;
  private int animTarget = 0;
  public boolean active = false;
  public Vector items = new Vector();
  private Vector previousItems = new Vector();
  /**
   * Horizontal shift added to each item's stored left while drawing and subtracted from pointer x
   * during hit tests.
   */
  private int scrollX = 0;
  private int itemSize = 50;
  /**
   * Scroll bounds set only by layoutItems when the items overflow; otherwise they keep their
   * earlier values, 0 at first.
   */
  private int minScroll = 0;
  private int maxScroll = 0;
  /**
   * Whether paint draws the slider image; clearDrawEnabled clears it and show sets it again.
   */
  private boolean drawEnabled = true;
  
  public ItemSlider(BookView host) {
    this.host = host;
    arrowLeft = IconLoader.load("arrow_left");
    arrowRight = IconLoader.load("arrow_right");
    slider = IconLoader.load("slider");
    sliderTransparent = IconLoader.load("slider_transparent");
    // Five items fit across the shorter view side after the arrow and 11 pixels, with a floor of
    // 38; e.g. 480 × 800 with a 20-pixel arrow gives (480 − 31) / 5 = 89.
    itemSize = (Math.min(host.getViewWidth(), host.getViewHeight()) - arrowLeft.getWidth() - 11) / 5;
    if (itemSize < 38) {
      itemSize = 38;
    }
    sliderTop = Gradients.create(0xff414141, 0xff292929, host.getViewWidth(), (itemSize + 6) / 2, 0);
    sliderBottom = Gradients.create(0xff000000, 0xff1c1c1b, host.getViewWidth(), (itemSize + 6) / 2, 0);
    totalHeight = sliderTop.getHeight() + sliderBottom.getHeight();
    offsetY = -totalHeight;
  }
  
  /**
   * The slider image is drawn just below the bar, at totalHeight + offsetY, in its transparent
   * variant while inactive. The inactive state draws nothing else. Previous items are painted
   * before the current ones, so the new set draws over the old during replaceItems.
   */
  public final void paint(RotatableCanvas canvas) {
    Image sl = slider;
    if (!active) {
      sl = sliderTransparent;
    }
    if (drawEnabled) {
      canvas.drawImageRotated(sl, (host.getViewWidth() - slider.getWidth()) / 2, totalHeight + offsetY);
    }
    if (active) {
      canvas.drawImageRotated(sliderTop, 0, offsetY);
      canvas.drawImageRotated(sliderBottom, 0, sliderTop.getHeight() + offsetY);
      if (scrollX > minScroll && isScrollable()) {
        canvas.drawImageRotated(arrowLeft, 1, ((totalHeight - arrowLeft.getHeight()) / 2) + offsetY);
      }
      if (scrollX < maxScroll && isScrollable()) {
        canvas.drawImageRotated(arrowRight, (host.getViewWidth() - arrowRight.getWidth()) - 1, ((totalHeight - arrowLeft.getHeight()) / 2) + offsetY);
      }
      if (!previousItems.isEmpty()) {
        paintItems(canvas, previousItems, animTarget);
      }
      paintItems(canvas, items, targetY);
    }
  }
  
  /**
   * The clip leaves out the arrow area on a side only while scrolling toward that side is
   * possible. Each item's top is recomputed to centre it vertically at top. Its left is shifted by
   * scrollX only for the draw and then restored, so stored positions stay unscrolled. The clip is
   * reset to the whole view afterward.
   */
  private void paintItems(RotatableCanvas canvas, Vector all, int top) {
    int clipLeft;
    if (scrollX > minScroll) {
      clipLeft = arrowLeft.getWidth() + 3;
    } else {
      clipLeft = 0;
    }
    int clipRight;
    if (scrollX < maxScroll) {
      clipRight = host.getViewWidth() - clipLeft - arrowRight.getWidth() - 3;
    } else {
      clipRight = host.getViewWidth();
    }
    canvas.setClipRotated(clipLeft, 0, clipRight, totalHeight);
    for (int n = 0; n < all.size(); n++) {
      Button item = (Button) all.elementAt(n);
      item.top = (totalHeight - item.getHeight()) / 2 + top;
      int oldLeft = item.left;
      item.left += scrollX;
      item.draw(canvas);
      item.left = oldLeft;
    }
    canvas.setClipRotated(0, 0, host.getViewWidth(), host.getViewHeight());
  }
  
  /**
   * No-op if already active; otherwise it resets scrollX and lowers the bar step by step with 25
   * ms sleeps, blocking the calling thread, then gives keypad devices an initial focus.
   */
  public final void show() {
    if (active) {
      return;
    }
    scrollX = 0;
    active = true;
    int[] steps = AppUtils.decompose(totalHeight);
    drawEnabled = true;
    for (int j = steps.length - 1; j >= 0; j--) {
      offsetY += steps[j];
      targetY = offsetY;
      repaint();
      try {
        Thread.sleep(25L);
      } catch (InterruptedException ex) {}
    }
    updateFocus();
    repaint();
  }
  
  /**
   * Raises the bar with 1 ms sleeps, then marks it inactive, repaints, and starts a SplashTimer
   * thread.
   */
  public final void hide() {
    if (!active) {
      return;
    }
    int[] steps = AppUtils.decompose(totalHeight);
    for (int j = steps.length - 1; j >= 0; j--) {
      offsetY -= steps[j];
      targetY = offsetY;
      repaint();
      try {
        Thread.sleep(1L);
      } catch (InterruptedException ex) {}
    }
    active = false;
    repaint();
    startAnimation();
  }
  
  /**
   * Each call starts a new thread.
   */
  public final void startAnimation() {
    new Thread(new SplashTimer(this)).start();
  }
  
  /**
   * The repainted area runs from the top of the view and covers the bar plus the slider image
   * below it.
   */
  private void repaint() {
    host.repaintRegion(0, 0, host.getViewWidth(), totalHeight + slider.getHeight());
  }
  
  /**
   * Items are centred with 1-pixel gaps: x = (viewWidth − (itemSize + 1) × n) / 2, e.g. 480 wide,
   * 89 size, 4 items → 60. With 7 items x is −75, so maxScroll = 15 − (−75) = 90 and minScroll =
   * −90, which lets either end be pulled about 15 px inside the edge.
   */
  private void layoutItems() {
    int x = (host.getViewWidth() - ((itemSize + 1) * items.size())) / 2;
    for (int n = 0; n < items.size(); n++) {
      Button item = (Button) items.elementAt(n);
      item.setWidth(itemSize);
      item.setHeight(itemSize);
      item.left = x;
      x += itemSize + 1;
    }
    if (isScrollable()) {
      maxScroll = 15 - ((Button) items.elementAt(0)).left;
      minScroll = -maxScroll;
    }
    updateFocus();
  }
  
  /**
   * Only on devices without pointer events, it presses the middle item (index 2 of 5) so key
   * navigation has a starting point.
   */
  private void updateFocus() {
    if (!Misanix.canvas.hasPointerEvents()) {
      int i = items.size() / 2;
      ((Button) items.elementAt(i)).press();
    }
  }
  
  /**
   * Only the first item under the point that has a handler is taken. It becomes the only toggled
   * item, is released, and is activated; exceptions from the action are printed and not
   * propagated.
   */
  public final void pressAt(int x, int y) {
    for (int n = 0; n < items.size(); n++) {
      Button item = (Button) items.elementAt(n);
      if (item.contains(x - scrollX, y) && item.handler != null) {
        for (int i = 0; i < items.size(); i++) {
          Button adjacent = (Button) items.elementAt(i);
          adjacent.setToggled(false);
        }
        item.setToggled(true);
        item.release();
        try {
          item.activate();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        break;
      }
    }
  }
  
  /**
   * Presses the first item under the point, whether or not it has a handler, without activating
   * it.
   */
  public final void holdAt(int x, int y) {
    for (int i = 0; i < items.size(); i++) {
      Button adjacent = (Button) items.elementAt(i);
      if (adjacent.contains(x - scrollX, y)) {
        adjacent.press();
        break;
      }
    }
  }
  
  /**
   * Ignored while the items fit the view; otherwise the new offset is clamped into
   * minScroll..maxScroll.
   */
  public final void scrollBy(int offset) {
    if (isScrollable()) {
      scrollX += offset;
      if (scrollX > maxScroll) {
        scrollX = maxScroll;
      }
      if (scrollX < minScroll) {
        scrollX = minScroll;
      }
    }
  }
  
  /**
   * True when the items with their 1-pixel gaps are wider than the view, e.g. 6 × 90 = 540 > 480.
   */
  private boolean isScrollable() {
    if (items.size() * (itemSize + 1) > host.getViewWidth()) {
      return true;
    }
    return false;
  }
  
  /**
   * Copies the elements, so later changes to the caller's vector do not affect the slider; scrollX
   * is kept as it was.
   */
  public final void setItems(Vector all) {
    items.removeAllElements();
    for (int n = 0; n < all.size(); n++) {
      items.addElement(all.elementAt(n));
    }
    layoutItems();
  }
  
  /**
   * The old set is kept in previousItems and both sets move down together by the same steps: the
   * old set starts at offsetY and the new set one bar height above, so the new items enter from
   * the top as the old ones leave. Afterwards the old set is dropped and the layout is redone.
   */
  public final void replaceItems(Vector vi) {
    previousItems.removeAllElements();
    for (int n = 0; n < items.size(); n++) {
      previousItems.addElement(items.elementAt(n));
    }
    items.removeAllElements();
    for (int n = 0; n < vi.size(); n++) {
      items.addElement(vi.elementAt(n));
    }
    scrollX = 0;
    layoutItems();
    int[] steps = AppUtils.decompose(totalHeight);
    animTarget = offsetY;
    targetY = offsetY - totalHeight;
    for (int j = steps.length - 1; j >= 0; j--) {
      targetY += steps[j];
      animTarget += steps[j];
      repaint();
      try {
        Thread.sleep(25L);
      } catch (InterruptedException ex) {}
    }
    previousItems.removeAllElements();
    layoutItems();
  }
  
  /**
   * Takes the last pressed item (index 0 if none), releases every pressed item, and presses the
   * one before it, stopping at the first item. If that item lies within the left arrow zone, it
   * scrolls right by 1.5 × itemSize in steps, e.g. 50 → 75 px, with 25 ms sleeps.
   */
  public final void selectPrevious(RotatableCanvas canvas) {
    int i = 0;
    for (int n = 0; n < items.size(); n++) {
      Button button = (Button) items.elementAt(n);
      if (button.isPressed()) {
        i = n;
        button.release();
      }
    }
    i--;
    if (i < 0) {
      i = 0;
    }
    Button selected = (Button) items.elementAt(i);
    selected.press();
    if (selected.left + scrollX < arrowLeft.getWidth() + 6) {
      int amount = (int) (itemSize * 1.5D);
      int[] steps = AppUtils.decompose(amount);
      for (int j = steps.length - 1; j >= 0; j--) {
        scrollBy(steps[j]);
        host.repaintRegion(0, 0, host.getViewWidth(), totalHeight);
        try {
          Thread.sleep(25L);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }
    paint(canvas);
    repaint();
  }
  
  /**
   * Mirror of selectPrevious: it moves to the next item, stopping at the last. The right-edge test
   * uses the left arrow's width, and it scrolls left with 1 ms sleeps.
   */
  public final void selectNext(RotatableCanvas canvas) {
    int i = 0;
    for (int n = 0; n < items.size(); n++) {
      Button button = (Button) items.elementAt(n);
      if (button.isPressed()) {
        i = n;
        button.release();
      }
    }
    i++;
    if (i > items.size() - 1) {
      i = items.size() - 1;
    }
    Button selected = (Button) items.elementAt(i);
    selected.press();
    if (selected.left + scrollX + selected.getWidth() > host.getViewWidth() - arrowLeft.getWidth() - 6) {
      int amount = (int) (itemSize * 1.5D);
      int[] steps = AppUtils.decompose(amount);
      for (int j = steps.length - 1; j >= 0; j--) {
        scrollBy(-steps[j]);
        host.repaintRegion(0, 0, host.getViewWidth(), totalHeight);
        try {
          Thread.sleep(1L);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }
    paint(canvas);
    repaint();
  }
  
  // Always hides the slider image; the flag argument is ignored
  static void clearDrawEnabled(ItemSlider slider, boolean value) {
    slider.drawEnabled = false;
  }
  
  static BookView getHost(ItemSlider slider) {
    return slider.host;
  }
  
  static Image getSlider(ItemSlider slider) {
    return slider.slider;
  }
}
