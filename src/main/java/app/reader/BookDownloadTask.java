package app.reader;

import f.util.Log;

final class BookDownloadTask implements Runnable {
    private final int bookId;
    private OnlineBookSearch client;

    BookDownloadTask(OnlineBookSearch client, int bookId) {
        this.client = client;
        this.bookId = bookId;
    }

    public final void run() {
        ThreadTracer.threadStarted();
        Log.info(new StringBuffer("Download book by id: ").append(this.bookId).toString());
        OnlineBookSearch.fetchContentOf(this.client, new StringBuffer(String.valueOf(OnlineBookSearch.getBaseUrl(this.client))).append(OnlineBookSearch.getDownloadPath(this.client)).append("?").append("&id=").append(this.bookId).append("&u=").append(OnlineBookSearch.getUserIdOf(this.client)).toString());
        ThreadTracer.threadFinished();
    }
}
