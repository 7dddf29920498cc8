/*
 * Startup ReaderSurface that fills the view with white, centres a splash image and runs the given
 * callback on its first draw. It also keeps a list of file entries with a selection index moved by
 * keys and pointer; opening an entry runs the callback if it has not run yet. A canvas must be
 * attached before show or refresh, because all drawing goes through it.
 */
package app.book.view;

import misanix.Misanix;
import app.text.AppUtils;
import app.text.Log;
import ui.Action;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class StartupScreen implements ReaderSurface {
    private RotatableCanvas canvas;
    private Vector files = new Vector();
    private int selectedIndex = -1;
    private Font font = Font.getDefaultFont();
    private String errorMessage = "";
    private Action callback;
    private Image splashImage;
    // the callback runs once, however often the splash is redrawn or a key opens it
    private boolean callbackDone = false;

    public StartupScreen(Action callback) {
        this.callback = callback;
        try {
            this.splashImage = Image.createImage(Misanix.instance.getClass().getResourceAsStream("f062.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // No canvas is attached during construction, so this branch sets the selection to the
        // first entry.
        if (!(canvas != null ? this.canvas.hasPointerEvents() : false)) {
            this.selectedIndex = 0;
        }
    }

    public final void refresh() {
        drawSplash();
    }

    public final void onPointerPressed(int x, int y) {
        this.selectItemAt(y);
    }

    private void selectItemAt(int posY) {
        // Rows start below one bold system-font line plus 10 px, and each row is font height + 10
        // tall. Example: a 12 px header and a 14 px font give a first row at 22..46, with the next
        // row starting at 46. A y outside every row sets the selection to -1.
        int itemTop = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 8).getHeight() + 10;

        for (int i = 0; i < this.files.size(); ++i) {
            if (posY >= itemTop && posY <= itemTop + this.font.getHeight() + 10) {
                this.selectedIndex = i;
                drawSplash();
                return;
            }

            itemTop += this.font.getHeight() + 10;
        }

        this.selectedIndex = -1;
        drawSplash();
    }

    public final void onPointerDragged(int x, int y) {
        this.selectItemAt(y);
    }

    public final void onPointerReleased(int x, int y) {
    }

    public final void detach() {
        this.canvas = null;
    }

    public final void attach(RotatableCanvas newCanvas) {
        this.canvas = newCanvas;
    }

    public final void show() {
        this.drawSplash();
    }

    /**
     * Each redraw fills the whole logical view and centres the image if it loaded; a 240x320 view
     * and a 100x50 image give (70,135). The callback is tried after the flush, and its exceptions
     * are logged rather than thrown.
     */
    private void drawSplash() {
        Log.info("Start show splash");
        this.canvas.setColor(0xFFFFFF);
        this.canvas.fillRectRotated(0, 0, this.canvas.viewWidth(), this.canvas.viewHeight());

        if (this.splashImage != null) {
            this.canvas.drawImageRotated(this.splashImage, (this.canvas.viewWidth() - this.splashImage.getWidth()) / 2,
                    (this.canvas.viewHeight() - this.splashImage.getHeight()) / 2);
        }
        this.canvas.flushGraphics();

        try {
            this.performCallback();
        } catch (Exception ex) {
            Log.error("ScreenSpalsh", ex);
        }
    }

    public final int getViewWidth() {
        return canvas.viewWidth();
    }

    public final int getViewHeight() {
        return canvas.viewHeight();
    }

    public final void flushRegion(int x, int y, int width, int height) {
        canvas.flushGraphics(x, y, width, height);
    }

    /**
     * Up and down wrap around. With 3 entries, UP at 0 gives 2 and DOWN at 2 gives 0. FIRE opens
     * the entry without a redraw.
     */
    public final void onKeyPressed(final int action) {
        if (action == Canvas.DOWN) {
            ++this.selectedIndex;
        }

        if (action == Canvas.UP) {
            --this.selectedIndex;
        }

        if (this.selectedIndex < 0) {
            this.selectedIndex = this.files.size() - 1;
        }

        if (this.selectedIndex >= this.files.size()) {
            this.selectedIndex = 0;
        }

        if (action == Canvas.FIRE) {
            openSelectedFile();
        } else {
            this.drawSplash();
        }
    }

    /**
     * Builds a file URL from the selected entry and logs it. An exception there, such as an index
     * outside the list, stores its message and triggers a redraw. The callback runs afterwards in
     * either case, unless it has already run.
     */
    private void openSelectedFile() {
        try {
            String filename = "file:///" + this.files.elementAt(this.selectedIndex);
            Log.trace(filename);
            Log.info("Application loading...");
            Log.flush();
            Log.info("Creating Base Display...");
        } catch (Exception ex) {
            this.errorMessage = ex.getMessage();
            this.drawSplash();
        }
        try {
            this.performCallback();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    private void performCallback() {
        if (!this.callbackDone) {
            this.callbackDone = true;
            this.callback.perform();
        }
    }

    /**
     * A tap opens only when a row is selected. The press before it has already set the selection
     * through selectItemAt.
     */
    public final void activate(int x, int y) {
        if (this.selectedIndex != -1) {
            this.openSelectedFile();
        }
    }

    public final void onPointerHeld(int x, int y) {
    }

    public final void closeDialog() {
    }
}
