package app.widgets;

import app.text.Gradients;
import ui.Action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Button class. Manages button state and images
 * 
 */
public final class Button {

    /**
     * Holds a reference to the buttonListener
     */
    public Action listener;

    /**
     * Holds a reference to the icon Image object
     */
    public Image icon;

    public Image badge;

    /**
     * Holds a reference to the button image Image object
     */
    private Image normalImage;

    /**
     * Holds a reference to the pressed button image Image object
     */
    private Image pressedImage;

    /**
     * Holds a reference to the focused button image Image object
     */
    private Image focusedImage;

    public boolean pressedState;

    public boolean active = false;

    public boolean visible = true;

    public boolean focused;

    public boolean enabled;

    /**
     * Holds a reference to the caption
     */
    public String caption;

    private int width;

    private int height;

    public int x;

    public int y;

    private int captionColor = 0xFFFFFF;

    public final int getWidth() {
        return this.width;
    }

    /**
     * Every width or height change rebuilds all three state images, so setting both sizes builds
     * them twice.
     */
    public final void setWidth(final int value) {
        this.width = value;
        this.loadImages();
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Sets the height value
     * 
     * @param value
     *            The value to set
     */
    public final void setHeight(final int value) {
        this.height = value;
        this.loadImages();
    }

    /**
     * No images are built here. The body stays undrawn until a size is set.
     */
    public Button() {
    }

    public Button(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.loadImages();
    }

    // Image kinds: 1 normal, 2 focused, 3 pressed
    private void loadImages() {
        this.normalImage = Gradients.create(0xFF394A5B, 0xFF050910, this.width, this.height, 0);
        this.focusedImage = Gradients.create(0xFF606060, 0xFF878787, this.width, this.height, 0);
        this.pressedImage = Gradients.create(0xFF4254A2, 0xFF070C4B, this.width, this.height, 0);
    }

    /**
     * Paints the button
     * 
     * @param graphics
     *            The Graphics object for painting
     */
    public final void paint(final Graphics graphics) {
        // Render button image
        final int left = this.x;
        final int top = this.y;
        // Later checks win: focused while visible beats pressed or active, which beats the normal
        // image of a resting or disabled button.
        Image current = this.normalImage;
        if (!this.enabled) {
            current = this.normalImage;
        }
        if (this.pressedState || this.active) {
            current = this.pressedImage;
        }
        if (this.focused && this.visible) {
            current = this.focusedImage;
        }
        // visible only controls the focused image.
        if (current != null) {
            graphics.drawImage(current, left, top, 0);
        }
        // Render caption if present
        if ((this.caption != null) && !"".equals(this.caption)) {
            // Caption and icon are centred and shift one pixel right and down while focused or
            // pressed. active alone gives no shift.
            final Font systemFont = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(systemFont);
            graphics.setColor(this.captionColor);
            final int captionX = (this.width - systemFont
                    .stringWidth(this.caption)) / 2;
            final int captionY = (this.height - systemFont.getHeight()) / 2;
            graphics.drawString(this.caption, captionX + left
                    + (!this.focused && !this.pressedState ? 0 : 1), captionY
                    + top + (!this.focused && !this.pressedState ? 0 : 1),
                    0);
        }
        // Render icon if present
        if (this.icon != null) {
            final int iconWidth = this.icon.getWidth();
            final int iconHeight = this.icon.getHeight();
            final int iconX = (this.width - iconWidth) / 2;
            final int iconY = (this.height - iconHeight) / 2;
            graphics.drawImage(this.icon, iconX + left
                    + (!this.focused && !this.pressedState ? 0 : 1), iconY
                    + top + (!this.focused && !this.pressedState ? 0 : 1),
                    0);
            // The badge sits on the icon's bottom-right corner and moves with the icon's shift.
            if (this.badge != null) {
                graphics
                        .drawImage(
                                this.badge,
                                iconX + left
                                        + (!this.focused && !this.pressedState ? 0 : 1)
                                        + this.icon.getWidth()
                                        - this.badge.getWidth(), iconY + top
                                        + (!this.focused && !this.pressedState ? 0 : 1)
                                        + this.icon.getHeight()
                                        - this.badge.getHeight(),
                                0);
            }
        }
    }

    /**
     * Call button action
     */
    public final void fire() {
        // Without a listener, firing does nothing.
        if (this.listener != null) {
            this.listener.perform();
        }
    }

    /**
     * Checks, if point is inside button
     * 
     * @param mX
     *            Mouse X coordinate
     * @param mY
     *            Mouse Y coordinate
     * @return boolean True, if point is inside the button
     */
    public final boolean contains(final int mX, final int mY) {
        // Edges are inclusive, so x = 10 with width 20 accepts mX from 10 to 30, which is 21
        // columns.
        return (mX >= this.x) && (mX <= (this.x + this.width))
                && (mY >= this.y) && (mY <= (this.y + this.height));
    }
}
