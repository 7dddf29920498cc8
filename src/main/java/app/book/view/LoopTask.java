/*
 * Runnable that drives MenuView's scroll animation. While the owner is animating, it applies the
 * current entry of the scroll-steps array as a scroll offset, moves the index down by one and
 * re-applies the limits. It stops animating once the index goes negative. BusyIndicator is held
 * for the whole loop, and the running flag is cleared on exit.
 */
package app.book.view;

import app.fb2.BusyIndicator;

final class LoopTask implements Runnable {
  private MenuView owner;
  
  LoopTask(MenuView owner) {
    this.owner = owner;
  }
  
  public final void run() {
    BusyIndicator.increment();
    for (; MenuView.isAnimating(owner); ) {
      if (MenuView.getMenu(owner) != null) {
        // An index past the end of the array is pulled back to the last entry before use.
        if (MenuView.getScrollStep(owner) >= MenuView.getScrollSteps(owner).length) {
          MenuView.setScrollStep(owner, MenuView.getScrollSteps(owner).length - 1);
        }
        MenuView.scrollView(owner, MenuView.getScrollSteps(owner)[MenuView.getScrollStep(owner)]);
        MenuView.setScrollStep(owner, MenuView.getScrollStep(owner) - 1);
        MenuView.applyScrollLimits(owner);
      }
      if (MenuView.getScrollStep(owner) < 0) {
        MenuView.clearAnimating(owner, false);
      }
      try {
        Thread.sleep(1L);
      } catch (InterruptedException ex) {}
    }
    MenuView.clearScrollThreadRunning(owner, false);
    BusyIndicator.decrement();
  }
}
