package app.book.view;

import misanix.Misanix;

import javax.microedition.midlet.MIDlet;

import ui.Action;

final class ExitCommand implements Action {
  ExitCommand(MenuView owner) {
  }
  
  public final void perform() {
    ((MIDlet) Misanix.instance).notifyDestroyed();
  }
}
