/*
 * Loads the pages after a BookLoader's current buffer while the busy indicator is raised, passing
 * -1 as the second argument. clearLoading runs on both success and failure, so the loading state
 * is released either way.
 */
package app.reader;

import app.fb2.BookLoader;
import app.fb2.BusyIndicator;
import app.text.Log;

final class ForwardBufferLoader implements Runnable {
    private BookLoader loader;

    ForwardBufferLoader(BookLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            BookLoader.loadNextPages(this.loader, -1);
            BookLoader.clearLoading(this.loader, false);
        } catch (Exception e) {
            Log.error("FileBookReader.notifyGetBookItem.loadBufferForward", e);
            BookLoader.clearLoading(this.loader, false);
        }
        BusyIndicator.decrement();
    }
}
