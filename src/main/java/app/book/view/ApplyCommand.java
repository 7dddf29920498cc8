/*
 * Menu action that replaces the reader's overlay items with the rotation menu built by the owning
 * MenuController.
 */
package app.book.view;

import ui.Action;

final class ApplyCommand implements Action {
  private MenuController owner;
  
  ApplyCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).setOverlayItems(MenuController.buildRotationMenu(owner));
  }
}
