/*
 * Menu action that opens a translation prompt. It first closes the overlay. If no dictionary path
 * is configured, it shows a dialog; otherwise it puts a 32-character TextBox on screen with the
 * controller's OK and Cancel commands. The TextBox is stored in the owning MenuController, which
 * is also its command listener and so receives the result.
 */
package app.book.view;

import misanix.Misanix;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.fb2.AppState;
import app.text.Dialog;
import app.text.Log;
import ui.Action;
import lang.I18n;

final class InputCommand implements Action {
  private MenuController owner;
  
  InputCommand(MenuController owner) {
    this.owner = owner;
  }
  
  public final void perform() {
    MenuController.getReader(owner).closeOverlay();
    // An empty dictionaryPath means no dictionary; the method returns after showing the dialog and
    // creates no TextBox.
    if ("".equals(AppState.instance.getConfig().dictionaryPath)) {
      Dialog dialog = new Dialog(MenuController.getReader(owner));
      dialog.setTitle(I18n.get("enruDictionary"));
      dialog.setText(I18n.get("enruDictionaryMessage"));
      dialog.setRightText("OK");
      MenuController.getReader(owner).showDialog(dialog);
      return;
    }
    try {
      MenuController.setTextBox(owner, new TextBox("Translate", "", 32, TextField.ANY));
    } catch (Exception ex) {
      Log.error("Input.click", ex);
    }
    MenuController.getTextBox(owner).addCommand(MenuController.getOkCommand(owner));
    MenuController.getTextBox(owner).addCommand(MenuController.getCancelCommand(owner));
    MenuController.getTextBox(owner).setCommandListener(owner);
    Display.getDisplay(Misanix.instance).setCurrent(MenuController.getTextBox(owner));
  }
}
