package app.book.view;

import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;

final class ApplyItemCommand implements Action {
  private MenuController owner;
  private final Book button;
  
  ApplyItemCommand(MenuController owner, Book button) {
    this.owner = owner;
    this.button = button;
  }
  
  public final void perform() {
    StyleManager.instance.selectStyle(button);
    MenuController.getReader(owner).closeOverlay();
    MenuController.getReader(owner).reopenBook();
  }
}
