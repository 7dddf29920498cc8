/*
 * Controls display brightness through DeviceControl using two worker threads. setLevel stores a
 * target and starts a LightFadeTask that walks the current brightness toward it. startTimer starts
 * a ScreenSaverTask that reapplies the light every few seconds until elapsed reaches duration. The
 * running and screenSaverRunning flags allow at most one of each thread, and the tasks clear them
 * on exit; the static accessors exist for those tasks.
 */
package app.fb2;

import com.nokia.mid.ui.DeviceControl;

import app.text.Log;

/**
 * Class LightManager2.
 * Manages device illumination.
 */
public final class LightManager2 extends LightManager {

  /**
   * Current device brightness.
   */
  private int brightness = 80;

  /**
   * Time in milliseconds during which the light is kept on.
   */
  private long duration = 300000;

  /**
   * Target brightness level.
   */
  private int level;

  /**
   * running.
   */
  private boolean running = false;

  /**
   * screenSaverRunning.
   */
  private boolean screenSaverRunning = false;

  /**
   * elapsed.
   */
  private long elapsed = 0;

  /**
   * Sets display timeout defined in minutes.
   *
   * @param timeout time in minutes.
   */
  public final void setDuration(long timeout) {
    // Minutes become milliseconds: 2 gives 120000. A running timer sees the new value on its next
    // check.
    duration = timeout * 60 * 1000;
  }

  /**
   * Constructor
   *
   * @param level    defines brightness level.
   * @param duration sets display timeout in milliseconds.
   */
  protected LightManager2(int level, long duration) {
    Log.trace(new StringBuffer("Set up light for Nokia:")
        .append(" light = ").append(level)
        .append("; duration = ").append(duration)
        .toString());
    // The fade and the timer both start here, so the light is driven as soon as the manager
    // exists; the brightness starts at 80 and fades toward level.
    this.duration = duration;
    setLevel(level);
    startTimer();
  }

  /**
   * Sets brightness.
   *
   * @param target the brightness target level to set.
   */
  public final void setLevel(int target) {
    this.level = target;
    // While a fade is running, only the target changes, and the running task picks it up on its
    // next step.
    if (!running) {
      running = true;
      Thread thread = new Thread(new LightFadeTask(this));
      thread.start();
    }
  }

  /**
   * Applies changes to used source.
   */
  private void applyDeviceLight() {
    try {
      // Errors are logged rather than thrown, so a failing device call does not stop the fade or
      // timer loops.
      DeviceControl.setLights(0, brightness);
    } catch (Exception e) {
      Log.error("LightManager.applyLight", e);
    }
  }

  /**
   * Forces illumination.
   */
  public final void refresh() {
    // Resetting elapsed gives a running timer its full duration again. With duration 0 or less, no
    // timer starts and the brightness is applied once.
    elapsed = 0;
    if (duration > 0) {
      startTimer();
    } else {
      applyDeviceLight();
    }
  }

  /**
   * Starts timer keeping the light on until the duration elapses.
   */
  private void startTimer() {
    if (!screenSaverRunning) {
      screenSaverRunning = true;
      Thread task = new Thread(new ScreenSaverTask(this));
      task.start();
    }
  }

  /**
   * Checks if controller is available.
   *
   * @return true if is available.
   */
  public final boolean isAvailable() {
    // Both checks always return true for this controller.
    return true;
  }

  /**
   * Checks if controller supported.
   *
   * @return true if is supported.
   */
  public final boolean isSupported() {
    return true;
  }

  /**
   * Retrieves device brightness.
   */
  static int getBrightness(LightManager2 self) {
    return self.brightness;
  }

  /**
   * Retrieves set brightness level.
   */
  static int getLevel(LightManager2 self) {
    return self.level;
  }

  /**
   * Sets brightness.
   */
  static void setBrightness(LightManager2 self, int brightness) {
    self.brightness = brightness;
  }

  /**
   * Applies light to device.
   */
  static void applyLevel(LightManager2 self) {
    self.applyDeviceLight();
  }

  /**
   * Resets running flag.
   */
  static void clearRunning(LightManager2 self, boolean value) {
    self.running = false;
  }

  /**
   * Retrieves duration.
   */
  static long getDuration(LightManager2 self) {
    return self.duration;
  }

  /**
   * Retrieves elapsed time.
   */
  static long getElapsed(LightManager2 self) {
    return self.elapsed;
  }

  /**
   * Sets elapsed.
   */
  static void setElapsed(LightManager2 self, long elapsed) {
    self.elapsed = elapsed;
  }

  /**
   * Clears screen saver running flag.
   */
  static void clearScreenSaverRunning(LightManager2 self, boolean value) {
    self.screenSaverRunning = false;
  }
}
