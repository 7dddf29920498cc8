/*
 * Applies a light level picked in a select list to a profile and saves it. It pushes the level to
 * Misanix.lightSettings only while that profile is active. It then swaps in a rebuilt light control
 * menu, so the new value shows.
 */
package app.ui.actions;

import misanix.Misanix;
import app.fb2.StyleManager;
import app.model.Book;
import ui.Action;
import ui.SelectList;
import app.book.view.MenuView;

final class SetOrientationAction implements Action {
    private ProfileSettingsMenu owner;
    private final SelectList levelList;
    private final Book profile;
    private final MenuView page;
    private final Action next;

    SetOrientationAction(ProfileSettingsMenu owner, SelectList levelList, Book profile, MenuView page, Action next) {
        this.owner = owner;
        this.levelList = levelList;
        this.profile = profile;
        this.page = page;
        this.next = next;
    }

    public final void perform() {
        // Get value from select
        Integer selected = (Integer) levelList.getFirstSelected();
        int level = selected.intValue();

        // Save value to book record
        profile.lightLevel = level;

        // Apply styles
        StyleManager.instance.saveStyle(profile);
        if (profile.active) {
            // This setter takes the int directly, whereas the light duration is widened to long.
            Misanix.lightSettings.setLevel(level);
        }

        // Go back to the menu
        page.popMenu(ProfileSettingsMenu.createLightControlMenu(owner, page, next, profile));
    }
}
