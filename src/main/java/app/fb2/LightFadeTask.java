/*
 * Steps a LightManager2's current brightness one unit every 10 ms toward its target level,
 * applying each step to the device. A change from 80 to 50 takes 30 steps, about 300 ms. When the
 * two values meet, the task clears the running flag so the next setLevel starts a new task.
 */
package app.fb2;

import app.text.Log;

/**
 * Class LightFadeTask.
 */
final class LightFadeTask implements Runnable {

  /**
   * manager.
   */
  private LightManager2 manager;

  /**
   * Constructor. Sets all attributes.
   */
  LightFadeTask(LightManager2 manager) {
    this.manager = manager;
  }

  /**
   * Runs task.
   */
  public final void run() {
    BusyIndicator.increment();
    // The target is reread on every pass, so a setLevel call during the fade redirects it without
    // a second thread.
    while (LightManager2.getBrightness(manager) != LightManager2.getLevel(manager)) {
      if (LightManager2.getLevel(manager) > LightManager2.getBrightness(manager)) {
        LightManager2.setBrightness(manager, LightManager2.getBrightness(manager) + 1);
      }
      if (LightManager2.getLevel(manager) < LightManager2.getBrightness(manager)) {
        LightManager2.setBrightness(manager, LightManager2.getBrightness(manager) - 1);
      }
      LightManager2.applyLevel(manager);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Log.error("LightManager.setLight", e);
      }
    }
    LightManager2.clearRunning(manager, false);
    BusyIndicator.decrement();
  }
}
