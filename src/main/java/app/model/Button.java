/*
 * Draws a framed button onto a RotatableCanvas in one of three looks: pressed, toggled or normal.
 * draw rebuilds the corner and edge images, and a gradient face with the caption and icon painted
 * into it, only while the dirty flag is set; the setters, press and release all set that flag.
 * Later calls just draw the cached pieces at left and top. press and release change only the look,
 * activate runs the handler, and contains hit-tests a point, so the caller's input handling ties
 * these together.
 */
package app.model;

import app.book.view.RotatableCanvas;
import app.text.Gradients;
import app.text.IconLoader;
import ui.Action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Button {
  private int width;
  
  private int height;
  
  public int top;
  
  public int left;
  
  private Image icon;
  
  /**
   * When set, a button at rest shows only its icon, without a frame.
   */
  private boolean iconOnly;
  
  private String caption;
  
  private boolean pressed;
  
  private boolean toggled;
  
  private int textColor;
  
  public Action handler;
  
  /**
   * Assigning the badge does not set dirty, so a new badge reaches the framed face only at the
   * next rebuild. The icon-only path draws it on every call.
   */
  public Image badge;
  
  private Image topLeft;
  
  private Image topRight;
  
  private Image bottomLeft;
  
  private Image bottomRight;
  
  private Image topEdge;
  
  private Image bottomEdge;
  
  private Image background;
  
  /**
   * Cache flag. Drawing reuses the images built at the last rebuild until a change sets it again.
   */
  private int offset;
  
  private boolean dirty;
  
  public Button() {
    // 0xFFFFFF, white in the RGB form that Graphics.setColor takes.
    this.textColor = 16777215;
    this.dirty = true;
  }
  
  /**
   * The no-argument form leaves width and height at 0. They must be set before draw, because
   * Image.createImage rejects a face of zero or negative size.
   */
  public Button(int width, int height) {
    this();
    this.width = width;
    this.height = height;
  }
  
  public final void setIcon(Image icon) {
    this.icon = icon;
    this.dirty = true;
  }
  
  public final void enableIconOnly(boolean iconOnly) {
    this.iconOnly = iconOnly;
  }
  
  public final boolean isPressed() {
    return this.pressed;
  }
  
  public final int getWidth() {
    return this.width;
  }
  
  public final String getCaption() {
    return this.caption;
  }
  
  public final void setCaption(String caption) {
    this.caption = caption;
    this.dirty = true;
  }
  
  public final void setWidth(int width) {
    this.width = width;
    this.dirty = true;
  }
  
  public final int getHeight() {
    return this.height;
  }
  
  public final void setHeight(int height) {
    this.height = height;
    this.dirty = true;
  }
  
  public final boolean isToggled() {
    return this.toggled;
  }
  
  public final void setToggled(boolean toggled) {
    this.toggled = toggled;
    this.dirty = true;
  }
  
  public final void draw(RotatableCanvas c) {
    if (this.dirty) {
      // rebuild the cached frame pieces and face for the current state
      if (this.pressed) {
        this.topLeft = IconLoader.load("button_pressed_tl");
        this.topRight = IconLoader.load("button_pressed_tr");
        this.bottomLeft = IconLoader.load("button_pressed_bl");
        this.bottomRight = IconLoader.load("button_pressed_br");
        // The edges are requested at the width left between the two corners, so the three pieces
        // span the button; for example, width 100 with 6-pixel corners asks for an 88-pixel edge.
        this.topEdge = IconLoader.load("button_pressed_t", this.width - this.topLeft.getWidth() - this.topRight.getWidth());
        this.bottomEdge = IconLoader.load("button_pressed_b", this.width - this.bottomLeft.getWidth() - this.bottomRight.getWidth());
        this.offset = 0;
        // The face is two pixels narrower than the button, because the one-pixel side lines drawn
        // below fill the outer columns. Its height is what the top and bottom edges leave; for
        // example, height 30 with 5-pixel edges gives 20.
        this.background = Image.createImage(this.width - 2, this.height - this.topEdge.getHeight() - this.bottomEdge.getHeight());
        // Each state uses its own pair of gradient colors on a face of the same size.
        Image gradient = Gradients.create(-12430174, -16315317, this.width - 2, this.height - this.bottomEdge.getHeight() - this.topEdge.getHeight(), 0);
        this.background.getGraphics().drawImage(gradient, 0, 0, 0);
      } else if (this.toggled) {
        this.topLeft = IconLoader.load("button_toggled_tl");
        this.topRight = IconLoader.load("button_toggled_tr");
        this.bottomLeft = IconLoader.load("button_toggled_bl");
        this.bottomRight = IconLoader.load("button_toggled_br");
        this.topEdge = IconLoader.load("button_toggled_t", this.width - this.topLeft.getWidth() - this.topRight.getWidth());
        this.bottomEdge = IconLoader.load("button_toggled_b", this.width - this.bottomLeft.getWidth() - this.bottomRight.getWidth());
        this.offset = 0;
        this.background = Image.createImage(this.width - 2, this.height - this.topEdge.getHeight() - this.bottomEdge.getHeight());
        Image gradient = Gradients.create(-10461088, -7895161, this.width - 2, this.height - this.bottomEdge.getHeight() - this.topEdge.getHeight(), 0);
        this.background.getGraphics().drawImage(gradient, 0, 0, 0);
      } else {
        this.topLeft = IconLoader.load("button_tl");
        this.topRight = IconLoader.load("button_tr");
        this.bottomLeft = IconLoader.load("button_bl");
        this.bottomRight = IconLoader.load("button_br");
        this.topEdge = IconLoader.load("button_t", this.width - this.topLeft.getWidth() - this.topRight.getWidth());
        this.bottomEdge = IconLoader.load("button_b", this.width - this.bottomLeft.getWidth() - this.bottomRight.getWidth());
        this.offset = 0;
        this.background = Image.createImage(this.width - 2, this.height - this.topEdge.getHeight() - this.bottomEdge.getHeight());
        Image gradient = Gradients.create(-13022629, -16447216, this.width - 2, this.height - this.bottomEdge.getHeight() - this.topEdge.getHeight(), 0);
        this.background.getGraphics().drawImage(gradient, 0, 0, 0);
      } 
      Graphics g = this.background.getGraphics();
      if (this.caption != null && !"".equals(this.caption)) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(this.textColor);
        int w = font.stringWidth(this.caption);
        // The face starts one pixel in from the left, so the -1 centres text on the whole button.
        // Example: width 100 and text width 40 give x = 29, which lands at left + 30 on the
        // canvas.
        int x = (this.width - w) / 2 - 1;
        int y = (this.height - font.getHeight()) / 2 - 4;
        // Pressed and toggled buttons shift their content one pixel down and right.
        if (this.pressed || this.toggled) {
          x++;
          y++;
        } 
        g.drawString(this.caption, x, y, 0);
      } 
      if (this.icon != null) {
        int w = this.icon.getWidth();
        int h = this.icon.getHeight();
        int x = (this.width - w) / 2 - 1;
        int y = (this.height - h) / 2 - 4;
        if (this.pressed || this.toggled) {
          x++;
          y++;
        } 
        g.drawImage(this.icon, x, y, 0);
        // The badge is aligned to the icon's bottom-right corner.
        if (this.badge != null)
            g.drawImage(this.badge, x + this.icon.getWidth() - this.badge.getWidth(), y + this.icon.getHeight() - this.badge.getHeight(), 0); 
      } 
      this.dirty = false;
    } 
    int x1 = this.left;
    int y1 = this.top;
    // The frame is drawn unless the button is icon-only and at rest. In that case the icon is
    // centred on the whole button area directly, without the face offsets.
    if (!this.iconOnly || this.pressed || this.toggled) {
      c.drawImageRotated(this.topLeft, x1, y1);
      c.drawImageRotated(this.topEdge, x1 + this.topLeft.getWidth(), y1);
      c.drawImageRotated(this.topRight, x1 + this.topLeft.getWidth() + this.topEdge.getWidth(), y1);
      c.drawImageRotated(this.bottomLeft, x1, y1 + this.height - this.bottomEdge.getHeight());
      c.drawImageRotated(this.bottomEdge, x1 + this.bottomLeft.getWidth(), y1 + this.height - this.bottomEdge.getHeight());
      c.drawImageRotated(this.bottomRight, x1 + this.bottomLeft.getWidth() + this.bottomEdge.getWidth(), y1 + this.height - this.bottomEdge.getHeight());
      // Black (0) side lines fill the columns between the corners that the face leaves uncovered.
      c.setColor(0);
      c.drawLineRotated(x1, y1 + this.topLeft.getHeight(), x1, y1 + this.height - this.bottomLeft.getHeight());
      c.drawLineRotated(x1 + this.width - 1, y1 + this.topLeft.getHeight(), x1 + this.width - 1, y1 + this.height - this.bottomLeft.getHeight());
      c.drawImageRotated(this.background, x1 + 1, y1 + this.topEdge.getHeight());
    } else if (this.icon != null) {
      int w = this.icon.getWidth();
      int h = this.icon.getHeight();
      int x = (this.width - w) / 2;
      int y = (this.height - h) / 2;
      c.drawImageRotated(this.icon, x1 + x, y1 + y);
      if (this.badge != null) {
        c.drawImageRotated(this.badge, x1 + x + this.icon.getWidth() - this.badge.getWidth(), y1 + y + this.icon.getHeight() - this.badge.getHeight());
      }
    } 
  }
  
  public final void press() {
    this.pressed = true;
    this.dirty = true;
  }
  
  public final void release() {
    this.pressed = false;
    this.dirty = true;
  }
  
  public final void activate() {
    // Does nothing when no handler is set.
    if (this.handler != null)
        this.handler.perform(); 
  }
  
  public final boolean contains(int x, int y) {
    // Both edges count as inside, so the hit area is one pixel wider and taller than the button;
    // for example, left 10 with width 50 accepts x from 10 to 60.
    return (x >= this.left && x <= this.left + this.width && y >= this.top && y <= this.top + this.height);
  }
}
