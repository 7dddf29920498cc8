/*
 * Opens a folder-only browser that starts at the drive list and labels the current folder as the
 * one to use. The chosen folder goes to a FolderChosenHandler, and the same callback is passed to
 * the drive menu.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class FolderPickAction implements Action {
  private final MenuView activity;
  private final Action callback;

  FolderPickAction(SettingsMenuFactory parent, MenuView activity, Action callback) {
	this.activity = activity;
    this.callback = callback;
  }

  public final void perform() {
	  FileSystemMenu menuFactory = new FileSystemMenu();
    menuFactory.setAddEnabled(true);
    menuFactory.setFolderLabel(I18n.get("useThisFolder"));
    menuFactory.setShowFiles(false);
    menuFactory.setFolderHandler(new FolderChosenHandler( this, callback));
    activity.pushMenu(menuFactory.createDriveMenu(activity, callback));
  }
}
