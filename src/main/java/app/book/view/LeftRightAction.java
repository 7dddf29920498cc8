/*
 * Menu action that switches the reader to tap-page mode and then closes the overlay menu.
 */
package app.book.view;

import ui.Action;

final class LeftRightAction implements Action {
    private MenuController controller;

    LeftRightAction(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        MenuController.getReader(this.controller).setViewMode(BookView.MODE_TAP_PAGE);
        MenuController.getReader(this.controller).closeOverlay();
    }
}
