/*
 * Draws a horizontal strip of square buttons that slides down from above the owner BookView, with
 * a tab image drawn just below it. It routes taps, hovers, horizontal scrolling and key focus
 * moves to those buttons. open and close step offset through the parts of
 * AppUtils.decompose(height), repainting after each step, and animateItems slides an outgoing and
 * an incoming list together. Buttons keep unscrolled x positions from layoutItems, and paint and
 * hit tests add or subtract scroll. Every animation sleeps between frames, so it blocks the
 * calling thread.
 */
package reader.view;

import misanix.Misanix;
import app.text.Gradients;
import app.text.IconLoader;
import app.text.AppUtils;
import app.widgets.Button;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemStrip
{
  private BookView owner;
  private Image topShadow;
  private Image bottomShadow;
  private Image arrowLeft;
  private Image arrowRight;
  private Image sliderImage;
  private Image sliderTransparent;
  public int height;
  /**
   * Top of the strip, starting at -height so the strip begins above the view. The current items
   * paint at targetOffset, and during animateItems the outgoing items paint at restOffset.
   */
  private int offset = 0;
  private int targetOffset = 0;
  private int restOffset = 0;
  public boolean opened = false;
  public Vector items = new Vector();
  private Vector savedItems = new Vector();
  private int scroll = 0;
  private int itemHeight = 50;
  private int minScroll = 0;
  private int maxScroll = 0;

  public ItemStrip(BookView owner) {
    this.owner = owner;
    this.arrowLeft = IconLoader.load("arrow_left");
    this.arrowRight = IconLoader.load("arrow_right");
    this.sliderImage = IconLoader.load("slider");
    this.sliderTransparent = IconLoader.load("slider_transparent");
    // Fits five squares beside an arrow and an 11 px margin on the shorter screen side, with a 38
    // px floor. For example, 240x320 with a 20 px arrow gives (240 - 20 - 11) / 5 = 41.
    this.itemHeight = ((Math.min(owner.getWidth(), owner.getHeight()) - this.arrowLeft.getWidth() - 11) / 5);
    if (this.itemHeight < 38) {
      this.itemHeight = 38;
    }
    this.topShadow = Gradients.create(-12500671, -14079703, owner.getWidth(), (this.itemHeight + 6) / 2, 0);
    this.bottomShadow = Gradients.create(-16777216, -14935013, owner.getWidth(), (this.itemHeight + 6) / 2, 0);
    this.height = (this.topShadow.getHeight() + this.bottomShadow.getHeight());
    this.offset = (-this.height);
  }

  public final void paint(Graphics g)
  {
    // The tab is always drawn, opaque when open and transparent when closed, at height + offset so
    // it follows the slide.
    Image arrow = this.sliderImage;
    if (!this.opened)
    {
      arrow = this.sliderTransparent;
    }

    g.drawImage(arrow, (this.owner.getWidth() - this.sliderImage.getWidth()) / 2, this.height + this.offset, 0);

    if (this.opened) {
      g.drawImage(this.topShadow, 0, this.offset, 0);
      g.drawImage(this.bottomShadow, 0, this.topShadow.getHeight() + this.offset, 0);

      if ((this.scroll > this.minScroll) && (needsScroll())) {
        g.drawImage(this.arrowLeft, 1, (this.height - this.arrowLeft.getHeight()) / 2 + this.offset, 0);
      }
      if ((this.scroll < this.maxScroll) && (needsScroll())) {
        g.drawImage(this.arrowRight, this.owner.getWidth() - this.arrowRight.getWidth() - 1, (this.height - this.arrowLeft.getHeight()) / 2 + this.offset, 0);
      }
      if (!this.savedItems.isEmpty()) {
        paintItems(g, this.savedItems, this.restOffset);
      }
      paintItems(g, this.items, this.targetOffset);
    }
  }

  private void paintItems(Graphics g, Vector vector, int dstY) {
    // The clip leaves out the arrow column on each side that can still scroll, then resets to the
    // whole view.
    int clipX = this.scroll > this.minScroll ? this.arrowLeft.getWidth() + 3 : 0;

    g.setClip(clipX, 0, this.scroll < this.maxScroll ? this.owner.getWidth() - clipX - this.arrowRight.getWidth() - 3 : this.owner.getWidth(), this.height);
    for (int i = 0; i < vector.size(); i++) {
      Button button = (Button)vector.elementAt(i);
      // Centres each button vertically at the given top. x is shifted by scroll only for this
      // paint and then restored, so button.x stays in layout coordinates.
      button.y = ((this.height - button.getHeight()) / 2 + dstY);
      int oldX = button.x;
      button.x += this.scroll;
      button.paint(g);
      button.x = oldX;
    }
    g.setClip(0, 0, this.owner.getWidth(), this.owner.getHeight());
  }

  public final void open() {
    if (this.opened) {
      return;
    }

    this.scroll = 0;
    this.opened = true;
    // Adds the parts from last to first with 25 ms pauses; targetOffset follows offset so the
    // items ride along.
    int[] deltas = AppUtils.decompose(this.height);
    for (int i = deltas.length - 1; i >= 0; i--) {
      this.offset += deltas[i];
      this.targetOffset = this.offset;
      repaint();
      try {
        Thread.sleep(25L);
      } catch (InterruptedException ex) {
      }
    }
    selectMiddle();
    repaint();
  }

  public final void close() {
    if (!this.opened)
      return;
    // opened stays true until the loop ends, so paint keeps drawing the strip while it slides up
    // with 1 ms pauses.
    int[] dy = AppUtils.decompose(this.height);

    for (int i = dy.length - 1; i >= 0; i--) {
      this.offset -= dy[i];
      this.targetOffset = this.offset;
      repaint();
      try {
        Thread.sleep(1L);
      } catch (InterruptedException ex) {
      }
    }
    this.opened = false;
    repaint();
  }

  private void repaint() {
    this.owner.repaintRegion(0, 0, this.owner.getWidth(), this.height + this.sliderImage.getHeight());
  }

  private void layoutItems() {
    // Centres the row of itemHeight squares with 1 px gaps. For example, width 240, itemHeight 50
    // and 6 buttons give x = (240 - 306) / 2 = -33.
    int x = (this.owner.getWidth() - (this.itemHeight + 1) * this.items.size()) / 2;

    for (int i = 0; i < this.items.size(); i++) {
      Button button = (Button)this.items.elementAt(i);
      button.setWidth(this.itemHeight);
      button.setHeight(this.itemHeight);
      button.x = x;
      x += this.itemHeight + 1;
    }

    if (needsScroll()) {
      // Lets the first button scroll to x = 15, mirrored on the other side: a first x of -33 gives
      // maxScroll 48 and minScroll -48.
      this.maxScroll = (15 - ((Button)this.items.elementAt(0)).x);
      this.minScroll = (-this.maxScroll);
    }

    selectMiddle();
  }

  private void selectMiddle() {
    // Key-only devices focus index size / 2, for example 2 of 5 or 3 of 6; touch devices get no
    // starting focus.
    if (!Misanix.canvas.hasPointerEvents()) {
      int index = this.items.size() / 2;
      ((Button)this.items.elementAt(index)).focused = true;
    }
  }

  public final void pressAt(int x, int y) {
    for (int i = 0; i < this.items.size(); i++) {
      Button button = (Button)this.items.elementAt(i);
      // Removing scroll takes x back into layout coordinates, while y matches the value paintItems
      // stored. Only the first button hit that has a listener reacts: every button loses active,
      // this one becomes active and unfocused, and then it fires. A listener exception is printed
      // and not rethrown.
      if ((button.contains(x - this.scroll, y)) && (button.listener != null)) {
        for (int j = 0; j < this.items.size(); j++) {
          Button otherButton = (Button)this.items.elementAt(j);
          otherButton.active = false;
        }

        button.active = true;
        button.focused = false;
        try
        {
          button.fire();
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
    }
  }

  public final void hoverAt(int x, int y) {
    for (int i = 0; i < this.items.size(); i++) {
      Button button = (Button)this.items.elementAt(i);
      if (button.contains(x - this.scroll, y)) {
        button.pressedState = true;
        return;
      }
    }
  }

  public final void scrollBy(int dx) {
    // Does nothing when the buttons fit; otherwise clamps, so scroll 40 plus 20 with maxScroll 48
    // stops at 48.
    if (needsScroll()) {
      this.scroll += dx;
      if (this.scroll > this.maxScroll) {
        this.scroll = this.maxScroll;
      }
      if (this.scroll < this.minScroll)
        this.scroll = this.minScroll;
    }
  }

  private boolean needsScroll() {
    if (this.items.size() * (this.itemHeight + 1) > this.owner.getWidth()) {
      return true;
    }
    return false;
  }

  public final void setItems(Vector itemList) {
    this.items.removeAllElements();
    for (int i = 0; i < itemList.size(); i++) {
      this.items.addElement(itemList.elementAt(i));
    }
    layoutItems();
  }

  public final void animateItems(Vector newItems) {
    this.savedItems.removeAllElements();
    for (int i = 0; i < this.items.size(); i++) {
      this.savedItems.addElement(this.items.elementAt(i));
    }

    this.items.removeAllElements();
    for (int i = 0; i < newItems.size(); i++) {
      this.items.addElement(newItems.elementAt(i));
    }

    this.scroll = 0;
    layoutItems();

    // The new list starts one height above the strip and the old list at the strip. Both move down
    // by the same parts, so under the clip the new buttons slide in as the old ones slide out.
    int[] dy = AppUtils.decompose(this.height);
    this.restOffset = this.offset;
    this.targetOffset = (this.offset - this.height);

    for (int i = dy.length - 1; i >= 0; i--) {
      this.targetOffset += dy[i];
      this.restOffset += dy[i];
      repaint();
      try {
        Thread.sleep(25L);
      } catch (InterruptedException ex) {
      }
    }
    this.savedItems.removeAllElements();
    layoutItems();
  }

  public final void scrollPrev(Graphics g)
  {
    // Clears every focus and keeps the last focused index, or 0 if none; stepping back is clamped
    // at 0.
    int activeIndex = 0;
    for (int i = 0; i < this.items.size(); i++) {
      Button item = (Button)this.items.elementAt(i);
      if (item.focused) {
        activeIndex = i;
        item.focused = false;
      }
    }
    activeIndex--;
    if (activeIndex < 0) {
      activeIndex = 0;
    }
    Button selectedItem = (Button)this.items.elementAt(activeIndex);
    selectedItem.focused = true;

    // When the focused button comes within the arrow width + 6 of the left edge, the row scrolls
    // right by 1.5 * itemHeight (75 for 50) in clamped steps.
    if (selectedItem.x + this.scroll < this.arrowLeft.getWidth() + 6) {
      int distance = (int)(1.5D * this.itemHeight);
      int[] deltas = AppUtils.decompose(distance);
      for (int i = deltas.length - 1; i >= 0; i--) {
        scrollBy(deltas[i]);
        this.owner.repaintRegion(0, 0, this.owner.getWidth(), this.height);
        try {
          Thread.sleep(25L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    paint(g);
    repaint();
  }

  public final void scrollNext(Graphics g)
  {
    int activeIndex = 0;
    for (int i = 0; i < this.items.size(); i++) {
      Button item = (Button)this.items.elementAt(i);
      if (item.focused) {
        activeIndex = i;
        item.focused = false;
      }
    }
    activeIndex++;
    if (activeIndex > this.items.size() - 1) {
      activeIndex = this.items.size() - 1;
    }
    Button selectedItem = (Button)this.items.elementAt(activeIndex);
    selectedItem.focused = true;

    // The mirror test uses arrowLeft's width as the right margin, scrolls left and pauses 1 ms per
    // step.
    if (selectedItem.x + this.scroll + selectedItem.getWidth() > this.owner.getWidth() - this.arrowLeft.getWidth() - 6) {
      int distance = (int)(1.5D * this.itemHeight);
      int[] deltas = AppUtils.decompose(distance);
      for (int i = deltas.length - 1; i >= 0; i--) {
        scrollBy(-deltas[i]);
        this.owner.repaintRegion(0, 0, this.owner.getWidth(), this.height);
        try {
          Thread.sleep(1L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    paint(g);
    repaint();
  }
}
