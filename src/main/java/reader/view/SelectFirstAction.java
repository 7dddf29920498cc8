package reader.view;

import ui.Action;
import app.widgets.Button;

final class SelectFirstAction
  implements Action
{
  private MenuView menu;
  private final Button button;

  SelectFirstAction(MenuView menu, Button button)
  {
    this.menu = menu;
    this.button = button;
  }

  /**
   * Ignored while the button is pressed. Otherwise it marks the button selected.
   */
  public final void perform() {
    if (this.button.pressedState) {
      return;
    }
    MenuView.selectItem(this.menu, this.button);
  }
}
