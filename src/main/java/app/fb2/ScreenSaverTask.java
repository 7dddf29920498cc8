/*
 * Keeps the device light on while a LightManager2 timeout runs. Each cycle reapplies the current
 * brightness, sleeps 4 seconds and adds the measured wall time to the manager's elapsed counter.
 * When elapsed reaches duration, the task clears the screen-saver flag and resets elapsed, so
 * startTimer can launch a new task.
 */
package app.fb2;

import app.text.Log;

/**
 * Class ScreenSaverTask.
 */
final class ScreenSaverTask implements Runnable {

  /**
   * manager.
   */
  private LightManager2 manager;

  /**
   * Constructor. Sets all attributes.
   */
  ScreenSaverTask(LightManager2 manager) {
    this.manager = manager;
  }

  /**
   * Runs the task and increases duration counter while duration is not reached.
   */
  public final void run() {
    BusyIndicator.increment();
    while (LightManager2.getDuration(manager) > LightManager2.getElapsed(manager)) {
      long start = System.currentTimeMillis();
      try {
        LightManager2.applyLevel(manager);
        Thread.sleep(4000);
      } catch (Exception e) {
        Log.error("LightManager.disableScreenSaver", e);
      }
      // Elapsed grows by measured time, including the apply call, not a fixed 4000; refresh
      // resetting it to 0 extends the loop.
      LightManager2.setElapsed(manager, LightManager2.getElapsed(manager) + (System.currentTimeMillis() - start));
    }
    LightManager2.clearScreenSaverRunning(manager, false);
    LightManager2.setElapsed(manager, 0);
    BusyIndicator.decrement();
  }
}
