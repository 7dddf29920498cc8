/*
 * Renders a book as a linked chain of laid-out line items and handles pointer and key input to
 * scroll, flip or tap through its pages on a rotatable canvas. The visible range runs from
 * currentLine to lastVisibleLine. recalculateLinePositions gives each line a y just below the
 * previous one, drawPage paints that range into an off-screen buffer, and repaintRegion composes
 * the buffer, the overlay menu, any dialog and the status bar before flushing. During a horizontal
 * swipe a second buffer holds the neighbouring page, drawn beside the first at dragOffset.
 * Positions are saved through NoteManager, and a long press looks up the word under the finger in
 * a dictionary. attach must come before refresh, which sizes both buffers from the canvas and
 * builds the status bar and menu that most other methods use.
 */
package app.book.view;

import misanix.Misanix;
import ui.Action;
import app.fb2.AppState;
import app.fb2.NoteManager;
import app.fb2.Display2;
import app.fb2.StatusPanel;
import app.fb2.StyleManager;
import app.dictionary.index.DictionaryIndex;
import app.dictionary.index.SearchResult;
import app.text.AppUtils;
import app.text.Dialog;
import app.text.Log;
import app.text.LevelTable;
import app.model.Button;
import app.model.TextImage;
import app.book.ConfigRecord;
import app.ui.item.Item;
import app.ui.item.TextEntry;
import app.ui.item.TextRow;
import lang.I18n;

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

public final class BookView implements ReaderSurface, CommandListener {
    /**
     * View mode codes held in viewMode and compared against it throughout layout and input
     * handling; MODE_SCROLL lets the text move freely, and the other three lay out whole pages.
     */
    public static int MODE_SCROLL = 1;
    public static int MODE_FLIP = 2;
    public static int MODE_TAP_ZONE = 3;
    public static int MODE_TAP_PAGE = 4;
    /**
     * bufferGraphics draws into bufferImage, which holds the current page. nextBufferGraphics
     * draws into secondBufferImage, which holds the neighbouring page during a flip.
     */
    private Graphics bufferGraphics;
    private Graphics nextBufferGraphics;
    /**
     * First and last lines of the visible range. drawPage walks getNext from currentLine until it
     * reaches lastVisibleLine, so lastVisibleLine must be reachable from currentLine.
     */
    private Item currentLine;
    private Item lastVisibleLine;
    private int pointerDownX;
    private int pointerDownY;
    private long pressTime;
    private Image bufferImage;
    private Image secondBufferImage;
    private Display2 book;
    private MenuView menuView;
    private boolean scrollThreadRunning = false;
    private int viewMode = MODE_FLIP;
    /**
     * Horizontal shift in pixels of the current page image while flipping; negative means dragged
     * left, towards the next page.
     */
    private int dragOffset;
    private RotatableCanvas canvas;
    /**
     * previousPointerY is the y from the event before the latest one; release uses py minus it as
     * the last movement, to size a fling.
     */
    private int previousPointerY;
    private int lastPointerY;
    private int lastPointerX;
    private boolean animating;
    /**
     * Pending scroll animation steps and the index into them, read and updated by the background
     * threads through the static accessors at the end of the class.
     */
    private int scrollIndex = 0;
    private int[] scrollSteps;
    /**
     * Tells which neighbour secondBufferImage currently holds; each prepare method sets one flag
     * and clears the other.
     */
    private boolean hasNextPage = false;
    private boolean hasPrevPage = false;
    /**
     * Trimmed characters summed over the laid-out lines; divided by the line count, it chooses the
     * scroll timing row.
     */
    private int charCount = 0;
    private int[] scrollTiming = LevelTable.levelTable[0];
    private Action closeListener;
    /**
     * scrollBy uses this to save the position at most once every 5000 ms.
     */
    private long lastSaveTime = System.currentTimeMillis();
    private boolean dragging = false;
    /**
     * Set when a press lands on the status line, so the drag and release that follow go to the
     * status bar.
     */
    private boolean statusDragging = false;
    /**
     * Set on press only when the overlay is closed and the press is below its strip; scrolling and
     * flipping on drag and release require it.
     */
    private boolean pageTurnEnabled = false;
    private ItemSlider overlayMenu;
    private MenuController menuController;
    /**
     * Set when the overlay opens, so drag, release and activate return early until the next press
     * clears it.
     */
    private boolean locked = false;
    private Dialog dialog;
    private RotatableCanvas previousCanvas;
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private TextBox inputTextBox = null;
    /**
     * Text entries selected by a long press; the next release deselects and clears them.
     */
    private Vector highlightedEntries = new Vector();
    public boolean autoScrolling = false;
    /**
     * Offset passed to LevelTable.rowFor; vertical swipes during auto scroll raise or lower it.
     */
    int speedAdjust = 0;
    public int speedLevel;
    protected BookViewStatus statusBar;

    /**
     * Closing first repaints without the old dialog; the new one is animated in and then drawn on
     * top by the final repaint.
     */
    public final void showDialog(Dialog dialog) {
        closeDialog();
        dialog.animateIn(canvas);
        this.dialog = dialog;
        repaintAll();
    }

    public BookView(Display2 book, MenuView menuView, Action closeListener) {
        Log.info("Initializing Book");
        this.book = book;
        this.menuView = menuView;
        this.closeListener = closeListener;
        Log.info("Book Initialized");
    }

    /**
     * The record is found from the line now at the top, so reopening keeps the reading position.
     * Before any line exists the record is null and is passed as such to setBookItem.
     */
    public final void reopenBook() {
        final StatusPanel p = StatusPanel.instance;
        p.show();
        ConfigRecord rec = null;
        if (currentLine != null)
            rec = book.findBookItem(currentLine);
        openBook(rec);
        p.hide();
    }

    private void openBook(ConfigRecord rec) {
        Log.info("Close Book if it was opened");
        book.release();
        Log.info("Show loading screen");
        // The screen is cleared and the status panel is pointed at this view before loading, so
        // loading progress shows on a blank page.
        canvas.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
        canvas.fillRectRotated(0, 0, canvas.viewWidth(), canvas.viewHeight());
        StatusPanel.instance.setScreen(canvas);
        StatusPanel.instance.setArea(this);
        canvas.flushGraphics();
        Log.info("Reload book");
        book.setBookItem(rec);
        Log.info("Getting first book line");
        currentLine = book.getPageItem();
        Log.info("First Line: " + currentLine);
        // Cleared so the layout below finds the last line again from the new first line.
        lastVisibleLine = null;
        recalculateLinePositions();
        drawPage(bufferGraphics);
        repaintAll();
        // On a short page this may start an animation that pulls the text into place.
        adjustViewport();
    }

    public final void seekToPercent(double percent) {
        StatusPanel.instance.show();
        // book.toOffset turns the fraction into an offset, and the book is reopened from a record
        // that carries only that offset, as a string.
        final int pageIndex = book.toOffset(percent);
        ConfigRecord record = new ConfigRecord();
        record.offset = String.valueOf(pageIndex);
        openBook(record);
        StatusPanel.instance.hide();
    }

    /**
     * Both buffers are recreated at the canvas's current size, so this is the call to make after a
     * size or rotation change. The page width is set before reopening so that lines wrap to the
     * new width.
     */
    public final void refresh() {
        autoScrolling = false;
        Log.info("Loading Book View");
        bufferImage = Image.createImage(canvas.viewWidth(), canvas.viewHeight());
        Log.info("Buffer Image Created");
        bufferGraphics = bufferImage.getGraphics();
        secondBufferImage = Image.createImage(canvas.viewWidth(), canvas.viewHeight());
        Log.info("Second Buffer Image Created");
        nextBufferGraphics = secondBufferImage.getGraphics();
        statusBar = new BookViewStatus(this, canvas, canvas.viewWidth(),
                canvas.viewHeight(), false, AppState.instance.getConfig().statusMode);
        overlayMenu = new ItemSlider(this);
        menuController = new MenuController(this);
        Log.info("Status Line created");
        book.setPageWidth(canvas.viewWidth());
        try {
            reopenBook();
        } catch (Exception e) {
            Log.error("BookView.sizeChanged", e);
            // If reopening fails, the book is closed silently, with no closing screen and no
            // position save, and control goes back to the menu.
            closeBook(true);
        }
        setViewMode(AppState.instance.getConfig().viewMode);
        if (AppState.instance.getConfig().showStatus)
            statusBar.slideIn();
        overlayMenu.startAnimation();
        // A dialog that was open before the refresh is shown again over the new buffers.
        if (dialog != null)
            showDialog(dialog);
    }

    private void prepareNextPage() {
        // With no line after this page, hasNextPage stays false and nothing slides in beside the
        // page.
        if (lastVisibleLine.getNext() == null)
            return;
        // The range is moved temporarily so the next page can be drawn into the second buffer,
        // then restored. Only the next page's lines get new y values.
        Item tmpBegin = currentLine;
        Item tmpEnd = lastVisibleLine;
        moveNextPage();
        drawPage(nextBufferGraphics);
        hasNextPage = true;
        hasPrevPage = false;
        currentLine = tmpBegin;
        lastVisibleLine = tmpEnd;
    }

    private void preparePrevPage() {
        if (currentLine.getPrevious() == null)
            return;
        Item tmpBegin = currentLine;
        Item tmpEnd = lastVisibleLine;
        int tmpTop = currentLine.getY();
        movePrevPage();
        drawPage(nextBufferGraphics);
        hasNextPage = false;
        hasPrevPage = true;
        currentLine = tmpBegin;
        // the previous page's layout moved this page's lines below it: lay them out again
        currentLine.setY(tmpTop);
        recalculateLinePositions();
        lastVisibleLine = tmpEnd;
    }

    /**
     * Walks back from the line above the current top, adding heights until the sum passes the free
     * height, then steps forward one line so the line that overflowed is left out. For example,
     * with a 320 px view, no status line and 30 px lines, the eleventh line brings the sum to 330,
     * so ten lines (300 px) form the page. The walk also stops at the book's first line.
     */
    private void movePrevPage() {
        if (currentLine.getPrevious() == null)
            return;
        Log.info("Previos page processing");
        Item next = currentLine.getPrevious();
        int heightSum = 0;
        // Starting value only; recalculateLinePositions sets lastVisibleLine again from the new
        // top.
        lastVisibleLine = next;
        while (true) {
            heightSum += next.getHeight();
            if (heightSum > canvas.viewHeight()
                    - (statusBar.shown ? statusBar.lineHeight : 0)) {
                next = next.getNext();
                break;
            }
            if (next.getPrevious() == null)
                break;
            next = next.getPrevious();
        }
        currentLine = next;
        currentLine.setY(0);
        recalculateLinePositions();
    }

    /**
     * Lines are placed from currentLine's y downward. In page modes the loop stops before the
     * first line whose bottom, plus the status line, would pass the view height. In scroll mode it
     * goes on while a line's top is within the view, so the last line may be only partly visible.
     * If currentLine itself does not fit, lastVisibleLine keeps its old value.
     */
    private void recalculateLinePositions() {
        Log.info("Recalculating line positions");
        charCount = 0;
        // Counts currentLine, so the divisions below never divide by zero.
        int lines = 1;
        Item item = currentLine;
        charCount += item.getTrimmedLength();
        while (item != null && (viewMode != MODE_SCROLL || item.getY() <= canvas.viewHeight())) {
            if (viewMode != MODE_SCROLL
                    && item.getY() + item.getHeight()
                    + (statusBar.shown ? statusBar.lineHeight : 0) > canvas.viewHeight()) {
                break;
            }
            lastVisibleLine = item;
            final int bottom = item.getHeight() + item.getY();
            item = item.getNext();
            if (item != null) {
                item.setY(bottom);
                // The line after the last one that fits is also positioned and counted before the
                // next pass rejects it.
                charCount += item.getTrimmedLength();
                lines++;
            }
        }
        // Average characters per line chooses the timing row; for example, 400 characters over 10
        // lines gives 40.
        scrollTiming = LevelTable.rowFor(charCount / lines, speedAdjust);
        speedLevel = LevelTable.remaining(charCount / lines);
    }

    /**
     * The background fill covers any text left from a previous page before the range is painted.
     */
    private void drawPage(Graphics g) {
        g.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
        g.fillRect(0, 0, canvas.viewWidth(), canvas.viewHeight());
        Item item = currentLine;
        while (true) {
            item.paint(g);
            if (item == lastVisibleLine)
                break;
            item = item.getNext();
        }
    }

    /**
     * Resets gesture state, then sends the press to the dialog, the overlay strip or the status
     * line, in that order.
     */
    public final void onPointerPressed(int px, int py) {
        pageTurnEnabled = false;
        locked = false;
        statusDragging = false;
        previousPointerY = lastPointerY = py;
        lastPointerX = px;
        animating = false;
        if (dialog != null) {
            dialog.pressAt(canvas, px, py);
            return;
        }
        // A press on an open overlay highlights a button but does not return, so the checks and
        // the redraw below still run.
        if (overlayMenu.active && py < overlayMenu.totalHeight) {
            pageTurnEnabled = false;
            overlayMenu.holdAt(px, py);
            repaintRegion(0, 0, canvas.viewWidth(), overlayMenu.totalHeight);
        }
        if (statusBar.shown
                && statusBar.topAligned
                && py >= canvas.viewHeight() - statusBar.lineHeight) {
            statusDragging = true;
            statusBar.seekTo(px);
            return;
        }
        if (!overlayMenu.active && py > overlayMenu.totalHeight)
            pageTurnEnabled = true;
        drawPage(bufferGraphics);
        repaintAll();
    }

    /**
     * While locked (just after the overlay opened) the rest of the gesture is ignored.
     */
    public final void onPointerDragged(int px, int py) {
        if (locked)
            return;
        dragging = true;
        if (dialog != null) {
            dialog.scrollBy(canvas, py - lastPointerY);
            previousPointerY = lastPointerY;
            lastPointerY = py;
            lastPointerX = px;
            return;
        }
        if (overlayMenu.active && py < overlayMenu.totalHeight) {
            overlayMenu.scrollBy(px - lastPointerX);
            repaintRegion(0, 0, canvas.viewWidth(), overlayMenu.totalHeight);
            previousPointerY = lastPointerY;
            lastPointerY = py;
            lastPointerX = px;
            return;
        }
        if (statusBar.shown
                && statusBar.topAligned
                && py >= canvas.viewHeight() - statusBar.lineHeight
                && statusDragging) {
            statusBar.seekTo(px);
            return;
        }
        if (viewMode == MODE_SCROLL && pageTurnEnabled)
            scrollBy(py - lastPointerY);
        if (viewMode == MODE_FLIP && pageTurnEnabled) {
            // Horizontal movement accumulates here. The first time the offset turns negative, the
            // next page is drawn into the second buffer; the first time it turns positive, the
            // previous page is. Dragging back past zero draws the other neighbour, because each
            // prepare method clears the other flag.
            dragOffset += px - lastPointerX;
            if (dragOffset < 0 && !hasNextPage)
                prepareNextPage();
            if (dragOffset > 0 && !hasPrevPage)
                preparePrevPage();
            repaintAll();
        }
        previousPointerY = lastPointerY;
        lastPointerY = py;
        lastPointerX = px;
    }

    private void scrollBy(int dy) {
        // the lines move under the lock and the screen is drawn after it: drawing waits for the
        // event thread, which may itself be waiting for the lock (a drag during auto scroll)
        moveLines(dy);
        repaintAll();
        // Scrolling saves its position at most every five seconds, and on a thread of its own.
        if (System.currentTimeMillis() - lastSaveTime > 5000L) {
            lastSaveTime = System.currentTimeMillis();
            saveInBackground();
        }
    }

    /**
     * Shifts both boundary lines by dy, then moves each boundary to the line that now lies at that
     * edge of the view, giving every newly reached line a y from its neighbour.
     */
    private synchronized void moveLines(int dy) {
        try {
            final Item beginItem = currentLine;
            final Item lastItem = lastVisibleLine;
            currentLine.setY(currentLine.getY() + dy);
            lastVisibleLine.setY(lastVisibleLine.getY() + dy);
            // Moving down opens a gap above the top line, so the walk goes backward until a line
            // starts above 0 or the book's start is reached. For example, with dy = 20 the top
            // line moves from y 0 to y 20, a previous 30 px line is placed at -10, and the walk
            // stops.
            if (currentLine.getY() > 0 && currentLine.getPrevious() != null) {
                do {
                    currentLine = currentLine.getPrevious();
                    currentLine.setY(currentLine.getNext().getY() - currentLine.getHeight());
                } while (currentLine.getPrevious() != null && currentLine.getY() >= 0);
            } else if (currentLine.getY() + currentLine.getHeight() < 0
                    && currentLine.getNext() != null) {
                // The top line has scrolled fully above the view, so the walk goes forward to the
                // first line that still reaches below 0.
                do {
                    currentLine = currentLine.getNext();
                    currentLine.setY(currentLine.getPrevious().getY() + currentLine.getPrevious().getHeight());
                } while (currentLine.getNext() != null
                        && currentLine.getY() + currentLine.getHeight() <= 0);
            }
            // The same adjustment for the bottom boundary, against the view height.
            if (lastVisibleLine.getY() > canvas.viewHeight()
                    && lastVisibleLine.getPrevious() != null) {
                do {
                    lastVisibleLine = lastVisibleLine.getPrevious();
                    lastVisibleLine.setY(lastVisibleLine.getNext().getY()
                            - lastVisibleLine.getHeight());
                } while (lastVisibleLine.getPrevious() != null
                        && lastVisibleLine.getY() >= canvas.viewHeight());
            } else if (lastVisibleLine.getY() + lastVisibleLine.getHeight() < canvas.viewHeight()
                    && lastVisibleLine.getNext() != null) {
                do {
                    lastVisibleLine = lastVisibleLine.getNext();
                    lastVisibleLine.setY(lastVisibleLine.getPrevious().getY()
                            + lastVisibleLine.getPrevious().getHeight());
                } while (lastVisibleLine.getNext() != null
                        && lastVisibleLine.getY() + lastVisibleLine.getHeight() <= canvas.viewHeight());
            }
            // Existing pixels are shifted by dy, so only the strip that is newly exposed needs
            // painting.
            bufferGraphics.copyArea(0, 0, canvas.viewWidth(), canvas.viewHeight(), 0, dy, Graphics.TOP | Graphics.LEFT);
            recalculateLinePositions();
            // Moving down repaints from the new top line through the former top line; moving up
            // repaints from the former last line through the new last line.
            if (dy > 0) {
                bufferGraphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
                bufferGraphics.fillRect(0, 0, canvas.viewWidth(), beginItem.getHeight() + beginItem.getY());
                Item item = currentLine;
                while (true) {
                    item.paint(bufferGraphics);
                    if (item == beginItem)
                        break;
                    item = item.getNext();
                }
            }
            if (dy < 0) {
                bufferGraphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
                bufferGraphics.fillRect(0, lastItem.getY(), canvas.viewWidth(), canvas.viewHeight());
                Item item = lastItem;
                while (true) {
                    item.paint(bufferGraphics);
                    if (item == lastVisibleLine)
                        break;
                    item = item.getNext();
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed; the lines keep the positions they had
            // reached.
            Log.error("BookView.scroll", e);
        }
    }

    /**
     * Starts a new ResetThread for this view on each call; called after page moves and, throttled,
     * after scrolling.
     */
    private void saveInBackground() {
        new Thread(new ResetThread(this)).start();
    }

    public final void onPointerReleased(int px, int py) {
        // Before refresh has created the buffers, there is nothing to release.
        if (bufferImage == null)
            return;
        if (locked)
            return;
        dragging = false;
        if (dialog != null) {
            dialog.resetButtons(canvas);
            return;
        }
        // Releasing the pointer releases every overlay button, pressed or not.
        if (overlayMenu.active) {
            ItemSlider slider = overlayMenu;
            for (int i = 0; i < slider.items.size(); i++) {
                Button btn = ((Button) slider.items.elementAt(i));
                btn.release();
            }
            repaintRegion(0, 0, canvas.viewWidth(), overlayMenu.totalHeight);
        }
        if (statusBar.shown
                && statusBar.topAligned
                && py >= canvas.viewHeight() - statusBar.lineHeight
                && statusDragging) {
            statusBar.click(px);
            return;
        }
        // Any word highlighted by a long press is deselected on the next release.
        for (int i = 0; i < highlightedEntries.size(); i++)
            ((TextEntry) highlightedEntries.elementAt(i)).setSelected(false);
        highlightedEntries.removeAllElements();
        if (viewMode == MODE_SCROLL && pageTurnEnabled) {
            // During auto scroll a vertical swipe changes speed instead of flinging: an upward
            // swipe (py decreasing) increments speedAdjust, and a downward one decrements it.
            if (autoScrolling) {
                if (py - previousPointerY < 0) {
                    speedAdjust++;
                    return;
                } else if (py - previousPointerY > 0)
                    speedAdjust--;
                return;
            }
            // The fling uses only the last movement. Movements under 5 px are ignored, and larger
            // ones are capped at 30. For example, len = -12 gives 12 steps 0, -1 ... -11, with
            // scrollIndex left at 11, the last index.
            int len = py - previousPointerY;
            if (Math.abs(len) >= 5) {
                if (Math.abs(len) > 30)
                    len = 30 * (len / Math.abs(len));
                scrollSteps = new int[Math.abs(len)];
                for (int i = 0; i < Math.abs(len); i++) {
                    scrollSteps[i] = i * (len / Math.abs(len));
                    scrollIndex = i;
                }
                startScrollAnimation();
            }
            adjustViewport();
            repaintAll();
        }
        // A flip release needs a page mode, a drag of more than 1 px, and a press that started on
        // the page.
        if (viewMode == MODE_SCROLL || Math.abs(dragOffset) <= 1 || !pageTurnEnabled)
            return;
        // A drag past 50 px commits to the prepared page, and the animation slides the rest of the
        // width in the drag's direction. For example, dragOffset -80 on a 240 px view animates 160
        // px with direction -1, bringing dragOffset to -240.
        if (hasNextPage && Math.abs(dragOffset) > 50)
            moveNextPage();
        if (hasPrevPage && Math.abs(dragOffset) > 50)
            movePrevPage();
        if (Math.abs(dragOffset) > 50 && (hasPrevPage || hasNextPage)) {
            animateScroll(canvas.viewWidth() - Math.abs(dragOffset), Math.abs(dragOffset) / dragOffset, true);
            saveInBackground();
        } else {
            // A shorter drag, or one with no prepared page, slides back by the same distance with
            // the opposite sign, so dragOffset returns to 0.
            animateScroll(Math.abs(dragOffset), -1 * Math.abs(dragOffset) / dragOffset, true);
            saveInBackground();
        }
        // After the slide, the buffer is redrawn from the new range and the offset and flags are
        // reset, so the frame shows the single page unshifted.
        drawPage(bufferGraphics);
        dragOffset = 0;
        hasNextPage = false;
        hasPrevPage = false;
        repaintAll();
    }

    /**
     * When page animation is off and withDelay is false, the whole distance is applied in one
     * repaint. Releases pass withDelay as true, so swipes always animate.
     */
    private void animateScroll(int distance, int direction, boolean withDelay) {
        if (AppState.instance.getConfig().animatePages != 1 && !withDelay) {
            dragOffset += direction * distance;
            repaintAll();
            return;
        }
        // The pieces from AppUtils.decompose are applied from last to first, with a repaint and a
        // 1 ms sleep after each.
        final int[] steps = AppUtils.decompose(distance);
        for (int n = steps.length - 1; n >= 0; n--) {
            dragOffset += direction * steps[n];
            repaintAll();
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The line after the page becomes the new top at y 0; with no such line, nothing changes.
     */
    private void moveNextPage() {
        if (lastVisibleLine.getNext() == null)
            return;
        Log.info("Next page processing");
        currentLine = lastVisibleLine.getNext();
        currentLine.setY(0);
        recalculateLinePositions();
    }

    /**
     * Handles a tap. It is ignored after a drag or while locked, and it goes to an open dialog
     * first.
     */
    public final void activate(int px, int py) {
        if (locked)
            return;
        if (dragging)
            return;
        if (dialog != null) {
            dialog.clickAt(px, py);
            return;
        }
        autoScrolling = false;
        // a tap in the middle half of the top strip opens the menu
        if (!overlayMenu.active
                && py < overlayMenu.totalHeight
                && px > (canvas.viewWidth() - canvas.viewWidth() / 2) / 2
                && px < (canvas.viewWidth() - canvas.viewWidth() / 2) / 2 + canvas.viewWidth() / 2) {
            // Opens the menu for a tap in the middle half of the top strip. For example, on a 240
            // px view the tap must have 60 < px < 180.
            openOverlay();
            return;
        }
        // A tap below an open overlay only closes it.
        if (overlayMenu.active && py > overlayMenu.totalHeight) {
            overlayMenu.hide();
            return;
        }
        if (overlayMenu.active && py < overlayMenu.totalHeight) {
            overlayMenu.pressAt(px, py);
        } else if (viewMode == MODE_TAP_PAGE || viewMode == MODE_TAP_ZONE) {
            // In MODE_TAP_PAGE the left half turns back and the right half turns forward. In
            // MODE_TAP_ZONE the top half pages up and the bottom half pages down.
            if (viewMode == MODE_TAP_PAGE) {
                if (px < canvas.viewWidth() / 2)
                    turnToPrevPage();
                else
                    turnToNextPage();
            }
            if (viewMode == MODE_TAP_ZONE) {
                if (py < canvas.viewHeight() / 2)
                    pageUp();
                else
                    pageDown();
            }
            return;
        }
        if (Math.abs(pointerDownX - px) < 30 && Math.abs(pointerDownY - py) < 30) {
            System.currentTimeMillis();
        }
        pointerDownX = px;
        pointerDownY = py;
        pressTime = System.currentTimeMillis();
    }

    /**
     * Menu items are rebuilt on every opening; locked makes the rest of the opening gesture be
     * ignored.
     */
    private void openOverlay() {
        autoScrolling = false;
        locked = true;
        overlayMenu.setItems(menuController.buildMenu());
        overlayMenu.show();
    }

    final void repaintAll() {
        repaintRegion(0, 0, canvas.viewWidth(), canvas.viewHeight());
    }

    /**
     * The whole frame is composed on each call; only the flush is limited, to a w by h area from
     * 0,0.
     */
    protected final void repaintRegion(int x, int y, int w, int h) {
        drawScrollFrame();
        overlayMenu.paint(canvas);
        if (dialog != null)
            dialog.paint(canvas);
        flushRegion(0, 0, w, h);
    }

    /**
     * The current page is drawn shifted by dragOffset. In page modes the strip it leaves is filled
     * with background, and any prepared neighbour is drawn one view width to the side. For
     * example, dragOffset -60 on a 240 px view puts the next page and its divider at x 180.
     */
    protected final void drawScrollFrame() {
        final RotatableCanvas g = canvas;
        g.drawImageRotated(bufferImage, dragOffset, 0);
        if (viewMode != MODE_SCROLL) {
            g.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
            if (dragOffset < 0)
                g.fillRectRotated(canvas.viewWidth() + dragOffset, 0, -dragOffset, canvas.viewHeight());
            if (dragOffset > 0)
                g.fillRectRotated(0, 0, dragOffset, canvas.viewHeight());
            // the neighbouring page slides in beside the current one, split by a grey line
            if (hasNextPage) {
                g.drawImageRotated(secondBufferImage, dragOffset + canvas.viewWidth(), 0);
                g.setColor(0x888888);
                g.drawLineRotated(dragOffset + canvas.viewWidth(), 0,
                        dragOffset + canvas.viewWidth(), canvas.viewHeight());
            }
            if (hasPrevPage) {
                g.drawImageRotated(secondBufferImage, dragOffset - canvas.viewWidth(), 0);
                g.setColor(0x888888);
                g.drawLineRotated(dragOffset, 0, dragOffset, canvas.viewHeight());
            }
        }
        if (statusBar.shown)
            statusBar.refresh();
    }

    /**
     * Steps are consumed from the last index downward.
     */
    private void setScrollSteps(int[] steps) {
        scrollSteps = steps;
        scrollIndex = steps.length - 1;
        startScrollAnimation();
    }

    /**
     * Only one animation thread runs at a time; if one is already running, only the steps and the
     * index change.
     */
    private void startScrollAnimation() {
        if (scrollThreadRunning)
            return;
        animating = true;
        scrollThreadRunning = true;
        final Thread t = new Thread(new AutoScrollThread(this));
        t.start();
    }

    /**
     * In scroll mode, keeps the text near the middle. If the last line ends above three quarters
     * of the height, steps are set to move the text down by the gap; if the top line starts below
     * one quarter, steps are set to move it up. With a 320 px view the marks are 240 and 80, so a
     * last line ending at 200 gives 40 px. When both apply, the second call's steps replace the
     * first's.
     */
    private void adjustViewport() {
        if (bufferImage == null)
            return;
        final int bottom = lastVisibleLine.getY() + lastVisibleLine.getHeight();
        if (bottom < canvas.viewHeight() - canvas.viewHeight() / 4)
            setScrollSteps(AppUtils.decompose(canvas.viewHeight() - canvas.viewHeight() / 4 - (lastVisibleLine.getY() + lastVisibleLine.getHeight())));
        if (currentLine.getY() > canvas.viewHeight() / 4)
            setScrollSteps(AppUtils.decompose(canvas.viewHeight() / 4 - currentLine.getY()));
    }

    public final void detach() {
        canvas = null;
    }

    public final void closeDialog() {
        dialog = null;
        repaintAll();
    }

    public final void attach(RotatableCanvas c) {
        canvas = c;
    }

    public final void show() {
        Misanix.orientation.setRotation(AppState.instance.getConfig().rotation, true);
    }

    public final int getViewWidth() {
        return canvas.viewWidth();
    }

    public final int getViewHeight() {
        return canvas.viewHeight();
    }

    public final void flushRegion(int x, int y, int w, int h) {
        canvas.flushGraphics(x, y, w, h);
    }

    /**
     * A non-silent close shows a centred closing message, computed as (width minus text width) /
     * 2, saves the reading position and releases the book.
     */
    public final void closeBook(boolean silent) {
        if (!silent) {
            Log.info("Closing Book");
            canvas.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
            canvas.fillRectRotated(0, 0, canvas.viewWidth(), canvas.viewHeight());
            final Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 22);
            final String label = I18n.get("closingBook");
            canvas.drawSprite(new TextImage(label, font,
                            StyleManager.instance.getSelectedStyle().textStyle.color,
                            StyleManager.instance.getSelectedStyle().backgroundColor),
                    (canvas.viewWidth() - font.stringWidth(label)) / 2,
                    (canvas.viewHeight() - font.getHeight()) / 2);
            canvas.flushGraphics();
            savePosition(0);
            book.release();
        }
        try {
            // With no close listener, the view stays on screen and the menu is not shown.
            if (closeListener == null)
                return;
            Misanix.canvas.setScreen(menuView, true, 500);
            closeListener.perform();
            Misanix.orientation.setRotation(AppState.instance.getConfig().menuOrientation);
        } catch (Exception e) {
            Log.error("BookView.closeBook", e);
        }
    }

    /**
     * Mode 0 records the reading position and mode 1 a bookmark; the record is located from the
     * top visible line.
     */
    private void savePosition(int mode) {
        ConfigRecord rec = book.findBookItem(currentLine);
        rec.mode = mode;
        NoteManager.instance.addItem(rec);
    }

    public final void addBookmark() {
        savePosition(1);
    }

    /**
     * The layout is redone because page modes leave out a partly visible last line; the mode is
     * also stored in the config.
     */
    public final void setViewMode(int mode) {
        viewMode = mode;
        recalculateLinePositions();
        drawPage(bufferGraphics);
        repaintAll();
        AppState.instance.getConfig().viewMode = mode;
        AppState.instance.saveConfig();
    }

    /**
     * Switches to scroll mode without the layout, redraw or config save that setViewMode performs.
     * autoScrolling is cleared by key presses, taps and refresh.
     */
    public final void startAutoScroll() {
        viewMode = MODE_SCROLL;
        autoScrolling = true;
        final Thread t = new Thread(new AutoScroller(this));
        t.start();
    }

    public final boolean hasPointerEvents() {
        if (canvas != null)
            return canvas.hasPointerEvents();
        else
            return false;
    }

    /**
     * Any key stops auto scroll. The up and down keys close an open overlay, or else page an open
     * dialog, or else switch to scroll mode and move by a page.
     */
    public final void onKeyPressed(int keyCode) {
        autoScrolling = false;
        if (keyCode == Canvas.DOWN) {
            if (overlayMenu.active) {
                overlayMenu.hide();
                return;
            }
            if (dialog != null) {
                dialog.pageDown(canvas);
                return;
            }
            setViewMode(MODE_SCROLL);
            pageDown();
        } else if (keyCode == Canvas.UP) {
            if (overlayMenu.active) {
                overlayMenu.hide();
                return;
            }
            if (dialog != null) {
                dialog.pageUp(canvas);
                return;
            }
            setViewMode(MODE_SCROLL);
            pageUp();
        } else if (keyCode == Canvas.FIRE) {
            // FIRE activates an open dialog, opens the overlay when it is closed, or else runs the
            // handler of each pressed overlay button.
            if (dialog != null) {
                try {
                    dialog.activate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (!overlayMenu.active) {
                openOverlay();
                return;
            }
            try {
                ItemSlider slider = overlayMenu;
                for (int i = 0; i < slider.items.size(); i++) {
                    Button btn = ((Button) slider.items.elementAt(i));
                    if (btn.isPressed())
                        btn.handler.perform();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Canvas.LEFT) {
            if (dialog != null) {
                dialog.focusPrevious(canvas);
                return;
            }
            if (overlayMenu.active) {
                overlayMenu.selectPrevious(canvas);
                return;
            }
            // The left and right keys move focus in a dialog or the overlay; otherwise they switch
            // to flip mode and turn a page. Left checks the dialog first, and right checks the
            // overlay first.
            setViewMode(MODE_FLIP);
            turnToPrevPage();
        } else if (keyCode == Canvas.RIGHT) {
            if (overlayMenu.active) {
                overlayMenu.selectNext(canvas);
                return;
            }
            if (dialog != null) {
                dialog.focusNext(canvas);
                return;
            }
            setViewMode(MODE_FLIP);
            turnToNextPage();
        }
    }

    /**
     * Scrolls by the height of every visible line except the last, so that line stays in view; a
     * positive dy moves the text down, towards the book's start. For example, ten 30 px lines give
     * 270 px.
     */
    private void pageUp() {
        final int total = totalLineHeight();
        if (AppState.instance.getConfig().animatePages == 1) {
            final int[] steps = AppUtils.decompose(total);
            for (int n = steps.length - 1; n >= 0; n--) {
                scrollBy(steps[n]);
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
            }
        } else
            scrollBy(total);
        adjustViewport();
    }

    /**
     * Same as pageUp with the sign reversed, moving towards the book's end.
     */
    private void pageDown() {
        final int total = totalLineHeight();
        if (AppState.instance.getConfig().animatePages == 1) {
            final int[] steps = AppUtils.decompose(total);
            for (int n = steps.length - 1; n >= 0; n--) {
                scrollBy(-steps[n]);
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
            }
        } else
            scrollBy(-total);
        adjustViewport();
    }

    /**
     * lastVisibleLine itself is excluded, so the result is 0 when the range holds a single line.
     */
    private int totalLineHeight() {
        int sum = 0;
        for (Item item = currentLine; item != lastVisibleLine; item = item.getNext())
            sum += item.getHeight();
        return sum;
    }

    /**
     * The neighbour is drawn first, then the range moves and a full-width slide follows. withDelay
     * false makes the turn instant when page animation is off.
     */
    private void turnToPrevPage() {
        preparePrevPage();
        movePrevPage();
        animateScroll(canvas.viewWidth(), 1, false);
        drawPage(bufferGraphics);
        dragOffset = 0;
        hasNextPage = false;
        hasPrevPage = false;
        repaintAll();
        saveInBackground();
    }

    private void turnToNextPage() {
        prepareNextPage();
        moveNextPage();
        animateScroll(canvas.viewWidth(), -1, false);
        drawPage(bufferGraphics);
        dragOffset = 0;
        hasNextPage = false;
        hasPrevPage = false;
        repaintAll();
        saveInBackground();
    }

    /**
     * Measured at the last visible line, not at the top.
     */
    public final double getCurrentPosition() {
        return book.getPercent(lastVisibleLine);
    }

    public final void toggleStatusBar() {
        if (statusBar.shown) {
            statusBar.slideOut();
            AppState.instance.getConfig().showStatus = false;
            AppState.instance.saveConfig();
        } else {
            statusBar.slideIn();
            AppState.instance.getConfig().showStatus = true;
            AppState.instance.saveConfig();
        }
        // The layout is redone because the status line reduces the height available for text in
        // page modes.
        recalculateLinePositions();
        drawPage(bufferGraphics);
        repaintAll();
    }

    /**
     * A long press looks up the word under the finger. It needs no open dialog or overlay and the
     * dictionary setting equal to 1; an empty dictionary path shows an information dialog instead.
     */
    public final void onPointerHeld(int px, int py) {
        if (dialog != null || overlayMenu.active)
            return;
        if (AppState.instance.getConfig().dictionaryEnabled != 1)
            return;
        if ("".equals(AppState.instance.getConfig().dictionaryPath)) {
            Dialog m = new Dialog(this);
            m.setTitle(I18n.get("enruDictionary"));
            m.setText(I18n.get("enruDictionaryMessage"));
            m.setLeftText("OK");
            showDialog(m);
            return;
        }
        String word = "";
        // Finds the text row whose vertical span holds py (top exclusive, bottom inclusive), then
        // the entry whose horizontal span holds px, scanning from the top line to the last visible
        // line.
        for (Item item = currentLine; ; item = item.getNext()) {
            if (item instanceof TextRow && item.getY() < py
                    && item.getY() + item.getHeight() >= py) {
                TextRow match = (TextRow) item;
                for (int i = 0; i < match.getEntryCount(); i++) {
                    TextEntry entry = match.getEntry(i);
                    if (entry.getOffset() < px
                            && entry.getOffset() + entry.getWidth() >= px) {
                        highlightedEntries.addElement(entry);
                        entry.setSelected(true);
                        word = entry.getText();
                        // a hyphenated word continues on the next row
                        if (entry.getText().endsWith("-")
                                && i == match.getEntryCount() - 1
                                && match.getNext() != null
                                && match.getNext() instanceof TextRow) {
                            // A word ending in "-" as the row's last entry is joined to the next
                            // row's first entry, so "inter-" and "national" become
                            // "international".
                            TextRow next = (TextRow) match.getNext();
                            if (next.getEntryCount() > 0) {
                                TextEntry nextEntry = next.getEntry(0);
                                highlightedEntries.addElement(nextEntry);
                                nextEntry.setSelected(true);
                                word = word.substring(0, word.length() - 1) + nextEntry.getText();
                            }
                            break;
                        }
                        // The first entry of a row is joined after the previous row's last entry
                        // when that entry ends in "-".
                        if (i == 0
                                && match.getPrevious() != null
                                && match.getPrevious() instanceof TextRow) {
                            TextRow prev = (TextRow) match.getPrevious();
                            if (prev.getEntryCount() > 0) {
                                TextEntry prevEntry = prev.getEntry(prev.getEntryCount() - 1);
                                if (prevEntry.getText().endsWith("-")) {
                                    highlightedEntries.addElement(prevEntry);
                                    prevEntry.setSelected(true);
                                    word = prevEntry.getText().substring(0,
                                            prevEntry.getText().length() - 1) + word;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            if (item == lastVisibleLine)
                break;
        }
        // Non-letters are dropped before searching, so "word," becomes "word"; an empty selection
        // skips the lookup.
        char[] letters = new char[word.length()];
        int idx = 0;
        String searchWord = word;
        if (!"".equals(searchWord)) {
            for (int i = 0; i < searchWord.length(); i++) {
                if (AppUtils.isLetter(searchWord.charAt(i))) {
                    letters[idx] = searchWord.charAt(i);
                    idx++;
                }
            }
            searchWord = new String(letters, 0, idx);
        } else
            searchWord = null;
        if (searchWord != null) {
            // The progress dialog is replaced by the result or a not-found message; any exception
            // just closes it.
            Dialog progress = new Dialog(this);
            progress.setText(I18n.get("translating"));
            showDialog(progress);
            try {
                DictionaryIndex dict = new DictionaryIndex();
                // Only the first search result is shown.
                Vector results = dict.search(searchWord);
                if (results.size() > 0) {
                    SearchResult result = (SearchResult) results.elementAt(0);
                    showTranslation(result, searchWord);
                } else {
                    Dialog m = new Dialog(this);
                    m.setTitle(I18n.get("enruDictionary"));
                    m.setText(I18n.get("translationNotFound"));
                    m.setLeftText("OK");
                    showDialog(m);
                }
            } catch (Exception e) {
                closeDialog();
            }
        }
    }

    /**
     * The left button starts a TranslateCommand with the headword; the right button reads OK.
     */
    public final void showTranslation(SearchResult result, String headword) {
        Dialog m = new Dialog(this);
        m.setLines(DictionaryIndex.colorizeSenses(result.translation,
                Dialog.contentWidthFor(canvas.viewWidth())));
        m.setTitle(result.word);
        m.setLeftText(I18n.get("edit"));
        m.setLeftListener(new TranslateCommand(this, headword));
        m.setRightText("OK");
        showDialog(m);
    }

    public final void closeOverlay() {
        overlayMenu.hide();
    }

    public final void setOverlayItems(Vector items) {
        overlayMenu.replaceItems(items);
    }

    public final void commandAction(Command c, Displayable d) {
        // Returns the display to the canvas saved before text entry. On OK, the entered text is
        // searched and the first match shown; nothing is shown when there is no match or on
        // Cancel.
        Display.getDisplay(Misanix.instance).setCurrent(previousCanvas);
        canvas.flushGraphics();
        if (c == okCommand) {
            final String text = inputTextBox.getString();
            DictionaryIndex dict = new DictionaryIndex();
            Vector results = dict.search(text);
            if (results.size() > 0) {
                SearchResult result = (SearchResult) results.elementAt(0);
                showTranslation(result, result.word);
            }
        }
    }

    /**
     * The rotation is stored in the config and saved before it is applied to the screen.
     */
    public static void saveRotation(int rotation) {
        AppState.instance.getConfig().rotation = rotation;
        AppState.instance.saveConfig();
        Misanix.orientation.setRotation(rotation, false);
    }

    // Accessors used by the background tasks and dialog listeners
    static Item getLastVisibleLine(BookView view) {
        return view.lastVisibleLine;
    }

    static void applyScroll(BookView view, int dy) {
        // Runs the full scrollBy, including its throttled position save.
        view.scrollBy(dy);
    }

    static int[] getScrollTiming(BookView view) {
        return view.scrollTiming;
    }

    static boolean isAnimating(BookView view) {
        return view.animating;
    }

    static Image getBufferImage(BookView view) {
        return view.bufferImage;
    }

    static int getScrollIndex(BookView view) {
        return view.scrollIndex;
    }

    static void setScrollIndex(BookView view, int index) {
        view.scrollIndex = index;
    }

    static int[] getScrollSteps(BookView view) {
        return view.scrollSteps;
    }

    static void adjustViewport(BookView view) {
        view.adjustViewport();
    }

    static void clearAnimating(BookView view, boolean value) {
        view.animating = false;
    }

    static void clearScrollThreadRunning(BookView view, boolean value) {
        view.scrollThreadRunning = false;
    }

    static void saveReadingPosition(BookView view, int mode) {
        view.savePosition(0);
    }

    static void setTextBox(BookView view, TextBox box) {
        view.inputTextBox = box;
    }

    static TextBox getTextBox(BookView view) {
        return view.inputTextBox;
    }

    static Command getOkCommand(BookView view) {
        return view.okCommand;
    }

    static Command getCancelCommand(BookView view) {
        return view.cancelCommand;
    }

    static void setPreviousCanvas(BookView view, RotatableCanvas c) {
        view.previousCanvas = c;
    }
}
