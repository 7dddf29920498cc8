/*
 * When performed, adds a bookmark on the menu builder's owner view and then hides its overlay
 * items.
 */
package reader.view;

import ui.Action;

final class RefreshAction
  implements Action
{
  private MenuBuilder builder;

  RefreshAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).addBookmark();
    MenuBuilder.getOwner(this.builder).hideOverlayItems();
  }
}
