/*
 * Runs a BookView scroll animation: while the view animates, it scrolls by the step at the current
 * index and moves the index down. It ends the animation once the index drops below 0, then stops
 * the thread.
 */
package reader.view;

import app.fb2.BusyIndicator;

// Scrolls the page step by step while the view is animating
final class ScrollTask implements Runnable {
	private BookView scroller;

	ScrollTask(final BookView scroller) {
		this.scroller = scroller;
	}

	public final void run() {
		BusyIndicator.increment();
		while (BookView.isAnimating(scroller)) {
			// While no buffer image exists, no step is taken and the loop only sleeps 1 ms and
			// checks again.
			if (BookView.bufferImageOf(scroller) != null) {
				// Clamps an out-of-range index to the last step: with 5 steps and index 7, it
				// scrolls by step 4 and continues from 3.
				if (BookView.scrollIndexOf(scroller) >= BookView.scrollStepsOf(scroller).length) {
					BookView.setScrollIndex(
							scroller,
							BookView.scrollStepsOf(scroller).length - 1);
				}
				BookView.scrollBy(scroller,
						BookView.scrollStepsOf(scroller)[BookView.scrollIndexOf(scroller)]);
				BookView.setScrollIndex(scroller,
						BookView.scrollIndexOf(scroller) - 1);

				BookView.adjustScrollOf(this.scroller);
			}
			if (BookView.scrollIndexOf(scroller) < 0) {
				BookView.stopAnimating(scroller, false);
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		BookView.stopThread(scroller, false);
		BusyIndicator.decrement();
	}
}
