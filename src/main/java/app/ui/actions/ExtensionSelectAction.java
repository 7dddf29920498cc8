/*
 * Keeps a chosen folder and its menu title, and when run replaces the current menu with the file
 * menu that the browser builds for that pair.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;
import app.book.view.MenuView;

final class ExtensionSelectAction implements Action {
    private FileSystemMenu chooser;
    private final MenuView page;
    private final Action next;
    /**
     * The folder and title are fixed when the action is created, so each list entry needs its own
     * instance.
     */
    private final FileEntry file;
    private final String title;

    ExtensionSelectAction(FileSystemMenu chooser, MenuView page, Action next, FileEntry file, String title) {
        this.chooser = chooser;
        this.page = page;
        this.next = next;
        this.file = file;
        this.title = title;
    }

    public final void perform() {
        // popMenu replaces the current menu instead of opening a dialog on top of it.
        page.popMenu(chooser.createFileMenu(page, next, file, title));
    }
}
