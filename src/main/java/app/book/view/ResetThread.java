package app.book.view;

import app.fb2.BusyIndicator;

final class ResetThread implements Runnable
{


    private BookView   view;


    /**
     * Constructor
     * @param view
     */
    ResetThread(BookView view)
    {
        this.view = view;
    }

    /**
     * run
     */
    public final void run()
    {
        BusyIndicator.increment();
        BookView.saveReadingPosition(view, 0);
        BusyIndicator.decrement();
    }


}
