/*
 * Builds the per-file menu for one file entry through FileSystemMenu.createFileMenu and pushes it
 * onto the MenuView.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.FileEntry;
import ui.Action;
import ui.ItemList;

final class OpenSourceAction implements Action {
    private final FileSystemMenu fileSystemMenu;

    private final MenuView menu;

    private final Action action;

    private final FileEntry file;

    OpenSourceAction(FileSystemMenu fileSystemMenu, MenuView menuView, Action action, FileEntry file) {
        this.fileSystemMenu = fileSystemMenu;
        this.menu = menuView;
        this.action = action;
        this.file = file;
    }

    public void perform() {
        // The entry's name is passed as the last argument alongside the entry itself, and the
        // stored action is passed through unchanged.
        ItemList fileMenu = fileSystemMenu.createFileMenu(menu, action, file, file.name);
        menu.pushMenu(fileMenu);
    }
}
