package reader.view;

import app.fb2.BusyIndicator;

import java.util.Random;

/**
 * Stores a random id for the current press on the screen, waits the long-press delay, then lets
 * the screen check whether that press is still held. The whole run is bracketed by
 * BusyIndicator.increment and decrement.
 */
final class PageFlipTask
  implements Runnable
{
  private GameScreen screen;

  PageFlipTask(GameScreen screen)
  {
    this.screen = screen;
  }

  public final void run() {
    BusyIndicator.increment();

    GameScreen.setPressId(this.screen, new Random(System.currentTimeMillis()).nextInt());
    // The id is read back from the screen rather than from the generated value.
    int pressId = GameScreen.getPressId(this.screen);
    try {
      Thread.sleep(GameScreen.getLongPressDelay(this.screen));
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    GameScreen.checkLongPress(this.screen, pressId);

    BusyIndicator.decrement();
  }
}
