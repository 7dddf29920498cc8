/*
 * Applies a light duration picked in a select list to a Book's settings and saves them. It pushes the
 * duration to the live Misanix.lightSettings only while those settings are active. It then replaces
 * the current menu with a freshly built light control menu, so the new value appears there.
 */
package app.ui.actions;

import misanix.Misanix;
import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;
import ui.SelectList;
import app.book.view.MenuView;

final class SetPageAction implements Action {
    private ProfileSettingsMenu page;
    private final SelectList pageSupplier;
    private final Book settings;
    private final MenuView saver;
    private final Action next;

    SetPageAction(ProfileSettingsMenu page, SelectList pageSupplier, Book settings, MenuView saver, Action next) {
        this.page = page;
        this.pageSupplier = pageSupplier;
        this.settings = settings;
        this.saver = saver;
        this.next = next;
    }

    public final void perform() {
        // Get value from select
        Integer topAlign = (Integer) pageSupplier.getFirstSelected();
        int align = topAlign.intValue();

        // Save value to book record
        settings.lightDuration = align;

        // Apply styles
        StyleManager.instance.saveStyle(settings);
        // Inactive settings are still saved, but they do not change the live duration until they are
        // active.
        if (settings.active) {
            // The duration is widened to long for this setter, unlike setLevel in
            // SetOrientationAction, which takes the int as is.
            Misanix.lightSettings.setDuration((long) align);
        }

        // Go back to the menu
        saver.popMenu(ProfileSettingsMenu.createLightControlMenu(page, saver, next, settings));
    }
}
