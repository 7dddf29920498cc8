/*
 * Plays a menu scroll animation on its own thread. While the MenuView is animating, it applies the
 * stored offsets from the current index downward, one per 1 ms step. It then clears the
 * scroll-thread flag, and all of this runs between BusyIndicator increment and decrement.
 */
package reader.view;

import app.fb2.BusyIndicator;

final class ScrollAnimationTask
  implements Runnable
{
  private MenuView menu;

  ScrollAnimationTask(MenuView menu)
  {
    this.menu = menu;
  }

  public final void run()
  {
    BusyIndicator.increment();

    while (MenuView.isAnimating(this.menu)) {
      if (MenuView.getMenu(this.menu) != null) {
        // An index past the end is pulled back to the last offset. Once the index drops below 0
        // the animating flag is cleared and the loop ends.
        if (MenuView.getAnimIndex(this.menu) >= MenuView.getAnimOffsets(this.menu).length) {
          MenuView.setAnimIndex(this.menu, MenuView.getAnimOffsets(this.menu).length - 1);
        }
        MenuView.scrollMenuFrom(this.menu, MenuView.getAnimOffsets(this.menu)[MenuView.getAnimIndex(this.menu)]);
        MenuView.setAnimIndex(this.menu, MenuView.getAnimIndex(this.menu) - 1);
        MenuView.refreshScroll(this.menu);
      }
      if (MenuView.getAnimIndex(this.menu) < 0) {
        MenuView.clearAnimating(this.menu, false);
      }
      try {
        Thread.sleep(1L);
      } catch (InterruptedException e) {
      }
    }
    MenuView.clearScrollThreadRunning(this.menu, false);

    BusyIndicator.decrement();
  }
}
