/*
 * Toolbar action that, unless its button is already toggled, selects that button in the MenuView
 * and replaces the root menu with a SettingsMenu.
 */
package app.book.view;

import app.model.Button;
import ui.Action;
import app.ui.actions.SettingsMenu;

final class OpenListCommand implements Action {
  private MenuView owner;
  private final Button item;
  
  OpenListCommand(MenuView owner, Button item) {
    this.owner = owner;
    this.item = item;
  }
  
  public final void perform() {
    if (item.isToggled()) {
      return;
    }
    MenuView.selectToolbarButton(owner, item);
    owner.setRootMenu(new SettingsMenu().build(owner, null));
  }
}
