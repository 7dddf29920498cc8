/*
 * Draws a soft-key label in a bottom corner of a RotatableCanvas. An alignment of 1, the default,
 * puts a 25-pixel body at the left edge with the left cap after it; any other value puts the right
 * cap before a body at the right edge. The icon is turned by the canvas rotation and centred
 * vertically in the body. setIcon must be called before draw, because draw reads the icon's size.
 */
package app.model;

import app.book.view.RotatableCanvas;
import app.text.IconLoader;
import ui.Action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class SoftKey {
  public int alignment;
  
  private Image icon;
  
  private Font font = Font.getDefaultFont();
  
  private boolean visible = false;
  
  public boolean highlighted = false;
  
  public Action handler;
  
  public SoftKey() {
    this.alignment = 1;
  }
  
  public final void setIcon(Image icon) {
    this.icon = icon;
  }
  
  public final void draw(RotatableCanvas c, int width, int height) {
    Image body = IconLoader.load("soft_key_body", 25);
    c.setColor(12303291);
    c.setFont(this.font);
    if (this.highlighted)
        c.setColor(16777215); 
    if (this.alignment == 1) {
      c.getGraphics().drawImage(body, 0, height - body.getHeight(), 0);
      c.getGraphics().drawImage(IconLoader.load("left_key_cap"), 25, height - body.getHeight(), 0);
      // The vertical offset centres the icon in the body: with a 20-pixel body and a 16-pixel
      // icon, y = height - 16 - 2 = height - 18.
      c.getGraphics().drawRegion(this.icon, 0, 0, this.icon.getWidth(), this.icon.getHeight(), c.getRotation(), 5, height - this.icon.getHeight() - (body.getHeight() - this.icon.getHeight()) / 2, 0);
    } else {
      Image rightCap = IconLoader.load("right_key_cap");
      c.getGraphics().drawImage(rightCap, width - 25 - rightCap.getWidth(), height - body.getHeight(), 0);
      c.getGraphics().drawImage(body, width - 25, height - body.getHeight(), 0);
      c.getGraphics().drawRegion(this.icon, 0, 0, this.icon.getWidth(), this.icon.getHeight(), c.getRotation(), width - 25, height - this.icon.getHeight() - (body.getHeight() - this.icon.getHeight()) / 2, 0);
    } 
  }
}
