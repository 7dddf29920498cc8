/*
 * When performed, closes the open book on the menu builder's owner view.
 */
package reader.view;

import ui.Action;

final class GoBackAction
  implements Action
{
  private MenuBuilder builder;

  GoBackAction(MenuBuilder builder)
  {
    this.builder = builder;
  }

  public final void perform() {
    MenuBuilder.getOwner(this.builder).closeBook();
  }
}
