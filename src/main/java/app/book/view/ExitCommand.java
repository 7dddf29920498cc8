/*
 * Action that ends the application's MIDlet through notifyDestroyed; the constructor argument is
 * ignored.
 */
package app.book.view;

import misanix.Misanix;

import ui.Action;

final class ExitCommand implements Action {
  ExitCommand(MenuView owner) {
  }
  
  public final void perform() {
    Misanix.instance.notifyDestroyed();
  }
}
