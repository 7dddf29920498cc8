/*
 * Menu action that starts the reader's auto-scroll and then closes the overlay.
 */
package app.book.view;

import ui.Action;

final class ToggleCommand implements Action {
  private MenuController owner;
  
  ToggleCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).startAutoScroll();
    MenuController.getReader(owner).closeOverlay();
  }
}
