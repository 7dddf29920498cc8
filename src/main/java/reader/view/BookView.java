/*
 * Displays a book on a canvas in four reading modes: scroll, slide, tap and click. The book's
 * lines come from Display2 as a linked list of Item objects, and topLine and bottomLine mark the
 * visible run. recalcLinePositions sets the y of each line in that run, drawPage paints the run
 * into bufferImage, and repaintRegion puts that buffer, the overlay menu and any dialog onto the
 * canvas graphics. During a slide, the neighbouring page is rendered into sideBufferImage and both
 * images are shifted by scrollOffset. Pointer and key handlers offer each event first to an open
 * dialog, then to the overlay, then to the status bar, and only then to page movement.
 * attachCanvas and show must run before any handler, because show creates the buffers, status bar
 * and overlay that the handlers use.
 */
package reader.view;

import lang.I18n;
import misanix.Misanix;
import ui.Action;
import app.fb2.NoteManager;
import app.fb2.Display2;
import app.fb2.StatusPanel;
import app.fb2.AppState;
import app.fb2.StyleManager;
import app.dictionary.index.SearchResult;
import app.dictionary.index.DictionaryIndex;
import app.text.Log;
import app.ui.ScrollDialog;
import app.text.LevelTable;
import app.text.AppUtils;
import app.widgets.Button;
import app.book.ConfigRecord;
import app.ui.item.TextRow;
import app.ui.item.TextEntry;
import app.ui.item.Item;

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
 * Implements ViewListener for the pointer, key and size callbacks. It implements CommandListener
 * for the OK and Cancel commands of the search TextBox.
 */
public final class BookView implements ViewListener, CommandListener {

    // View modes
    public static int MODE_SCROLL = 1;
    /**
     * Slide is the starting value of mode, but show replaces it with the configured viewMode.
     */
    public static int MODE_SLIDE = 2;
    public static int MODE_TAP = 3;
    public static int MODE_CLICK = 4;

    /**
     * Draws into bufferImage, the off-screen copy of the current page. paintBuffer copies that
     * image to the canvas, shifted horizontally by scrollOffset.
     */
    private Graphics bufferGraphics;
    /**
     * Draws into sideBufferImage, which holds the neighbouring page drawn by prepareNextPage or
     * preparePrevPage while a slide is in progress.
     */
    private Graphics sideBufferGraphics;
    /**
     * First and last laid-out lines of the page. Layout, painting, hit tests and height sums all
     * walk getNext from topLine until they reach bottomLine, so bottomLine must lie after topLine
     * in the list.
     */
    private Item topLine;
    private Item bottomLine;
    /**
     * Pixel steps for the kinetic scroll thread, with scrollIndex as its position. Both
     * onPointerReleased and setScrollSteps leave the index on the last entry.
     */
    private int[] scrollSteps;
    private int scrollIndex = 0;
    private boolean animating;
    /**
     * Pointer positions from the latest event. prevY lags one event behind lastY, so on release y
     * - prevY is the final drag step, which sets the fling distance or the speed change.
     */
    private int lastY;
    private int prevY;
    private int lastX;
    private Image bufferImage;
    private Image sideBufferImage;
    private GameScreen canvas;
    private long lastTouchTime;
    private int touchX;
    private int touchY;
    private Display2 bookStore;
    private MenuView host;
    /**
     * Checked by startScrollThread, so no further ScrollTask is started until stopThread clears
     * this flag.
     */
    private boolean threadRunning = false;
    private int mode = MODE_SLIDE;
    /**
     * Horizontal shift of the page during a slide. A negative value exposes the next page on the
     * right, a positive value the previous page on the left, and zero means the page is not
     * shifted.
     */
    private int scrollOffset;
    /**
     * Tell which neighbour sideBufferImage holds. Each prepare method sets one of these flags and
     * clears the other, so they are never both true.
     */
    private boolean hasNextPage = false;
    private boolean hasPrevPage = false;
    public boolean autoScrolling = false;
    /**
     * Sum of trimmed line lengths gathered by the latest recalcLinePositions, which starts it
     * again from zero.
     */
    private int charCount = 0;
    private int[] scrollTiming = LevelTable.levelTable[0];
    public int speedLevel;
    protected StatusBar statusBar;
    /**
     * Raised by an upward final move and lowered by a downward one while auto-scroll runs. It is
     * passed into the LevelTable row lookup.
     */
    int speedAdjust = 0;
    private Action closeListener;
    /**
     * Time of the last background save made from scrollByPixels.
     */
    private long lastTickTime = System.currentTimeMillis();
    /**
     * Set by any drag and cleared on release. activate ignores taps while it is true.
     */
    private boolean dragging = false;
    /**
     * True only when the current press began on the expanded status bar, so only that gesture
     * seeks when released.
     */
    private boolean statusDragging = false;
    /**
     * True when the press began below the overlay height while the overlay was closed. Only then
     * do drags and releases move the page.
     */
    private boolean scrollable = false;
    private ItemStrip overlay;
    private MenuBuilder menuBuilder;
    /**
     * Set when the overlay opens, which makes drag, release and activate return early. The next
     * press clears it, so the rest of the opening gesture is ignored.
     */
    private boolean locked = false;
    /**
     * The open dialog, or null. While set, it receives pointer and key input ahead of everything
     * else.
     */
    private ScrollDialog dialog;
    /**
     * Screen restored by commandAction when the search TextBox is dismissed.
     */
    private GameScreen previousScreen;
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private TextBox searchBox = null;
    /**
     * Text entries selected by extractWordAt. onPointerReleased unselects every entry and empties
     * the vector.
     */
    private Vector highlights = new Vector();

    /**
     * Clears any current dialog, plays the opening animation on the canvas graphics, and only then
     * stores the new dialog, so the repaint draws it on top.
     */
    public final void showDialog(ScrollDialog newDialog) {
        closeDialog();
        newDialog.animateOpen(getGraphics());
        dialog = newDialog;
        repaint();
    }

    /**
     * Only stores the collaborators. The canvas, buffers, status bar and overlay stay null until
     * attachCanvas and show run.
     */
    public BookView(Display2 store, MenuView menuView, Action listener) {
        Log.info("Initializing Book");
        bookStore = store;
        host = menuView;
        closeListener = listener;
        Log.info("Book Initialized");
    }

    /**
     * Reloads the book at the record for the current top line, with the status panel shown during
     * the reload. It passes null as the position when no line is laid out yet.
     */
    public final void reopenBook() {
        StatusPanel.instance.show();
        ConfigRecord position = null;
        if (this.topLine != null) {
            position = this.bookStore.findBookItem(this.topLine);
        }
        this.loadBook(position);
        StatusPanel.instance.hide();
    }

    /**
     * Closes any open book first.
     * bottomLine is reset so that recalcLinePositions chooses it anew.
     */
    private void loadBook(ConfigRecord position) {
        Log.info("Close Book if it was opened");
        this.bookStore.release();
        Log.info("Show loading screen");
        // Fills the screen with the style background and flushes it, so a blank page shows while
        // the store reloads.
        this.getGraphics().setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
        this.getGraphics().fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        this.showOnCanvas();
        Log.info("Reload book");
        this.bookStore.setBookItem(position);
        Log.info("Getting first book line");
        this.topLine = this.bookStore.getPageItem();
        Log.info(new StringBuffer("First Line: ").append(this.topLine).toString());
        this.bottomLine = null;
        // Layout has to come before drawPage, which walks from topLine to bottomLine. adjustScroll
        // then eases the page when the text leaves a gap at the top or bottom.
        this.recalcLinePositions();
        this.drawPage(this.bufferGraphics);
        this.repaint();
        this.adjustScroll();
    }

    /**
     * Turns the percent into a store offset and reloads the book there. The offset is carried as a
     * string in a new ConfigRecord.
     */
    public final void gotoPercent(double percent) {
        int offset = this.bookStore.toOffset(percent);
        ConfigRecord position = new ConfigRecord();
        position.offset = String.valueOf(offset);
        this.loadBook(position);
    }

    /**
     * Rebuilds the status bar for the new size and keeps its shown state. Each buffer is recreated
     * only when its size differs; the side buffer is left alone in scroll mode, where paintBuffer
     * does not draw it. A failure during the reload closes the book.
     */
    public final void onSizeChanged(int width, int height) {
        this.autoScrolling = false;
        this.statusBar = new StatusBar(this, this.getGraphics(), width, height, this.statusBar.shown, AppState.instance.getConfig().statusMode);
        if ((this.bufferImage.getHeight() != height) || (this.bufferImage.getWidth() != width)) {
            this.bufferImage = Image.createImage(width, height);
            this.bufferGraphics = this.bufferImage.getGraphics();
        }
        if ((this.mode != MODE_SCROLL) && ((this.sideBufferImage.getHeight() != height) || (this.sideBufferImage.getWidth() != width))) {
            this.sideBufferImage = Image.createImage(width, height);
            this.sideBufferGraphics = this.sideBufferImage.getGraphics();
        }
        // The store receives the new width before the reload lays the lines out again.
        this.bookStore.setPageWidth(width);
        try {
            this.reopenBook();
        } catch(Exception error) {
            Log.error("BookView.sizeChanged", error);
            this.closeBook();
        }
    }

    /**
     * Renders the following page into the side buffer without staying on it: it moves forward,
     * draws, then restores both line pointers. At the end of the book it returns early and
     * hasNextPage stays false.
     */
    private void prepareNextPage() {
        if (this.bottomLine.getNext() == null) {
            return;
        }
        Item savedTop = this.topLine;
        Item savedBottom = this.bottomLine;
        this.moveNextPage();
        this.drawPage(this.sideBufferGraphics);
        this.hasNextPage = true;
        this.hasPrevPage = false;
        this.topLine = savedTop;
        this.bottomLine = savedBottom;
    }

    /**
     * Renders the preceding page into the side buffer and then returns to the current page. At the
     * start of the book it returns early and hasPrevPage stays false. The top line's y is saved
     * because it is the single position the relayout needs to rebuild the rest of the page.
     */
    private void preparePrevPage() {
        if (this.topLine.getPrevious() == null) {
            return;
        }
        Item savedTop = this.topLine;
        Item savedBottom = this.bottomLine;
        int savedY = this.topLine.getY();
        this.movePrevPage();
        this.drawPage(this.sideBufferGraphics);
        this.hasNextPage = false;
        this.hasPrevPage = true;
        this.topLine = savedTop;
        // the previous page's layout moved this page's lines below it: lay them out again
        this.topLine.setY(savedY);
        this.recalcLinePositions();
        // bottomLine is restored after the relayout because recalcLinePositions assigns it.
        this.bottomLine = savedBottom;
    }

    /**
     * Walks backwards from the line above the current top, adding up heights until the total
     * exceeds the page height minus any shown status bar, then steps forward one line so the page
     * fits. Example with page height 300 and lines of 40: the eighth line back makes 320, so it is
     * dropped and seven lines of 280 form the page. At the book start the walk stops at the first
     * line.
     */
    private void movePrevPage() {
        if (this.topLine.getPrevious() == null) {
            return;
        }
        Log.info("Previos page processing");
        Item line = this.topLine.getPrevious();
        // This value is provisional, because recalcLinePositions sets bottomLine again from the
        // new top.
        this.bottomLine = line;
        int height = 0;
        do {
            height += line.getHeight();
            if (height > (this.canvas.getHeight() - (this.statusBar.shown ? this.statusBar.barHeight : 0))) {
                line = line.getNext();
                break;
            }
            if (line.getPrevious() == null) {
                break;
            }
            line = line.getPrevious();
        } while(true);
        this.topLine = line;
        this.topLine.setY(0);
        this.recalcLinePositions();
    }

    /**
     * Places each line at the previous line's bottom edge, starting from topLine's existing y, and
     * makes bottomLine the last line that fits. Scroll mode accepts any line whose top is within
     * the canvas height, so partly visible lines count. The other modes require the whole line to
     * sit above a shown status bar. The line after bottomLine also receives a y, and its length
     * goes into the average. lineCount starts at 1, so the division cannot be by zero.
     */
    private void recalcLinePositions() {
        Log.info("Recalculating line positions");
        this.charCount = 0;
        Item line = this.topLine;
        this.charCount += line.getTrimmedLength();
        int lineCount = 1;
        while (line != null) {
            if (this.mode == MODE_SCROLL) {
                if (line.getY() > this.canvas.getHeight()) {
                    break;
                }
            }
            if (this.mode != MODE_SCROLL) {
                if ((line.getY() + line.getHeight() + (this.statusBar.shown ? this.statusBar.barHeight : 0)) > this.canvas.getHeight()) {
                    break;
                }
            }
            this.bottomLine = line;
            int lineBottom = line.getHeight() + line.getY();
            line = line.getNext();
            if (line != null) {
                // Setting the next line's y here lets the fit check at the top of the next
                // iteration use it.
                line.setY(lineBottom);
                this.charCount += line.getTrimmedLength();
                lineCount++;
            }
        }
        // Example: three lines with 48 characters in all give an average of 16 for the auto-scroll
        // timing and speed lookups.
        this.scrollTiming = LevelTable.rowFor(this.charCount / lineCount, this.speedAdjust);
        this.speedLevel = LevelTable.remaining(this.charCount / lineCount);
    }

    /**
     * Fills with the style background and paints topLine through bottomLine inclusive. bottomLine
     * must be reachable from topLine by getNext.
     */
    private void drawPage(Graphics graphics) {
        graphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
        graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        Item line = this.topLine;
        while (true) {
            line.paint(graphics);
            if (line == this.bottomLine) {
                break;
            }
            line = line.getNext();
        }
    }

    /**
     * Resets gesture state, then routes the press. A dialog takes the press alone. A press in an
     * open overlay row highlights its button and still continues. A press on the expanded status
     * bar starts a seek. Otherwise the page becomes draggable when the overlay is closed and the
     * press is below its height. Every press the dialog does not take also selects the word under
     * it and redraws the page so the selection shows.
     */
    public final void onPointerPressed(int x, int y) {
        this.scrollable = false;
        this.locked = false;
        this.statusDragging = false;
        this.lastY = y;
        this.prevY = y;
        this.lastX = x;
        this.animating = false;
        if (this.dialog != null) {
            this.dialog.pressButton(this.getGraphics(), x, y);
            return;
        }
        if (this.overlay.opened && (y < this.overlay.height)) {
            this.scrollable = false;
            this.overlay.hoverAt(x, y);
            this.repaintRegion(0, 0, this.canvas.getWidth(), this.overlay.height);
        }
        if (this.statusBar.shown && this.statusBar.expanded && (y >= (this.canvas.getHeight() - this.statusBar.barHeight))) {
            this.statusDragging = true;
            this.statusBar.showTipAt(x);
            this.extractWordAt(x, y, true);
            this.drawPage(this.bufferGraphics);
            this.repaint();
            return;
        }
        if (!this.overlay.opened && (y > this.overlay.height)) {
            this.scrollable = true;
        }
        this.extractWordAt(x, y, true);
        this.drawPage(this.bufferGraphics);
        this.repaint();
    }

    /**
     * Continues whatever the press started. A dialog scrolls by the vertical delta, the overlay by
     * the horizontal delta, and the status bar moves its tip. Scroll mode moves the lines
     * vertically and slide mode shifts the page horizontally.
     */
    public final void onPointerDragged(int x, int y) {
        if (this.locked) {
            return;
        }
        this.dragging = true;
        if (this.dialog != null) {
            this.dialog.scrollBy(this.getGraphics(), y - this.lastY);
            this.prevY = this.lastY;
            this.lastY = y;
            this.lastX = x;
            return;
        }
        if (this.overlay.opened && (y < this.overlay.height)) {
            this.overlay.scrollBy(x - this.lastX);
            this.repaintRegion(0, 0, this.canvas.getWidth(), this.overlay.height);
            this.prevY = this.lastY;
            this.lastY = y;
            this.lastX = x;
            return;
        }
        if (this.statusBar.shown && this.statusBar.expanded && (y >= (this.canvas.getHeight() - this.statusBar.barHeight)) && this.statusDragging) {
            this.statusBar.showTipAt(x);
            return;
        }
        if ((this.mode == MODE_SCROLL) && (this.scrollable)) {
            this.scrollByPixels(y - this.lastY);
        }
        if ((this.mode == MODE_SLIDE) && (this.scrollable)) {
            this.scrollOffset += (x - this.lastX);
            // Example: a drag from x 200 to 180 makes scrollOffset -20, so the next page is
            // rendered once. Dragging back past zero renders the previous page, which then
            // replaces it in the side buffer.
            if ((this.scrollOffset < 0) && (!this.hasNextPage)) {
                this.prepareNextPage();
            }
            if ((this.scrollOffset > 0) && (!this.hasPrevPage)) {
                this.preparePrevPage();
            }
            this.repaint();
        }
        // Positions are updated after each handled move, so every delta is measured from the
        // previous event.
        this.prevY = this.lastY;
        this.lastY = y;
        this.lastX = x;
    }

    /**
     * Moves the text by delta pixels; a positive delta pulls earlier text down. Both edge lines
     * are shifted. topLine then walks back while a gap shows above it, or forward while it sits
     * wholly above the screen, and bottomLine does the same against the canvas height. The buffer
     * is shifted with copyArea and only the newly exposed strip is repainted. Because the method
     * is synchronized, callers on different threads cannot interleave layout changes.
     */
    private synchronized void scrollByPixels(int delta) {
        try {
            Item line;
            Item oldTop = this.topLine;
            Item oldBottom = this.bottomLine;
            this.topLine.setY(this.topLine.getY() + delta);
            this.bottomLine.setY(this.bottomLine.getY() + delta);
            // Example: a top at y 0 with delta 30 moves to 30. A previous line of height 20 lands
            // at 10, which is still at or above 0, so one more line back lands at -10 and the loop
            // stops.
            if ((this.topLine.getY() > 0) && (this.topLine.getPrevious() != null)) {
                do {
                    this.topLine = this.topLine.getPrevious();
                    this.topLine.setY((this.topLine.getNext().getY() - this.topLine.getHeight()));
                    if (this.topLine.getPrevious() == null) {
                        break;
                    }
                } while(this.topLine.getY() >= 0);
            } else {
                if (((this.topLine.getY() + this.topLine.getHeight()) < 0) && (this.topLine.getNext() != null)) {
                    do {
                        this.topLine = this.topLine.getNext();
                        this.topLine.setY((this.topLine.getPrevious().getY() + this.topLine.getPrevious().getHeight()));
                        if (this.topLine.getNext() == null) {
                            break;
                        }
                    } while((this.topLine.getY() + this.topLine.getHeight()) <= 0);
                }
            }
            if ((this.bottomLine.getY() > this.canvas.getHeight()) && (this.bottomLine.getPrevious() != null)) {
                do {
                    this.bottomLine = this.bottomLine.getPrevious();
                    this.bottomLine.setY((this.bottomLine.getNext().getY() - this.bottomLine.getHeight()));
                    if (this.bottomLine.getPrevious() == null) {
                        break;
                    }
                } while(this.bottomLine.getY() >= this.canvas.getHeight());
            } else {
                if (((this.bottomLine.getY() + this.bottomLine.getHeight()) < this.canvas.getHeight()) && (this.bottomLine.getNext() != null)) {
                    do {
                        this.bottomLine = this.bottomLine.getNext();
                        this.bottomLine.setY((this.bottomLine.getPrevious().getY() + this.bottomLine.getPrevious().getHeight()));
                        if (this.bottomLine.getNext() == null) {
                            break;
                        }
                    } while(((this.bottomLine.getY() + this.bottomLine.getHeight()) <= this.canvas.getHeight()));
                }
            }
            // Shifting the buffer reuses pixels already drawn. recalcLinePositions then positions
            // every line from the new topLine, so oldTop and oldBottom hold their moved positions.
            this.bufferGraphics.copyArea(0, 0, this.canvas.getWidth(), this.canvas.getHeight(), 0, delta, 0);
            this.recalcLinePositions();
            if (delta > 0) {
                // Repaint the lines that scrolled in at the top
                this.bufferGraphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
                // Clears from the top down to oldTop's bottom edge, then repaints the new top
                // lines through oldTop.
                this.bufferGraphics.fillRect(0, 0, this.canvas.getWidth(), oldTop.getY() + oldTop.getHeight());
                line = this.topLine;
                while (true) {
                    line.paint(this.bufferGraphics);
                    if (line == oldTop) {
                        break;
                    }
                    line = line.getNext();
                }
            }
            if (delta < 0) {
                // Repaint the lines that scrolled in at the bottom
                this.bufferGraphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
                // Painting starts at oldBottom itself, so that line is redrawn along with the
                // lines that appeared below it.
                this.bufferGraphics.fillRect(0, oldBottom.getY(), this.canvas.getWidth(), this.canvas.getHeight());
                line = oldBottom;
                while (true) {
                    line.paint(this.bufferGraphics);
                    if (line == this.bottomLine) {
                        break;
                    }
                    line = line.getNext();
                }
            }
            this.repaint();
            // Starts a background save at most once every five seconds of scrolling.
            if ((System.currentTimeMillis() - this.lastTickTime) > 5000) {
                this.lastTickTime = System.currentTimeMillis();
                this.saveInBackground();
            }
        } catch(Exception error) {
            Log.error("BookView.scroll", error);
        }
    }

    /**
     * Starts a StartTask for this view on a new thread for each call and does not wait for it.
     */
    private void saveInBackground() {
        new Thread(new StartTask(this)).start();
    }

    /**
     * Ends a gesture. A dialog resets its buttons, overlay buttons lose their pressed and focused
     * state, a status bar drag seeks to x, and word highlights are cleared. In scroll mode the
     * final movement either changes the auto-scroll speed or starts a fling. In the other modes a
     * slide either completes a page turn or springs back.
     */
    public final void onPointerReleased(int x, int y) {
        if (this.locked) {
            return;
        }
        this.dragging = false;
        if (this.dialog != null) {
            this.dialog.resetButtons(this.getGraphics());
            return;
        }
        if (this.overlay.opened) {
            ItemStrip menu = this.overlay;
            int index = 0;
            while (index < menu.items.size()) {
                Button button = ((Button) menu.items.elementAt(index));
                button.pressedState = false;
                button.focused = false;
                index++;
            }
            this.repaintRegion(0, 0, this.canvas.getWidth(), this.overlay.height);
        }
        if (this.statusBar.shown && this.statusBar.expanded && (y >= (this.canvas.getHeight() - this.statusBar.barHeight)) && this.statusDragging) {
            this.statusBar.seekTo(x);
            return;
        }
        int cellIndex = 0;
        while (cellIndex < this.highlights.size()) {
            ((TextEntry) this.highlights.elementAt(cellIndex)).setSelected(false);
            cellIndex++;
        }
        this.highlights.removeAllElements();
        if ((this.mode == MODE_SCROLL) && (this.scrollable)) {
            // An upward final move (y decreasing) raises speedAdjust and a downward one lowers it.
            // No fling starts while auto-scroll runs.
            if (this.autoScrolling) {
                if ((y - this.prevY) < 0) {
                    this.speedAdjust = (this.speedAdjust + 1);
                    return;
                }
                if ((y - this.prevY) > 0) {
                    this.speedAdjust = (this.speedAdjust - 1);
                }
                return;
            }
            // Example: a final move of -50 is capped to -30, giving 30 steps 0, -1, ..., -29 with
            // the index ending at 29. Moves under 5 pixels start no thread.
            int distance = (y - this.prevY);
            if (Math.abs(distance) >= 5) {
                if (Math.abs(distance) > 30) {
                    distance = (30 * (distance / Math.abs(distance)));
                }
                this.scrollSteps = new int[Math.abs(distance)];
                int step = 0;
                while (step < Math.abs(distance)) {
                    this.scrollSteps[step] = (step * (distance / Math.abs(distance)));
                    this.scrollIndex = step;
                    step++;
                }
                this.startScrollThread();
            }
            this.adjustScroll();
            this.repaint();
        }
        // A slide of at most one pixel skips this block entirely.
        if ((this.mode != MODE_SCROLL) && (Math.abs(this.scrollOffset) > 1) && (this.scrollable)) {
            // Beyond 50 pixels, the prepared neighbour becomes the current page and the animation
            // is asked to cover the rest of the width in the slide's direction. Example: width 240
            // and offset -80 ask for 160 more pixels leftward.
            if ((this.hasNextPage) && (Math.abs(this.scrollOffset) > 50)) {
                this.moveNextPage();
            }
            if ((this.hasPrevPage) && (Math.abs(this.scrollOffset) > 50)) {
                this.movePrevPage();
            }
            if ((Math.abs(this.scrollOffset) > 50) && ((this.hasPrevPage) || (this.hasNextPage))) {
                this.animateScroll((this.canvas.getWidth() - Math.abs(this.scrollOffset)), (Math.abs(this.scrollOffset) / this.scrollOffset));
                this.saveInBackground();
            } else {
                // Otherwise the page springs back: direction is the opposite sign of the offset.
                // Example: offset 30 asks for 30 pixels in direction -1. This branch is also taken
                // past 50 pixels when no neighbour was prepared.
                this.animateScroll(Math.abs(this.scrollOffset), ((-1 * Math.abs(this.scrollOffset)) / this.scrollOffset));
                this.saveInBackground();
            }
            // The buffer is redrawn from the current topLine before the offset resets, so the last
            // frame shows the resulting page unshifted.
            this.drawPage(this.bufferGraphics);
            this.scrollOffset = 0;
            this.hasNextPage = false;
            this.hasPrevPage = false;
            this.repaint();
        }
    }

    /**
     * Adds the pieces from AppUtils.decompose(distance), last piece first, to scrollOffset,
     * repainting and sleeping 10 ms after each. It runs on the calling thread, which it blocks
     * until every piece is done.
     */
    private void animateScroll(int distance, int direction) {
        int[] steps = AppUtils.decompose(distance);
        int index = (steps.length - 1);
        while (index >= 0) {
            this.scrollOffset = (this.scrollOffset + ((direction * steps[index])));
            this.repaint();
            try {
                Thread.sleep(10);
            } catch(InterruptedException ignored) {
            }
            index--;
        }
    }

    /**
     * Makes the line after bottomLine the new top at y 0 and lays out from it. At the end of the
     * book nothing changes.
     */
    private void moveNextPage() {
        if (this.bottomLine.getNext() == null) {
            return;
        }
        Log.info("Next page processing");
        this.topLine = this.bottomLine.getNext();
        this.topLine.setY(0);
        this.recalcLinePositions();
    }

    /**
     * Handles a tap only when no drag happened. A dialog takes the tap. A tap in the middle half
     * of the top strip opens the overlay, a tap below an open overlay closes it, and a tap inside
     * it presses a button. Otherwise click mode turns pages by left or right half and tap mode
     * pages by top or bottom half. Auto-scroll stops for every tap that passes the early returns.
     */
    public final void activate(int x, int y) {
        if (this.locked) {
            return;
        }
        if (this.dragging) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.handleClick(x, y);
            return;
        }
        this.autoScrolling = false;
        if (!this.overlay.opened && (y < this.overlay.height)) {
            // A tap in the middle of the top area opens the menu
            int sideWidth = (this.canvas.getWidth() - (this.canvas.getWidth() / 2)) / 2;
            if ((x > sideWidth) && (x < (sideWidth + (this.canvas.getWidth() / 2)))) {
                this.openOverlay();
                return;
            }
        }
        if ((this.overlay.opened) && (y > this.overlay.height)) {
            this.overlay.close();
            return;
        }
        if ((this.overlay.opened) && (y < this.overlay.height)) {
            this.overlay.pressAt(x, y);
        } else if ((this.mode == MODE_CLICK) || (this.mode == MODE_TAP)) {
            if (this.mode == MODE_CLICK) {
                if (x < (this.canvas.getWidth() / 2)) {
                    this.turnToPrevPage();
                } else {
                    this.turnToNextPage();
                }
            }
            if (this.mode == MODE_TAP) {
                if (y < (this.canvas.getHeight() / 2)) {
                    this.pageUp();
                    return;
                }
                this.pageDown();
            }
            return;
        }
        if ((Math.abs(this.touchX - x) < 30) && (Math.abs(this.touchY - y) < 30)) {
            System.currentTimeMillis();
        }
        // Records the tap position and time; only scroll and slide taps reach this point.
        this.touchX = x;
        this.touchY = y;
        this.lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the menu items on every opening and sets locked, so the rest of the opening gesture
     * is ignored.
     */
    private void openOverlay() {
        this.autoScrolling = false;
        this.locked = true;
        this.overlay.setItems(this.menuBuilder.buildMenu());
        this.overlay.open();
    }

    /**
     * Every call repaints the whole canvas.
     */
    private void repaint() {
        this.repaintRegion(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    }

    /**
     * Composes the frame in layer order: page buffer and status bar, then overlay, then the dialog
     * on top. It then flushes a region anchored at the origin with the given width and height.
     * When the canvas gives no graphics for this view, nothing is drawn.
     */
    protected final void repaintRegion(int x, int y, int width, int height) {
        Graphics graphics = this.getGraphics();
        if (graphics != null) {
            this.paintBuffer();
            this.overlay.paint(graphics);
            if (this.dialog != null) {
                this.dialog.paint(graphics);
            }
            this.flushRegion(0, 0, width, height);
        }
    }

    /**
     * Draws the page buffer shifted by scrollOffset. Outside scroll mode it fills the uncovered
     * strip with the background and draws the side buffer one screen width away on its side, with
     * a divider at the seam. Example: width 240 and offset -60 put the current page's left edge at
     * -60 and the next page at x 180.
     */
    protected final void paintBuffer() {
        Graphics graphics = this.getGraphics();
        graphics.drawImage(this.bufferImage, this.scrollOffset, 0, 0);
        if (this.mode != MODE_SCROLL) {
            graphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
            if (this.scrollOffset < 0) {
                graphics.fillRect((this.canvas.getWidth() + this.scrollOffset), 0, (-this.scrollOffset), this.canvas.getHeight());
            }
            if (this.scrollOffset > 0) {
                graphics.fillRect(0, 0, this.scrollOffset, this.canvas.getHeight());
            }
            if (this.hasNextPage) {
                graphics.drawImage(this.sideBufferImage, (this.scrollOffset + this.canvas.getWidth()), 0, 0);
                graphics.setColor(8947848);
                graphics.drawLine((this.scrollOffset + this.canvas.getWidth()), 0, (this.scrollOffset + this.canvas.getWidth()), this.canvas.getHeight());
            }
            if (this.hasPrevPage) {
                graphics.drawImage(this.sideBufferImage, (this.scrollOffset - this.canvas.getWidth()), 0, 0);
                graphics.setColor(8947848);
                graphics.drawLine(this.scrollOffset, 0, this.scrollOffset, this.canvas.getHeight());
            }
        }
        if (this.statusBar.shown) {
            this.statusBar.redraw();
        }
    }

    /**
     * Replaces the pending steps, points the index at the last entry, and starts a scroll thread
     * if none is running.
     */
    private void setScrollSteps(int[] steps) {
        this.scrollSteps = steps;
        this.scrollIndex = (steps.length - 1);
        this.startScrollThread();
    }

    /**
     * Both flags are set before start, so the new thread already sees them as true.
     */
    private void startScrollThread() {
        if (!this.threadRunning) {
            this.animating = true;
            this.threadRunning = true;
            new Thread(new ScrollTask(this)).start();
        }
    }

    /**
     * Does nothing until show has created the buffer. It keeps the last line's bottom edge at
     * or below three quarters of the height and the first line at or above one quarter. Example
     * with height 320: a bottom edge at 200 gives easingSteps(40), and a top at 100 gives
     * easingSteps(-20). When both apply, the second call replaces the first call's steps.
     */
    private void adjustScroll() {
        if (this.bufferImage == null) {
            return;
        }
        if ((this.bottomLine.getY() + this.bottomLine.getHeight()) < (this.canvas.getHeight() - (this.canvas.getHeight() / 4))) {
            this.setScrollSteps(AppUtils.decompose((this.canvas.getHeight() - (this.canvas.getHeight() / 4) - (this.bottomLine.getY() + this.bottomLine.getHeight()))));
        }
        if (this.topLine.getY() > (this.canvas.getHeight() / 4)) {
            this.setScrollSteps(AppUtils.decompose(((this.canvas.getHeight() / 4) - this.topLine.getY())));
        }
    }

    /**
     * Drops the dialog and repaints. With no dialog open it only repaints.
     */
    public final void closeDialog() {
        this.dialog = null;
        this.repaint();
    }

    /**
     * Must be called before show, which reads this canvas's size.
     */
    public final void attachCanvas(GameScreen screen) {
        this.canvas = screen;
    }

    /**
     * Creates both full-screen buffers, a hidden status bar, the overlay and its menu builder,
     * then loads the book. If loading fails the book is closed, and the saved mode and status bar
     * setting are still applied afterwards.
     */
    public final void show() {
        Log.info("Loading Book View");
        this.bufferImage = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
        Log.info("Buffer Image Created");
        this.bufferGraphics = this.bufferImage.getGraphics();
        this.sideBufferImage = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
        Log.info("Second Buffer Image Created");
        this.sideBufferGraphics = this.sideBufferImage.getGraphics();
        this.statusBar = new StatusBar(this, this.getGraphics(), this.canvas.getWidth(), this.canvas.getHeight(), false, AppState.instance.getConfig().statusMode);
        this.overlay = new ItemStrip(this);
        this.menuBuilder = new MenuBuilder(this);
        Log.info("Status Line created");
        try {
            Log.info("Loading Book...");
            Log.trace("markTime");
            this.reopenBook();
        } catch(Exception error) {
            Log.error("BookView.show", error);
            this.closeBook();
        }
        Log.info(new StringBuffer("Change mode to ").append(AppState.instance.getConfig().viewMode).toString());
        // Comes after loading because setMode lays out and paints starting from topLine.
        this.setMode(AppState.instance.getConfig().viewMode);
        if (AppState.instance.getConfig().showStatus) {
            if (!this.statusBar.shown) {
                this.toggleStatusBar();
            }
        }
    }

    public final int getWidth() {
        return this.canvas.getWidth();
    }

    public final int getHeight() {
        return this.canvas.getHeight();
    }

    /**
     * Each call asks the canvas for this view's graphics. repaintRegion checks the result for
     * null; the other callers use it directly.
     */
    private Graphics getGraphics() {
        return this.canvas.getGraphics(this);
    }

    /**
     * Pushes what was drawn straight into the graphics, such as the loading and closing screens,
     * onto the display.
     */
    private void showOnCanvas() {
        this.canvas.flush(this);
    }

    public final void flushRegion(int x, int y, int width, int height) {
        this.canvas.flushRegion(this, x, y, width, height);
    }

    /**
     * Shows a centred closing message, saves the reading position with state 0, releases the store
     * and runs the close listener. The canvas then switches back to the menu view even when the
     * listener throws.
     */
    public final void closeBook() {
        Log.info("Closing Book");
        this.getGraphics().setColor(StyleManager.instance.getSelectedStyle().backgroundColor);
        this.getGraphics().fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        this.getGraphics().setColor(StyleManager.instance.getSelectedStyle().textStyle.color);
        Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, 22);
        this.getGraphics().setFont(font);
        String message = I18n.get("closingBook");
        // Example: width 240 and a 100-pixel-wide message start the text at x 70.
        this.getGraphics().drawString(message, ((this.canvas.getWidth() - font.stringWidth(message)) / 2), ((this.canvas.getHeight() - font.getHeight()) / 2), 0);
        this.showOnCanvas();
        // Saving comes before release because it looks topLine up in the store.
        this.savePosition(0);
        this.bookStore.release();
        try {
            if (this.closeListener != null) {
                this.closeListener.perform();
            }
        } catch(Exception error) {
            Log.error("BookView.closeBook", error);
        } finally {
            this.canvas.setView(this.host, true, 500);
        }
    }

    /**
     * Looks up the record for the current top line, stamps it with state, and hands it to
     * NoteManager.
     */
    private void savePosition(int state) {
        ConfigRecord position = this.bookStore.findBookItem(this.topLine);
        position.mode = state;
        NoteManager.instance.addItem(position);
    }

    /**
     * State 1 marks a bookmark, while closeBook saves state 0, the reading position.
     */
    public final void addBookmark() {
        this.savePosition(1);
    }

    /**
     * Relays out and redraws because the fit rule differs between scroll mode and the other modes.
     * The mode is then saved as the configured view mode.
     */
    public final void setMode(int newMode) {
        this.mode = newMode;
        this.recalcLinePositions();
        this.drawPage(this.bufferGraphics);
        this.repaint();
        AppState.instance.getConfig().viewMode = newMode;
        AppState.instance.saveConfig();
    }

    /**
     * Sets scroll mode directly, unlike setMode, with no relayout and no config save. It then
     * starts an IdleWatcher for this view on a new thread.
     */
    public final void startAutoScroll() {
        this.mode = MODE_SCROLL;
        this.autoScrolling = true;
        new Thread(new IdleWatcher(this)).start();
    }

    /**
     * Returns false until a canvas is attached.
     */
    public final boolean supportsPointer() {
        if (this.canvas != null) {
            return this.canvas.hasPointerEvents();
        }
        return false;
    }

    /**
     * DOWN and UP switch to scroll mode and page down or up. FIRE selects the focused dialog or
     * overlay button, or opens the overlay. LEFT and RIGHT switch to slide mode and turn pages. An
     * open dialog or overlay takes each key first.
     */
    public final void onKeyPressed(int key) {
        this.autoScrolling = false;
        if (key == Canvas.DOWN) {
            if (!this.overlay.opened) {
                if (this.dialog != null) {
                    this.dialog.animateScrollDown(this.getGraphics());
                } else {
                    // Arrow keys go through setMode, so they also change the saved view mode.
                    this.setMode(MODE_SCROLL);
                    this.pageDown();
                }
            } else {
                this.overlay.close();
            }
        } else {
            if (key == Canvas.UP) {
                if (!this.overlay.opened) {
                    if (this.dialog != null) {
                        this.dialog.animateScrollUp(this.getGraphics());
                    } else {
                        this.setMode(MODE_SCROLL);
                        this.pageUp();
                    }
                } else {
                    this.overlay.close();
                }
            } else {
                if (key == Canvas.FIRE) {
                    if (this.dialog != null) {
                        try {
                            this.dialog.activateSelected();
                        } catch(Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        if (!this.overlay.opened) {
                            this.openOverlay();
                        } else {
                            try {
                                ItemStrip menu = this.overlay;
                                int index = 0;
                                // Every focused button runs its listener. An exception is printed
                                // and ends the loop.
                                while (index < menu.items.size()) {
                                    Button button = ((Button) menu.items.elementAt(index));
                                    if (button.focused) {
                                        button.listener.perform();
                                    }
                                    index++;
                                }
                            } catch(Exception error) {
                                error.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (key == Canvas.LEFT) {
                        // LEFT checks the dialog before the overlay, while RIGHT checks the
                        // overlay first.
                        if (this.dialog != null) {
                            this.dialog.toggleFocus(this.getGraphics());
                        } else {
                            if (!this.overlay.opened) {
                                this.setMode(MODE_SLIDE);
                                this.turnToPrevPage();
                            } else {
                                this.overlay.scrollPrev(this.getGraphics());
                            }
                        }
                    } else {
                        if (key == Canvas.RIGHT) {
                            if (!this.overlay.opened) {
                                if (this.dialog != null) {
                                    this.dialog.toggleFocusAlt(this.getGraphics());
                                } else {
                                    this.setMode(MODE_SLIDE);
                                    this.turnToNextPage();
                                }
                            } else {
                                this.overlay.scrollNext(this.getGraphics());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls earlier text into view by the height of the lines from topLine up to, but not
     * including, bottomLine. It moves in decompose pieces with 10 ms pauses, then eases with
     * adjustScroll. Example: lines of 20, 30 and 25 above bottomLine give 75 pixels.
     */
    private void pageUp() {
        int distance = this.sumLineHeights();
        int[] steps = AppUtils.decompose(distance);
        int index = (steps.length - 1);
        while (index >= 0) {
            this.scrollByPixels(steps[index]);
            try {
                Thread.sleep(10);
            } catch(InterruptedException ignored) {
            }
            index--;
        }
        this.adjustScroll();
    }

    /**
     * Uses the same distance as pageUp with negated steps, so later text moves up.
     */
    private void pageDown() {
        int distance = this.sumLineHeights();
        int[] steps = AppUtils.decompose(distance);
        int index = (steps.length - 1);
        while (index >= 0) {
            this.scrollByPixels(-steps[index]);
            try {
                Thread.sleep(10);
            } catch(InterruptedException ignored) {
            }
            index--;
        }
        this.adjustScroll();
    }

    /**
     * bottomLine is excluded, so after a page down it becomes the line at the top of the screen.
     */
    private int sumLineHeights() {
        int total = 0;
        Item line = this.topLine;
        while (line != this.bottomLine) {
            total += line.getHeight();
            line = line.getNext();
        }
        return total;
    }

    /**
     * Renders the previous page to the side buffer, makes it current, and slides the view one full
     * width to the right. It then redraws at offset zero and saves in the background.
     */
    private void turnToPrevPage() {
        this.preparePrevPage();
        this.movePrevPage();
        this.animateScroll(this.canvas.getWidth(), 1);
        this.drawPage(this.bufferGraphics);
        this.scrollOffset = 0;
        this.hasNextPage = false;
        this.hasPrevPage = false;
        this.repaint();
        this.saveInBackground();
    }

    /**
     * Mirrors turnToPrevPage with the next page, sliding one full width to the left.
     */
    private void turnToNextPage() {
        this.prepareNextPage();
        this.moveNextPage();
        this.animateScroll(this.canvas.getWidth(), -1);
        this.drawPage(this.bufferGraphics);
        this.scrollOffset = 0;
        this.hasNextPage = false;
        this.hasPrevPage = false;
        this.repaint();
        this.saveInBackground();
    }

    /**
     * Asks the store for the percentage at bottomLine rather than at topLine.
     */
    public final double getProgress() {
        return this.bookStore.getPercent(this.bottomLine);
    }

    /**
     * Flips the bar's visibility and persists it. It then relays out, because the non-scroll fit
     * rule reserves the bar's height.
     */
    public final void toggleStatusBar() {
        if (this.statusBar.shown) {
            this.statusBar.hide();
            AppState.instance.getConfig().showStatus = false;
            AppState.instance.saveConfig();
        } else {
            this.statusBar.show();
            AppState.instance.getConfig().showStatus = true;
            AppState.instance.saveConfig();
        }
        this.recalcLinePositions();
        this.drawPage(this.bufferGraphics);
        this.repaint();
    }

    /**
     * Looks up the word under a long press only when no dialog or overlay is open. An empty
     * dictionary path shows a notice instead. Otherwise a waiting dialog appears and is replaced
     * by the first search result or by a not-found dialog. A press that hits no entry shows
     * nothing.
     */
    public final void onPointerHeld(int x, int y) {
        if ((this.dialog == null) && (!this.overlay.opened)) {
            if ("".equals(AppState.instance.getConfig().dictionaryPath)) {
                ScrollDialog missingDialog = new ScrollDialog(this);
                missingDialog.setTitle(I18n.get("enruDictionary"));
                missingDialog.setMessage(I18n.get("enruDictionaryMessage"));
                missingDialog.setFirstLabel("OK");
                this.showDialog(missingDialog);
            } else {
                String word = this.extractWordAt(x, y, true);
                if (word != null) {
                    ScrollDialog waitDialog = new ScrollDialog(this);
                    waitDialog.setMessage(I18n.get("translating"));
                    this.showDialog(waitDialog);
                    // The search runs on the calling thread after the waiting dialog has been
                    // painted.
                    DictionaryIndex dictionary = new DictionaryIndex();
                    Vector entries = dictionary.search(word);
                    if (entries.size() > 0) {
                        this.showTranslation(((SearchResult) entries.elementAt(0)), word);
                    } else {
                        ScrollDialog notFoundDialog = new ScrollDialog(this);
                        notFoundDialog.setTitle(I18n.get("enruDictionary"));
                        notFoundDialog.setMessage(I18n.get("translationNotFound"));
                        notFoundDialog.setFirstLabel("OK");
                        this.showDialog(notFoundDialog);
                    }
                }
            }
        }
    }

    /**
     * Builds a dialog whose items are the colorized senses wrapped to the dialog's inner width for
     * this canvas, titled with the result's headword. Its first button opens TranslateInput with
     * the word as it was selected.
     */
    public final void showTranslation(SearchResult entry, String word) {
        ScrollDialog translationDialog = new ScrollDialog(this);
        translationDialog.setItems(DictionaryIndex.colorizeSenses(entry.translation, ScrollDialog.innerWidth(this.canvas.getWidth())));
        translationDialog.setTitle(entry.word);
        translationDialog.setFirstLabel(I18n.get("edit"));
        translationDialog.setFirstAction(new TranslateInput(this, word));
        translationDialog.setSecondLabel("OK");
        this.showDialog(translationDialog);
    }

    /**
     * Finds the text entry under (x, y) among the laid-out rows, selects it, records it in
     * highlights, and joins a hyphenated word split across lines in either direction. Returns the
     * word with only the characters AppUtils.isLetter accepts, or null when no entry was hit.
     */
    private String extractWordAt(int x, int y, boolean highlight) {
        Item line = this.topLine;
        String word = "";
        while (true) {
            // The top edge is excluded and the bottom edge included, so a y on a shared edge
            // belongs to the upper line.
            if ((line instanceof TextRow) && (line.getY() < y) && ((line.getY() + line.getHeight()) >= y)) {
                TextRow block = (TextRow) line;
                int cellIndex = 0;
                while (cellIndex < block.getEntryCount()) {
                    TextEntry cell = block.getEntry(cellIndex);
                    if ((cell.getOffset() < x) && ((cell.getOffset() + cell.getWidth()) >= x)) {
                        this.highlights.addElement(cell);
                        cell.setSelected(true);
                        word = cell.getText();
                        // A hyphenated word continues at the start of the next line
                        if (cell.getText().endsWith("-") && (cellIndex == (block.getEntryCount() - 1)) && (block.getNext() != null) && (block.getNext() instanceof TextRow)) {
                            TextRow nextBlock = ((TextRow) block.getNext());
                            if (nextBlock.getEntryCount() > 0) {
                                TextEntry firstCell = nextBlock.getEntry(0);
                                this.highlights.addElement(firstCell);
                                firstCell.setSelected(true);
                                // Example: 'inter-' ending a row followed by 'national' gives
                                // 'international', with both entries highlighted.
                                word = new StringBuffer(String.valueOf(word.substring(0, (word.length() - 1)))).append(firstCell.getText()).toString();
                            }
                            break;
                        }
                        // A word at the line start may be the end of a hyphenated word
                        if ((cellIndex == 0) && (block.getPrevious() != null) && (block.getPrevious() instanceof TextRow)) {
                            TextRow prevBlock = ((TextRow) block.getPrevious());
                            if (prevBlock.getEntryCount() > 0) {
                                TextEntry lastCell = prevBlock.getEntry((prevBlock.getEntryCount() - 1));
                                if (lastCell.getText().endsWith("-")) {
                                    this.highlights.addElement(lastCell);
                                    lastCell.setSelected(true);
                                    // Example: tapping 'national' after a row ending in 'inter-'
                                    // gives 'international'.
                                    word = new StringBuffer(String.valueOf(lastCell.getText().substring(0, (lastCell.getText().length() - 1)))).append(word).toString();
                                }
                            }
                        }
                        break;
                    }
                    cellIndex++;
                }
            }
            if (line == this.bottomLine) {
                break;
            }
            line = line.getNext();
        }
        // The array has the word's length, which is the most the letter filter can keep.
        char[] letters = new char[word.length()];
        int letterCount = 0;
        if (!"".equals(word)) {
            int charIndex = 0;
            while (charIndex < word.length()) {
                if (AppUtils.isLetter(word.charAt(charIndex))) {
                    letters[letterCount] = word.charAt(charIndex);
                    letterCount++;
                }
                charIndex++;
            }
            return new String(letters, 0, letterCount);
        }
        return null;
    }

    public final void hideOverlayItems() {
        this.overlay.close();
    }

    public final void showOverlayItems(Vector items) {
        this.overlay.animateItems(items);
    }

    /**
     * Restores the previous screen and flushes the view for either command. Only OK searches the
     * text in the box and shows the first match under its headword; when there is no match,
     * nothing more is shown.
     */
    public final void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(Misanix.instance).setCurrent(this.previousScreen);
        this.showOnCanvas();
        if (command == this.okCommand) {
            String text = this.searchBox.getString();
            DictionaryIndex dictionary = new DictionaryIndex();
            Vector entries = dictionary.search(text);
            if (entries.size() > 0) {
                SearchResult entry = (SearchResult) entries.elementAt(0);
                this.showTranslation(entry, entry.word);
            }
        }
    }

    // Accessors used by the background tasks and dialog listeners
    static void savePositionOf(BookView view, int state) {
        view.savePosition(0);
    }

    static boolean isAnimating(BookView view) {
        return view.animating;
    }

    static Image bufferImageOf(BookView view) {
        return view.bufferImage;
    }

    static int scrollIndexOf(BookView view) {
        return view.scrollIndex;
    }

    static int[] scrollStepsOf(BookView view) {
        return view.scrollSteps;
    }

    static void setScrollIndex(BookView view, int index) {
        view.scrollIndex = index;
    }

    /**
     * Goes through scrollByPixels, so these calls are synchronized on the view as well.
     */
    static void scrollBy(BookView view, int delta) {
        view.scrollByPixels(delta);
    }

    static void adjustScrollOf(BookView view) {
        view.adjustScroll();
    }

    static void stopAnimating(BookView view, boolean value) {
        view.animating = false;
    }

    static void stopThread(BookView view, boolean value) {
        view.threadRunning = false;
    }

    static Item bottomLineOf(BookView view) {
        return view.bottomLine;
    }

    static int[] scrollTimingOf(BookView view) {
        return view.scrollTiming;
    }

    static void setSearchBox(BookView view, TextBox box) {
        view.searchBox = box;
    }

    static TextBox searchBoxOf(BookView view) {
        return view.searchBox;
    }

    static Command okCommandOf(BookView view) {
        return view.okCommand;
    }

    static Command cancelCommandOf(BookView view) {
        return view.cancelCommand;
    }

    static void setPreviousScreen(BookView view, GameScreen screen) {
        view.previousScreen = screen;
    }
}
