package app.reader;

import f.util.Log;

final class FB2BookLoadThread extends Thread {
    private FB2BookReader reader;
    private final int startPage;

    FB2BookLoadThread(FB2BookReader reader, int startPage) {
        this.reader = reader;
        this.startPage = startPage;
    }

    public final void run() {
        ThreadTracer.threadStarted();
        try {
            this.reader.rangeStart = this.startPage + FB2BookReader.getCurrentItem(this.reader).getOffset();
            if (this.reader.rangeStart <= FB2BookReader.getMinOffset(this.reader)) {
                FB2BookReader.setAtStart(this.reader, true);
                this.reader.rangeStart = FB2BookReader.getMinOffset(this.reader);
            }
            this.reader.rangeEnd = this.reader.rangeStart + 10000;
            if (this.reader.rangeEnd >= FB2BookReader.getMaxOffset(this.reader)) {
                this.reader.rangeEnd = FB2BookReader.getMaxOffset(this.reader);
                FB2BookReader.setAtEnd(this.reader, true);
            }
            FB2BookReader.getItems(this.reader).removeAllElements();
            FB2BookReader.loadItemsFrom(this.reader, FB2BookReader.getCurrentItem(this.reader));
            FB2BookReader.layoutItems(this.reader);
            FB2BookReader.restorePosition(this.reader, FB2BookReader.getSavedPosition(this.reader));
            if (AppSettingsHolder.INSTANCE.getSettings().displayMode != 2) {
                FB2BookReader.getView(this.reader).refresh();
            }
        } catch (Exception e) {
            Log.error("FB2BookReader.notifyGetBookItem.forward", e);
        }
        FB2BookReader.setLoading(this.reader, false);
        ThreadTracer.threadFinished();
    }
}
