/*
 * Builds the add-folder list and collects files below a folder. build assembles an ItemList with a
 * file-selection entry followed by four filter checkboxes; each checkbox is seeded from a show
 * flag in the shared AppState config and has its own action class. collectFiles walks a folder
 * tree depth-first with FileBrowser and appends every non-directory entry to a caller-supplied
 * Vector. The static overload lets other classes in the package run that private walk on a given
 * instance.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.fb2.FileBrowser;
import app.model.FileEntry;
import app.text.IconLoader;
import ui.Action;
import ui.CaptionLabel;
import ui.CheckBox;
import ui.ItemList;
import ui.ListItem;
import app.book.view.MenuView;
import java.io.IOException;
import java.util.Vector;
import lang.I18n;

public final class AddFolderMenu {
    
    /**
     * parentMenu is both the list's listener and the callback given to RemoveFolderAction, which
     * the select-files entry then receives as its showMenu argument.
     */
    public final ItemList build(MenuView menu, Action parentMenu) {
        AppState state = AppState.instance;
        ItemList list = new ItemList(menu);
        list.setTitle(I18n.get("addFolder"));
        list.setIcon(IconLoader.load("file"));
        list.setIcon(IconLoader.load("book"));
        list.setListener(parentMenu);
        
        final RemoveFolderAction showMenu = new RemoveFolderAction(this, menu, parentMenu);
        ListItem selectFiles = new ListItem();
        selectFiles.setTitle(I18n.get("selectFiles"));
        selectFiles.setIcon(IconLoader.load("file"));
        selectFiles.setOverlayImage(IconLoader.load("plus"));
        selectFiles.setArrow(true);
        selectFiles.setAction(new AddFolderAction2(this, state, menu, showMenu));
        list.addItem(selectFiles);
        
        CaptionLabel captionLabel = new CaptionLabel();
        captionLabel.setText(I18n.get("fileFilter"));
        list.addItem(captionLabel);
        
        // Checkbox states are read from the config only once, while the list is built; changes
        // made elsewhere after that appear only when build runs again.
        CheckBox checkBox = new CheckBox();
        checkBox.setTitle(I18n.get("textFiles"));
        checkBox.setSubtitle("*.txt");
        checkBox.setChecked(state.getConfig().showTextFiles);
        checkBox.setAction(new SetBookStyleAction(this, state, checkBox));
        list.addItem(checkBox);
        
        checkBox = new CheckBox();
        checkBox.setTitle(I18n.get("fb2Files"));
        checkBox.setSubtitle("*.fb2");
        checkBox.setChecked(state.getConfig().showFb2Files);
        checkBox.setAction(new SetBookStyleAction2(this, state, checkBox));
        list.addItem(checkBox);
        
        checkBox = new CheckBox();
        checkBox.setTitle(I18n.get("archiveFiles"));
        checkBox.setSubtitle("*.zip, *.gz");
        checkBox.setChecked(state.getConfig().showArchives);
        // The archive and other-files actions write the checked state back into the config and
        // save it immediately, so toggling needs no separate save step.
        checkBox.setAction(new ArchiveFilesFilterAction(this, state, checkBox));
        list.addItem(checkBox);
        
        checkBox = new CheckBox();
        checkBox.setTitle(I18n.get("otherFiles"));
        checkBox.setSubtitle("*.*");
        checkBox.setChecked(state.getConfig().showOtherFiles);
        checkBox.setAction(new OtherFilesFilterAction(this, state, checkBox));
        list.addItem(checkBox);
        
        return list;
    }
    
    // Recursively gathers all non-directory entries below the given folder
    private void collectFiles(final Vector result, final Vector supportedExtensions, FileEntry f) {
        // Each recursion level creates its own FileBrowser; listFiles returns one folder's entries
        // filtered by supportedExtensions.
        FileBrowser scanner = new FileBrowser();

        try {
            Vector files = scanner.listFiles(f.path, supportedExtensions);
            for (int i = 0; i < files.size(); i++) {
                FileEntry file = (FileEntry) files.elementAt(i);
                if (file.directory) {
                    // Recursion depth follows folder nesting: for a/b/c.txt, the call for a
                    // recurses into b, and that call appends c.txt to result.
                    collectFiles(result, supportedExtensions, file);
                } else {
                    result.addElement(file);
                }
            }
        } catch (IOException e) {
            // The IOException is caught inside this call, so a failing folder only ends its own
            // scan; files already added and the caller's loop over sibling folders continue.
            e.printStackTrace();
        }
    }

    /**
     * Static bridge that takes the instance explicitly, so package classes can run the private
     * recursive scan.
     */
    static void collectFiles(AddFolderMenu owner, Vector result, Vector supportedExtensions, FileEntry f) {
        owner.collectFiles(result, supportedExtensions, f);
    }
}
