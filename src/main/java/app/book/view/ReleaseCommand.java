/*
 * Action that asks the owning MenuView to confirm exiting, through confirmExit.
 */
package app.book.view;

import ui.Action;

final class ReleaseCommand implements Action {
  private MenuView owner;
  
  ReleaseCommand(MenuView owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuView.confirmExit(owner);
  }
}
