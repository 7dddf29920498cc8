package app.reader;

import app.fb2.AppState;
import app.fb2.BusyIndicator;
import app.fb2.Fb2BookLoader;
import app.text.Log;

final class FB2BookLoadThread extends Thread {
    private Fb2BookLoader reader;
    private final int startPage;

    FB2BookLoadThread(Fb2BookLoader reader, int startPage) {
        this.reader = reader;
        this.startPage = startPage;
    }

    public final void run() {
        BusyIndicator.increment();
        try {
            this.reader.windowStart = this.startPage + Fb2BookLoader.getLastNode(this.reader).getLength();
            if (this.reader.windowStart <= Fb2BookLoader.getBookStart(this.reader)) {
                Fb2BookLoader.markAtStart(this.reader, true);
                this.reader.windowStart = Fb2BookLoader.getBookStart(this.reader);
            }
            this.reader.windowEnd = this.reader.windowStart + 10000;
            if (this.reader.windowEnd >= Fb2BookLoader.getBookEnd(this.reader)) {
                this.reader.windowEnd = Fb2BookLoader.getBookEnd(this.reader);
                Fb2BookLoader.markAtEnd(this.reader, true);
            }
            Fb2BookLoader.getOpenTags(this.reader).removeAllElements();
            Fb2BookLoader.setCurrentNode(this.reader, Fb2BookLoader.getLastNode(this.reader));
            Fb2BookLoader.parse(this.reader);
            Fb2BookLoader.setLastNode(this.reader, Fb2BookLoader.getCurrentNode(this.reader));
            if (AppState.instance.getConfig().imageQuality != 2) {
                Fb2BookLoader.getImageExtractor(this.reader).start();
            }
        } catch (Exception e) {
            Log.error("FB2BookReader.notifyGetBookItem.forward", e);
        }
        Fb2BookLoader.clearPreloading(this.reader, false);
        BusyIndicator.decrement();
    }
}
