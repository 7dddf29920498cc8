package reader.view;

import reader.app.Action;
import reader.app.action.PrevMenuBuilder;
import app.widgets.Button;

final class SelectPrevAction
  implements Action
{
  private MenuView menu;
  private final Button button;

  SelectPrevAction(MenuView menu, Button button)
  {
    this.menu = menu;
    this.button = button;
  }

  /**
   * Ignored while the button is pressed. Otherwise it marks the button selected and installs a new
   * root menu from PrevMenuBuilder.
   */
  public final void perform() {
    if (this.button.pressedState) {
      return;
    }
    MenuView.selectItem(this.menu, this.button);

    PrevMenuBuilder action = new PrevMenuBuilder();
    this.menu.setRootMenu(action.build(this.menu, null));
  }
}
