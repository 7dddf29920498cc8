/*
 * Draws a centred box on a ViewListener canvas with an optional title, a scrolling body of Phrase
 * lines and up to two buttons, and routes key and pointer input to those buttons. setItems or
 * setMessage must run before paint, since the item list is set only there; these and the label
 * setters rerun layout, which sizes the box and allocates the offscreen body buffer. The body is
 * drawn into that buffer at scrollOffset, and scrollBy shifts the buffer and repaints only the
 * band it uncovers. The buttons' focus flags are shared state that activateSelected reads, and
 * each click path ends with closeDialog on the canvas.
 */
package app.ui;

import misanix.Misanix;
import app.model.Phrase;
import app.model.TextStyle;
import app.text.AppUtils;
import app.text.Display2;
import app.text.IconLoader;
import app.ui.item.TextEntry;
import app.widgets.Button;
import reader.view.ViewListener;
import ui.Action;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollDialog
{
  private Image cornerTopLeft;
  private Image cornerTopRight;
  private Image cornerBottomRight;
  private Image cornerBottomLeft;
  private Image scrollUpImage;
  private Image scrollDownImage;
  private Image scrollThumbImage;
  private ViewListener canvas;

  private int gap = 0;
  private int backgroundColor = 0x1E1E1D;

  private int left;
  private int top;
  private int width;
  private int height;

  private Vector items;


  private Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22);

  private TextStyle textStyle;

  private String title;
  /**
   * Zero or negative: the body's top line sits this many pixels above the buffer's top, so 0 shows
   * the start and -(contentHeight - viewHeight) shows the end.
   */
  private int scrollOffset = 0;
  /**
   * Offscreen image of the visible body, contentWidth by viewHeight, replaced on every layout.
   */
  private Image buffer;

  private int contentWidth;
  private int viewHeight;
  /**
   * Total body height, line count times the style font's line height, before any cap.
   */
  private int contentHeight;
  private int titleBlockHeight;
  private int buttonRowHeight = 40;
  private int buttonHeight = Math.max(Display2.width, Display2.height) / 11;

  private Button firstButton;
  private Button secondButton;

  
  public ScrollDialog( ViewListener canvas)
  {
    this.canvas = canvas;

    cornerTopLeft = IconLoader.load( "b_tl");
    cornerTopRight = IconLoader.load( "b_tr");
    cornerBottomRight = IconLoader.load( "b_br");
    cornerBottomLeft = IconLoader.load( "b_bl");
    scrollUpImage = IconLoader.load( "m_scroll_up");
    scrollDownImage = IconLoader.load( "m_scroll_down");

    // The box takes 80% of the canvas width and is centred, e.g. 240 gives width 192 and left 24.
    width = (int) (canvas.getWidth() * 0.8);
    left = (canvas.getWidth() - width) / 2;
    contentWidth = width - 17;
    titleBlockHeight = font.getHeight() + 15;
    buttonRowHeight = buttonHeight + 15;

    firstButton = new Button( (width - 30) / 2, buttonHeight);
    secondButton = new Button( (width - 30) / 2, buttonHeight);

    textStyle = new TextStyle();
    textStyle.color = 0xBBBBBB;

    // Without pointer input the first button starts focused, so activateSelected has a default
    // target from key input alone.
    if( !Misanix.canvas.hasPointerEvents())
    {
      firstButton.focused = true;
    }
  }

  /**
   * Same formula as the constructor's contentWidth, e.g. an outer width of 240 gives 192 - 17 =
   * 175.
   */
  public static int innerWidth( int outerWidth)
  {
    return (int) (outerWidth * 0.8  - 17);
  }

  public void setTitle( String title)
  {
    this.title = title;
  }

  /**
   * Height is the title block (or a 10 px margin), plus the button row (or 10 px), plus the body,
   * with the body cut so the box fits in 80% of the canvas height. With canvas height 320, a title
   * block of 40, a button row of 44 and contentHeight 300, the limit is 256, so viewHeight becomes
   * 256 - 84 = 172, height 256 and top 32.
   */
  private void layout()
  {
    height = 0;

    if( title != null)
    {
      height += titleBlockHeight;
    }
    else
    {
      height += 10;
    }

    if( firstButton.caption != null || secondButton.caption != null)
    {
      height += buttonRowHeight;
    }
    else
    {
      height += 10;
    }

    viewHeight = contentHeight;

    if( viewHeight + height > canvas.getHeight() * 0.8)
    {
      viewHeight = (int) (canvas.getHeight() * 0.8 - height);
    }

    height += viewHeight;

    top = (canvas.getHeight() - height)/2;

    buffer = Image.createImage( contentWidth, viewHeight);

    // The thumb's height is the track length times the visible fraction: with viewHeight 172 and
    // two 10 px arrows the track is 150, so contentHeight 300 gives 172 * 150 / 300 = 86.
    if( contentHeight > viewHeight)
    {
      scrollThumbImage = IconLoader.getScaledToHeight( "m_scroll",
                                                viewHeight
                                                 * (viewHeight - scrollDownImage.getHeight() - scrollUpImage.getHeight() -2)
                                                 / contentHeight);
    }
  }

  public void setItems( Vector items)
  {
    this.items = items;

    contentHeight = items.size() * textStyle.getFont().getHeight();

    layout();
  }

  /**
   * Wraps the text to contentWidth with the body style's font; the resulting lines become the
   * items.
   */
  public void setMessage( String message)
  {
    this.items = AppUtils.wrapText( message, textStyle.getFont(), contentWidth, true);
    contentHeight = items.size() * textStyle.getFont().getHeight();

    layout();
  }

  public void setFirstAction( Action action)
  {
    firstButton.listener = action;
  }

  /**
   * Relayout is needed because whether any caption exists decides if the button row adds to the
   * height.
   */
  public void setFirstLabel( String label)
  {
    firstButton.caption = label;

    layout();
  }

  public void setSecondLabel( String label)
  {
    secondButton.caption = label;

    layout();
  }

  /**
   * Grows a frame outward from the centre by twice each step from AppUtils.decompose, keeping the
   * final height-to-width ratio, and flushes each frame. The loop runs from the last index down to
   * 1, so index 0 is never applied; an interrupt during the 1 ms pause is ignored.
   */
  public void animateOpen( Graphics g)
  {
    int[] steps = AppUtils.decompose( width / 2);
    float ratio = (float) ((double) height / (double) width);

    int l = left + width / 2;
    float t =  top + height / 2;

    int w = 0;

    for( int i = steps.length -1; i > 0; --i)
    {
      l -= steps[i];
      t -= steps[i] * ratio;

      w += 2 * steps[i];

      paintFrame( g, l, (int) t, w, (int) (w * ratio));
      canvas.flushRegion( l, (int) t, w, (int) (w * ratio));

      try
      {
        Thread.sleep(1);
      }
      catch( InterruptedException e)
      {
      }
    }
  }

  public void paint( Graphics g)
  {
    paintFrame( g, left, top, width, height);

    if( title != null)
    {
      g.setFont( font);
      g.setColor( 0xFFFFFF);

      // The title is cut to leave 10 px at each side, then centred inside that inner width.
      String fitted = AppUtils.truncateToWidth( this.title, font, width - 20);

      g.drawString( fitted,
                    left + (width - font.stringWidth( fitted) - 20)/2 + 10,
                    top + 5,
                    0);

      g.setColor( 0x444444);
      int lineY = top + 10 + font.getHeight();
      g.drawLine( left + 5, lineY, left + width - 5, lineY);
    }

    paintItems(g, 0, viewHeight);
    paintButtons(g);
  }

  /**
   * Buttons sit 5 px above the box's bottom edge. With two captions they are placed at the left
   * and right edges; with one, that button is centred; with none, nothing is drawn and no
   * separator appears.
   */
  private void paintButtons(Graphics g)  {
    firstButton.y = top + height - firstButton.getHeight() - 5;
    secondButton.y = firstButton.y;
      
    if( firstButton.caption != null && secondButton.caption != null)
    {
      firstButton.x = left + 10;
      secondButton.x = left + width - 10 - secondButton.getWidth();

      firstButton.paint( g);
      secondButton.paint( g);
    }

    if( secondButton.caption == null && firstButton.caption != null)
    {
      firstButton.x = left + (width - firstButton.getWidth()) / 2;
      firstButton.paint( g);
    }

    if( firstButton.caption == null && secondButton.caption != null)
    {
      secondButton.x = left + (width - secondButton.getWidth()) / 2;
      secondButton.paint( g);
    }

    if( firstButton.caption != null || secondButton.caption != null)
    {
      g.setColor( 0x444444);
      int lineY = firstButton.y - 5;
      g.drawLine( left + 5, lineY, left + width - 5, lineY);
    }

  }

  private void paintItems( Graphics g, int fromY, int toY)
  {
   Graphics bg = buffer.getGraphics();
   // Starting at scrollOffset puts lines scrolled past above the buffer's top, at negative y.
   int y = scrollOffset;

   bg.setColor( backgroundColor);
   bg.fillRect( 0, fromY, contentWidth, toY - fromY);

   bg.setColor( 0xBBBBBB);

   int lineMaxH = textStyle.getFont().getHeight();

   for( int i = 0; i < items.size(); ++i)
   {
     Phrase line = (Phrase) items.elementAt( i);

     int x = 0;

     // Only lines overlapping the band fromY..toY are redrawn. The rest of the buffer keeps its
     // pixels.
     if( y+lineMaxH >= 0 && y+lineMaxH > fromY && y < toY)
     {
       for( int j = 0; j < line.words.size(); ++j)
       {
         TextEntry item = (TextEntry) line.words.elementAt( j);
         TextStyle style = null;

         if( item.style == null)
         {
           style = textStyle;
         }
         else
         {
           style = item.style;
         }

         bg.setColor( backgroundColor);
         // Clears from this word's x to the right edge before drawing, so each word blanks the
         // rest of the line and later words are drawn over that blank area.
         bg.fillRect( x, y, contentWidth, lineMaxH);

         bg.setFont( style.getFont());
         bg.setColor( style.color);
         
         bg.drawString( item.getText(), x, y, 0);

         // The next cell starts after this cell's width plus line.wordSpacing.
         x += item.getWidth() + line.wordSpacing;
       }
     }

     y += lineMaxH;

     // Lines further than two line heights below the window are not visited.
     if( y > viewHeight + 2 * lineMaxH)
     {
       break;
     }
   }

   // Matches the body's top in paint: 10 px below the top without a title, or below the title
   // block and its separator.
   int yOffset = (title == null ? top + 10 : top + 15 + font.getHeight());

   if( contentHeight > viewHeight)
   {
     g.setColor( backgroundColor);
     g.fillRect( left + width - 5 - scrollUpImage.getWidth(), yOffset,
                 5, viewHeight);

     g.drawImage( scrollUpImage,
                  left + width - 5 - scrollUpImage.getWidth(),
                  yOffset,
                  0);

     g.drawImage( scrollDownImage,
                  left + width - 5 - scrollUpImage.getWidth(),
                  yOffset + viewHeight - scrollDownImage.getHeight(),
                  0);

     // The thumb travels over the track less its own height; at scrollOffset -64 with
     // contentHeight 300, viewHeight 172, arrows 10 and thumb 86, ty = 64 * (172 - 10 - 10 - 86 -
     // 2) / 128 = 32, and at -128 it reaches 64, the track's end.
     int ty = 0;

     if( scrollOffset != 0)
     {
       ty = - 1
            * scrollOffset
            * (viewHeight
               - scrollDownImage.getHeight()
               - scrollUpImage.getHeight()
               - scrollThumbImage.getHeight() -2)
            / (contentHeight - viewHeight);
     }

     g.drawImage( scrollThumbImage,
                  left + width - 5 - scrollUpImage.getWidth() + 1,
                  yOffset + ty + scrollUpImage.getHeight() + 1,
                  0);
   }

   g.drawImage( buffer, left + 5, yOffset, 0);
  }

  /**
   * Draws four corner images, fills the cross between them in the background colour and outlines
   * the straight edges in black, leaving the corners to the images.
   */
  private void paintFrame( Graphics g, int left, int top, int width, int height)
  {
    g.drawImage( cornerTopLeft, left, top, 0);
    g.drawImage( cornerTopRight, left + width - cornerTopRight.getWidth(),
                 top,
		 0);
    g.drawImage( cornerBottomRight,
		 left + width - cornerBottomRight.getWidth(),
                 top + height - cornerBottomRight.getHeight(),
		 0);
    g.drawImage( cornerBottomLeft, left,
                 top + height - cornerBottomRight.getHeight(),
		 0);

    g.setColor( backgroundColor);
    g.fillRect( left + cornerTopLeft.getWidth(), top,
                width - cornerTopLeft.getWidth() - cornerTopRight.getWidth(),
                height);
    g.fillRect( left, top + cornerTopLeft.getHeight(),
                width,
                height - cornerTopLeft.getHeight() - cornerBottomLeft.getHeight());

    g.setColor( 0x000000);
    g.drawLine( left + cornerTopLeft.getWidth(), top,
                left + width - cornerTopRight.getWidth(), top);
    g.drawLine( left + cornerBottomLeft.getWidth(), top + height - 1,
                left + width - cornerBottomRight.getWidth(), top + height - 1);
    g.drawLine( left, top + cornerTopLeft.getHeight(),
                left, top + height - cornerBottomLeft.getHeight());
    g.drawLine( left + width - 1, top + cornerTopLeft.getHeight(),
                left + width - 1, top + height - cornerBottomLeft.getHeight());
  }

  /**
   * Positive steps move the content down toward its start, negative ones toward its end. The step
   * is cut so scrollOffset stays between -(contentHeight - viewHeight) and 0: at offset -100 with
   * 128 of overflow, a step of -50 becomes -28.
   */
  public void scrollBy( Graphics g, int step)
  {
    if( contentHeight < viewHeight)
    {
      return;
    }

    Graphics bg = buffer.getGraphics();

    if( scrollOffset + step > 0)
    {
      step = -1 * (scrollOffset);
    }

    if( scrollOffset + step < -(contentHeight - viewHeight))
    {
      step = -(contentHeight - viewHeight + scrollOffset);
    }

    if( step == 0)
    {
      return;
    }

    scrollOffset += step;

    // Shifting the existing pixels by step leaves only a band of step pixels stale, which is all
    // that is repainted next: the top band for a positive step, the bottom band for a negative
    // one.
    bg.copyArea( 0, 0, contentWidth, viewHeight, 0, step,
                 0);

    if( step > 0)
    {
      paintItems( g, 0, step);
    }
    else
    {
      paintItems(g,  viewHeight + step, viewHeight);
    }

    canvas.flushRegion( left, top, width, height);
  }

  /**
   * Only sets focus on the pressed button and flushes its rectangle; the other button's flag is
   * left as it was, and the action waits for handleClick.
   */
  public void pressButton( Graphics g, int x, int y)
  {
    if( firstButton.contains( x, y))
    {
      firstButton.focused = true;

      paintButtons( g);

      canvas.flushRegion( firstButton.x, firstButton.y,
                      firstButton.getWidth(), firstButton.getHeight());
    }
    else if( secondButton.contains( x, y))
    {
      secondButton.focused = true;

      paintButtons( g);
      canvas.flushRegion( secondButton.x, secondButton.y,
                      secondButton.getWidth(), secondButton.getHeight());
    }
  }

  /**
   * Clears both flags and flushes just the button row at the bottom of the box.
   */
  public void resetButtons( Graphics g)
  {
    firstButton.focused = false;
    secondButton.focused = false;

    paintButtons( g);
    canvas.flushRegion( left, top + height - buttonRowHeight, width, buttonRowHeight);
  }

  public void handleClick( int x, int y)
  {
    if( firstButton.contains( x, y))
    {
      if( firstButton.listener != null)
      {
        firstButton.listener.perform();
      }
      // The dialog is closed even when the button has no listener.
      canvas.closeDialog();
    }
    else if( secondButton.contains( x, y))
    {
      if( secondButton.listener != null)
      {
        secondButton.listener.perform();
      }
      canvas.closeDialog();
    }
  }

  /**
   * Applies the pieces from AppUtils.decompose of viewHeight - 10 as negative steps, last piece
   * first, moving toward later lines; scrollBy clamps each at the end of the content.
   */
  public void animateScrollUp(Graphics g)  {
    int[] steps = AppUtils.decompose( viewHeight - 10);

    for( int i = steps.length - 1; i >= 0; --i)
    {
      scrollBy(g,  -steps[i]);
    }
  }

  /**
   * Same pieces as positive steps, moving back toward the start, clamped by scrollBy at offset 0.
   */
  public void animateScrollDown(Graphics g)  {
    int[] steps = AppUtils.decompose( viewHeight - 10);

    for( int i = steps.length - 1; i >= 0; --i)
    {
      scrollBy(g, steps[i]);
    }
  }

  /**
   * With no second caption there is nothing to switch to. Otherwise focus moves to the second
   * button only when the first holds it; from any other state, including neither focused, the
   * first button gets it.
   */
  public void toggleFocus( Graphics g)
  {
    if( secondButton.caption == null)
    {
      return;
    }
    
    if( firstButton.focused)
    {
      firstButton.focused = false;
      secondButton.focused = true;
    }
    else
    {
      secondButton.focused = false;
      firstButton.focused = true;
    }

    paintButtons( g);
    canvas.flushRegion( left, top, width, height);
  }

  public void toggleFocusAlt( Graphics g)
  {
    if( secondButton.caption == null)
    {
      return;
    }

    if( firstButton.focused)
    {
      firstButton.focused = false;
      secondButton.focused = true;
    }
    else
    {
      secondButton.focused = false;
      firstButton.focused = true;
    }

    paintButtons( g);
    canvas.flushRegion( left, top, width, height);
  }

  /**
   * The second button's listener runs whenever the first is not focused, and the dialog closes in
   * every case, with or without a listener.
   */
  public void activateSelected()
  {
    if( firstButton.focused)
    {
      if( firstButton.listener != null)
      {
        firstButton.listener.perform();
      }
    }
    else
    {
      if( secondButton.listener != null)
      {
        secondButton.listener.perform();
      }
    }

    canvas.closeDialog();
  }
}
