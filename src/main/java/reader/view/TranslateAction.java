/*
 * Hides the overlay items, then either explains that no dictionary is set or asks for a word to
 * translate. With an empty dictionary path it shows a ScrollDialog with a localized title and
 * message and a single OK button, then returns. Otherwise it stores a new TextBox on the builder,
 * adds the builder's OK and Cancel commands with the builder as listener, and makes the TextBox
 * the current display.
 */
package reader.view;

import lang.I18n;

import misanix.Misanix;
import ui.Action;
import app.fb2.AppState;
import app.text.Log;
import app.ui.ScrollDialog;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class TranslateAction
  implements Action
{
  private MenuBuilder builder;

  TranslateAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).hideOverlayItems();

    if ("".equals(AppState.instance.getConfig().dictionaryPath)) {
      ScrollDialog dialog = new ScrollDialog(MenuBuilder.getOwner(this.builder));
      dialog.setTitle(I18n.get("enruDictionary"));
      dialog.setMessage(I18n.get("enruDictionaryMessage"));
      dialog.setFirstLabel("OK");
      MenuBuilder.getOwner(this.builder).showDialog(dialog);
      return;
    }
    try
    {
      // Input starts empty and is limited to 32 characters of any kind.
      MenuBuilder.setTextBox(this.builder, new TextBox("Translate", "", 32, TextField.ANY));
    }
    catch (Exception e)
    {
      Log.error("Input.click", e);
    }

    MenuBuilder.getTextBox(this.builder).addCommand(MenuBuilder.getOkCommand(this.builder));
    MenuBuilder.getTextBox(this.builder).addCommand(MenuBuilder.getCancelCommand(this.builder));
    MenuBuilder.getTextBox(this.builder).setCommandListener(this.builder);
    Display.getDisplay(Misanix.instance).setCurrent(MenuBuilder.getTextBox(this.builder));
  }
}
