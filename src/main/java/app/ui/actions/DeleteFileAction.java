/*
 * Asks the user to confirm deleting a file, wording the question around the library book that uses
 * that path when one exists. Yes runs DeleteFileConfirmAction and no has no listener. The
 * FileSystemMenu argument is not kept.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import app.fb2.LibraryLoader;
import app.model.FileEntry;
import app.text.Dialog;
import lang.I18n;
import ui.Action;

final class DeleteFileAction implements Action {
    private final FileEntry file;

    private final MenuView menu;

    private final Action action;

    DeleteFileAction(FileSystemMenu fileSystemMenu, FileEntry file, MenuView menuView, Action action) {
        this.file = file;
        this.menu = menuView;
        this.action = action;
    }

    public void perform() {
        Book book = LibraryLoader.instance.findByPath(file.path);
        final Dialog dialog = new Dialog(menu);
        dialog.setTitle(I18n.get("deleteFile"));
        // A null from findByPath means no book points at this file, so the file name is shown
        // instead of a book title.
        if (book != null) {
            dialog.setText(I18n.get("deleteFileWithBook", book.title));
        } else {
            dialog.setText(I18n.get("deleteFileConfirmation", file.name));
        }
        dialog.setLeftText(I18n.get("yes"));
        dialog.setLeftListener(new DeleteFileConfirmAction(this, file, book, action));
        dialog.setRightText(I18n.get("no"));
        menu.showDialog(dialog);
    }
}
