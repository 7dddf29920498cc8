/*
 * Defines the brightness, refresh and display-timeout operations a light controller offers. create
 * picks the implementation: LightManager2 when Device reports a matching device, otherwise
 * DefaultLightManager.
 */
package app.fb2;

import app.text.Device;

/**
 * Class LightManager. Manages device illumination.
 */
public abstract class LightManager {

  /**
   * Sets brightness.
   *
   * @param level Level to set.
   */
  public abstract void setLevel(int level);

  /**
   * Applies settings.
   */
  public abstract void refresh();

  /**
   * Sets display timeout.
   *
   * @param duration sets timeout in minutes.
   */
  public abstract void setDuration(long duration);

  /**
   * Checks if controller is available.
   *
   * @return true if is available.
   */
  public abstract boolean isAvailable();

  /**
   * Checks if controller supported.
   *
   * @return true if is supported.
   */
  public abstract boolean isSupported();

  /**
   * Instantiates light manager.
   *
   * @param level    The initial light level.
   * @param duration The initial display timeout (milliseconds).
   * @return Light manager instance.
   */
  public static LightManager create(int level, long duration) {
    // Here duration is in milliseconds while setDuration takes minutes: five minutes is 300000
    // here but 5 there.
    if (Device.isNokiaDevice()) {
      return new LightManager2(level, duration);
    }
    return new DefaultLightManager();
  }
}
