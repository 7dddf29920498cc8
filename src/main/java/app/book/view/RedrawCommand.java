/*
 * Action that calls back() on the owning MenuView when performed.
 */
package app.book.view;

import ui.Action;

final class RedrawCommand implements Action {
  private MenuView owner;
  
  RedrawCommand(MenuView owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    owner.back();
  }
}
