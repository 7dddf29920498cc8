/*
 * Runnable that waits 250 ms, then keeps redrawing one menu item for as long as it stays the
 * active item of its MenuView. Each pass calls the item's animate, repaints the outer menu and then
 * repaints only the item's row, about every 15 ms. The BusyIndicator count is raised for the whole
 * run.
 */
package app.book.view;

import app.fb2.BusyIndicator;
import ui.Item;

final class ItemInfoTask implements Runnable
{


    private MenuView    screen;
    private final Item  item;

    /**
     * Constructor
     * @param screen
     * @param item
     */
    ItemInfoTask(MenuView screen, Item item)
    {
        this.screen = screen;
        this.item = item;
    }

    /**
     * run
     */
    public final void run()
    {
        BusyIndicator.increment();
        try
        {
            Thread.sleep(250);
        }
        catch (InterruptedException iex)
        {
            iex.printStackTrace();
        }
        // The test compares by reference, so the loop ends as soon as any other item becomes
        // active.
        while (MenuView.getActiveItem(screen) == item)
        {
            item.animate();
            MenuView.redrawMenu(screen);
            // The y offset adds the header height, because the item's own y is measured below the
            // header.
            screen.repaintRegion(
                0, (item.getY() + MenuView.getHeaderHeight(screen)), screen.getViewWidth(), item.getSlotHeight()
            );
            try
            {
                Thread.sleep(15);
            }
            catch (InterruptedException iex)
            {
                iex.printStackTrace();
            }
        }
        BusyIndicator.decrement();
    }


}
