/*
 * Full-screen game canvas that presents a logical drawing space turned by one of the Sprite
 * rotations. It maps pointer input from physical to logical coordinates, maps drawing from logical
 * to physical coordinates, and can remap direction keys to match. All events go to the single
 * ReaderSurface attached by setScreen. A press starts a TimedTask thread. The timer's
 * checkLongPress turns a press that is still held into a long press. A release while the tap is
 * still pending activates the screen at the press point.
 */
package app.book.view;

import misanix.Misanix;
import app.fb2.AppState;
import app.model.TextImage;
import app.text.Display2;
import app.text.Log;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class RotatableCanvas extends GameCanvas {
    public static int softKeyLeft = -6;
    public static int softKeyRight = -7;
    /**
     * Set once movement passes the threshold, or by the timer when long press is off. After that,
     * every drag event is forwarded.
     */
    private boolean dragging = false;
    private boolean longPressed = false;
    /**
     * True from press until release, drag or the timer.
     */
    private boolean pressed = false;
    /**
     * Decides whether a release activates. Set on press and cleared by drag or by the timer when
     * long press is on.
     */
    private boolean tapPending = false;
    /**
     * Written only through setPressTime. checkLongPress compares it with the stamp it is given to
     * tell whether the same press is still in progress.
     */
    private long pressTime = 0L;
    private boolean longPressEnabled;
    private int pressX;
    private int pressY;
    /**
     * Milliseconds. setScreen replaces it, and getTapTimeout reads it.
     */
    private int tapTimeout = 250;
    /**
     * Pixels of movement along either logical axis before a press becomes a drag.
     */
    private int dragThreshold = 30;
    private ReaderSurface currentScreen;
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Captured once and returned by the overridden getGraphics, so all drawing shares one Graphics
     * state: colour, font and clip.
     */
    private Graphics graphics;
    /**
     * Expected to hold one of TRANS_NONE, TRANS_ROT90, TRANS_ROT180 or TRANS_ROT270.
     */
    private int rotation = 0;

    /**
     * Refreshes the current screen, so setScreen must already have attached one.
     */
    public final void setRotation(int rotation) {
        this.rotation = rotation;
        this.currentScreen.refresh();
    }

    public final int getRotation() {
        return this.rotation;
    }

    /**
     * For 90 and 270 the logical width is the physical height. Example: a 240x320 display turned
     * 90 reports 320 wide and 240 high.
     */
    public final int viewWidth() {
        if (this.rotation == Sprite.TRANS_NONE || this.rotation == Sprite.TRANS_ROT180) {
            return super.getWidth();
        } else {
            return super.getHeight();
        }
    }

    public final int viewHeight() {
        if (this.rotation == Sprite.TRANS_NONE || this.rotation == Sprite.TRANS_ROT180) {
            return super.getHeight();
        } else {
            return super.getWidth();
        }
    }

    /**
     * The old screen is detached first so that only one surface ever holds the canvas. show comes
     * after attach because the surface draws through the canvas.
     */
    public final void setScreen(ReaderSurface newScreen, boolean longPressEnabled, int timeout) {
        if (currentScreen != null) {
            currentScreen.detach();
        }
        currentScreen = newScreen;
        this.longPressEnabled = longPressEnabled;
        tapTimeout = timeout;
        currentScreen.attach(this);
        currentScreen.show();
    }

    public RotatableCanvas(boolean fullscreen) {
        super(false);
        this.setFullScreenMode(true);
        this.graphics = super.getGraphics();

        // Records the starting logical size in Display2 and in the last-size fields that
        // sizeChanged compares against. Rotation is still 0 here, so logical and physical sizes
        // match.
        Display2.width = this.viewWidth();
        Display2.height = this.viewHeight();
        lastWidth = this.viewWidth();
        lastHeight = this.viewHeight();
    }

    // Called when the tap timer expires; a press still held since the same time counts as a long press
    static void checkLongPress(RotatableCanvas canvas, long pressTime) {
        // With long press off, the timer only marks the gesture as a drag, so any later movement
        // is forwarded however small it is.
        if (canvas.longPressEnabled) {
            canvas.dragging = false;
            canvas.tapPending = false;
            // Equal stamps mean no newer press has started since the timer was armed, and pressed
            // still being true means no release or drag cleared it. tapPending is cleared either
            // way, so the later release never activates.
            if (pressTime == canvas.pressTime && canvas.pressed) {
                canvas.longPressed = true;

                if (canvas.currentScreen != null) {
                    canvas.currentScreen.onPointerHeld(canvas.pressX, canvas.pressY);
                }
            }
            canvas.pressed = false;
        } else {
            canvas.dragging = true;
        }
    }

    /**
     * Coordinates are converted first so screens never see the rotation. Gesture state is reset
     * before the press is forwarded and a new timer thread is started for this press.
     */
    protected final void pointerPressed(int tapX, int tapY) {
        int rotatedX = this.toLogicalX(tapX, tapY);
        int rotatedY = this.toLogicalY(tapX, tapY);
        this.longPressed = false;
        this.dragging = false;
        this.pressed = true;
        this.tapPending = true;
        this.pressX = rotatedX;
        this.pressY = rotatedY;
        if (Misanix.lightSettings != null) {
            Misanix.lightSettings.refresh();
        }

        this.currentScreen.onPointerPressed(rotatedX, rotatedY);
        (new Thread(new TimedTask(this))).start();
    }

    protected final void pointerDragged(int tapX, int tapY) {
        int rotatedX = this.toLogicalX(tapX, tapY);
        int rotatedY = this.toLogicalY(tapX, tapY);
        // Example: a press at (100,100) moving to (100,135) gives 35 > 30 and becomes a drag. A
        // move to (120,120) does not. Once a long press has fired, drags are ignored.
        if ((Math.abs(this.pressX - rotatedX) > this.dragThreshold ||
                Math.abs(this.pressY - rotatedY) > this.dragThreshold ||
                this.dragging) &&
                !this.longPressed) {
            this.pressed = false;
            this.tapPending = false;
            this.dragging = true;

            this.currentScreen.onPointerDragged(rotatedX, rotatedY);
        }
    }

    protected final void pointerReleased(int tapX, int tapY) {
        int screenX = this.toLogicalX(tapX, tapY);
        int screenY = this.toLogicalY(tapX, tapY);
        this.dragging = false;
        this.pressed = false;

        // A tap activates at the press position, not the release position. Exceptions are logged
        // so that onPointerReleased still runs.
        if (this.tapPending) {
            try {
                this.currentScreen.activate(this.pressX, this.pressY);
            } catch (Exception ex) {
                Log.error("BaseDisplay.pointerReleased", ex);
            }
        }
        this.currentScreen.onPointerReleased(screenX, screenY);
    }

    protected final void sizeChanged(int w, int h) {
        // Refreshes only on a real size change and only once a screen is attached. Otherwise the
        // stored size is left as it is, so the next call compares again.
        if ((this.lastWidth != w || this.lastHeight != h) && currentScreen != null) {
            lastWidth = w;
            lastHeight = h;
            currentScreen.refresh();
        }
    }

    public final Graphics getGraphics() {
        return this.graphics;
    }

    protected final void keyPressed(int key) {
        super.keyPressed(key);
        if (Misanix.lightSettings != null) {
            Misanix.lightSettings.refresh();
        }
        // Keys are translated before forwarding, so screens see directions relative to the rotated
        // text.
        int action = this.translateKey(key);
        this.currentScreen.onKeyPressed(action);
    }

    // Maps direction keys to the current screen rotation when that option is on
    private int translateKey(int key) {
        // A mapped game action replaces the raw key code. Otherwise the raw code itself is
        // compared with the direction constants below.
        int gameAction = this.getGameAction(key);
        if (gameAction != 0) {
            key = gameAction;
        }

        // Example: at 90, UP becomes LEFT and DOWN becomes RIGHT. Rotation 0 and keys that are not
        // directions fall through and come back unchanged.
        if (AppState.instance.getConfig().synchronizeJoystick == 1) {
            switch (key) {
                case Canvas.UP:
                    switch (this.rotation) {
                        case Sprite.TRANS_ROT180:
                            return Canvas.DOWN;
                        case Sprite.TRANS_ROT90:
                            return Canvas.LEFT;
                        case Sprite.TRANS_ROT270:
                            return Canvas.RIGHT;
                    }
                    break;
                case Canvas.LEFT:
                    switch (this.rotation) {
                        case Sprite.TRANS_ROT180:
                            return Canvas.RIGHT;
                        case Sprite.TRANS_ROT90:
                            return Canvas.DOWN;
                        case Sprite.TRANS_ROT270:
                            return Canvas.UP;
                    }
                    break;
                case Canvas.RIGHT:
                    switch (this.rotation) {
                        case Sprite.TRANS_ROT180:
                            return Canvas.LEFT;
                        case Sprite.TRANS_ROT90:
                            return Canvas.UP;
                        case Sprite.TRANS_ROT270:
                            return Canvas.DOWN;
                    }
                    break;
                case Canvas.DOWN:
                    switch (this.rotation) {
                        case Sprite.TRANS_ROT180:
                            return Canvas.UP;
                        case Sprite.TRANS_ROT90:
                            return Canvas.RIGHT;
                        case Sprite.TRANS_ROT270:
                            return Canvas.LEFT;
                    }
                    break;
            }
        }

        return key;
    }

    /**
     * Repeats are forwarded as fresh presses, so holding a key repeats its action.
     */
    protected final void keyRepeated(int key) {
        if (Misanix.lightSettings != null) {
            Misanix.lightSettings.refresh();
        }
        super.keyPressed(key);
        int action = this.translateKey(key);
        this.currentScreen.onKeyPressed(action);
    }

    public final boolean hasPointerEvents() {
        return super.hasPointerEvents();
    }

    public final void setColor(int color) {
        this.getGraphics().setColor(color);
    }

    public final void setFont(Font font) {
        this.getGraphics().setFont(font);
    }

    /**
     * Maps a logical point to the physical buffer. Example on a 240x320 display at 90: logical
     * (10,20) goes to x 240-20=220, y 10.
     */
    private int toScreenX(int logicalX, int logicalY) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            return this.viewHeight() - logicalY;
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            return this.viewWidth() - logicalX;
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            return logicalY;
        } else {
            return logicalX;
        }
    }

    private int toScreenY(int logicalX, int logicalY) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            return logicalX;
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            return this.viewHeight() - logicalY;
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            return this.viewWidth() - logicalX;
        } else {
            return logicalY;
        }
    }

    /**
     * Inverse mapping for pointer input. At 90, screen (220,10) gives logical x 10 and y
     * 240-220=20, which is (10,20) again.
     */
    private int toLogicalX(int screenX, int screenY) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            return screenY;
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            return this.viewWidth() - screenX;
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            return this.viewWidth() - screenY;
        } else {
            return screenX;
        }
    }

    private int toLogicalY(int screenX, int screenY) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            return this.viewHeight() - screenX;
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            return this.viewHeight() - screenY;
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            return screenX;
        } else {
            return screenY;
        }
    }

    /**
     * Maps the logical top-left corner, then shifts it so the physical rectangle covers the same
     * pixels; at 90 and 270 width and height swap. Example at 90 on 240x320: logical (0,0,320,10)
     * maps to corner (240,0), giving fillRect(230,0,10,320).
     */
    public final void fillRectRotated(int x, int y, int width, int height) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            this.getGraphics().fillRect(this.toScreenX(x, y) - height, this.toScreenY(x, y),
                    height, width);
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            this.getGraphics().fillRect(this.toScreenX(x, y) - width, this.toScreenY(x, y) - height,
                    width, height);
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            this.getGraphics().fillRect(this.toScreenX(x, y), this.toScreenY(x, y) - width,
                    height, width);
        } else {
            this.getGraphics().fillRect(x, y, width, height);
        }

    }

    /**
     * Copies the whole buffer, which needs no rotation.
     */
    public final void flushGraphics() {
        super.flushGraphics();
    }

    /**
     * Uses the same corner mapping as fillRectRotated, so only the changed logical region is
     * copied to the display.
     */
    public final void flushGraphics(int x, int y, int width, int height) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            super.flushGraphics(this.toScreenX(x, y) - height, this.toScreenY(x, y),
                    height, width);
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            super.flushGraphics(this.toScreenX(x, y) - width, this.toScreenY(x, y) - height,
                    width, height);
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            super.flushGraphics(this.toScreenX(x, y), this.toScreenY(x, y) - width,
                    height, width);
        } else {
            super.flushGraphics(x, y, width, height);
        }

    }

    /**
     * Uses the same corner mapping. The clip is set in physical coordinates on the shared Graphics
     * and stays until it is changed.
     */
    public final void setClipRotated(int x, int y, int width, int height) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            this.getGraphics().setClip(this.toScreenX(x, y) - height, this.toScreenY(x, y),
                    height, width);
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            this.getGraphics().setClip(this.toScreenX(x, y) - width, this.toScreenY(x, y) - height,
                    width, height);
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            this.getGraphics().setClip(this.toScreenX(x, y), this.toScreenY(x, y) - width,
                    height, width);
        } else {
            this.getGraphics().setClip(x, y, width, height);
        }

    }

    /**
     * Mapped points fall on edges, so size minus x lands one past the mirrored pixel. Lines draw
     * pixels, so the mirrored axis is pulled back by one: both axes at 180, x at 90 and y at 270.
     */
    public final void drawLineRotated(int x1, int y1, int x2, int y2) {
        int offsetX = 0;
        int offsetY = 0;
        if (this.rotation == Sprite.TRANS_ROT180) {
            offsetX = -1;
            offsetY = -1;
        } else if (this.rotation == Sprite.TRANS_ROT90) {
            offsetX = -1;
            offsetY = 0;
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            offsetX = 0;
            offsetY = -1;
        }

        this.getGraphics().drawLine(this.toScreenX(x1, y1) + offsetX, this.toScreenY(x1, y1) + offsetY,
                this.toScreenX(x2, y2) + offsetX, this.toScreenY(x2, y2) + offsetY);
    }

    /**
     * drawRegion turns the image with the same transform, and the corner shift uses the turned
     * image's size. Anchor 0 counts as top-left in MIDP.
     */
    public final void drawImageRotated(Image image, int x, int y) {
        if (this.rotation == Sprite.TRANS_ROT90) {
            this.getGraphics().drawRegion(image, 0, 0, image.getWidth(),
                    image.getHeight(), this.rotation, this.toScreenX(x, y) - image.getHeight(), this.toScreenY(x, y), 0);
        } else if (this.rotation == Sprite.TRANS_ROT180) {
            this.getGraphics().drawRegion(image, 0, 0, image.getWidth(),
                    image.getHeight(), this.rotation, this.toScreenX(x, y) - image.getWidth(), this.toScreenY(x, y) - image.getHeight(), 0);
        } else if (this.rotation == Sprite.TRANS_ROT270) {
            this.getGraphics().drawRegion(image, 0, 0, image.getWidth(),
                    image.getHeight(), this.rotation, this.toScreenX(x, y), this.toScreenY(x, y) - image.getWidth(), 0);
        } else {
            this.getGraphics().drawImage(image, x, y, 0);
        }

    }

    public final void drawSprite(final TextImage sprite, int x, int y) {
        this.drawImageRotated(sprite.image, x, y);
    }

    public final int getRed() {
        return this.getGraphics().getRedComponent();
    }

    public final int getBlue() {
        return this.getGraphics().getBlueComponent();
    }

    public final int getGreen() {
        return this.getGraphics().getGreenComponent();
    }

    /**
     * Package accessors for the press stamp and the tap timeout, which checkLongPress and the
     * timer side share.
     */
    static void setPressTime(RotatableCanvas canvas, long time) {
        canvas.pressTime = time;
    }

    static long getPressTime(RotatableCanvas canvas) {
        return canvas.pressTime;
    }

    static int getTapTimeout(RotatableCanvas canvas) {
        return canvas.tapTimeout;
    }
}
