/*
 * Requests one book by id from OnlineBookSearch's download endpoint and keeps the busy indicator
 * raised during the request. downloadBook starts it on a new thread.
 */
package app.reader;

import app.fb2.BusyIndicator;
import app.text.Log;

final class BookDownloadTask implements Runnable {
    private final int bookId;
    private OnlineBookSearch client;

    BookDownloadTask(OnlineBookSearch client, int bookId) {
        this.client = client;
        this.bookId = bookId;
    }

    public final void run() {
        BusyIndicator.increment();
        Log.info(new StringBuffer("Download book by id: ").append(this.bookId).toString());
        // The query is "?&id=<bookId>&u=<user id>". For example, book 42 for user 7 gives
        // d_b.html?&id=42&u=7 after the base URL.
        OnlineBookSearch.fetchContentOf(this.client, new StringBuffer(String.valueOf(OnlineBookSearch.getBaseUrl(this.client))).append(OnlineBookSearch.getDownloadPath(this.client)).append("?").append("&id=").append(this.bookId).append("&u=").append(OnlineBookSearch.getUserIdOf(this.client)).toString());
        BusyIndicator.decrement();
    }
}
