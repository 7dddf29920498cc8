/*
 * Menu action that replaces the reader's overlay items with the scroll menu built by the owning
 * MenuController.
 */
package app.book.view;

import ui.Action;

final class OptionCommand implements Action {
  private MenuController owner;
  
  OptionCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).setOverlayItems(MenuController.buildScrollMenu(owner));
  }
}
