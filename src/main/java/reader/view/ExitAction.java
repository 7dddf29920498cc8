package reader.view;

import misanix.Misanix;
import ui.Action;

import javax.microedition.midlet.MIDlet;

/**
 * Ends the MIDlet; the menu argument is not stored.
 */
final class ExitAction
  implements Action
{
  ExitAction(MenuView menu)
  {
  }

  public final void perform() {
    ((MIDlet)Misanix.instance).notifyDestroyed();
  }
}
