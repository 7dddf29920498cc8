package reader.view;

import reader.app.Action;
import reader.core.theme.ThemeManager;
import app.widgets.ThemeEntry;

final class ApplyDictionaryAction
  implements Action
{
  private MenuBuilder builder;
  private final ThemeEntry theme;

  ApplyDictionaryAction(MenuBuilder builder, ThemeEntry theme)
  {
    this.builder = builder;
    this.theme = theme;
  }

  /**
   * Applies the chosen theme globally, hides the overlay, then reopens the book on the owner.
   */
  public final void perform() {
    ThemeManager.apply(this.theme);
    MenuBuilder.getOwner(this.builder).hideOverlay();
    MenuBuilder.getOwner(this.builder).reopenBook();
  }
}
