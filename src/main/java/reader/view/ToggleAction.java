/*
 * Opens the exit dialog on the given menu view through MenuView.openExitDialog.
 */
package reader.view;

import ui.Action;

final class ToggleAction
  implements Action
{
  private MenuView menu;

  ToggleAction(MenuView menu)
  {
    this.menu = menu;
  }

  public final void perform() {
    MenuView.openExitDialog(this.menu);
  }
}
