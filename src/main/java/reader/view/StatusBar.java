/*
 * Draws the reading bar at the bottom of a BookView in one of two layouts. The slim one shows
 * status text, a progress indicator, clock and battery; the 50 px slider adds a draggable button.
 * show and hide slide the bar in or out frame by frame, flushing only its region, and redraw
 * paints it in place. showTipAt and seekTo turn a pointer x into a percent through
 * positionToPercent: the first previews that percent in a tooltip, the second moves the book
 * there.
 */
package reader.view;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.fb2.StyleManager;
import app.text.Gradients;
import app.text.IconLoader;
import app.text.Log;
import app.text.AppUtils;

public final class StatusBar
{
  public static int MODE_SLIDER = 1;
  public static int MODE_STATUS = 2;

  private int mode = MODE_STATUS;
  private BookView host;
  private int width;
  private int bottomY;

  private Image leftIcon;
  private Image rightIcon;
  private Image middleIcon;
  private Image scrollBar;
  private Image tipLeft;
  private Image tipRight;
  private Image tipMiddle;
  private Image tipArrow;
  private Image scrollButton;
  private Image batteryIcon;
  private Image batteryDark;
  public int barHeight = 20;
  private Graphics graphics;
  private Font tipFont;
  private int tipWidth = 100;
  private long lastSwitchTime;
  private boolean showTime = true;

  private Font font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
  private int timeWidth;
  private int percentWidth;

  private Calendar calendar = Calendar.getInstance();
  public boolean shown = false;

  public boolean expanded = false;

  public StatusBar(BookView view, Graphics g, int w, int bottomY, boolean shown, int mode)
  {
    this.mode = mode;
    this.host = view;
    this.graphics = g;
    this.width = w;
    this.bottomY = bottomY;
    this.lastSwitchTime = System.currentTimeMillis();
    this.shown = shown;

    // MODE_SLIDER makes the bar 50 px tall and expanded, and MODE_STATUS makes it 20 px and not
    // expanded. Any other mode keeps the defaults of 20 px and not expanded.
    if (mode == MODE_SLIDER) {
      this.barHeight = 50;
      this.expanded = true;
    }
    if (mode == MODE_STATUS) {
      this.barHeight = 20;
      this.expanded = false;
    }

    this.leftIcon = IconLoader.load("status_left");
    this.middleIcon = IconLoader.load("status_middle");
    this.rightIcon = IconLoader.getScaledToHeight("status_right", 56);
    // Sizes the track with the width left after the left, middle and right pieces, which drawBar
    // lays out in one row.
    this.scrollBar = IconLoader.getScaledToHeight("status_scroll", w - this.leftIcon.getWidth() - this.middleIcon.getWidth() - this.rightIcon.getWidth());

    this.tipLeft = IconLoader.load("status_tip_l");
    this.tipRight = IconLoader.load("status_tip_r");
    // The tip middle gets tipWidth minus both caps, so the three tip pieces share the 100 px tip.
    this.tipMiddle = IconLoader.getScaledToHeight("status_tip_m", this.tipWidth - (this.tipLeft.getWidth() + this.tipRight.getWidth()));
    this.tipArrow = IconLoader.load("status_tip_a");
    this.scrollButton = IconLoader.load("scroll_button");

    this.batteryIcon = IconLoader.load("battery");
    this.batteryDark = IconLoader.load("battery_dark");

    this.tipFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22);

    // Measures the widest expected clock and percent strings to fix the space reserved for them in
    // the status layout.
    this.timeWidth = this.font.stringWidth("00:00");
    this.percentWidth = this.font.stringWidth("99,9%");
  }

  public final void show()
  {
    // Adds the parts of AppUtils.decompose(50) to offset, drawing at bottomY - offset and flushing
    // after each 10 ms step. shown is set only at the end.
    int[] deltas = AppUtils.decompose(50);
    double percent = this.host.getProgress();
    int offset = 0;
    for (int i = deltas.length - 1; i >= 0; i--) {
      offset += deltas[i];
      drawBar(this.bottomY - offset, percent);
      this.host.flushRegion(0, this.bottomY - this.barHeight, this.width, this.barHeight);
      try {
        Thread.sleep(10L);
      } catch (InterruptedException ex) {
      }
    }
    this.shown = true;
  }

  public final void hide() {
    // shown drops first. Each frame repaints the page buffer to erase the last one, then draws the
    // bar one part lower.
    this.shown = false;
    double percent = this.host.getProgress();

    int[] deltas = AppUtils.decompose(this.barHeight);
    int offset = this.barHeight;
    for (int i = deltas.length - 1; i >= 0; i--) {
      offset -= deltas[i];
      this.host.paintBuffer();
      drawBar(this.bottomY - offset, percent);
      this.host.flushRegion(0, this.bottomY - this.barHeight, this.width, this.barHeight);
      try {
        Thread.sleep(10L);
      } catch (InterruptedException ex) {
      }
    }
  }

  private void drawBar(int y, double percent) {
    this.graphics.setFont(this.font);
    String text;
    text = statusText(percent);
    int textHeight = this.font.getHeight();

    int battery = AppUtils.getBatteryLevel();
    // Scales the battery percent to a 12 px fill, so 50 gives 6. Colours change only above 60 and
    // above 25, so exactly 60 gets the middle colour.
    int gaugeHeight = battery * 12 / 100;
    int batteryColor;

    if (battery > 60)
      batteryColor = 0x99BB44;
    else if (battery > 25)
      batteryColor = 0xF6CB04;
    else {
      batteryColor = 0xCC3333;
    }

    // The status layout ignores y and always draws against bottomY.
    if (this.mode == MODE_STATUS)
    {
         this.graphics.setColor(StyleManager.instance.getSelectedStyle().backgroundColor);

         // Turns the style background, read back from the graphics colour, into a 10 px gradient
         // from alpha 0 to opaque above a solid 10 px band.
         Image highColor = Gradients.create(this.graphics.getRedComponent() << 16 | this.graphics.getGreenComponent() << 8 | this.graphics.getBlueComponent(), 0xFF000000 | this.graphics.getRedComponent() << 16 | this.graphics.getGreenComponent() << 8 | this.graphics.getBlueComponent(), this.width, 10, 0);

         this.graphics.drawImage(highColor, 0, this.bottomY-20, 0);

         this.graphics.fillRect(0, this.bottomY-10, this.width, 10);
         this.graphics.setColor(StyleManager.instance.getSelectedStyle().textStyle.color);

         this.graphics.drawString(text, 1, this.bottomY - textHeight - 1, 0);

         String timeText = currentTime();
         this.graphics.drawString(timeText, this.width - this.batteryDark.getWidth() - this.timeWidth - 4, this.bottomY - textHeight - 1, 0);

         // The indicator sits between the reserved widths. With width 240, percentWidth 50,
         // timeWidth 45 and a 14 px battery it starts at 54 and is 121 px wide.
         IconLoader.drawIndicator(this.graphics, this.percentWidth + 4, this.bottomY - 12, this.width - this.timeWidth - this.batteryDark.getWidth() - this.percentWidth - 10, (int)percent, StyleManager.instance.getSelectedStyle().backgroundColor);

         int shift = this.bottomY - this.batteryDark.getHeight() - 1;
         this.graphics.drawImage(this.batteryDark, this.width - this.batteryDark.getWidth() - 2, shift, 0);

         this.graphics.setColor(batteryColor);
         // The fill grows upward from the gauge bottom: its top is 3 + (12 - gaugeHeight) px below the
         // icon top, so a full battery starts 3 px down.
         this.graphics.fillRect(this.width - this.batteryDark.getWidth() - 1, shift + (12 - gaugeHeight) + 3, this.batteryDark.getWidth() - 2, gaugeHeight);
    }

    if (this.mode == MODE_SLIDER) {
      // Clamps the percent to 0..100 and maps it over the track width minus 5, so a 205 px track
      // at 50% puts the button at 100.
      double pos = percent;
      if (pos > 100.0D)
        pos = 100.0D;
      if (pos < 0.0D) {
        pos = 0.0D;
      }
      int offset = (int)(pos * (this.scrollBar.getWidth() - 5) / 100.0D);

      int x = 0;
      this.graphics.drawImage(this.leftIcon, x, y, 0);
      x += this.leftIcon.getWidth();
      this.graphics.drawImage(this.scrollBar, x, y, 0);
      x += this.scrollBar.getWidth();
      this.graphics.drawImage(this.middleIcon, x, y, 0);
      x += this.middleIcon.getWidth();
      this.graphics.drawImage(this.rightIcon, x, y, 0);

      this.graphics.drawImage(this.scrollButton, offset, y + (this.barHeight - this.scrollButton.getHeight()) / 2, 0);

      this.graphics.setColor(14540253);

      // Two lines fit when 3 + 2 * textHeight <= barHeight. With textHeight 20 in 50 px, distance
      // is 3, so the status text sits 3 px down and the clock 26. With textHeight 24 only the
      // clock is drawn, at 13.
      boolean enoughSpace = 3 + 2 * textHeight <= this.barHeight;
      x = this.leftIcon.getWidth() + this.scrollBar.getWidth() + this.middleIcon.getWidth() - 4;
      int distance = ((this.barHeight - 2 * textHeight) / 3);
      int textY;
      if (!enoughSpace) {
        textY = (this.barHeight - textHeight) / 2;
      }
      else {
        textY = textHeight + 2 * distance;
      }

      String timeText = currentTime();
      this.graphics.drawString(timeText, x, y + textY, 0);

      int shiftY = textY - (this.batteryIcon.getHeight() - textHeight) / 2;
      this.graphics.drawImage(this.batteryIcon, this.width - this.batteryIcon.getWidth() - 2, y + shiftY, 0);

      this.graphics.setColor(batteryColor);
      this.graphics.fillRect(this.width - this.batteryIcon.getWidth() - 1, y + shiftY + (12 - gaugeHeight) + 3, this.batteryIcon.getWidth() - 2, gaugeHeight);

      if (enoughSpace) {
        this.graphics.setColor(14540253);
        this.graphics.drawString(text, x, y + distance, 0);
      }
    }
  }

  /**
   * Alternates every 3 s between percent and the auto-scroll speed with its adjustment. The switch
   * happens only when this is called, and the second form appears only while the host is
   * auto-scrolling.
   */
  private String statusText(double percent) {
    long nowTime = System.currentTimeMillis();
    if (nowTime - this.lastSwitchTime > 3000L) {
      this.lastSwitchTime = nowTime;
      this.showTime = (!this.showTime);
    }

    String text;
    if ((!this.showTime) && (this.host.autoScrolling)) {
      int delta = this.host.speedAdjust;
      // Speed followed by a signed adjustment, e.g. "18+3" or "18-2"; a zero delta adds nothing.
      text = new StringBuffer().append(String.valueOf(this.host.speedLevel)).append(delta == 0 ? "" : delta > 0 ? new StringBuffer().append("+").append(delta).toString() : new StringBuffer().append(String.valueOf(delta)).toString()).toString();
    }
    else {
      text = new StringBuffer().append(String.valueOf(AppUtils.truncateDecimals(percent, 1))).append("%").toString();
    }
    return text;
  }

  public final void redraw() {
    double percent = this.host.getProgress();
    // Draws at the resting position but does not flush the region itself.
    drawBar(this.bottomY - this.barHeight, percent);
  }

  private String currentTime() {
    this.calendar.setTime(AppUtils.getCurrentDate());
    // A 24-hour "HH:MM" with zero padding.
    int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
    int minute = this.calendar.get(Calendar.MINUTE);

    String hourString = hour > 9 ? new StringBuffer().append("").append(hour).toString() : new StringBuffer().append("0").append(hour).toString();
    String minuteString = minute > 9 ? new StringBuffer().append("").append(minute).toString() : new StringBuffer().append("0").append(minute).toString();
    return new StringBuffer().append(hourString).append(":").append(minuteString).toString();
  }

  public final void showTipAt(int x) {
    // Repaints the page to erase an earlier tip, then draws the bar at the previewed percent so
    // the button follows the pointer. Values under 5% snap to 0.
    this.host.paintBuffer();

    double percent = positionToPercent(x);
    if (percent < 5.0D) {
      percent = 0.0D;
    }

    drawBar(this.bottomY - this.barHeight, percent);

    int offset = (int)(percent * (this.scrollBar.getWidth() - 5) / 100.0D);

    // Places the 100 px tip 20 px right of centred on the button and keeps it on screen, so offset
    // 10 gives -20, clamped to 0.
    int tipX = offset - this.tipWidth / 2 + 20;
    if (tipX < 0) {
      tipX = 0;
    }
    if (tipX + this.tipWidth > this.width) {
      tipX = this.width - this.tipWidth;
    }
    int tipY = this.bottomY - 110;
    int partX = tipX;
    this.graphics.drawImage(this.tipLeft, partX, tipY, 0);
    partX += this.tipLeft.getWidth();
    this.graphics.drawImage(this.tipMiddle, partX, tipY, 0);
    partX += this.tipMiddle.getWidth();
    this.graphics.drawImage(this.tipRight, partX, tipY, 0);

    int arrowY = this.bottomY - 70;
    this.graphics.drawImage(this.tipArrow, offset + 9, arrowY, 0);

    this.graphics.setColor(11184810);
    String tipText = statusText(percent);
    int textWidth = this.tipFont.stringWidth(tipText);
    this.graphics.setFont(this.tipFont);
    this.graphics.drawString(tipText, tipX + (this.tipWidth - textWidth) / 2, tipY + (this.tipMiddle.getHeight() - this.tipFont.getHeight()) / 2, 0);

    // For the 50 px slider the flushed height is 110, reaching the tip top at bottomY - 110.
    this.host.flushRegion(0, this.bottomY - (this.barHeight * 2 + 10), this.width, this.barHeight * 2 + 10);
  }

  private double positionToPercent(int x) {
    // Reverses the drawing map around the button centre: a 20 px button and a 205 px track turn x
    // 110 into 100 * (110 - 10) / 200 = 50.
    double percent = 100.0D * (x - this.scrollButton.getWidth() / 2.0D) / (this.scrollBar.getWidth() - 5);
    if (percent > 100.0D) {
      percent = 100.0D;
    }
    if (percent < 0.0D) {
      percent = 0.0D;
    }
    return percent;
  }

  public final void seekTo(int x) {
    double percent = positionToPercent(x);
    // Any exception from gotoPercent is logged, and the book is closed.
    try {
      this.host.gotoPercent(percent);
    } catch (Exception ex) {
      Log.error("BookViewStatus.click", ex);
      this.host.closeBook();
    }
  }
}
