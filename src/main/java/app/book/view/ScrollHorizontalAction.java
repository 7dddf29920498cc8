/*
 * Menu action that switches the reader to flip mode and then closes the overlay menu.
 */
package app.book.view;

import ui.Action;

final class ScrollHorizontalAction implements Action {
    private MenuController controller;

    ScrollHorizontalAction(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        MenuController.getReader(this.controller).setViewMode(BookView.MODE_FLIP);
        MenuController.getReader(this.controller).closeOverlay();
    }
}
