/*
 * Toolbar action that, unless its button is already toggled, selects that button in the MenuView
 * and replaces the root menu with one built by SearchMenuBuilder.
 */
package app.book.view;

import app.model.Button;
import ui.Action;
import app.ui.actions.SearchMenuBuilder;

final class OpenSearchCommand implements Action {
  private MenuView owner;
  private final Button item;
  
  OpenSearchCommand(MenuView owner, Button item) {
    this.owner = owner;
    this.item = item;
  }
  
  public final void perform() {
    if (item.isToggled()) {
      return;
    }
    MenuView.selectToolbarButton(owner, item);
    owner.setRootMenu(new SearchMenuBuilder().buildSearchMenu(owner, null));
  }
}
