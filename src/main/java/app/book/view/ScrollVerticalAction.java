/*
 * Menu action that switches the reader to scroll mode and then closes the overlay menu.
 */
package app.book.view;

import ui.Action;

final class ScrollVerticalAction implements Action {
    private MenuController controller;

    ScrollVerticalAction(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        MenuController.getReader(controller).setViewMode(BookView.MODE_SCROLL);
        MenuController.getReader(controller).closeOverlay();
    }
}
