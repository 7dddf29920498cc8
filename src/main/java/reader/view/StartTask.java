package reader.view;

import app.util.ThreadTracker;

final class StartTask implements Runnable {

    private BookView scroller;

    StartTask(final BookView scroller) {
        this.scroller = scroller;
    }

    public final void run() {
        ThreadTracker.started();
        // Saves the bookmark for the view with argument 0.
        BookView.saveBookmarkFor(scroller, 0);
        ThreadTracker.finished();
    }
}
