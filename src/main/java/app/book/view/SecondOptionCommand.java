/*
 * Menu action that replaces the reader's overlay items with the item menu built by the owning
 * MenuController.
 */
package app.book.view;

import ui.Action;

final class SecondOptionCommand implements Action {
  private MenuController owner;
  
  SecondOptionCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).setOverlayItems(MenuController.buildItemMenu(owner));
  }
}
