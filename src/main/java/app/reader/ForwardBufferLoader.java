package app.reader;

import f.util.Log;

import java.io.IOException;

final class ForwardBufferLoader implements Runnable {
    private FileBookReader reader;

    ForwardBufferLoader(FileBookReader reader) {
        this.reader = reader;
    }

    public final void run() {
        ThreadTracer.threadStarted();
        try {
            FileBookReader.loadBufferForward(this.reader, -1);
            FileBookReader.setLoading(this.reader, false);
        } catch (IOException e) {
            Log.error("FileBookReader.notifyGetBookItem.loadBufferForward", e);
            FileBookReader.setLoading(this.reader, false);
        }
        ThreadTracer.threadFinished();
    }
}
