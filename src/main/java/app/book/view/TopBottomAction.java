/*
 * Menu action that switches the reader to tap-zone mode and then closes the overlay menu.
 */
package app.book.view;

import ui.Action;

final class TopBottomAction implements Action {
    private MenuController controller;
    
    TopBottomAction(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        MenuController.getReader(this.controller).setViewMode(BookView.MODE_TAP_ZONE);
        MenuController.getReader(this.controller).closeOverlay();
    }
}
