/*
 * Draws one soft key along the bottom edge: a body image 40% of the screen width, a cap image
 * beside it and a centered label. The label is cut to fit the body once and kept in drawnLabel
 * with its pixel width, and setLabel clears that cache. alignment picks the left or the right
 * layout.
 */
package app.widgets;

import app.text.AppUtils;
import app.text.IconLoader;
import ui.Action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoftKey {

    private Font font = Font.getDefaultFont();

    // 1 draws the key on the left side, anything else on the right side
    public int alignment = 1;

    public Action action;

    private String label = "Back";

    private String drawnLabel;

    private int labelWidth;

    private boolean pressed = false;

    public boolean highlighted = false;

    /**
     * Sets the label value
     * 
     * @param value
     *            The value to set
     */
    public final void setLabel(final String value) {
        this.label = value;
        // Clearing the cached text makes the next paint truncate and measure the new label; until
        // then, a change of width alone reuses the old cut.
        this.drawnLabel = null;
    }

    public final void paint(final Graphics g, final int width,
            final int height, final int margin) {
        // For a 240-pixel screen w is 96, so the label may use 86 pixels.
        final int w = (int) (width * 0.4);
        if (this.drawnLabel == null) {
            this.drawnLabel = AppUtils.truncateToWidth(this.label, font, w - 10);
            this.labelWidth = this.font.stringWidth(this.drawnLabel);
        }
        final Image img = IconLoader.load("soft_key_body", w);
        g.setColor(0xBBBBBB);
        g.setFont(font);
        if (this.highlighted) {
            g.setColor(0xFFFFFF);
        }
        if (this.alignment == 1) {
            g.drawImage(img, margin, height - img.getHeight(), 0);
            g.drawImage(IconLoader.load("left_key_cap"), w + margin,
                    height - img.getHeight(), 0);
            final int x = (w - this.labelWidth) / 2 + margin;
            // y is half the body's spare height, so drawing the text top at height - fontHeight -
            // y centers it vertically in the body.
            final int y = (img.getHeight() - this.font.getHeight()) / 2;
            g.drawString(this.drawnLabel, x, height
                    - (this.font.getHeight() + y), 0);
        } else {
            final Image cap = IconLoader.load("right_key_cap");
            g.drawImage(cap, (width - w - cap.getWidth()) + margin, height
                    - img.getHeight(), 0);
            g.drawImage(img, width - w + margin, height - img.getHeight(), 0);

            // Centers the label in the body: with width 240, w 96 and labelWidth 40, x is 240 -
            // (40 + 28) = 172, which is the body's left edge 144 plus 28.
            final int x = width
                    - (this.labelWidth + ((w - this.labelWidth) / 2));
            final int y = (img.getHeight() - this.font.getHeight()) / 2;

            g.drawString(this.drawnLabel, x + margin, height
                    - (this.font.getHeight() + y), 0);
        }
    }

}
