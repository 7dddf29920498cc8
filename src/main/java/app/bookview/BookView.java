/*
 * Renders a book as a chain of BookPosition lines onto an off-screen image, and turns pointer and
 * key input into page flips, scrolling, menu overlays, popups and dictionary lookups. The visible
 * window runs from currentLine to lastLine, and each line carries its y offset:
 * recalcLinePositions lays the lines out, paintLines draws them into bufferImage, and paint copies
 * that image to the canvas, shifted by dragOffset, with overlays and any popup on top. In the flip
 * modes, a neighbouring page is rendered into nextBufferImage so it can slide in beside the
 * current one. setCanvas must come before sizeChanged, which builds the buffers, scroller,
 * overlays and menu and loads the book; the input handlers use those objects. The reading position
 * is stored as bookmark records, on close and through background save tasks.
 */
package app.bookview;

import app.Misanix;
import app.history.History;
import app.ui.Overlay;
import app.ui.TextLabel;
import app.ui.text.BookPosition;
import app.ui.text.Paragraph;
import app.ui.text.Word;
import app.ui.model.BookmarkRecord;
import app.util.Curves;
import app.util.DeviceInfo;
import app.util.Log;
import app.util.Popup;
import app.reader.AppSettingsHolder;
import app.reader.BookNavigator;
import app.reader.BookmarkStore;
import app.reader.Progress;
import app.reader.Theme;
import app.reader.dictionary.Dictionary;
import app.reader.dictionary.DictionaryEntry;
import lang.Strings;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

/**
 * Implements CommandListener so that commandAction can handle the OK command of the dictionary
 * search TextBox and show a translation.
 */
public final class BookView implements BookSource, CommandListener {

  /**
   * Values kept in mode and in the viewMode setting. Only MODE_SCROLL lets lines run past the
   * bottom edge and follow vertical drags. The other three lay out whole pages, and the two tap
   * modes act on taps in screen halves.
   */
  public static int MODE_SCROLL = 1;
  public static int MODE_FLIP_RIGHT = 2;
  public static int MODE_TAP_VERTICAL = 3;
  public static int MODE_TAP_HORIZONTAL = 4;

  /**
   * Draws into bufferImage, the current page; nextBufferGraphics draws into nextBufferImage, which
   * holds the neighbour page last rendered by prepareNextPage or preparePrevPage.
   */
  private Graphics pageBufferGraphics;
  private Graphics nextBufferGraphics;
  /**
   * Ends of the visible window. The offsets of the lines between them are screen y positions, so
   * currentLine can have a negative offset while scrolling.
   */
  private BookPosition currentLine;
  private BookPosition lastLine;
  /**
   * Step table and index read by the scroll task that startScrollThread starts; both fling setup
   * and setScrollSteps leave the index at the last element.
   */
  private int[] scrollSteps;
  private int scrollIndex = 0;
  private boolean isScrolling;
  /**
   * Latest and previous pointer y; onPointerReleased uses their difference as the final swipe
   * speed.
   */
  private int pointerY;
  private int lastPointerY;
  private int pointerX;
  private Image bufferImage;
  private Image nextBufferImage;
  private PageCanvas canvas;
  private long lastTapTime;
  private int tapX;
  private int tapY;
  private BookNavigator bookStore;
  private BookHost bookHost;
  private boolean scrollThreadRunning = false;
  private int mode = MODE_FLIP_RIGHT;
  /**
   * Horizontal shift of the page image in pixels. A negative value reveals the next page on the
   * right, and a positive value reveals the previous page on the left. It is reset to 0 after each
   * flip.
   */
  private int dragOffset;
  /**
   * Tell which neighbour nextBufferImage holds. Each prepare method clears the other flag, so at
   * most one is set.
   */
  private boolean hasNextPage = false;
  private boolean hasPrevPage = false;
  public boolean autoScrolling = false;
  /**
   * Sum of the line heights counted by recalcLinePositions, averaged there for the Curves tables.
   */
  private int totalHeight = 0;
  private int[] pageSteps = Curves.TABLES[0];
  public int averageLineHeight;
  protected Scroller scroller;
  /**
   * Changed by one for each vertical swipe while autoScrolling, and passed to Curves.fitSteps on
   * each layout.
   */
  int lineOffset = 0;
  private History history;
  /**
   * Limits saves triggered from scrollBy to one every five seconds.
   */
  private long lastAutoSaveTime = System.currentTimeMillis();
  /**
   * dragged is set by any drag and cleared on release, and it makes onTap ignore the gesture.
   * edgeReached marks a press that began on the fixed scroller bar. dragging marks a press that
   * began on the page below the overlay boundary.
   */
  private boolean dragged = false;
  private boolean edgeReached = false;
  private boolean dragging = false;
  private Overlays overlays;
  private ActionMenu actionMenu;
  /**
   * Set by openMenu. While set, drag, release and tap handlers return at once, until the next
   * press clears it.
   */
  private boolean locked = false;
  private Popup popup;
  private PageCanvas dictionaryCanvas;
  private Command okCommand = new Command("OK", Command.OK, 1);
  private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
  private TextBox searchBox = null;
  /**
   * Words highlighted by lookupDictionary; they are unhighlighted and dropped on the next pointer
   * release.
   */
  private Vector highlights = new Vector();

  /**
   * dismissPopup clears and repaints first, so an earlier popup never stays drawn beneath the new
   * one; the final repaint draws the new popup.
   */
  public final void showPopup(Popup popup) {
    dismissPopup();
    popup.show(canvas);
    this.popup = popup;
    repaint();
  }

  public BookView(BookNavigator bookStore, BookHost bookHost, History history) {
    Log.info("Initializing Book");
    this.bookStore = bookStore;
    this.bookHost = bookHost;
    this.history = history;
    Log.info("Book Initialized");
  }

  /**
   * Takes the bookmark for the current top line before reloading, so the same place is restored.
   * On the first load currentLine is null, and a null record is passed on.
   */
  public final void reloadBook() {
    Progress.INSTANCE.begin();
    BookmarkRecord record = null;
    if (this.currentLine != null) {
      record = this.bookStore.getPageInfo(this.currentLine);
    }
    loadBook(record);
    Progress.INSTANCE.end();
  }

  /**
   * Shows a wait screen, restores the navigator to record, then starts the layout at the
   * navigator's position. lastLine is cleared so that recalcLinePositions sets it again. The final
   * adjustPosition may start a scroll that pulls the text into place.
   */
  private void loadBook(BookmarkRecord record) {
    Log.info("Close Book if it was opened");
    this.bookStore.refresh();
    Log.info("Show loading screen");

    this.canvas.setColor(Theme.INSTANCE.getTheme().background);
    this.canvas.clip(0, 0, this.canvas.width(), this.canvas.height());
    Progress.INSTANCE.showWait(this.canvas);
    Progress.INSTANCE.attach(this);
    this.canvas.flushGraphics();

    Log.info("Reload book");

    this.bookStore.setPageInfo(record);
    Log.info("Getting first book line");
    this.currentLine = this.bookStore.getPosition();
    Log.info("First Line: " + this.currentLine);
    this.lastLine = null;

    recalcLinePositions();
    paintLines(this.pageBufferGraphics);

    repaint();

    adjustPosition();
  }

  /**
   * The record carries only the page number that the navigator derives from percent, so the view
   * opens at the top of that page.
   */
  public final void jumpToPercent(double percent) {
    Progress.INSTANCE.begin();

    int pageNumber = this.bookStore.toPage(percent);

    BookmarkRecord record = new BookmarkRecord();
    record.page = String.valueOf(pageNumber);

    loadBook(record);

    Progress.INSTANCE.end();
  }

  /**
   * Recreates everything that depends on the canvas size: both page buffers, the scroller, the
   * overlays and the action menu. It then reloads the book at the same line. If the reload fails,
   * the book is closed silently. setMode then applies the saved view mode, relays out and
   * repaints.
   */
  public final void sizeChanged() {
    autoScrolling = false;

    Log.info("Loading Book View");

    this.bufferImage = Image.createImage(this.canvas.width(), this.canvas.height());
    Log.info("Buffer Image Created");

    this.pageBufferGraphics = this.bufferImage.getGraphics();

    this.nextBufferImage = Image.createImage(this.canvas.width(), this.canvas.height());
    Log.info("Second Buffer Image Created");

    this.nextBufferGraphics = this.nextBufferImage.getGraphics();

    scroller = new Scroller(this, this.canvas, this.canvas.width(), this.canvas.height(), false,
        app.reader.AppSettingsHolder.INSTANCE.getSettings().scrollerStyle);
    overlays = new Overlays(this);
    actionMenu = new ActionMenu(this);

    Log.info("Status Line created");

    // The navigator sizes its font from the canvas width, so lines are measured again before the
    // reload.
    bookStore.setFontSize(canvas.width());

    try {
      reloadBook();
    } catch (Exception ex) {
      Log.error("BookView.sizeChanged", ex);
      closeBook(true);
    }

    setMode(AppSettingsHolder.INSTANCE.getSettings().viewMode);

    if (app.reader.AppSettingsHolder.INSTANCE.getSettings().scrollerEnabled) {
      this.scroller.start();
    }

    overlays.reset();
    // An open popup is shown again so it is laid out on the new canvas.
    if (popup != null) {
      showPopup(popup);
    }
  }

  /**
   * Renders the following page into nextBufferGraphics without moving the view: it advances,
   * paints, then puts currentLine and lastLine back. Restoring the two pointers is enough, because
   * the layout only changed offsets of lines after lastLine. Does nothing at the book's last line.
   */
  private void prepareNextPage() {
    if (lastLine.getNext() == null) return;
    BookPosition startLine = currentLine;
    BookPosition endLine = lastLine;
    moveForwardOnePage();
    paintLines(this.nextBufferGraphics);
    hasNextPage = true;
    hasPrevPage = false;
    currentLine = startLine;
    lastLine = endLine;
  }

  /**
   * Renders the preceding page into nextBufferGraphics and returns to the current page. Does
   * nothing at the book's first line.
   */
  private void preparePrevPage() {
    if (currentLine.getPrev() == null) return;
    BookPosition startLine = currentLine;
    BookPosition endLine = lastLine;
    int startOffset = currentLine.getOffset();

    moveBackOnePage();
    paintLines(this.nextBufferGraphics);
    hasNextPage = false;
    hasPrevPage = true;

    currentLine = startLine;
    // the previous page's layout moved this page's lines below it: lay them out again
    currentLine.setOffset(startOffset);
    recalcLinePositions();
    lastLine = endLine;
  }

  /**
   * Finds the start of the previous page by adding heights backwards from the line above
   * currentLine until they exceed the usable height, which is the canvas height minus the bar when
   * the scroller is enabled. It then steps forward one line. Example: with 300 usable pixels and
   * 40-pixel lines, eight lines total 320, so the page starts at the seventh line back and holds
   * 280 pixels. At the book start the walk stops on the first line.
   */
  private void moveBackOnePage() {
    if (currentLine.getPrev() == null) return;

    Log.info("Previos page processing");

    BookPosition line = currentLine.getPrev();

    lastLine = line;
    int linesHeight = 0;
    // Walk backwards until the collected lines no longer fit on the screen
    while (true) {
      linesHeight += line.getHeight();
      if (linesHeight > this.canvas.height() - (this.scroller.enabled ? this.scroller.barHeight : 0)) {
        line = line.getNext();
        break;
      }
      if (line.getPrev() == null) {
        break;
      }
      line = line.getPrev();
    }
    currentLine = line;

    currentLine.setOffset(0);

    recalcLinePositions();

  }

  /**
   * The line after lastLine becomes the new top at offset 0; recalcLinePositions then finds the
   * new lastLine.
   */
  private void moveForwardOnePage() {
    if (lastLine.getNext() == null) return;
    Log.info("Next page processing");
    currentLine = lastLine.getNext();
    currentLine.setOffset(0);
    recalcLinePositions();
  }

  /**
   * Walks forward from currentLine, placing each line just below the one before it, and records as
   * lastLine the last line that fits. In flip modes a line fits while its bottom plus the scroller
   * bar stays within the canvas. In scroll mode a line fits while its top is not below the bottom
   * edge, so a partly visible line is included. Example: currentLine at -10 with 40-pixel lines
   * gives offsets -10, 30, 70 and so on.
   */
  private void recalcLinePositions() {
    Log.info("Recalculating line positions");
    int lineCount = 0;
    totalHeight = 0;
    BookPosition line = currentLine;
    int previousOffset = 0;
    totalHeight += line.getLineHeight();
    lineCount++;
    while (line != null) {
      if (mode == MODE_SCROLL && line.getOffset() > 0 + canvas.height()) {
        break;
      }
      if (mode != MODE_SCROLL && line.getOffset() + line.getHeight() + (scroller.enabled ? scroller.barHeight : 0) > 0 + canvas.height()) {
        break;
      }
      lastLine = line;
      previousOffset = line.getOffset() + line.getHeight();
      line = line.getNext();
      if (null != line) {
        line.setOffset(previousOffset);
        totalHeight += line.getLineHeight();
        lineCount++;
      }
    }
    // The count starts at one, so the average never divides by zero. It also includes the first
    // line that did not fit; for example, 5 counted lines totalling 200 give 40.
    pageSteps = Curves.fitSteps(totalHeight / lineCount, this.lineOffset);
    averageLineHeight = Curves.fit(totalHeight / lineCount);
  }

  /**
   * Clears the whole target and draws each line at its stored offset, from currentLine through
   * lastLine. lastLine must follow currentLine in the getNext chain.
   */
  private void paintLines(Graphics bufferGraphics) {
    bufferGraphics.setColor(Theme.INSTANCE.getTheme().background);
    bufferGraphics.fillRect(0, 0, this.canvas.width(), this.canvas.height());

    BookPosition line = currentLine;

    while (true) {
      line.draw(bufferGraphics);
      if (line == lastLine) {
        return;
      }
      line = line.getNext();
    }

  }

  /**
   * Resets the per-gesture flags and records the start point. A popup takes the press by itself.
   * Otherwise a press above overlays.boundary goes to open overlays, a press on the fixed scroller
   * bar starts a scroller drag, and a press below the boundary with no overlay open arms page
   * dragging.
   */
  public final void onPointerPressed(int x, int y) {
    dragging = false;
    locked = false;
    edgeReached = false;
    pointerY = y;
    lastPointerY = y;
    pointerX = x;
    isScrolling = false;

    if (popup != null) {
      popup.press(canvas, x, y);
      return;
    }

    // No return here, so an overlay press still reaches the scroller check and the final repaint.
    if (overlays.active && y < overlays.boundary) {
      dragging = false;
      overlays.press(x, y);
      paint(0, 0, this.canvas.width(), overlays.boundary);
    }
    if (scroller.enabled && scroller.fixed && y >= this.canvas.height() - scroller.barHeight) {
      edgeReached = true;
      scroller.startDrag(x);
      return;
    }

    if (!overlays.active && y > overlays.boundary) {
      dragging = true;
    }
    paintLines(this.pageBufferGraphics);
    repaint();
  }

  /**
   * Routes moves in the same priority as the press. In scroll mode the text follows the y change.
   * In flip mode the x change builds up in dragOffset, and the first move in a direction renders
   * that neighbour: dragging left makes dragOffset negative and prepares the next page. The
   * pointer history is updated last, so the next move measures from here.
   */
  public final void onPointerDragged(int x, int y) {
    if (locked) return;
    dragged = true;
    if (popup != null) {
      popup.drag(canvas, y - pointerY);
      lastPointerY = pointerY;
      pointerY = y;
      pointerX = x;
      return;
    }
    if (overlays.active && y < overlays.boundary) {
      int dx = x - pointerX;
      overlays.scroll(dx);
      paint(0, 0, this.canvas.width(), overlays.boundary);
      lastPointerY = pointerY;
      pointerY = y;
      pointerX = x;
      return;
    }
    if (scroller.enabled && scroller.fixed && y >= this.canvas.height() - scroller.barHeight && edgeReached) {
      scroller.startDrag(x);
      return;
    }
    if (mode == MODE_SCROLL && dragging) {
      scrollBy(y - pointerY);
    }

    if (mode == MODE_FLIP_RIGHT && dragging) {
      int delta = x - pointerX;
      dragOffset += delta;
      if (dragOffset < 0 && !hasNextPage) {
        prepareNextPage();
      }
      if (dragOffset > 0 && !hasPrevPage) {
        preparePrevPage();
      }
      repaint();
    }

    lastPointerY = pointerY;
    pointerY = y;
    pointerX = x;
  }

  /**
   * Moves the window by dy pixels; a positive dy moves the text down and reveals earlier lines.
   * Both ends are shifted, then each end walks through the chain, taking offsets from its
   * neighbour, until currentLine is the first line touching the top and lastLine the last touching
   * the bottom. The method is synchronized, so calls arriving through scrollView from other
   * threads do not interleave with UI calls.
   */
  private synchronized void scrollBy(int dy) {
    try {

      BookPosition startLine = currentLine;
      BookPosition startLast = lastLine;

      currentLine.setOffset(currentLine.getOffset() + dy);
      lastLine.setOffset(lastLine.getOffset() + dy);

      // Example: with dy 25 and currentLine at -10, its offset becomes 15, so the walk steps back.
      // The previous 40-pixel line lands at 15 - 40 = -25, which ends the walk.
      if (currentLine.getOffset() > 0 && currentLine.getPrev() != null) {
        do {
          currentLine = currentLine.getPrev();
          currentLine.setOffset(currentLine.getNext().getOffset() - currentLine.getHeight());
        }
        while (currentLine.getPrev() != null && currentLine.getOffset() >= 0);
      }
      else if (currentLine.getOffset() + currentLine.getHeight() < 0 && currentLine.getNext() != null) {
        do {
          currentLine = currentLine.getNext();
          currentLine.setOffset(currentLine.getPrev().getOffset() + currentLine.getPrev().getHeight());
        }
        while (currentLine.getNext() != null && currentLine.getOffset() + currentLine.getHeight() <= 0);
      }

      // The bottom end follows the same rules against the canvas height instead of 0.
      if (lastLine.getOffset() > 0 + canvas.height() && lastLine.getPrev() != null) {
        do {
          lastLine = lastLine.getPrev();
          lastLine.setOffset(lastLine.getNext().getOffset() - lastLine.getHeight());
        }
        while (lastLine.getPrev() != null && lastLine.getOffset() >= 0 + canvas.height());
      }
      else if (lastLine.getOffset() + lastLine.getHeight() < 0 + canvas.height() && lastLine.getNext() != null) {
        do {
          lastLine = lastLine.getNext();
          lastLine.setOffset(lastLine.getPrev().getOffset() + lastLine.getPrev().getHeight());
        }
        while (lastLine.getNext() != null && lastLine.getOffset() + lastLine.getHeight() <= 0 + canvas.height());
      }

      // Shifts the existing pixels by dy, so only the strip this uncovers has to be painted below.
      this.pageBufferGraphics.copyArea(0, 0, this.canvas.width(), this.canvas.height(), 0, dy, 0);

      // Recomputes the offsets from the new currentLine and picks lastLine again before the strip
      // is drawn.
      recalcLinePositions();

      // Only the strip uncovered by the shift is redrawn
      if (dy > 0) {
        // Text moved down: the band down to the old top line's new bottom is cleared, and the
        // lines from the new currentLine through that old top line are redrawn.
        this.pageBufferGraphics.setColor(Theme.INSTANCE.getTheme().background);
        this.pageBufferGraphics.fillRect(0, 0, this.canvas.width(), startLine.getOffset() + startLine.getHeight());
        BookPosition line = currentLine;
        while (true) {
          line.draw(pageBufferGraphics);
          if (line == startLine) {
            break;
          }
          line = line.getNext();
        }
      }
      if (dy < 0) {
        // Text moved up: the band from the old last line's top to the bottom edge is cleared, and
        // the lines from it through the new lastLine are redrawn.
        this.pageBufferGraphics.setColor(Theme.INSTANCE.getTheme().background);
        this.pageBufferGraphics.fillRect(0, startLast.getOffset(), this.canvas.width(), this.canvas.height());
        BookPosition line = startLast;
        while (true) {
          line.draw(pageBufferGraphics);
          if (line == lastLine) {
            break;
          }
          line = line.getNext();
        }
      }
      repaint();

      if (System.currentTimeMillis() - lastAutoSaveTime > 5000) {
        lastAutoSaveTime = System.currentTimeMillis();
        saveInBackground();
      }
    }
    catch (Exception ex) {
      Log.error("BookView.scroll", ex);
    }
  }

  /**
   * AutoSaveTask runs on its own thread, so saving does not hold up drawing or input.
   */
  private void saveInBackground() {
    new Thread(new AutoSaveTask(this)).start();
  }

  /**
   * Ignored until sizeChanged has created the buffer, and while the menu lock is set. The release
   * goes first to a popup, then refreshes overlay items, then ends a scroller drag. After that it
   * clears word highlights and finishes a scroll fling or a page flip.
   */
  public final void onPointerReleased(int x, int y) {
    if (bufferImage == null) return;

    if (locked) return;
    dragged = false;

    if (popup != null) {
      popup.release(canvas);
      return;
    }

    if (overlays.active) {
      for (int i = 0; i < overlays.items.size(); i++) {
        Overlay overlay = (Overlay) overlays.items.elementAt(i);
        overlay.refresh();
      }
      paint(0, 0, this.canvas.width(), overlays.boundary);
    }
    if (scroller.enabled && scroller.fixed && y >= this.canvas.height() - scroller.barHeight && edgeReached) {
      scroller.endDrag(x);
      return;
    }

    for (int i = 0; i < highlights.size(); i++) {
      Word word = (Word) highlights.elementAt(i);
      word.setHighlighted(false);
    }

    highlights.removeAllElements();

    // During auto-scroll (autoScrolling set by startAutoScroll), a swipe up adds one to lineOffset
    // and a swipe down subtracts one, instead of flinging.
    if (mode == MODE_SCROLL && dragging) {
      if (autoScrolling) {
        if (y - lastPointerY < 0) {
          lineOffset += 1;
          return;
        }
        if (y - lastPointerY > 0) {
          lineOffset -= 1;
        }
        return;
      }
      // The fling speed is the y change of the last drag move, capped at 30 pixels either way;
      // below 5 pixels nothing is flung. The steps run 0, 1 and so on up to speed minus one, with
      // the delta's sign, so a delta of -12 gives 0 to -11.
      int delta = y - lastPointerY;
      if (Math.abs(delta) >= 5) {
        if (Math.abs(delta) > 30) {
          delta = 30 * (delta / Math.abs(delta));
        }
        scrollSteps = new int[Math.abs(delta)];
        for (int i = 0; i < Math.abs(delta); i++) {
          scrollSteps[i] = i * (delta / Math.abs(delta));
          scrollIndex = i;
        }
        startScrollThread();
      }
      // Pulls the text back if the fling or drag left it past the book's start or end.
      adjustPosition();
      repaint();
    }

    // A drag over 50 pixels with a prepared neighbour commits the turn: the view moves to that
    // page and the remaining width is animated. For example, dragOffset -80 on a 240-wide screen
    // animates 160 more pixels in direction -1. Shorter drags animate by their own size in the
    // opposite direction, back toward zero.
    if (mode != MODE_SCROLL && Math.abs(dragOffset) > 1 && dragging) {
      if (hasNextPage && Math.abs(dragOffset) > 50) {
        moveForwardOnePage();
      }
      if (hasPrevPage && Math.abs(dragOffset) > 50) {
        moveBackOnePage();
      }
      if (Math.abs(dragOffset) > 50 && (hasPrevPage || hasNextPage)) {
        animateScroll(this.canvas.width() - Math.abs(dragOffset), Math.abs(dragOffset) / dragOffset, true);
        saveInBackground();
      }
      else {
        animateScroll(Math.abs(dragOffset), -1 * Math.abs(dragOffset) / dragOffset, true);
        saveInBackground();
      }

      // The buffer still holds the old page during the animation; the page that is current now is
      // painted into it only after the slide.
      paintLines(this.pageBufferGraphics);

      dragOffset = 0;
      hasNextPage = false;
      hasPrevPage = false;
      repaint();
    }
  }

  /**
   * When the animation setting is 1 or checkTime is true, it applies the DeviceInfo.scrollSteps
   * table in reverse order, repainting after each step and sleeping 1 ms. Otherwise it moves by
   * the full value with one repaint. Drag releases pass true and always animate; key and tap turns
   * pass false and follow the setting.
   */
  private void animateScroll(int animateDragValue, int direction, boolean checkTime) {
    if (app.reader.AppSettingsHolder.INSTANCE.getSettings().animation == 1 || checkTime) {
      int[] sleepTimes = DeviceInfo.scrollSteps(animateDragValue);
      for (int i = sleepTimes.length - 1; i >= 0; i--) {
        int dragOver = sleepTimes[i];
        dragOffset += direction * dragOver;
        repaint();
        try {
          Thread.sleep(1);
        } catch (InterruptedException ex) {}
      }
    }
    else {
      dragOffset += direction * animateDragValue;
      repaint();

    }
  }

  /**
   * Ignored after a drag or while locked. With no overlay open, a tap in the middle half of the
   * top strip opens the menu; on a 240-wide screen that is x strictly between 60 and 180. A tap
   * below open overlays closes the top one. In tap modes, horizontal mode turns back on the left
   * half and forward on the right. Vertical mode calls scrollForward in the top half and
   * scrollBackward in the bottom half.
   */
  public final void onTap(int x, int y) {
    if (locked) { return; }
    if (dragged) { return; }

    if (popup != null) {
      popup.tap(x, y);
      return;
    }

    autoScrolling = false;
    if (!overlays.active && y < overlays.boundary && (x > (this.canvas.width() - this.canvas.width() / 2) / 2) && (x < (this.canvas.width() - this.canvas.width() / 2) / 2 + this.canvas.width() / 2)) {
      openMenu();
      return;
    }
    if (overlays.active && y > overlays.boundary) {
      overlays.closeTop();
      return;
    }
    if (overlays.active && y < overlays.boundary) {
      overlays.tap(x, y);
    }
    else {
      if (mode == MODE_TAP_HORIZONTAL || mode == MODE_TAP_VERTICAL) {
        if (mode == MODE_TAP_HORIZONTAL) {
          if (x < this.canvas.width() / 2) {
            turnPageBack();
          }
          else {
            turnPageForward();
          }
        }
        if (mode == MODE_TAP_VERTICAL) {
          if (y < this.canvas.height() / 2) {
            scrollForward();
          }
          else {
            scrollBackward();
          }
        }
        return;
      }
    }

    // Repeated tap near the previous position; the result is not used
    if (Math.abs(tapX - x) < 30 && Math.abs(tapY - y) < 30) {
      System.currentTimeMillis();
    }

    // Records the last tap position and time.
    tapX = x;
    tapY = y;
    lastTapTime = System.currentTimeMillis();
  }

  /**
   * Sets the lock, so that drag, release and tap handlers ignore input until the next press.
   */
  private void openMenu() {
    autoScrolling = false;
    locked = true;
    overlays.show(actionMenu.buildItems());
    overlays.hide();
  }

  private void repaint() {
    paint(0, 0, this.canvas.width(), this.canvas.height());
  }

  /**
   * Composes the page frame, then the overlays, then any popup, and flushes width by height from
   * the top-left corner.
   */
  protected final void paint(int x, int y, int width, int height) {
    paintFrame();
    this.overlays.draw(this.canvas);
    if (popup != null) {
      popup.draw(canvas);
    }
    flushArea(0, 0, width, height);
  }

  /**
   * Draws the page image shifted by dragOffset. In flip modes the uncovered strip is clipped, and
   * the prepared neighbour is drawn one screen width to the right (next) or left (previous), with
   * a one-pixel grey edge at the seam. For example, dragOffset -60 on a 240-wide screen puts the
   * next page at x 180.
   */
  protected final void paintFrame() {
    PageCanvas canvas = this.canvas;
    canvas.drawImage(this.bufferImage, this.dragOffset, 0);
    if (mode != MODE_SCROLL) {
      canvas.setColor(Theme.INSTANCE.getTheme().background);
      if (this.dragOffset < 0) {
        canvas.clip(this.canvas.width() + this.dragOffset, 0, -this.dragOffset, this.canvas.height());
      }
      if (this.dragOffset > 0) {
        canvas.clip(0, 0, this.dragOffset, this.canvas.height());
      }

      // The neighbouring page slides in beside the current one, separated by a grey edge
      if (this.hasNextPage) {
        canvas.drawImage(this.nextBufferImage, this.dragOffset + this.canvas.width(), 0);
        canvas.setColor(0x888888);
        canvas.fillRect(this.dragOffset + this.canvas.width(), 0, 1, this.canvas.height());
      }
      if (this.hasPrevPage) {
        canvas.drawImage(this.nextBufferImage, this.dragOffset - this.canvas.width(), 0);
        canvas.setColor(0x888888);
        canvas.fillRect(this.dragOffset, 0, 1, this.canvas.height());
      }

    }
    if (this.scroller.enabled) {
      this.scroller.update();
    }
  }

  private void setScrollSteps(int[] steps) {
    scrollSteps = steps;
    scrollIndex = steps.length - 1;
    startScrollThread();
  }

  /**
   * Only one scroll task runs at a time. A call while it runs only updates scrollSteps and
   * scrollIndex, which the task can read through the accessors. The task clears the flags through
   * setScrolling and setScrollThreadRunning.
   */
  private void startScrollThread() {
    if (scrollThreadRunning) { return; }
    isScrolling = true;
    scrollThreadRunning = true;
    Thread scrollThread = new Thread(new ScrollTask(this));
    scrollThread.start();
  }

  /**
   * Skipped until the buffer exists. If the bottom of lastLine sits above the three-quarter mark,
   * it requests steps that move the text down to that mark: with height 320 and a bottom at 200,
   * that is 40 pixels. If currentLine's top is below the quarter mark, it requests a negative
   * distance that lifts it to 80.
   */
  private void adjustPosition() {
    if (bufferImage == null) return;
    int currentBorder = lastLine.getOffset() + lastLine.getHeight();
    if (currentBorder < canvas.height() - canvas.height() / 4) {
      setScrollSteps(DeviceInfo.scrollSteps(canvas.height() - canvas.height() / 4 - (lastLine.getOffset() + lastLine.getHeight())));
    }
    if (currentLine.getOffset() > canvas.height() / 4) {
      setScrollSteps(DeviceInfo.scrollSteps(canvas.height() / 4 - currentLine.getOffset()));
    }
  }

  public final void clearCanvas() {
    canvas = null;
  }

  /**
   * Clears the popup and repaints at once, so it disappears from the screen.
   */
  public final void dismissPopup() {
    popup = null;
    repaint();
  }

  public final void setCanvas(PageCanvas canvas) {
    this.canvas = canvas;
  }

  public final void saveProgress() {
    int lineSpacing = AppSettingsHolder.INSTANCE.getSettings().lineSpacing;
    Misanix.screenSettings.apply(lineSpacing, true);
  }

  public final int getWidth() {
    return canvas.width();
  }

  public final int getHeight() {
    return canvas.height();
  }

  public final void flushArea(int x, int y, int width, int height) {
    canvas.flushGraphics(x, y, width, height);
  }

  /**
   * A non-silent close draws a centred message (text 100 wide on a 240-wide screen starts at x
   * 70), saves a state-0 bookmark and refreshes the navigator. Both paths then, when a history
   * exists, show the book host, save the history and restore the default line spacing. Errors are
   * only logged. sizeChanged uses silent mode after a failed load.
   */
  public final void closeBook(boolean silentMode) {
    if (!silentMode) {
      Log.info("Closing Book");

      this.canvas.setColor(Theme.INSTANCE.getTheme().background);
      this.canvas.clip(0, 0, this.canvas.width(), this.canvas.height());
      Font font = DeviceInfo.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 22);
      String loading = Strings.get("closingBook");
      this.canvas.drawLabel(
          new TextLabel(loading,
              font,
              Theme.INSTANCE.getTheme().label.color,
              Theme.INSTANCE.getTheme().background),
          (this.canvas.width() - font.stringWidth(loading)) / 2,
          (this.canvas.height() - font.getHeight()) / 2);
      this.canvas.flushGraphics();
      saveBookmark(0);
      this.bookStore.refresh();
    }
    try {
      if (this.history == null) return;
      Misanix.screens.show(this.bookHost, true, 500);
      this.history.save();
      int defaultLineSpacing = AppSettingsHolder.INSTANCE.getSettings().defaultLineSpacing;
      Misanix.screenSettings.restore(defaultLineSpacing);
    } catch (Exception ex) {
      Log.error("BookView.closeBook", ex);
    }
  }

  /**
   * The navigator builds the record for currentLine; closing stores state 0 and addBookmark stores
   * state 1.
   */
  private void saveBookmark(int state) {
    BookmarkRecord record = this.bookStore.getPageInfo(this.currentLine);
    record.state = state;
    BookmarkStore.INSTANCE.save(record);
  }

  public final void addBookmark() {
    saveBookmark(1);
  }

  /**
   * Relays out, because flip and scroll modes choose lastLine by different rules. Then it repaints
   * and saves the mode in the settings.
   */
  public final void setMode(int mode) {
    this.mode = mode;
    recalcLinePositions();
    paintLines(this.pageBufferGraphics);
    repaint();
    AppSettingsHolder.INSTANCE.getSettings().viewMode = mode;
    AppSettingsHolder.INSTANCE.saveSettings();
  }

  /**
   * Forces scroll mode and marks autoScrolling so swipes adjust lineOffset instead of flinging.
   */
  public final void startAutoScroll() {
    // Assigns mode directly, without the relayout, repaint and persistence that setMode performs.
    mode = MODE_SCROLL;
    autoScrolling = true;
    new Thread(new FlingTask(this)).start();
  }

  /**
   * Returns false before setCanvas and after clearCanvas.
   */
  public final boolean hasPointerEvents() {
    if (canvas != null)
      return canvas.hasPointerEvents();
    return false;
  }

  /**
   * Every key stops auto-scrolling. UP and DOWN close an open overlay or move the popup; otherwise
   * they switch to scroll mode and scroll by a screenful. FIRE closes the popup, opens the menu,
   * or performs the action of each selected overlay item. LEFT and RIGHT move within the popup or
   * overlays; otherwise they switch to flip mode and turn a page.
   */
  public final void onKeyAction(int keyAction) {
    autoScrolling = false;
    if (keyAction == Canvas.UP) {
      if (overlays.active) {
        overlays.closeTop();
        return;
      }
      if (popup != null) {
        popup.up(canvas);
        return;
      }
      setMode(MODE_SCROLL);
      scrollForward();
      return;
    }

    if (keyAction == Canvas.DOWN) {
      if (overlays.active) {
        overlays.closeTop();
        return;
      }
      if (popup != null) {
        popup.down(canvas);
        return;
      }
      setMode(MODE_SCROLL);
      scrollBackward();
      return;
    }


    if (keyAction == Canvas.FIRE) {
      if (popup != null) {
        try {
          popup.close();
          return;
        } catch (Exception ex) {
          ex.printStackTrace();
          return;
        }
      }

      if (!overlays.active) {
        openMenu();
      }
      else {
        try {
          for (int i = 0; i < overlays.items.size(); i++) {
            Overlay overlay = (Overlay) overlays.items.elementAt(i);
            if (overlay.isSelected()) {
              overlay.action.perform();
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      return;
    }

    if (keyAction == Canvas.LEFT) {
      if (popup != null) {
        popup.left(canvas);
        return;
      }
      if (overlays.active) {
        overlays.moveUp(canvas);
        return;
      }
      setMode(MODE_FLIP_RIGHT);
      turnPageBack();
      return;
    }

    if (keyAction == Canvas.RIGHT) {
      if (overlays.active) {
        overlays.moveDown(canvas);
        return;
      }
      if (popup != null) {
        popup.right(canvas);
        return;
      }
      setMode(MODE_FLIP_RIGHT);
      turnPageForward();
    }
  }

  /**
   * Scrolls by the measured window height with a positive dy, which moves the text down. With
   * animation on, each entry of the step table becomes one scrollBy call, in reverse order.
   * adjustPosition then snaps the text at the book edges.
   */
  private void scrollForward() {
    int scrollHeight = measureVisibleHeight();
    if (app.reader.AppSettingsHolder.INSTANCE.getSettings().animation == 1) {
      int[] sleepTimes = DeviceInfo.scrollSteps(scrollHeight);
      for (int i = sleepTimes.length - 1; i >= 0; i--) {
        int dragOver = sleepTimes[i];
        scrollBy(dragOver);
        try {
          Thread.sleep(1);
        } catch (InterruptedException ex) {
        }
      }
    }
    else {
      scrollBy(scrollHeight);
    }
    adjustPosition();
  }

  /**
   * Mirror of scrollForward with a negative dy, which moves the text up.
   */
  private void scrollBackward() {
    int scrollHeight = measureVisibleHeight();
    if (app.reader.AppSettingsHolder.INSTANCE.getSettings().animation == 1) {
      int[] sleepTimes = DeviceInfo.scrollSteps(scrollHeight);
      for (int i = sleepTimes.length - 1; i >= 0; i--) {
        int dragOver = sleepTimes[i];
        scrollBy(-dragOver);
        try {
          Thread.sleep(1);
        } catch (InterruptedException ex) {
        }
      }
    }
    else {
      scrollBy(-scrollHeight);
    }
    adjustPosition();
  }

  /**
   * Sums the heights from currentLine up to lastLine, leaving lastLine out, and returns 0 when
   * they are the same line. Five 40-pixel lines ending at lastLine give 160.
   */
  private int measureVisibleHeight() {
    int measuredHeight = 0;
    for (BookPosition line = currentLine; line != lastLine; line = line.getNext()) {
      measuredHeight += line.getHeight();
    }
    return measuredHeight;
  }

  /**
   * Renders the previous page into the side buffer and makes it current, then slides a full width
   * to the right. The main buffer is repainted with the new page afterwards, the offset and flags
   * are reset, and the position is saved.
   */
  private void turnPageBack() {
    preparePrevPage();
    moveBackOnePage();
    animateScroll(canvas.width(), 1, false);

    paintLines(pageBufferGraphics);

    dragOffset = 0;
    hasNextPage = false;
    hasPrevPage = false;
    repaint();
    saveInBackground();
  }

  /**
   * Same sequence as turnPageBack for the next page, sliding to the left.
   */
  private void turnPageForward() {
    prepareNextPage();
    moveForwardOnePage();
    animateScroll(canvas.width(), -1, false);

    paintLines(pageBufferGraphics);

    dragOffset = 0;
    hasNextPage = false;
    hasPrevPage = false;
    repaint();
    saveInBackground();
  }

  /**
   * Progress is measured at the last visible line.
   */
  public final double getPosition() {
    return this.bookStore.getProgress(this.lastLine);
  }

  /**
   * Toggles the scroller and saves the choice. A relayout follows, because in flip modes the bar
   * height reduces the space available for lines.
   */
  public final void toggleScrollMode() {
    if (scroller.enabled) {
      scroller.stop();
      app.reader.AppSettingsHolder.INSTANCE.getSettings().scrollerEnabled = false;
      AppSettingsHolder.INSTANCE.saveSettings();
    }
    else {
      scroller.start();
      app.reader.AppSettingsHolder.INSTANCE.getSettings().scrollerEnabled = true;
      AppSettingsHolder.INSTANCE.saveSettings();
    }
    recalcLinePositions();
    paintLines(pageBufferGraphics);
    repaint();
  }

  /**
   * Acts only when no popup or overlay is open and the dictionaryMode setting is 1. When
   * dictionaryPath is empty, a message popup is shown instead.
   */
  public final void lookupDictionary(int x, int y) {
    if (popup != null || overlays.active) return;
    if (AppSettingsHolder.INSTANCE.getSettings().dictionaryMode != 1) return;

    if ("".equals(AppSettingsHolder.INSTANCE.getSettings().dictionaryPath)) {
      Popup popup = new Popup(this);
      popup.setTitle(Strings.get("enruDictionary"));
      popup.setMessage(Strings.get("enruDictionaryMessage"));
      popup.addButton("OK");
      showPopup(popup);
      return;
    }

    BookPosition line = currentLine;
    String text = "";
    while (true) {
      // A Paragraph line spans y when offset < y <= offset + height; a word spans x when x > left
      // edge and x <= right edge.
      if ((line instanceof Paragraph) && line.getOffset() < y && line.getOffset() + line.getHeight() >= y) {
        Paragraph par = (Paragraph) line;
        for (int i = 0; i < par.wordCount(); i++) {
          Word word = par.getWord(i);
          if ((word.getX() < x) && (word.getX() + word.getWidth() >= x)) {
            highlights.addElement(word);
            word.setHighlighted(true);
            text = word.getText();
            // A hyphenated word is joined with its continuation on the next line
            if (word.getText().endsWith("-") && (i == par.wordCount() - 1) && par.getNext() != null && (par.getNext() instanceof Paragraph)) {
              par = (Paragraph) par.getNext();
              if (par.wordCount() > 0) {
                word = par.getWord(0);
                highlights.addElement(word);
                word.setHighlighted(true);
                text = text.substring(0, text.length() - 1) + word.getText();
              }
              break;
            }
            // ...or with its beginning on the previous line
            if ((i == 0) && par.getPrev() != null && (par.getPrev() instanceof Paragraph)) {
              par = (Paragraph) par.getPrev();
              if (par.wordCount() > 0) {
                word = par.getWord(par.wordCount() - 1);
                if (word.getText().endsWith("-")) {
                  highlights.addElement(word);
                  word.setHighlighted(true);
                  text = word.getText().substring(0, word.getText().length() - 1) + text;
                }
              }
            }
            break;
          }
        }
      }
      if (line == lastLine) {
        break;
      }
      line = line.getNext();
    }

    // Keeps only characters that DeviceInfo.isWordChar accepts, packed together. If no word was
    // hit, the text is empty and sanitized stays null, so nothing is looked up.
    char[] sanitizedChars = new char[text.length()];
    int validCount = 0;
    String sanitized = null;
    if (!"".equals(text)) {
      for (int i = 0; i < text.length(); i++) {
        if (DeviceInfo.isWordChar(text.charAt(i))) {
          sanitizedChars[validCount] = text.charAt(i);
          validCount++;
        }
      }
      sanitized = new String(sanitizedChars, 0, validCount);
    }
    if (sanitized != null) {

      // A "translating" popup appears first. showPopup then replaces it with the first match or
      // with a not-found message. Any exception just removes the popup.
      Popup dialog = new Popup(this);
      dialog.setMessage(Strings.get("translating"));
      showPopup(dialog);

      try {
        final Dictionary dict = new Dictionary();
        final Vector results = dict.search(sanitized);
        if (results.size() > 0) {
          showTranslation((DictionaryEntry) results.elementAt(0), sanitized);
        } else {
          Popup notFound = new Popup(this);
          notFound.setTitle(Strings.get("enruDictionary"));
          notFound.setMessage(Strings.get("translationNotFound"));
          notFound.addButton("OK");
          showPopup(notFound);
        }
      } catch (Exception ex) {
        dismissPopup();
      }

    }
  }

  /**
   * The entry text is wrapped to the popup width for the current canvas. TranslationListener
   * receives lookupText, so the Edit button can work on the looked-up word.
   */
  public final void showTranslation(final DictionaryEntry entry, final String lookupText) {
    Popup dialog = new Popup(this);
    dialog.setBody(Dictionary.formatText(entry.text, Popup.wrapWidth(this.canvas.width())));
    dialog.setTitle(entry.title);
    dialog.addButton(Strings.get("edit"));
    dialog.setListener(new TranslationListener(this, lookupText));
    dialog.setDefaultButton("OK");
    showPopup(dialog);
  }

  public final void closeOverlay() {
    overlays.closeTop();
  }

  public final void showOverlays(Vector items) {
    overlays.load(items);
  }

  /**
   * Any command first switches the display back to dictionaryCanvas. Only OK searches the text box
   * content and shows the first match, using the entry's own title as lookup text.
   */
  public final void commandAction(Command command, Displayable d) {
    Display.getDisplay(Misanix.midlet).setCurrent(dictionaryCanvas);
    canvas.flushGraphics();
    if (command == okCommand) {
      String text = searchBox.getString();
      final Dictionary dict = new Dictionary();
      final Vector results = dict.search(text);
      if (results.size() > 0) {
        DictionaryEntry entry = (DictionaryEntry) results.elementAt(0);
        showTranslation(entry, entry.title);
      }
    }
  }

  /**
   * Stores and saves the spacing, then applies it through screenSettings with false, whereas
   * saveProgress passes true.
   */
  public static void setLineSpacing(int lineSpacing) {
    AppSettingsHolder.INSTANCE.getSettings().lineSpacing = lineSpacing;
    AppSettingsHolder.INSTANCE.saveSettings();
    Misanix.screenSettings.apply(lineSpacing, false);
  }

  // Accessors used by the helper task classes of this package

  static void storeBookmark(BookView view, int state) {
    view.saveBookmark(0);
  }

  static boolean isScrolling(BookView view) {
    return view.isScrolling;
  }

  static Image getBufferImage(BookView view) {
    return view.bufferImage;
  }

  static int getScrollIndex(BookView view) {
    return view.scrollIndex;
  }

  static int[] getScrollSteps(BookView view) {
    return view.scrollSteps;
  }

  static void setScrollIndex(BookView view, int index) {
    view.scrollIndex = index;
  }

  /**
   * Lets other threads scroll through the synchronized scrollBy.
   */
  static void scrollView(BookView view, int dy) {
    view.scrollBy(dy);
  }

  static void adjustView(BookView view) {
    view.adjustPosition();
  }

  static void setScrolling(BookView view, boolean scrolling) {
    view.isScrolling = false;
  }

  static void setScrollThreadRunning(BookView view, boolean running) {
    view.scrollThreadRunning = false;
  }

  static BookPosition getLastLine(BookView view) {
    return view.lastLine;
  }

  static int[] getPageSteps(BookView view) {
    return view.pageSteps;
  }

  static void setSearchBox(BookView view, TextBox box) {
    view.searchBox = box;
  }

  static TextBox getSearchBox(BookView view) {
    return view.searchBox;
  }

  static Command getOkCommand(BookView view) {
    return view.okCommand;
  }

  static Command getCancelCommand(BookView view) {
    return view.cancelCommand;
  }

  static void setDictionaryCanvas(BookView view, PageCanvas canvas) {
    view.dictionaryCanvas = canvas;
  }
}
