/*
 * Menu action that makes the captured Book the selected style in the shared StyleManager, then
 * closes the reader's overlay and reopens the current book.
 */
package app.book.view;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class ApplyItemCommand implements Action {
  private MenuController owner;
  private final Book style;
  
  ApplyItemCommand(MenuController owner, Book style) {
    this.owner = owner;
    this.style = style;
  }
  
  public final void perform() {
    StyleManager.instance.selectStyle(style);
    MenuController.getReader(owner).closeOverlay();
    MenuController.getReader(owner).reopenBook();
  }
}
