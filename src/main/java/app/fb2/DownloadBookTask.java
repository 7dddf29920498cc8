/*
 * Runnable that requests one book's page from the server on its own thread. It builds the URL from
 * the manager's base URL, book page, the book id and the user id, and discards the response.
 */
package app.fb2;

import app.text.Log;

final class DownloadBookTask implements Runnable {
    private SearchBookOnlineManager owner;
    private final int bookId;

    DownloadBookTask(SearchBookOnlineManager owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    public final void run() {
        BusyIndicator.increment();
        Log.debug("Download book by id: " + bookId);
        String url = SearchBookOnlineManager.getBaseUrl(owner) + 
                SearchBookOnlineManager.getBookPage(owner) +
                "?" +
                "&id=" + bookId +
                "&u=" + SearchBookOnlineManager.userIdOf(owner);
        SearchBookOnlineManager.fetchFrom(owner, url);
        BusyIndicator.decrement();
    }

}
