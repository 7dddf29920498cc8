/*
 * Applies a light level picked in a select list to a Book's settings and saves them. It pushes the
 * level to Misanix.lightSettings only while those settings are active. It then swaps in a
 * rebuilt light control menu, so the new value shows.
 */
package app.ui.actions;

import misanix.Misanix;
import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;
import ui.SelectList;
import app.book.view.MenuView;

final class SetOrientationAction implements Action {
    private ProfileSettingsMenu orientation;
    private final SelectList pageSupplier;
    private final Book settings;
    private final MenuView saver;
    private final Action next;

    SetOrientationAction(ProfileSettingsMenu orientation, SelectList pageSupplier, Book settings, MenuView saver, Action next) {
        this.orientation = orientation;
        this.pageSupplier = pageSupplier;
        this.settings = settings;
        this.saver = saver;
        this.next = next;
    }

    public final void perform() {
        // Get value from select
        Integer leftAlign = (Integer) pageSupplier.getFirstSelected();
        int align = leftAlign.intValue();

        // Save value to book record
        settings.lightLevel = align;

        // Apply styles
        StyleManager.instance.saveStyle(settings);
        if (settings.active) {
            // This setter takes the int directly, whereas the light duration is widened to long.
            Misanix.lightSettings.setLevel(align);
        }

        // Go back to the menu
        saver.popMenu(ProfileSettingsMenu.createLightControlMenu(orientation, saver, next, settings));
    }
}
