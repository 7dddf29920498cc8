/*
 * Animates one menu entry while it stays selected: after a 250 ms pause it loops, animating the
 * entry, redrawing the menu buffer and repainting only that entry's row, then sleeping 15 ms. The
 * busy indicator stays raised for the whole loop.
 */
package reader.view;

import ui.Item;
import app.fb2.BusyIndicator;

// Repaints the region of a menu entry for as long as it stays the current one
final class RepaintTask implements Runnable {
    private MenuView menuView;

    private final Item entry;

    RepaintTask(final MenuView menuView, final Item entry) {
        this.menuView = menuView;
        this.entry = entry;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            Thread.sleep(250);
        } catch (final InterruptedException e) {
        	e.printStackTrace();
        }

        // Identity check: the loop ends once the menu's current entry is any other object.
        while (MenuView.getCurrentEntry(menuView) == entry) {
            entry.animate();
            MenuView.redrawBufferStatic(menuView);
            menuView.repaintRegion(0, entry.getY()
                    + MenuView.getHeaderHeight(menuView), menuView.getWidth(),
                    entry.getSlotHeight());
            try {
                Thread.sleep(15);
            } catch (final InterruptedException e) {
            	e.printStackTrace();
            }
        }
        BusyIndicator.decrement();
    }
}
