package reader.view;

import app.fb2.BusyIndicator;

import java.util.Random;

/**
 * Stores a random key on the screen, waits one frame delay, then releases that key. The whole run
 * is bracketed by BackgroundWork.begin and end.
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

    GameScreen.setPendingKey(this.screen, new Random(System.currentTimeMillis()).nextInt());
    // The key is read back from the screen rather than from the generated value.
    int key = GameScreen.getPendingKey(this.screen);
    try {
      Thread.sleep(GameScreen.getFrameDelay(this.screen));
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    GameScreen.handleRelease(this.screen, key);

    BusyIndicator.decrement();
  }
}
