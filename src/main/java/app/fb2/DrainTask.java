/*
 * Runs the DownloadManager queue until it is empty, then marks the manager as no longer running.
 * The queue is checked again after each item, so items added meanwhile are also processed. Each
 * item is removed only after its download has been processed. BusyIndicator is incremented at the
 * start and decremented at the end.
 */
package app.fb2;

import app.book.Book;

final class DrainTask implements Runnable {
	private DownloadManager owner;

	DrainTask(DownloadManager downloadManager) {
		owner = downloadManager;
	}

	public void run() {
		BusyIndicator.increment();

		// continue processing items in queue until all items are processed
		Book item = DownloadManager.peekFirst(owner);
		while (item != null) {
			DownloadManager.processDownload(owner, item);
			DownloadManager.getQueue(owner).removeElement(item);
			item = DownloadManager.peekFirst(owner);
		}

		DownloadManager.stopWorker(owner, false);

		BusyIndicator.decrement();
	}
}
