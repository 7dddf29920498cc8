/*
 * Applies a light duration picked in a select list to a profile and saves it. It pushes the
 * duration to the live Misanix.lightSettings only while that profile is active. It then replaces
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
    private ProfileSettingsMenu owner;
    private final SelectList durationList;
    private final Book profile;
    private final MenuView page;
    private final Action next;

    SetPageAction(ProfileSettingsMenu owner, SelectList durationList, Book profile, MenuView page, Action next) {
        this.owner = owner;
        this.durationList = durationList;
        this.profile = profile;
        this.page = page;
        this.next = next;
    }

    public final void perform() {
        // Get value from select
        Integer selected = (Integer) durationList.getFirstSelected();
        int duration = selected.intValue();

        // Save value to book record
        profile.lightDuration = duration;

        // Apply styles
        StyleManager.instance.saveStyle(profile);
        // An inactive profile is still saved, but it does not change the live duration until it is
        // activated.
        if (profile.active) {
            // The duration is widened to long for this setter, unlike setLevel in
            // SetOrientationAction, which takes the int as is.
            Misanix.lightSettings.setDuration((long) duration);
        }

        // Go back to the menu
        page.popMenu(ProfileSettingsMenu.createLightControlMenu(owner, page, next, profile));
    }
}
