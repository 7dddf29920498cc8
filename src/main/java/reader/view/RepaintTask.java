package reader.view;

import ui.Item;
import app.fb2.BusyIndicator;

// Repaints the region of a menu entry for as long as it stays the current one
final class RepaintTask implements Runnable {
    private MenuView pageView;

    private final Item book;

    RepaintTask(final MenuView pageView, final Item book) {
        this.pageView = pageView;
        this.book = book;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            // Waits 250 ms before the first frame.
            Thread.sleep(250);
        } catch (final InterruptedException e) {
        	e.printStackTrace();
        }

        // Loops while this exact entry object is still current, compared by identity, not equals.
        // Each frame ticks the entry and repaints only its band.
        while (MenuView.getCurrentEntry(pageView) == book) {
            book.animate();
            MenuView.redrawBufferStatic(pageView);
            // The band starts below the header: y is the entry's y plus the header height, with
            // the entry's height.
            pageView.repaintRegion(0, book.getY()
                    + MenuView.getHeaderHeight(pageView), pageView.getWidth(),
                    book.getSlotHeight());
            try {
                // A 15 ms pause per frame caps repainting at about 66 frames a second.
                Thread.sleep(15);
            } catch (final InterruptedException e) {
            	e.printStackTrace();
            }
        }
        BusyIndicator.decrement();
    }
}
