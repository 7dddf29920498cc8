/*
 * Parses the next window of an FB2 book on its own thread. The window starts at the given position
 * plus the last node's length, raised to the book start if lower, and ends 10000 later, cut to the
 * book end if beyond it. Reaching either bound sets the loader's at-start or at-end flag. Parsing
 * resumes from the last node with the open-tag stack emptied, and the node reached becomes the new
 * last node.
 */
package app.reader;

import app.fb2.AppState;
import app.fb2.BusyIndicator;
import app.fb2.Fb2BookLoader;
import app.text.Log;

final class FB2BookLoadThread extends Thread {
    private Fb2BookLoader loader;
    private final int position;

    FB2BookLoadThread(Fb2BookLoader loader, int position) {
        this.loader = loader;
        this.position = position;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            this.loader.windowStart = this.position + Fb2BookLoader.getLastNode(this.loader).getLength();
            if (this.loader.windowStart <= Fb2BookLoader.getBookStart(this.loader)) {
                Fb2BookLoader.markAtStart(this.loader, true);
                this.loader.windowStart = Fb2BookLoader.getBookStart(this.loader);
            }
            // Example: position 500, last node length 100 and book end 8000 give a start of 600
            // and an end of 10600, cut to 8000 with at-end marked.
            this.loader.windowEnd = this.loader.windowStart + 10000;
            if (this.loader.windowEnd >= Fb2BookLoader.getBookEnd(this.loader)) {
                this.loader.windowEnd = Fb2BookLoader.getBookEnd(this.loader);
                Fb2BookLoader.markAtEnd(this.loader, true);
            }
            Fb2BookLoader.getOpenTags(this.loader).removeAllElements();
            Fb2BookLoader.setCurrentNode(this.loader, Fb2BookLoader.getLastNode(this.loader));
            Fb2BookLoader.parse(this.loader);
            Fb2BookLoader.setLastNode(this.loader, Fb2BookLoader.getCurrentNode(this.loader));
            // Images are extracted after parsing unless imageQuality is 2.
            if (AppState.instance.getConfig().imageQuality != 2) {
                Fb2BookLoader.getImageExtractor(this.loader).start();
            }
        } catch (Exception e) {
            Log.error("FB2BookReader.notifyGetBookItem.forward", e);
        }
        Fb2BookLoader.clearPreloading(this.loader, false);
        BusyIndicator.decrement();
    }
}
