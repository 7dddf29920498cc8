/*
 * Calls savePositionOf on the given BookView with 0, keeping the busy indicator raised during the
 * call.
 */
package reader.view;

import app.fb2.BusyIndicator;

final class StartTask implements Runnable {

    private BookView scroller;

    StartTask(final BookView scroller) {
        this.scroller = scroller;
    }

    public final void run() {
        BusyIndicator.increment();
        BookView.savePositionOf(scroller, 0);
        BusyIndicator.decrement();
    }
}
