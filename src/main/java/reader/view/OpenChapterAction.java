/*
 * Switches the builder's owner view to BookView.MODE_SCROLL and then hides that view's overlay
 * items.
 */
package reader.view;

import ui.Action;

final class OpenChapterAction
  implements Action
{
  private MenuBuilder builder;

  OpenChapterAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).setMode(BookView.MODE_SCROLL);
    MenuBuilder.getOwner(this.builder).hideOverlayItems();
  }
}
