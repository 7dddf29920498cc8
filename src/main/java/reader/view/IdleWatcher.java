package reader.view;

import misanix.Misanix;
import app.fb2.BusyIndicator;

/**
 * Keeps scrolling the book view for as long as autoScrolling stays true.
 */
final class IdleWatcher implements Runnable {
	private BookView host;

	IdleWatcher(BookView host) {
		this.host = host;
	}

	public final void run() {
		BusyIndicator.increment();

		long time = System.currentTimeMillis();
		while (host.autoScrolling) {
			if (BookView.bottomLineOf(host) == null)
				continue;
			// stop once the last line has scrolled above three quarters of the view
			if (BookView.bottomLineOf(host).getY() + BookView.bottomLineOf(host).getHeight() < host.getHeight()
					- (host.getHeight() / 4)) {
				// With a view height of 320, scrolling stops once the last line's bottom is above
				// 320 - 80 = 240.
				host.autoScrolling = false;
			}

			// Index 1 gives the step for each pass and index 0 the sleep in milliseconds.
			BookView.scrollBy(host, -1 * BookView.scrollTimingOf(host)[1]);
			try {
				Thread.sleep(BookView.scrollTimingOf(host)[0]);
			} catch (InterruptedException e) {
			}

			if (Misanix.lightSettings == null)
				continue;
			// Resetting the idle timer every 4 seconds keeps it from firing during hands-free
			// scrolling.
			if (System.currentTimeMillis() - time > 4000) {
				Misanix.lightSettings.refresh();
				time = System.currentTimeMillis();
			}
		}

		BusyIndicator.decrement();
	}

}
