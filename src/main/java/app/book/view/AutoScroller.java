/*
 * Runs as a background loop that moves the reader's text up one step at a time while its
 * autoScrolling flag is set, and keeps the busy indicator raised until the loop ends.
 */
package app.book.view;

import misanix.Misanix;
import app.fb2.BusyIndicator;

final class AutoScroller implements Runnable {
    private BookView reader;

    AutoScroller(BookView reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        BusyIndicator.increment();
        long lastLightUpdateTime = System.currentTimeMillis();
        while (reader.autoScrolling) {
            if (BookView.getLastVisibleLine(reader) != null) {
                // Stop once the end of the text comes within the last quarter of the screen
                if (BookView.getLastVisibleLine(reader).getY() + BookView.getLastVisibleLine(reader).getHeight() <
                        reader.getViewHeight() - reader.getViewHeight() / 4) {
                    // Example: a view height of 400 gives a limit of 300, so a last line ending at
                    // 296 stops the loop, after one final step below.
                    reader.autoScrolling = false;
                }
                // Timing element 1 is the step size, negated so the text moves up. Element 0 is
                // the pause in milliseconds.
                BookView.applyScroll(reader, -1 * BookView.getScrollTiming(reader)[1]);
                try {
                    Thread.sleep(BookView.getScrollTiming(reader)[0]);
                } catch (InterruptedException ex) {
                }
                if (Misanix.lightSettings != null && System.currentTimeMillis() - lastLightUpdateTime > 4000) {
                    Misanix.lightSettings.refresh();
                    lastLightUpdateTime = System.currentTimeMillis();
                }
            }
        }
        BusyIndicator.decrement();
    }
}
