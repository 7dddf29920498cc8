/*
 * Ends the application by calling notifyDestroyed on the app's MIDlet instance.
 */
package reader.view;

import misanix.Misanix;
import ui.Action;

final class ExitAction
  implements Action
{
  ExitAction(MenuView menu)
  {
  }

  public final void perform() {
    Misanix.instance.notifyDestroyed();
  }
}
