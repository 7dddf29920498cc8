/*
 * Draws the reader's status strip and a seek tooltip on a RotatableCanvas, in one of two layouts
 * chosen by the mode argument. The modeBottom layout is a flat bar with position text, clock,
 * progress gauge and battery; the modeTop layout uses skinned images with a scroll track, button,
 * clock and battery. slideIn and slideOut animate the strip with a short sleep per step, drawing
 * each frame with drawStatus and flushing it through the host BookView. seekTo previews a drag
 * position without moving the book, while click turns x into a percent and asks the host to seek
 * there. All images are loaded once, in the constructor.
 */
package app.book.view;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import app.fb2.StyleManager;
import app.model.TextImage;
import app.text.AppUtils;
import app.text.Gradients;
import app.text.IconLoader;
import app.text.Log;

public final class BookViewStatus {
  /**
   * Layout selectors passed to the constructor; they are public static but not final, and the
   * constructor and drawStatus compare mode against their current values.
   */
  public static int modeTop = 1;
  public static int modeBottom = 2;
  private int mode = modeBottom;
  private BookView host;
  private int width;
  private int height;
  private Image statusLeft;
  private Image statusRight;
  private Image statusMiddle;
  private Image scrollBar;
  private Image tipLeft;
  private Image tipRight;
  private Image tipMiddle;
  private Image tipArrow;
  private Image scrollButton;
  private Image batteryIcon;
  private Image batteryDark;
  private RotatableCanvas canvas;
  private Font tipFont;
  /**
   * Tooltip width in pixels; tipMiddle is loaded with this width minus the two end pieces, and
   * seekTo centres and clamps the tooltip using it.
   */
  private int scrollWidth = 100;
  /**
   * Time of the last flip of showTime, which decides whether statusText returns the percentage or
   * the speed.
   */
  private long lastSwitch;
  private boolean showTime = true;
  private Font font;
  /**
   * Pixel widths of the sample strings "00:00" and "99,9%", which reserve room for the clock and
   * the percentage in the bottom layout.
   */
  private int timeWidth;
  private int percentWidth;
  private Calendar calendar;
  /**
   * Strip height, used both for drawing and for the flushed region; set from the font and then
   * overridden by mode.
   */
  public int lineHeight;
  public boolean shown;
  public boolean topAligned;
  
  /**
   * lineHeight starts at font height + 6 and is then replaced by mode: 50 for modeTop, font height
   * + 10 for modeBottom; any other mode keeps the +6 value with topAligned false. scrollBar is
   * requested with the width left after the other three bar pieces, e.g. 480 − 20 − 40 − 56 = 364.
   */
  public BookViewStatus(BookView host, RotatableCanvas canvas, int width, int height, boolean drawBattery, int mode) {
    calendar = Calendar.getInstance();
    shown = false;
    topAligned = false;
    font = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
    lineHeight = font.getHeight() + 6;
    this.host = host;
    this.canvas = canvas;
    this.width = width;
    this.height = height;
    lastSwitch = System.currentTimeMillis();
    shown = false;
    this.mode = mode;
    if (mode == modeTop) {
      lineHeight = 50;
      topAligned = true;
    }
    if (mode == modeBottom) {
      lineHeight = font.getHeight() + 10;
      topAligned = false;
    }
    statusLeft = IconLoader.load("status_left");
    statusMiddle = IconLoader.load("status_middle");
    statusRight = IconLoader.load("status_right", 56);
    scrollBar = IconLoader.load("status_scroll", width - statusLeft.getWidth() - statusMiddle.getWidth() - statusRight.getWidth());
    tipLeft = IconLoader.load("status_tip_l");
    tipRight = IconLoader.load("status_tip_r");
    tipMiddle = IconLoader.load("status_tip_m", scrollWidth - (tipLeft.getWidth() + tipRight.getWidth()));
    tipArrow = IconLoader.load("status_tip_a");
    scrollButton = IconLoader.load("scroll_button");
    batteryIcon = IconLoader.load("battery");
    batteryDark = IconLoader.load("battery_dark");
    tipFont = AppUtils.createFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22);
    timeWidth = font.stringWidth("00:00");
    percentWidth = font.stringWidth("99,9%");
  }
  
  /**
   * Does nothing once shown is set; otherwise it draws the strip at height − sum as the step sums
   * grow over a 50-pixel travel, sleeping 10 ms per step on the calling thread, and sets shown
   * only after the last frame.
   */
  public final void slideIn() {
    if (!shown) {
      int[] steps = AppUtils.decompose(50);
      double percent = host.getCurrentPosition();
      int sum = 0;
      for (int j = steps.length - 1; j >= 0; j--) {
        sum += steps[j];
        drawStatus(height - sum, percent);
        host.flushRegion(0, height - lineHeight, width, lineHeight);
        try {
          Thread.sleep(10L);
        } catch (InterruptedException ex) {}
      }
      shown = true;
    }
  }
  
  /**
   * Clears shown first, then lowers the strip by the decomposed lineHeight steps;
   * host.drawScrollFrame repaints the page behind it before each frame, so nothing of the old
   * strip is left above its new position.
   */
  public final void slideOut() {
    shown = false;
    double percent = host.getCurrentPosition();
    int[] steps = AppUtils.decompose(lineHeight);
    int current = lineHeight;
    for (int j = steps.length - 1; j >= 0; j--) {
      current -= steps[j];
      host.drawScrollFrame();
      drawStatus(height - current, percent);
      host.flushRegion(0, height - lineHeight, width, lineHeight);
      try {
        Thread.sleep(10L);
      } catch (InterruptedException ex) {}
    }
  }
  
  /**
   * The top argument is used only by the modeTop layout; the modeBottom layout is always anchored
   * to the bottom edge at height.
   */
  private void drawStatus(int top, double percent) {
    canvas.setFont(font);
    String text = statusText(percent);
    calendar.setTime(AppUtils.getCurrentDate());
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    // Zero-pads the hour and minute to two digits, e.g. 7 → "07" and 14 stays "14", so the text
    // fits the width measured for "00:00".
    String hh = hour > 9 ? new StringBuffer(String.valueOf(hour)).toString() : new StringBuffer("0").append(hour).toString();
    int minute = calendar.get(Calendar.MINUTE);
    String mm = minute > 9 ? new StringBuffer(String.valueOf(minute)).toString() : new StringBuffer("0").append(minute).toString();
    String time = new StringBuffer(String.valueOf(hh)).append(":").append(mm).toString();
    int textHeight = font.getHeight();
    int battery = AppUtils.getBatteryLevel();
    // Fill height of a 12-pixel battery gauge, e.g. 75% → 9 px and 10% → 1 px.
    int batteryBarHeight = (battery * 12) / 100;
    int textColor = StyleManager.instance.getSelectedStyle().backgroundColor;
    int batteryColor;
    // Battery colour bands: above 60%, from 26% to 60%, and 25% or below.
    if (battery > 60) {
      batteryColor = 10074948;
    } else {
      if (battery > 25) {
        batteryColor = 16173828;
      } else {
        batteryColor = 13382451;
      }
    }
    if (mode == modeBottom) {
      canvas.setColor(textColor);
      // A 6-pixel gradient whose end colours are the background RGB and the same RGB with alpha
      // 0xe6, placed directly above the filled bar.
      Image shadow = Gradients.create(canvas.getRed() << 16 | canvas.getGreen() << 8 | canvas.getBlue(), 0xe6000000 | canvas.getRed() << 16 | canvas.getGreen() << 8 | canvas.getBlue(), width, 6, 0);
      canvas.drawImageRotated(shadow, 0, height - textHeight - 6);
      canvas.fillRectRotated(0, height - textHeight, width, textHeight);
      canvas.setColor(StyleManager.instance.getSelectedStyle().textStyle.color);
      canvas.drawSprite(new TextImage(text, this.font, StyleManager.instance.getSelectedStyle().textStyle.color, textColor), 1, height - textHeight - 1);
      canvas.drawSprite(new TextImage(time, this.font, StyleManager.instance.getSelectedStyle().textStyle.color, textColor), width - batteryDark.getWidth() - timeWidth - 4, height - textHeight - 1);
      // The progress gauge sits between the percentage text and the clock: it starts at
      // percentWidth + 4 and spans the width minus the clock, battery, percentage and 10 pixels of
      // spacing.
      IconLoader.drawPercent(canvas, percentWidth + 4, height - 12, (width - timeWidth) - batteryDark.getWidth() - percentWidth - 10, (int) percent, textColor);
      int bY = height - batteryDark.getHeight() - 1;
      canvas.drawImageRotated(batteryDark, width - batteryDark.getWidth() - 2, bY);
      canvas.setColor(batteryColor);
      // The fill starts at bY + (12 − bar) + 3, so it grows upward from the bottom of the gauge as
      // the battery level rises.
      canvas.fillRectRotated(width - batteryDark.getWidth() - 1, bY + (12 - batteryBarHeight) + 3, batteryDark.getWidth() - 2, batteryBarHeight);
    }
    if (mode == modeTop) {
      int x;
      // Clamps to 0..100 so the button stays on the track; x = (trackWidth − 5) × p / 100, e.g. a
      // 364-pixel track at 50% puts it at 179.
      double percentX = percent > 100.0D ? 100.0D : percent < 0.0D ? 0.0D : percent;
      x = (int) (((this.scrollBar.getWidth() - 5) * percentX) / 100.0D);
      canvas.drawImageRotated(statusLeft, 0, top);
      canvas.drawImageRotated(scrollBar, 0 + statusLeft.getWidth(), top);
      canvas.drawImageRotated(statusMiddle, (0 + statusLeft.getWidth()) + scrollBar.getWidth(), top);
      canvas.drawImageRotated(statusRight, ((0 + statusLeft.getWidth()) + scrollBar.getWidth()) + statusMiddle.getWidth(), top);
      canvas.drawImageRotated(scrollButton, x, top + (lineHeight - scrollButton.getHeight()) / 2);
      // Two text lines only when both fit into the status bar
      boolean dualLine = textHeight + 3 + textHeight <= lineHeight;
      // Text column starts 4 pixels before the right end of statusMiddle.
      int left = ((statusLeft.getWidth() + scrollBar.getWidth()) + statusMiddle.getWidth()) - 4;
      // With lineHeight 50 and textHeight 20, gap is 3: the status text goes at 3 and the time at
      // 26; with a single line the time is centred at (50 − 20) / 2 = 15.
      int gap = (lineHeight - (textHeight + textHeight)) / 3;
      int textTop = dualLine ? gap + gap + textHeight : (lineHeight - textHeight) / 2;
      canvas.drawSprite(new TextImage(time, this.font, 14540253, 0), left, top + textTop);
      // Moves the battery icon up by half its extra height, so its centre lines up with the time
      // text.
      textTop -= (batteryIcon.getHeight() - textHeight) / 2;
      canvas.drawImageRotated(batteryIcon, width - batteryIcon.getWidth() - 2, top + textTop);
      canvas.setColor(batteryColor);
      canvas.fillRectRotated(width - batteryIcon.getWidth() - 1, top + textTop + (12 - batteryBarHeight) + 3, batteryIcon.getWidth() - 2, batteryBarHeight);
      if (dualLine) {
        canvas.drawSprite(new TextImage(text, this.font, 14540253, 3355443), left, top + gap);
      }
    }
  }
  
  // Every three seconds alternates between the percentage and the auto-scroll speed
  private String statusText(double percent) {
    String lineInfo;
    int delta;
    StringBuffer info;
    // The flip is checked only when text is requested, so the alternation advances only as often
    // as the strip is redrawn.
    if (System.currentTimeMillis() - lastSwitch > 3000L) {
      lastSwitch = System.currentTimeMillis();
      showTime = !showTime;
    }
    // Speed text is used only while the host is auto-scrolling; otherwise the percentage shows in
    // both phases. The level is followed by a signed adjustment, e.g. level 3 with +2 → "3+2",
    // with −2 → "3-2", with 0 → "3".
    if (!showTime && host.autoScrolling) {
      delta = host.speedAdjust;
      info = new StringBuffer(String.valueOf(host.speedLevel));
      if (delta == 0) {
        lineInfo = "";
      } else {
        if (delta > 0) {
          lineInfo = new StringBuffer("+").append(delta).toString();
        } else {
          lineInfo = new StringBuffer(String.valueOf(delta)).toString();
        }
      }
      return info.append(lineInfo).toString();
    } else {
      return new StringBuffer(String.valueOf(AppUtils.truncateDecimals(percent, 1))).append("%").toString();
    }
  }
  
  /**
   * Draws the fully shown strip in place without flushing, so the caller has to flush the region
   * itself.
   */
  public final void refresh() {
    double percent = host.getCurrentPosition();
    drawStatus(height - lineHeight, percent);
  }
  
  /**
   * Drag preview only: it redraws the page frame and the bar at the pointer's percent, with values
   * under 5% snapped to 0, and draws a tooltip 110 px above the bottom near the button. The
   * tooltip text comes from statusText, so it can show speed instead of percent. The reading
   * position is not changed here.
   */
  public final void seekTo(int x) {
    int left;
    double percent = percentAt(x);
    if (percent < 5.0D) {
      percent = 0.0D;
    }
    host.drawScrollFrame();
    drawStatus(height - lineHeight, percent);
    int arrowX = (int) (((this.scrollBar.getWidth() - 5) * percent) / 100.0D);
    // With scrollWidth 100 this is arrowX − 30, clamped to 0..width − 100; e.g. arrowX 10 gives
    // −20, which becomes 0.
    left = arrowX - scrollWidth / 2 + 20;
    if (left < 0) {
      left = 0;
    }
    if (left + scrollWidth > width) {
      left = width - scrollWidth;
    }
    canvas.drawImageRotated(this.tipLeft, left, height - 110);
    canvas.drawImageRotated(this.tipMiddle, left + tipLeft.getWidth(), height - 110);
    canvas.drawImageRotated(this.tipRight, (left + tipLeft.getWidth()) + tipMiddle.getWidth(), height - 110);
    canvas.drawImageRotated(this.tipArrow, arrowX + 9, height - 70);
    String text = statusText(percent);
    int textWidth = tipFont.stringWidth(text);
    canvas.drawSprite(new TextImage(text, this.tipFont, 11184810, 1118481), left + (scrollWidth - textWidth) / 2, (height - 110) + (tipMiddle.getHeight() - tipFont.getHeight()) / 2);
    // The flushed area is two strip heights plus 10 pixels, enough to cover both the strip and the
    // tooltip above it.
    host.flushRegion(0, height - ((lineHeight + lineHeight) + 10), width, (lineHeight + lineHeight) + 10);
  }
  
  /**
   * Inverse of the button placement: half the button width is subtracted, so the pointer aims at
   * the button's centre. E.g. a 364-pixel track (359 usable) with a 30-pixel button at x = 195
   * gives 180 × 100 / 359 ≈ 50.1%. The result is clamped to 0..100.
   */
  private double percentAt(int x) {
    double percent = (100.0D * (x - (scrollButton.getWidth() / 2.0D))) / (scrollBar.getWidth() - 5);
    if (percent > 100.0D) {
      percent = 100.0D;
    }
    if (percent < 0.0D) {
      percent = 0.0D;
    }
    return percent;
  }
  
  /**
   * Commits the seek; if seekToPercent throws, the error is logged and the book is closed with
   * closeBook(true).
   */
  public final void click(int x) {
    double percent = percentAt(x);
    try {
      host.seekToPercent(percent);
    } catch (Exception ex) {
      Log.error("BookViewStatus.click", ex);
      host.closeBook(true);
    }
  }
}
