/*
 * Toggles the status bar of the menu builder's owner view, then hides that view's overlay items.
 */
package reader.view;

import ui.Action;

final class ReloadAction
  implements Action
{
  private MenuBuilder builder;

  ReloadAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).toggleStatusBar();
    MenuBuilder.getOwner(this.builder).hideOverlayItems();
  }
}
