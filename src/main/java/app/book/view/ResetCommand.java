/*
 * Menu action that toggles the reader's status bar and then closes the overlay.
 */
package app.book.view;

import ui.Action;

final class ResetCommand implements Action {
  private MenuController owner;
  
  ResetCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).toggleStatusBar();
    MenuController.getReader(owner).closeOverlay();
  }
}
