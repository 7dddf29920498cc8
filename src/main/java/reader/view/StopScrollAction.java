/*
 * When performed, calls goBack on the menu view it was created with.
 */
package reader.view;

import ui.Action;

final class StopScrollAction
  implements Action
{
  private MenuView menu;

  StopScrollAction(MenuView menu)
  {
    this.menu = menu;
  }

  public final void perform() {
    this.menu.goBack();
  }
}
