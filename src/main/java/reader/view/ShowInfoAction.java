/*
 * Builds the theme menu from the menu builder and shows it as overlay items on its owner view.
 */
package reader.view;

import ui.Action;

final class ShowInfoAction
  implements Action
{
  private MenuBuilder builder;

  ShowInfoAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).showOverlayItems(MenuBuilder.buildThemeMenu(this.builder));
  }
}
