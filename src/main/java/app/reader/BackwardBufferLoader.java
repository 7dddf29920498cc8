/*
 * Loads the pages before a BookLoader's current buffer while the busy indicator is raised.
 * clearLoading runs on both success and failure, so the loader's loading state is released even
 * when loading throws.
 */
package app.reader;

import app.fb2.BookLoader;
import app.fb2.BusyIndicator;
import app.text.Log;

final class BackwardBufferLoader implements Runnable {
    private BookLoader loader;

    BackwardBufferLoader(BookLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            BookLoader.loadPreviousPages(this.loader);
            BookLoader.clearLoading(this.loader, false);
        } catch (Exception e) {
            BookLoader.clearLoading(this.loader, false);
            Log.error("FileBookReader.notifyGetBookItem.loadBufferBackward", e);
        }
        BusyIndicator.decrement();
    }
}
