/*
 * Renders a string once into an offscreen image that is the string's width in the font and the
 * font's height, with the background filled first. The width is at least 1, so an empty string
 * still gives a valid image, which Image.createImage would refuse at width 0.
 */
package app.model;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextImage {
  public Image image;
  
  public TextImage(String s, Font f, int textColor, int bgColor) {
    int w = Math.max(1, f.stringWidth(s));
    int h = f.getHeight();
    this.image = Image.createImage(w, h);
    Graphics g = this.image.getGraphics();
    g.setColor(bgColor);
    g.fillRect(0, 0, w, h);
    g.setFont(f);
    g.setColor(textColor);
    g.drawString(s, 0, 0, 0);
  }
}
