package app.reader;

import app.fb2.BookLoader;
import app.fb2.BusyIndicator;
import app.text.Log;

final class ForwardBufferLoader implements Runnable {
    private BookLoader reader;

    ForwardBufferLoader(BookLoader reader) {
        this.reader = reader;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            BookLoader.loadNextPages(this.reader, -1);
            BookLoader.clearLoading(this.reader, false);
        } catch (Exception e) {
            Log.error("FileBookReader.notifyGetBookItem.loadBufferForward", e);
            BookLoader.clearLoading(this.reader, false);
        }
        BusyIndicator.decrement();
    }
}
