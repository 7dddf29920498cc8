package reader.view;

import reader.Foliant;
import reader.app.Action;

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
    ((MIDlet)Foliant.midlet).notifyDestroyed();
  }
}
