package reader.view;

import lang.Strings;
import reader.Foliant;
import reader.actions.Action;
import reader.core.BookHistory;
import reader.core.BookStore;
import reader.core.LoadingScreen;
import reader.core.Settings;
import reader.core.ThemeManager;
import reader.core.dict.DictEntry;
import reader.core.dict.Dictionary;
import app.ui.Logger;
import app.ui.ScrollDialog;
import reader.ui.Shading;
import app.ui.TextUtil;
import app.widgets.Button;
import reader.widgets.book.BookPosition;
import reader.widgets.text.TextBlock;
import reader.widgets.text.TextCell;
import reader.widgets.text.TextLine;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

/**
 * Renders the book as a chain of lines from topLine to bottomLine into an off-screen buffer, with
 * a second buffer for the neighbouring page during slides, and handles pointer and key input for
 * the four view modes.
 */
public final class BookView implements ViewListener, CommandListener {

    // View modes
    public static int MODE_SCROLL = 1;
    public static int MODE_SLIDE = 2;
    public static int MODE_TAP = 3;
    public static int MODE_CLICK = 4;

    private Graphics bufferGraphics;
    private Graphics sideBufferGraphics;
    private TextLine topLine;
    private TextLine bottomLine;
    /**
     * Per-step pixel deltas for the scroll thread, indexed by scrollIndex.
     */
    private int[] scrollSteps;
    private int scrollIndex = 0;
    private boolean animating;
    private int lastY;
    private int prevY;
    private int lastX;
    private Image bufferImage;
    private Image sideBufferImage;
    private GameScreen canvas;
    private long lastTouchTime;
    private int touchX;
    private int touchY;
    private BookStore bookStore;
    private MenuView host;
    private boolean threadRunning = false;
    private int mode = MODE_SLIDE;
    /**
     * Horizontal shift of the current page during a slide: negative toward the next page, positive
     * toward the previous one.
     */
    private int scrollOffset;
    private boolean hasNextPage = false;
    private boolean hasPrevPage = false;
    public boolean keyScrolling = false;
    private int totalHeight = 0;
    private int[] shadowColors = Shading.TABLES[0];
    public int avgLineHeight;
    protected StatusBar statusBar;
    int scrollSpeed = 0;
    private Action closeListener;
    private long lastTickTime = System.currentTimeMillis();
    private boolean dragging = false;
    private boolean statusDragging = false;
    private boolean scrollable = false;
    private Overlay overlay;
    private MenuBuilder pageNavigator;
    private boolean locked = false;
    private ScrollDialog dialog;
    private GameScreen previousScreen;
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private TextBox searchBox = null;
    /**
     * Cells highlighted by word picking, cleared on pointer release.
     */
    private Vector highlights = new Vector();

    /**
     * Any current dialog is dropped first, so only one dialog is shown at a time.
     */
    public final void showDialog(ScrollDialog newDialog) {
        closeDialog();
        newDialog.attach(getGraphics());
        dialog = newDialog;
        repaint();
    }

    public BookView(BookStore store, MenuView menuView, Action listener) {
        Logger.log("Initializing Book");
        bookStore = store;
        host = menuView;
        closeListener = listener;
        Logger.log("Book Initialized");
    }

    /**
     * The position is taken from topLine before the store is closed, so the book reopens at the
     * same place. It is null on the first open.
     */
    public final void reopenBook() {
        LoadingScreen.INSTANCE.begin();
        BookPosition position = null;
        if (this.topLine != null) {
            position = this.bookStore.positionOf(this.topLine);
        }
        this.loadBook(position);
        LoadingScreen.INSTANCE.end();
    }

    /**
     * Closes any open book first, then paints the loading screen before the potentially slow open.
     * bottomLine is reset so that recalcLinePositions chooses it anew.
     */
    private void loadBook(BookPosition position) {
        Logger.log("Close Book if it was opened");
        this.bookStore.close();
        Logger.log("Show loading screen");
        this.getGraphics().setColor(ThemeManager.INSTANCE.current().background);
        Graphics graphics = this.getGraphics();
        int width = this.canvas.getWidth();
        graphics.fillRect(0, 0, width, this.canvas.getHeight());
        LoadingScreen.INSTANCE.paint(this.getGraphics());
        LoadingScreen.INSTANCE.setView(this);
        this.showOnCanvas();
        Logger.log("Reload book");
        this.bookStore.open(position);
        Logger.log("Getting first book line");
        this.topLine = this.bookStore.getFirstLine();
        Logger.log(new StringBuffer("First Line: ").append(this.topLine).toString());
        this.bottomLine = null;
        this.recalcLinePositions();
        this.drawPage(this.bufferGraphics);
        this.repaint();
        this.adjustScroll();
    }

    /**
     * The character offset is stored in the position as a decimal string.
     */
    public final void gotoPercent(double percent) {
        int offset = this.bookStore.offsetAt(percent);
        BookPosition position = new BookPosition();
        position.offset = new StringBuffer(String.valueOf(offset)).toString();
        this.loadBook(position);
    }

    /**
     * Rebuilds the status bar with its current visibility and reallocates only the buffers whose
     * size changed. The side buffer is skipped in scroll mode. On failure the book is closed.
     */
    public final void sizeChanged(int width, int height) {
        this.keyScrolling = false;
        this.statusBar = new StatusBar(this, this.getGraphics(), width, height, this.statusBar.visible, Settings.INSTANCE.get().statusStyle);
        if ((this.bufferImage.getHeight() != height) || (this.bufferImage.getWidth() != width)) {
            this.bufferImage = Image.createImage(width, height);
            this.bufferGraphics = this.bufferImage.getGraphics();
        }
        if ((this.mode != MODE_SCROLL) && ((this.sideBufferImage.getHeight() != height) || (this.sideBufferImage.getWidth() != width))) {
            this.sideBufferImage = Image.createImage(width, height);
            this.sideBufferGraphics = this.sideBufferImage.getGraphics();
        }
        this.bookStore.setWidth(width);
        try {
            this.reopenBook();
        } catch(Exception error) {
            Logger.error("BookView.sizeChanged", error);
            this.closeBook();
        }
    }

    /**
     * Renders the following page into the side buffer for the slide animation, then restores the
     * visible range. Only one neighbour is kept at a time, so hasNextPage and hasPrevPage never
     * both end up true here.
     */
    private void prepareNextPage() {
        if (this.bottomLine.next() == null) {
            return;
        }
        TextLine savedTop = this.topLine;
        TextLine savedBottom = this.bottomLine;
        this.moveNextPage();
        this.drawPage(this.sideBufferGraphics);
        this.hasNextPage = true;
        this.hasPrevPage = false;
        this.topLine = savedTop;
        this.bottomLine = savedBottom;
    }

    /**
     * Mirror of prepareNextPage for the page before topLine. It does nothing at the book start.
     */
    private void preparePrevPage() {
        if (this.topLine.previous() == null) {
            return;
        }
        TextLine savedTop = this.topLine;
        TextLine savedBottom = this.bottomLine;
        this.movePrevPage();
        this.drawPage(this.sideBufferGraphics);
        this.hasNextPage = false;
        this.hasPrevPage = true;
        this.topLine = savedTop;
        this.bottomLine = savedBottom;
    }

    /**
     * Walks backward from the line above the current page, summing heights until the usable height
     * (canvas minus a visible status bar) is exceeded. It then steps forward one line so that the
     * overflowing line is left out.
     */
    private void movePrevPage() {
        if (this.topLine.previous() == null) {
            return;
        }
        Logger.log("Previos page processing");
        TextLine line = this.topLine.previous();
        this.bottomLine = line;
        int height = 0;
        do {
            height += line.getHeight();
            if (height > (this.canvas.getHeight() - (this.statusBar.visible ? this.statusBar.height : 0))) {
                line = line.next();
                break;
            }
            if (line.previous() == null) {
                break;
            }
            line = line.previous();
        } while(true);
        this.topLine = line;
        this.topLine.setY(0);
        this.recalcLinePositions();
    }

    /**
     * Lays lines out contiguously from topLine's current Y. Scroll mode keeps any line that starts
     * on screen, even one that is cut off. Page modes keep only lines that fit fully above the
     * status bar. topLine must not be null.
     */
    private void recalcLinePositions() {
        Logger.log("Recalculating line positions");
        this.totalHeight = 0;
        TextLine line = this.topLine;
        this.totalHeight += line.getTextHeight();
        // Starts at 1 and grows as lines are counted, so the averages below never divide by zero.
        // The line that follows the last kept line is counted too.
        int lineCount = 1;
        while (line != null) {
            if (this.mode == MODE_SCROLL) {
                if (line.getY() > this.canvas.getHeight()) {
                    break;
                }
            }
            if (this.mode != MODE_SCROLL) {
                if ((line.getY() + line.getHeight() + (this.statusBar.visible ? this.statusBar.height : 0)) > this.canvas.getHeight()) {
                    break;
                }
            }
            this.bottomLine = line;
            int lineBottom = line.getHeight() + line.getY();
            line = line.next();
            if (line != null) {
                line.setY(lineBottom);
                this.totalHeight += line.getTextHeight();
                lineCount++;
            }
        }
        // Example: three lines with text heights summing to 48 give an average of 16 for the
        // shading and line-height lookups.
        this.shadowColors = Shading.forLevel(this.totalHeight / lineCount, this.scrollSpeed);
        this.avgLineHeight = Shading.lineHeight(this.totalHeight / lineCount);
    }

    /**
     * Requires bottomLine to be reachable from topLine through next(). Otherwise the walk runs
     * past the end of the chain.
     */
    private void drawPage(Graphics graphics) {
        graphics.setColor(ThemeManager.INSTANCE.current().background);
        graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        TextLine line = this.topLine;
        while (true) {
            line.paint(graphics);
            if (line == this.bottomLine) {
                break;
            }
            line = line.next();
        }
    }

    /**
     * Resets the per-gesture state. An open dialog takes every press. A press on a touchable
     * status bar starts a status drag instead of scrolling. Scrolling is allowed only when the
     * overlay is closed and the press is below its height.
     */
    public final void pointerPressed(int x, int y) {
        this.scrollable = false;
        this.locked = false;
        this.statusDragging = false;
        this.lastY = y;
        this.prevY = y;
        this.lastX = x;
        this.animating = false;
        if (this.dialog != null) {
            this.dialog.pointerPressed(this.getGraphics(), x, y);
            return;
        }
        if (this.overlay.opened && (y < this.overlay.height)) {
            this.scrollable = false;
            this.overlay.press(x, y);
            this.repaintRegion(0, 0, this.canvas.getWidth(), this.overlay.height);
        }
        if (this.statusBar.visible && this.statusBar.touchable && (y >= (this.canvas.getHeight() - this.statusBar.height))) {
            this.statusDragging = true;
            this.statusBar.dragTo(x);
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
     * Routes each drag in the same priority order as the press: dialog, overlay, status bar, then
     * content. prevY keeps the previous sample so that the release can measure the last segment.
     */
    public final void pointerDragged(int x, int y) {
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
            this.overlay.dragBy(x - this.lastX);
            this.repaintRegion(0, 0, this.canvas.getWidth(), this.overlay.height);
            this.prevY = this.lastY;
            this.lastY = y;
            this.lastX = x;
            return;
        }
        if (this.statusBar.visible && this.statusBar.touchable && (y >= (this.canvas.getHeight() - this.statusBar.height)) && this.statusDragging) {
            this.statusBar.dragTo(x);
            return;
        }
        if ((this.mode == MODE_SCROLL) && (this.scrollable)) {
            this.scrollByPixels(y - this.lastY);
        }
        // In slide mode, dragging left prepares the next page and dragging right prepares the
        // previous one, each only once per gesture.
        if ((this.mode == MODE_SLIDE) && (this.scrollable)) {
            this.scrollOffset += (x - this.lastX);
            if ((this.scrollOffset < 0) && (!this.hasNextPage)) {
                this.prepareNextPage();
            }
            if ((this.scrollOffset > 0) && (!this.hasPrevPage)) {
                this.preparePrevPage();
            }
            this.repaint();
        }
        this.prevY = this.lastY;
        this.lastY = y;
        this.lastX = x;
    }

    /**
     * Synchronized so that concurrent callers cannot interleave changes to topLine, bottomLine and
     * the buffer. Positive delta moves the text down and negative moves it up. Only the strip that
     * scrolls into view is repainted; the rest of the buffer is shifted in place.
     */
    private synchronized void scrollByPixels(int delta) {
        try {
            TextLine line;
            TextLine oldTop = this.topLine;
            TextLine oldBottom = this.bottomLine;
            this.topLine.setY(this.topLine.getY() + delta);
            this.bottomLine.setY(this.bottomLine.getY() + delta);
            // A gap has opened above the first line, so earlier lines are stacked above it until
            // one starts at or above 0, or the book start is reached.
            if ((this.topLine.getY() > 0) && (this.topLine.previous() != null)) {
                do {
                    this.topLine = this.topLine.previous();
                    this.topLine.setY((this.topLine.next().getY() - this.topLine.getHeight()));
                    if (this.topLine.previous() == null) {
                        break;
                    }
                } while(this.topLine.getY() >= 0);
            } else {
                // The top line has scrolled fully off the screen, so the walk moves forward to the
                // first line that is still at least partly visible.
                if (((this.topLine.getY() + this.topLine.getHeight()) < 0) && (this.topLine.next() != null)) {
                    do {
                        this.topLine = this.topLine.next();
                        this.topLine.setY((this.topLine.previous().getY() + this.topLine.previous().getHeight()));
                        if (this.topLine.next() == null) {
                            break;
                        }
                    } while((this.topLine.getY() + this.topLine.getHeight()) <= 0);
                }
            }
            // Same walk for the bottom edge: drop lines that now start below the canvas, or pull
            // in following lines while a gap is left under the last one.
            if ((this.bottomLine.getY() > this.canvas.getHeight()) && (this.bottomLine.previous() != null)) {
                do {
                    this.bottomLine = this.bottomLine.previous();
                    this.bottomLine.setY((this.bottomLine.next().getY() - this.bottomLine.getHeight()));
                    if (this.bottomLine.previous() == null) {
                        break;
                    }
                } while(this.bottomLine.getY() >= this.canvas.getHeight());
            } else {
                if (((this.bottomLine.getY() + this.bottomLine.getHeight()) < this.canvas.getHeight()) && (this.bottomLine.next() != null)) {
                    do {
                        this.bottomLine = this.bottomLine.next();
                        this.bottomLine.setY((this.bottomLine.previous().getY() + this.bottomLine.previous().getHeight()));
                        if (this.bottomLine.next() == null) {
                            break;
                        }
                    } while(((this.bottomLine.getY() + this.bottomLine.getHeight()) <= this.canvas.getHeight()));
                }
            }
            Graphics buffer = this.bufferGraphics;
            // Shifts the existing pixels by delta inside the same image, so only the newly exposed
            // lines need painting.
            buffer.copyArea(0, 0, this.canvas.getWidth(), this.canvas.getHeight(), 0, delta, 0);
            this.recalcLinePositions();
            if (delta > 0) {
                // Repaint the lines that scrolled in at the top
                this.bufferGraphics.setColor(ThemeManager.INSTANCE.current().background);
                // oldTop's Y already includes delta, so this clears everything from 0 down to its
                // new bottom edge before repainting topLine through oldTop.
                this.bufferGraphics.fillRect(0, 0, this.canvas.getWidth(), oldTop.getY() + oldTop.getHeight());
                line = this.topLine;
                while (true) {
                    line.paint(this.bufferGraphics);
                    if (line == oldTop) {
                        break;
                    }
                    line = line.next();
                }
            }
            if (delta < 0) {
                // Repaint the lines that scrolled in at the bottom
                this.bufferGraphics.setColor(ThemeManager.INSTANCE.current().background);
                this.bufferGraphics.fillRect(0, oldBottom.getY(), this.canvas.getWidth(), this.canvas.getHeight());
                line = oldBottom;
                while (true) {
                    line.paint(this.bufferGraphics);
                    if (line == this.bottomLine) {
                        break;
                    }
                    line = line.next();
                }
            }
            this.repaint();
            // Saves the reading position in the background at most once every 5000 ms while
            // scrolling.
            if ((System.currentTimeMillis() - this.lastTickTime) > 5000) {
                this.lastTickTime = System.currentTimeMillis();
                this.saveInBackground();
            }
        } catch(Exception error) {
            Logger.error("BookView.scroll", error);
        }
    }

    private void saveInBackground() {
        new Thread(new SaveTask(this)).start();
    }

    /**
     * Clears the overlay button states and the word highlights before deciding between a flick, an
     * auto-scroll speed change or a page slide.
     */
    public final void pointerReleased(int x, int y) {
        if (this.locked) {
            return;
        }
        this.dragging = false;
        if (this.dialog != null) {
            this.dialog.pointerReleased(this.getGraphics());
            return;
        }
        if (this.overlay.opened) {
            Overlay menu = this.overlay;
            int index = 0;
            while (index < menu.buttons.size()) {
                Button button = ((Button) menu.buttons.elementAt(index));
                button.pressedState = false;
                button.focused = false;
                index++;
            }
            this.repaintRegion(0, 0, this.canvas.getWidth(), this.overlay.height);
        }
        if (this.statusBar.visible && this.statusBar.touchable && (y >= (this.canvas.getHeight() - this.statusBar.height)) && this.statusDragging) {
            this.statusBar.releaseAt(x);
            return;
        }
        int cellIndex = 0;
        while (cellIndex < this.highlights.size()) {
            ((TextCell) this.highlights.elementAt(cellIndex)).setHighlighted(false);
            cellIndex++;
        }
        this.highlights.removeAllElements();
        if ((this.mode == MODE_SCROLL) && (this.scrollable)) {
            if (this.keyScrolling) {
                // While auto-scrolling, a drag only changes speed: an upward last segment (y below
                // prevY) speeds it up, and a downward one slows it.
                if ((y - this.prevY) < 0) {
                    this.scrollSpeed = (this.scrollSpeed + 1);
                    return;
                }
                if ((y - this.prevY) > 0) {
                    this.scrollSpeed = (this.scrollSpeed - 1);
                }
                return;
            }
            // A flick counts only if the last drag segment is at least 5 px. It is clamped to 30
            // px, so -45 becomes -30 and the steps become 0, -1, ..., -29, with scrollIndex left
            // at the last index.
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
        // The condition |scrollOffset| > 1 keeps scrollOffset nonzero, which the direction
        // divisions below rely on. A slide of more than 50 px commits the page turn. A shorter
        // slide springs back.
        if ((this.mode != MODE_SCROLL) && (Math.abs(this.scrollOffset) > 1) && (this.scrollable)) {
            if ((this.hasNextPage) && (Math.abs(this.scrollOffset) > 50)) {
                this.moveNextPage();
            }
            if ((this.hasPrevPage) && (Math.abs(this.scrollOffset) > 50)) {
                this.movePrevPage();
            }
            if ((Math.abs(this.scrollOffset) > 50) && ((this.hasPrevPage) || (this.hasNextPage))) {
                // Completes the turn by sliding the rest of the width in the same direction.
                // Example: width 240, offset -80 gives 160 px with direction -1.
                this.animateScroll((this.canvas.getWidth() - Math.abs(this.scrollOffset)), (Math.abs(this.scrollOffset) / this.scrollOffset));
                this.saveInBackground();
            } else {
                // Snap back. Example: offset -30 gives direction (-1*30)/-30 = 1, moving 30 px
                // back toward 0.
                this.animateScroll(Math.abs(this.scrollOffset), ((-1 * Math.abs(this.scrollOffset)) / this.scrollOffset));
                this.saveInBackground();
            }
            this.drawPage(this.bufferGraphics);
            this.scrollOffset = 0;
            this.hasNextPage = false;
            this.hasPrevPage = false;
            this.repaint();
        }
    }

    /**
     * Applies the easing steps from last to first, 10 ms apart, shifting scrollOffset by direction
     * times each step. The calling thread is blocked until the animation finishes.
     */
    private void animateScroll(int distance, int direction) {
        int[] steps = TextUtil.easingSteps(distance);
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

    private void moveNextPage() {
        if (this.bottomLine.next() == null) {
            return;
        }
        Logger.log("Next page processing");
        this.topLine = this.bottomLine.next();
        this.topLine.setY(0);
        this.recalcLinePositions();
    }

    /**
     * Ignored while locked or after a drag, so a slide does not also count as a tap. Example with
     * width 240: sideWidth is 60, so only taps with 60 < x < 180 in the top band open the menu.
     */
    public final void onTap(int x, int y) {
        if (this.locked) {
            return;
        }
        if (this.dragging) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.tap(x, y);
            return;
        }
        this.keyScrolling = false;
        if (!this.overlay.opened && (y < this.overlay.height)) {
            // A tap in the middle of the top area opens the menu
            int sideWidth = (this.canvas.getWidth() - (this.canvas.getWidth() / 2)) / 2;
            if ((x > sideWidth) && (x < (sideWidth + (this.canvas.getWidth() / 2)))) {
                this.hideOverlay();
                return;
            }
        }
        if ((this.overlay.opened) && (y > this.overlay.height)) {
            this.overlay.close();
            return;
        }
        if ((this.overlay.opened) && (y < this.overlay.height)) {
            this.overlay.tap(x, y);
        } else if ((this.mode == MODE_CLICK) || (this.mode == MODE_TAP)) {
            // Click mode splits the screen into left and right halves to turn pages. Tap mode
            // splits it into top and bottom halves to scroll by a screen.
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
        this.touchX = x;
        this.touchY = y;
        this.lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Opens the overlay with page navigation items and sets locked, so drags and releases are
     * ignored until the next press.
     */
    private void hideOverlay() {
        this.keyScrolling = false;
        this.locked = true;
        this.overlay.setItems(this.pageNavigator.build());
        this.overlay.open();
    }

    private void repaint() {
        this.repaintRegion(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    }

    /**
     * Recomposes the whole frame. Only the flush is limited to width by height, starting from the
     * top-left corner.
     */
    protected final void repaintRegion(int x, int y, int width, int height) {
        Graphics graphics = this.getGraphics();
        if (graphics != null) {
            this.paintBuffer();
            this.overlay.paint(graphics);
            if (this.dialog != null) {
                this.dialog.paint(graphics);
            }
            this.flushToCanvas(0, 0, width, height);
        }
    }

    /**
     * Composes the frame from the main buffer shifted by scrollOffset. In page modes it fills the
     * uncovered strip with the background. The side buffer sits to the right for the next page and
     * to the left for the previous one, with a divider line at the seam.
     */
    protected final void paintBuffer() {
        Graphics graphics = this.getGraphics();
        graphics.drawImage(this.bufferImage, this.scrollOffset, 0, 0);
        if (this.mode != MODE_SCROLL) {
            graphics.setColor(ThemeManager.INSTANCE.current().background);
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
        if (this.statusBar.visible) {
            this.statusBar.paint();
        }
    }

    /**
     * Steps are consumed from the last index downward.
     */
    private void setScrollSteps(int[] steps) {
        this.scrollSteps = steps;
        this.scrollIndex = (steps.length - 1);
        this.startScrollThread();
    }

    /**
     * threadRunning prevents a second scroll thread from starting; it is cleared only through
     * stopThread.
     */
    private void startScrollThread() {
        if (!this.threadRunning) {
            this.animating = true;
            this.threadRunning = true;
            new Thread(new ScrollTask(this)).start();
        }
    }

    /**
     * Does nothing until initView has created the buffer. It keeps the last line's bottom edge at
     * or below three quarters of the height and the first line at or above one quarter. Example
     * with height 320: a bottom edge at 200 gives easingSteps(40), and a top at 100 gives
     * easingSteps(-20). When both apply, the second call replaces the first call's steps.
     */
    private void adjustScroll() {
        if (this.bufferImage == null) {
            return;
        }
        if ((this.bottomLine.getY() + this.bottomLine.getHeight()) < (this.canvas.getHeight() - (this.canvas.getHeight() / 4))) {
            this.setScrollSteps(TextUtil.easingSteps((this.canvas.getHeight() - (this.canvas.getHeight() / 4) - (this.bottomLine.getY() + this.bottomLine.getHeight()))));
        }
        if (this.topLine.getY() > (this.canvas.getHeight() / 4)) {
            this.setScrollSteps(TextUtil.easingSteps(((this.canvas.getHeight() / 4) - this.topLine.getY())));
        }
    }

    public final void closeDialog() {
        this.dialog = null;
        this.repaint();
    }

    public final void setCanvas(GameScreen screen) {
        this.canvas = screen;
    }

    /**
     * Buffers must be created before the book is opened, because loading draws into them. The
     * status bar starts hidden and is shown afterwards only if the settings ask for it.
     */
    public final void initView() {
        Logger.log("Loading Book View");
        this.bufferImage = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
        Logger.log("Buffer Image Created");
        this.bufferGraphics = this.bufferImage.getGraphics();
        this.sideBufferImage = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
        Logger.log("Second Buffer Image Created");
        this.sideBufferGraphics = this.sideBufferImage.getGraphics();
        this.statusBar = new StatusBar(this, this.getGraphics(), this.canvas.getWidth(), this.canvas.getHeight(), false, Settings.INSTANCE.get().statusStyle);
        this.overlay = new Overlay(this);
        this.pageNavigator = new MenuBuilder(this);
        Logger.log("Status Line created");
        try {
            Logger.log("Loading Book...");
            Logger.markTime();
            this.reopenBook();
        } catch(Exception error) {
            Logger.error("BookView.show", error);
            this.closeBook();
        }
        Logger.log(new StringBuffer("Change mode to ").append(Settings.INSTANCE.get().viewMode).toString());
        this.setMode(Settings.INSTANCE.get().viewMode);
        if (Settings.INSTANCE.get().statusBarVisible) {
            if (!this.statusBar.visible) {
                this.toggleAutoScroll();
            }
        }
    }

    public final int getViewWidth() {
        return this.canvas.getWidth();
    }

    public final int getViewHeight() {
        return this.canvas.getHeight();
    }

    private Graphics getGraphics() {
        return this.canvas.graphicsFor(this);
    }

    private void showOnCanvas() {
        this.canvas.showView(this);
    }

    public final void flushToCanvas(int x, int y, int width, int height) {
        this.canvas.flushView(this, x, y, width, height);
    }

    /**
     * The position is saved with state 0 before the store is closed, because positionOf needs the
     * open store. The navigator returns to the host even when the close listener throws.
     */
    public final void closeBook() {
        Logger.log("Closing Book");
        this.getGraphics().setColor(ThemeManager.INSTANCE.current().background);
        Graphics graphics = this.getGraphics();
        graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        this.getGraphics().setColor(ThemeManager.INSTANCE.current().text.color);
        Font font = TextUtil.getFont(0, 2, 22);
        this.getGraphics().setFont(font);
        String message = Strings.get("closingBook");
        Graphics messageGraphics = this.getGraphics();
        messageGraphics.drawString(message, ((this.canvas.getWidth() - font.stringWidth(message)) / 2), ((this.canvas.getHeight() - font.getHeight()) / 2), 0);
        this.showOnCanvas();
        this.saveState(0);
        this.bookStore.close();
        try {
            if (this.closeListener != null) {
                this.closeListener.perform();
            }
        } catch(Exception error) {
            Logger.error("BookView.closeBook", error);
        } finally {
            Foliant.navigator.show(this.host, true, 500);
        }
    }

    private void saveState(int state) {
        BookPosition position = this.bookStore.positionOf(this.topLine);
        position.state = state;
        BookHistory.INSTANCE.save(position);
    }

    /**
     * State 1 marks a pause, while closeBook saves state 0.
     */
    public final void onPause() {
        this.saveState(1);
    }

    /**
     * Each call persists the mode, so switching modes with the arrow keys also changes the saved
     * setting.
     */
    public final void setMode(int newMode) {
        this.mode = newMode;
        this.recalcLinePositions();
        this.drawPage(this.bufferGraphics);
        this.repaint();
        Settings.INSTANCE.get().viewMode = newMode;
        Settings.save();
    }

    public final void startAutoScroll() {
        this.mode = MODE_SCROLL;
        this.keyScrolling = true;
        new Thread(new IdleWatcher(this)).start();
    }

    public final boolean supportsPointer() {
        if (this.canvas != null) {
            return this.canvas.hasPointerEvents();
        }
        return false;
    }

    /**
     * Keys 6 and 1 switch to scroll mode and page down or up. Key 8 selects the focused dialog or
     * overlay button, or opens the overlay. Keys 2 and 5 switch to slide mode and turn pages. An
     * open dialog or overlay takes each key first.
     */
    public final void handleKey(int key) {
        this.keyScrolling = false;
        if (key == 6) {
            if (!this.overlay.opened) {
                if (this.dialog != null) {
                    this.dialog.scrollDown(this.getGraphics());
                } else {
                    this.setMode(MODE_SCROLL);
                    this.pageDown();
                }
            } else {
                this.overlay.close();
            }
        } else {
            if (key == 1) {
                if (!this.overlay.opened) {
                    if (this.dialog != null) {
                        this.dialog.scrollUp(this.getGraphics());
                    } else {
                        this.setMode(MODE_SCROLL);
                        this.pageUp();
                    }
                } else {
                    this.overlay.close();
                }
            } else {
                if (key == 8) {
                    if (this.dialog != null) {
                        try {
                            this.dialog.select();
                        } catch(Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        if (!this.overlay.opened) {
                            this.hideOverlay();
                        } else {
                            try {
                                Overlay menu = this.overlay;
                                int index = 0;
                                while (index < menu.buttons.size()) {
                                    Button button = ((Button) menu.buttons.elementAt(index));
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
                    if (key == 2) {
                        if (this.dialog != null) {
                            this.dialog.keyLeft(this.getGraphics());
                        } else {
                            if (!this.overlay.opened) {
                                this.setMode(MODE_SLIDE);
                                this.turnToPrevPage();
                            } else {
                                this.overlay.selectPrevious(this.getGraphics());
                            }
                        }
                    } else {
                        if (key == 5) {
                            if (!this.overlay.opened) {
                                if (this.dialog != null) {
                                    this.dialog.keyRight(this.getGraphics());
                                } else {
                                    this.setMode(MODE_SLIDE);
                                    this.turnToNextPage();
                                }
                            } else {
                                this.overlay.selectNext(this.getGraphics());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls down by roughly one screen in eased steps 10 ms apart, then snaps to the quarter
     * margins.
     */
    private void pageUp() {
        int distance = this.sumLineHeights();
        int[] steps = TextUtil.easingSteps(distance);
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

    private void pageDown() {
        int distance = this.sumLineHeights();
        int[] steps = TextUtil.easingSteps(distance);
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
     * Sums the heights from topLine up to bottomLine, leaving out bottomLine itself, so a page
     * step keeps the partly visible last line on screen.
     */
    private int sumLineHeights() {
        int total = 0;
        TextLine line = this.topLine;
        while (line != this.bottomLine) {
            total += line.getHeight();
            line = line.next();
        }
        return total;
    }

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

    public final double getProgress() {
        return this.bookStore.progressOf(this.bottomLine);
    }

    /**
     * Toggles status bar visibility, persists it, and lays the lines out again because the usable
     * height changes.
     */
    public final void toggleAutoScroll() {
        if (this.statusBar.visible) {
            this.statusBar.hide();
            Settings.INSTANCE.get().statusBarVisible = false;
            Settings.save();
        } else {
            this.statusBar.show();
            Settings.INSTANCE.get().statusBarVisible = true;
            Settings.save();
        }
        this.recalcLinePositions();
        this.drawPage(this.bufferGraphics);
        this.repaint();
    }

    /**
     * Acts only with no dialog and the overlay closed. The waiting dialog is replaced by the
     * result, and only the first dictionary entry is shown.
     */
    public final void lookupWord(int x, int y) {
        if ((this.dialog == null) && (!this.overlay.opened)) {
            if ("".equals(Settings.INSTANCE.get().dictionaryPath)) {
                ScrollDialog missingDialog = new ScrollDialog(this);
                missingDialog.setTitle(Strings.get("enruDictionary"));
                missingDialog.setMessage(Strings.get("enruDictionaryMessage"));
                missingDialog.setFirstButton("OK");
                this.showDialog(missingDialog);
            } else {
                String word = this.extractWordAt(x, y, true);
                if (word != null) {
                    ScrollDialog waitDialog = new ScrollDialog(this);
                    waitDialog.setMessage(Strings.get("translating"));
                    this.showDialog(waitDialog);
                    Dictionary dictionary = new Dictionary();
                    Vector entries = dictionary.lookup(word);
                    if (entries.size() > 0) {
                        this.showTranslation(((DictEntry) entries.elementAt(0)), word);
                    } else {
                        ScrollDialog notFoundDialog = new ScrollDialog(this);
                        notFoundDialog.setTitle(Strings.get("enruDictionary"));
                        notFoundDialog.setMessage(Strings.get("translationNotFound"));
                        notFoundDialog.setFirstButton("OK");
                        this.showDialog(notFoundDialog);
                    }
                }
            }
        }
    }

    public final void showTranslation(DictEntry entry, String word) {
        ScrollDialog translationDialog = new ScrollDialog(this);
        translationDialog.setLines(Dictionary.wrap(entry.translation, ScrollDialog.textWidth(this.canvas.getWidth())));
        translationDialog.setTitle(entry.word);
        translationDialog.setFirstButton(Strings.get("edit"));
        translationDialog.setListener(new TranslateInput(this, word));
        translationDialog.setSecondButton("OK");
        this.showDialog(translationDialog);
    }

    /**
     * Hit-tests cells on the visible lines, using the half-open ranges (lineY, lineY+height] and
     * (cellX, cellX+width]. Every hit cell is added to highlights until the next pointer release
     * clears them. Non-letters are stripped, so "word," becomes "word". Returns null when no cell
     * is hit, and an empty string when the hit cell has no letters.
     */
    private String extractWordAt(int x, int y, boolean highlight) {
        TextLine line = this.topLine;
        String word = "";
        while (true) {
            if ((line instanceof TextBlock) && (line.getY() < y) && ((line.getY() + line.getHeight()) >= y)) {
                TextBlock block = (TextBlock) line;
                int cellIndex = 0;
                while (cellIndex < block.getCellCount()) {
                    TextCell cell = block.getCell(cellIndex);
                    if ((cell.getX() < x) && ((cell.getX() + cell.getWidth()) >= x)) {
                        this.highlights.addElement(cell);
                        cell.setHighlighted(true);
                        word = cell.getText();
                        // A hyphenated word continues at the start of the next line
                        if (cell.getText().endsWith("-") && (cellIndex == (block.getCellCount() - 1)) && (block.next() != null) && (block.next() instanceof TextBlock)) {
                            TextBlock nextBlock = ((TextBlock) block.next());
                            if (nextBlock.getCellCount() > 0) {
                                TextCell firstCell = nextBlock.getCell(0);
                                this.highlights.addElement(firstCell);
                                firstCell.setHighlighted(true);
                                word = new StringBuffer(String.valueOf(word.substring(0, (word.length() - 1)))).append(firstCell.getText()).toString();
                            }
                            break;
                        }
                        // A word at the line start may be the end of a hyphenated word
                        if ((cellIndex == 0) && (block.previous() != null) && (block.previous() instanceof TextBlock)) {
                            TextBlock prevBlock = ((TextBlock) block.previous());
                            if (prevBlock.getCellCount() > 0) {
                                TextCell lastCell = prevBlock.getCell((prevBlock.getCellCount() - 1));
                                if (lastCell.getText().endsWith("-")) {
                                    this.highlights.addElement(lastCell);
                                    lastCell.setHighlighted(true);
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
            line = line.next();
        }
        char[] letters = new char[word.length()];
        int letterCount = 0;
        if (!"".equals(word)) {
            int charIndex = 0;
            while (charIndex < word.length()) {
                if (TextUtil.isLetter(word.charAt(charIndex))) {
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
        this.overlay.showItems(items);
    }

    /**
     * The previous screen is restored for both commands. Only OK looks up the typed text, and
     * nothing is shown when no entry matches.
     */
    public final void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(Foliant.instance).setCurrent(this.previousScreen);
        this.showOnCanvas();
        if (command == this.okCommand) {
            String text = this.searchBox.getString();
            Dictionary dictionary = new Dictionary();
            Vector entries = dictionary.lookup(text);
            if (entries.size() > 0) {
                DictEntry entry = (DictEntry) entries.elementAt(0);
                this.showTranslation(entry, entry.word);
            }
        }
    }

    // Accessors used by the background tasks and dialog listeners
    static void saveStateOf(BookView view, int state) {
        view.saveState(0);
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

    static TextLine bottomLineOf(BookView view) {
        return view.bottomLine;
    }

    static int[] shadowColorsOf(BookView view) {
        return view.shadowColors;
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
