/*
 * Makes the given Book the selected style through StyleManager. It then has the menu builder's
 * owner hide its overlay items and reopen the book.
 */
package reader.view;

import ui.Action;
import app.fb2.StyleManager;
import app.model.Book;

final class ApplyDictionaryAction
  implements Action
{
  private MenuBuilder builder;
  private final Book theme;

  ApplyDictionaryAction(MenuBuilder builder, Book theme)
  {
    this.builder = builder;
    this.theme = theme;
  }

  public final void perform() {
    StyleManager.instance.selectStyle(this.theme);
    MenuBuilder.getOwner(this.builder).hideOverlayItems();
    MenuBuilder.getOwner(this.builder).reopenBook();
  }
}
