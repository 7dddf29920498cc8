/*
 * Runnable that plays a BookView's scroll animation while its animating flag stays set, pausing
 * about a millisecond between steps. Each step scrolls by the view's scroll step at the current
 * index, walking the steps backwards: it lowers the index and calls adjustViewport. When the index
 * drops below zero the flag is cleared, and clearScrollThreadRunning(view, false) ends the run.
 */
package app.book.view;

import app.fb2.BusyIndicator;

final class AutoScrollThread implements Runnable
{


    private BookView   view;


    /**
     * Constructor
     * @param view
     */
    AutoScrollThread(BookView view)
    {
        this.view = view;
    }

    /**
     * run
     */
    public final void run()
    {
        BusyIndicator.increment();
        while (BookView.isAnimating(view))
        {
            if (BookView.getBufferImage(view) != null)
            {
                // This clamps an index past the table end before it is used; for example, index 12
                // with 10 steps becomes 9.
                if (BookView.getScrollIndex(view) >= BookView.getScrollSteps(view).length)
                {
                    BookView.setScrollIndex(view, BookView.getScrollSteps(view).length - 1);
                }
                BookView.applyScroll(
                    view,
                    BookView.getScrollSteps(view)[BookView.getScrollIndex(view)]
                );
                BookView.setScrollIndex(view, BookView.getScrollIndex(view) - 1);
                BookView.adjustViewport(view);
            }
            // The check also runs when no book is loaded, so a negative index stops the loop
            // either way.
            if (BookView.getScrollIndex(view) < 0)
            {
                BookView.clearAnimating(view, false);
            }
            try
            {
                Thread.sleep(1);
            }
            catch (InterruptedException iex)
            {
            }
        }
        BookView.clearScrollThreadRunning(view, false);
        BusyIndicator.decrement();
    }


}
