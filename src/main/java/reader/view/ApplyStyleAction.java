/*
 * Builds the scroll menu from the menu builder and shows it as overlay items on the builder's
 * owner view.
 */
package reader.view;

import ui.Action;

final class ApplyStyleAction
  implements Action
{
  private MenuBuilder builder;

  ApplyStyleAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).showOverlayItems(MenuBuilder.buildScrollMenu(this.builder));
  }
}
