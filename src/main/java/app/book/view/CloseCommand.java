/*
 * Menu action that adds a bookmark through the reader and then closes the overlay.
 */
package app.book.view;

import ui.Action;

final class CloseCommand implements Action {
  private MenuController owner;
  
  CloseCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).addBookmark();
    MenuController.getReader(owner).closeOverlay();
  }
}
