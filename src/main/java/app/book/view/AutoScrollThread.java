/*
 * Runnable that scrolls a BookView one line per step while its auto-scroll flag stays set, pausing
 * about a millisecond between steps. Each step walks lastVisibleLine backwards: it takes that
 * line's height as the current height, lowers the index and calls advanceLine. When the index
 * drops below zero the flag is cleared, and stopAutoScroll(view, false) ends the run.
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
        while (BookView.isAutoScroll(view))
        {
            if (BookView.getBook(view) != null)
            {
                // This clamps an index past the table end before it is used; for example, index 12
                // with 10 heights becomes 9.
                if (BookView.getLastVisibleLine(view) >= BookView.getLineHeights(view).length)
                {
                    BookView.setLastVisibleLine(view, BookView.getLineHeights(view).length - 1);
                }
                BookView.setCurrentLineHeight(
                    view,
                    BookView.getLineHeights(view)[BookView.getLastVisibleLine(view)]
                );
                BookView.setLastVisibleLine(view, BookView.getLastVisibleLine(view) - 1);
                BookView.advanceLine(view);
            }
            // The check also runs when no book is loaded, so a negative index stops the loop
            // either way.
            if (BookView.getLastVisibleLine(view) < 0)
            {
                BookView.setAutoScroll(view, false);
            }
            try
            {
                Thread.sleep(1);
            }
            catch (InterruptedException iex)
            {
            }
        }
        BookView.stopAutoScroll(view, false);
        BusyIndicator.decrement();
    }


}
