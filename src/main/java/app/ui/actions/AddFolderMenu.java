package app.ui.actions;

import app.fb2.AppState;
import app.fb2.FileTreeScanner;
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
    
    public final ItemList build(MenuView menu, Action parentMenu) {
        AppState state = AppState.instance;
        ItemList list = new ItemList(menu);
        list.setTitle(I18n.text("addFolder"));
        list.setIcon(IconLoader.load("file"));
        list.setIcon(IconLoader.load("book"));
        list.setListener(parentMenu);
        
        final CollectFilesAction collectFiles = new CollectFilesAction(this, menu, parentMenu);
        ListItem selectFiles = new ListItem();
        selectFiles.setTitle(I18n.text("selectFiles"));
        selectFiles.setIcon(IconLoader.load("file"));
        selectFiles.setOverlayImage(IconLoader.load("plus"));
        selectFiles.setArrow(true);
        selectFiles.setAction(new SelectFilesAction(this, state, menu, collectFiles));
        list.addItem(selectFiles);
        
        CaptionLabel captionLabel = new CaptionLabel();
        captionLabel.setText(I18n.text("fileFilter"));
        list.addItem(captionLabel);
        
        CheckBox checkBox = new CheckBox();
        checkBox.setLabel(I18n.text("textFiles"));
        checkBox.setPattern("*.txt");
        checkBox.setChecked(state.getConfig().showTextFiles);
        checkBox.setListener(new TextFilesFilterAction(this, state, checkBox));
        list.addItem(checkBox);
        
        checkBox = new CheckBox();
        checkBox.setLabel(I18n.text("fb2Files"));
        checkBox.setPattern("*.fb2");
        checkBox.setChecked(state.getConfig().showFb2Files);
        checkBox.setListener(new Fb2FilesFilterAction(this, state, checkBox));
        list.addItem(checkBox);
        
        checkBox = new CheckBox();
        checkBox.setLabel(I18n.text("archiveFiles"));
        checkBox.setPattern("*.zip, *.gz");
        checkBox.setChecked(state.getConfig().showArchives);
        checkBox.setListener(new ArchiveFilesFilterAction(this, state, checkBox));
        list.addItem(checkBox);
        
        checkBox = new CheckBox();
        checkBox.setLabel(I18n.text("otherFiles"));
        checkBox.setPattern("*.*");
        checkBox.setChecked(state.getConfig().showOtherFiles);
        checkBox.setListener(new OtherFilesFilterAction(this, state, checkBox));
        list.addItem(checkBox);
        
        return list;
    }
    
    // Recursively gathers all non-directory entries below the given folder
    private void collectFiles(final Vector result, final Vector supportedExtensions, FileEntry f) {
        FileTreeScanner scanner = new FileTreeScanner();

        try {
            Vector files = scanner.listChildren(f.path, supportedExtensions);
            for (int i = 0; i < files.size(); i++) {
                FileEntry file = (FileEntry) files.elementAt(i);
                if (file.directory) {
                    collectFiles(result, supportedExtensions, file);
                } else {
                    result.addElement(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void collectFiles(AddFolderMenu owner, Vector result, Vector supportedExtensions, FileEntry f) {
        owner.collectFiles(result, supportedExtensions, f);
    }
}
