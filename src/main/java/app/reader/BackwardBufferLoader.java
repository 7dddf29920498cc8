package app.reader;

import app.fb2.BookLoader;
import app.fb2.BusyIndicator;
import app.text.Log;

final class BackwardBufferLoader implements Runnable {
    private BookLoader reader;

    BackwardBufferLoader(BookLoader reader) {
        this.reader = reader;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            BookLoader.loadPreviousPages(this.reader);
            BookLoader.clearLoading(this.reader, false);
        } catch (Exception e) {
            BookLoader.clearLoading(this.reader, false);
            Log.error("FileBookReader.notifyGetBookItem.loadBufferBackward", e);
        }
        BusyIndicator.decrement();
    }
}
