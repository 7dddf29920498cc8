/*
 * Runnable for long-press detection: it stamps the canvas press time, keeps a copy, sleeps for the
 * canvas tap timeout, then hands the saved time to RotatableCanvas.checkLongPress. BusyIndicator
 * is held while it waits.
 */
package app.book.view;

import app.fb2.BusyIndicator;

final class TimedTask implements Runnable {
  private RotatableCanvas owner;
  
  TimedTask(RotatableCanvas owner) {
    this.owner = owner;
  }
  
  public final void run() {
    BusyIndicator.increment();
    RotatableCanvas.setPressTime(owner, System.currentTimeMillis());
    long pressTime = RotatableCanvas.getPressTime(this.owner);
    try {
      Thread.sleep(RotatableCanvas.getTapTimeout(this.owner));
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    RotatableCanvas.checkLongPress(this.owner, pressTime);
    BusyIndicator.decrement();
  }
}
