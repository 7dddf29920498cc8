/*
 * Starts auto-scrolling on the builder's owner view, then hides that view's overlay items.
 */
package reader.view;

import ui.Action;

final class ShowContentsAction
  implements Action
{
  private MenuBuilder builder;

  ShowContentsAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).startAutoScroll();
    MenuBuilder.getOwner(this.builder).hideOverlayItems();
  }
}
