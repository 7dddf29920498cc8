package app.reader;

import f.util.Log;

import java.io.IOException;

final class BackwardBufferLoader implements Runnable {
    private FileBookReader reader;

    BackwardBufferLoader(FileBookReader reader) {
        this.reader = reader;
    }

    public final void run() {
        ThreadTracer.threadStarted();
        try {
            FileBookReader.loadBufferBackward(this.reader);
            FileBookReader.setLoading(this.reader, false);
        } catch (IOException e) {
            FileBookReader.setLoading(this.reader, false);
            Log.error("FileBookReader.notifyGetBookItem.loadBufferBackward", e);
        }
        ThreadTracer.threadFinished();
    }
}
