package reader.view;

import reader.app.Action;
import reader.app.action.NextMenuBuilder;
import app.widgets.Button;

final class SelectNextAction
  implements Action
{
  private MenuView menu;
  private final Button button;

  SelectNextAction(MenuView menu, Button button)
  {
    this.menu = menu;
    this.button = button;
  }

  /**
   * Ignored while the button is pressed. Otherwise it marks the button selected and installs a new
   * root menu from NextMenuBuilder.
   */
  public final void perform() {
    if (this.button.pressedState) {
      return;
    }
    MenuView.selectItem(this.menu, this.button);

    NextMenuBuilder action = new NextMenuBuilder();
    this.menu.setRootMenu(action.build(this.menu, null));
  }
}
