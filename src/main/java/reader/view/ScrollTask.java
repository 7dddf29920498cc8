package reader.view;

import app.util.ThreadTracker;

// Scrolls the page step by step while the view is animating
final class ScrollTask implements Runnable {
	private BookView scroller;

	ScrollTask(final BookView scroller) {
		this.scroller = scroller;
	}

	public final void run() {
		ThreadTracker.started();
		while (BookView.isAnimating(scroller)) {
			if (BookView.getBufferImage(scroller) != null) {
				// An index at or past the end of the array is clamped to the last step.
				if (BookView.getScrollIndex(scroller) >= BookView
						.getScrollSteps(scroller).length) {
					BookView.setScrollIndex(
							scroller,
							BookView.getScrollSteps(scroller).length - 1);
				}
				BookView.scrollBy(scroller,
						BookView.getScrollSteps(scroller)[BookView
								.getScrollIndex(scroller)]);
				// Steps are used from the end of the array down to index 0.
				BookView.setScrollIndex(scroller,
						BookView.getScrollIndex(scroller) - 1);

				BookView.refreshLayout(this.scroller);
			}
			// Checked even without a buffer image. A negative index means no steps remain, so
			// scrolling is cleared.
			if (BookView.getScrollIndex(scroller) < 0) {
				BookView.clearScrolling(scroller, false);
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		BookView.clearThreadRunning(scroller, false);
		ThreadTracker.finished();
	}
}
