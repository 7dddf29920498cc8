/*
 * Menu action that closes the open book through the reader, passing false to closeBook.
 */
package app.book.view;

import ui.Action;

final class DisableCommand implements Action {
  private MenuController owner;
  
  DisableCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).closeBook(false);
  }
}
