package app.ui.actions;

import app.fb2.FileBrowser;
import app.fb2.LibraryLoader;
import app.file.ZipUtils;
import app.model.FileEntry;
import app.book.Book;
import app.text.AppUtils;
import app.text.IconLoader;
import app.text.Log;
import app.text.VectorSorter;
import ui.Action;
import ui.CaptionLabel;
import ui.ItemList;
import ui.ListItem;
import app.book.view.MenuView;
import lang.I18n;

import java.io.IOException;
import java.util.Vector;

public final class FileSystemMenu {
    private boolean reloadRequested = false;
    private String pathSeparator;
    private Vector selectedFiles;
    private String folderLabel;
    private ItemHandler target;
    private boolean showUnknownFiles;
    private boolean addEnabled;
    private ItemHandler source;

    public FileSystemMenu() {
        this.selectedFiles = new Vector();
        this.folderLabel = I18n.get("useThisFolder");
        this.showUnknownFiles = true;
        this.addEnabled = false;
        final String property = System.getProperty("file.separator");
        this.pathSeparator = ((property != null) ? property : "/");
    }

    public final void requestReload(final boolean b) {
        this.reloadRequested = true;
    }

    public final void setSource(final ItemHandler source) {
        this.source = source;
    }

    public final Vector getSelectedFiles() {
        return this.selectedFiles;
    }

    public final void setSelectedFiles(final Vector selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public final void setShowUnknownFiles(final boolean showUnknownFiles) {
        this.showUnknownFiles = showUnknownFiles;
    }

    public final void setFolderLabel(final String folderLabel) {
        this.folderLabel = folderLabel;
    }

    public final void setAddEnabled(final boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    public final ItemHandler getTarget() {
        return this.target;
    }

    public final void setTarget(final ItemHandler target) {
        this.target = target;
    }

    public final ItemList createDriveMenu(final MenuView menuView, final Action action) {
        final FileBrowser fileLister = new FileBrowser();
        final ItemList list = new ItemList(menuView);
        list.setTitle(I18n.get("drives"));
        list.setIcon(IconLoader.load("folder"));
        list.setListener(action);
        final ShowSubmenuAction showSubmenuAction = new ShowSubmenuAction(this, menuView, action);
        final Vector roots = fileLister.listRoots();
        for (int i = 0; i < roots.size(); ++i) {
            final FileEntry fileEntry = (FileEntry) roots.elementAt(i);
            final ListItem listItem;
            (listItem = new ListItem()).setTitle(fileEntry.name);
            listItem.setIcon(IconLoader.load("folder"));
            listItem.setArrow(true);
            listItem.setAction(new OpenSourceAction(this, menuView, showSubmenuAction, fileEntry));
            list.addItem(listItem);
        }
        return list;
    }

    public final ItemList createFileMenu(final MenuView menuView, final Action action, final FileEntry fileEntry, final String s) {
        final Vector libraryFileNames = getLibraryFileNames();
        final FileBrowser fileLister = new FileBrowser();
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(s);
        list.setIcon(IconLoader.load("folder"));
        final ExtensionSelectAction folderAction = new ExtensionSelectAction(this, menuView, action, fileEntry, s);
        try {
            if (false) {
                throw new IOException();
            }
            if (this.addEnabled) {
                final ListItem listItem;
                (listItem = new ListItem()).setTitle(this.folderLabel);
                listItem.setIcon(IconLoader.load("add"));
                listItem.setAction(new ReloadBookAction(this, fileEntry, folderAction, menuView, action, s));
                list.addItem(listItem);
                final CaptionLabel captionLabel = new CaptionLabel();
                captionLabel.setText(I18n.get("folderContent"));
                list.addItem(captionLabel);
            }
            final Vector entries = fileLister.listFiles(fileEntry.path, this.selectedFiles);
            for (int n = 0; n < entries.size(); ++n) {
                final FileEntry fileEntry2 = (FileEntry) entries.elementAt(n);
                final ListItem listItem2 = new ListItem();
                if (fileEntry2.directory) {
                    listItem2.setIcon(IconLoader.load("folder"));
                    listItem2.setLabel(fileEntry2.path);
                    listItem2.setArrow(true);
                    listItem2.setAction(new OpenListingAction(this, menuView, folderAction, fileEntry2));
                }
                else {
                    if (!this.showUnknownFiles) {
                        continue;
                    }
                    if (fileEntry2.path.toLowerCase().endsWith("txt")) {
                        listItem2.setIcon(IconLoader.load("txt"));
                    }
                    else if (fileEntry2.isFb2()) {
                        listItem2.setIcon(IconLoader.load("fb2"));
                    }
                    else if (fileEntry2.isGz()) {
                        listItem2.setIcon(IconLoader.load("gz"));
                    }
                    else if (fileEntry2.isZip()) {
                        listItem2.setIcon(IconLoader.load("zip"));
                    }
                    else {
                        listItem2.setIcon(IconLoader.load("file"));
                    }
                    if (libraryFileNames.contains(fileEntry2.path)) {
                        listItem2.setOverlayImage(IconLoader.load("plus"));
                    }
                    listItem2.setSubtitle(AppUtils.getFileExtension(fileEntry2.name));
                    listItem2.setLabel(fileEntry2.name);
                    if (this.target != null) {
                        listItem2.setArrow(true);
                        listItem2.setAction(new OpenLibraryAction(this, fileEntry2, folderAction));
                    }
                }
                listItem2.setTitle(fileEntry2.name);
                list.addItem(listItem2);
            }
            return list;
        }
        catch (IOException ex) {
            Log.error("FileSystemMenu.getFileMenu", ex);
        }
        return list;
    }

    private static Vector getLibraryFileNames() {
        final Vector books = LibraryLoader.instance.getBooks();
        final Vector vector = new Vector(books.size());
        for (int i = 0; i < books.size(); ++i) {
            vector.addElement(((Book) books.elementAt(i)).sourcePath);
        }
        return vector;
    }

    public final ItemList createEntryMenu(final MenuView menuView, final FileEntry fileEntry, final Action action) {
        if (ZipUtils.isArchive(fileEntry.name)) {
            // Build a folder tree from the archive's entry paths
            final String[] listEntries = ZipUtils.listEntries(fileEntry.path);
            final FileEntry fileEntry2;
            (fileEntry2 = new FileEntry()).name = fileEntry.name;
            for (int i = 0; i < listEntries.length; ++i) {
                final String[] split = AppUtils.split(listEntries[i], this.pathSeparator);
                FileEntry fileEntry3 = fileEntry2;
                String s = "";
                for (int j = 0; j < split.length; ++j) {
                    String string = split[j];
                    if (j < split.length - 1) {
                        string = new StringBuffer(String.valueOf(string)).append(this.pathSeparator).toString();
                    }
                    s = new StringBuffer(String.valueOf(s)).append(string).toString();
                    FileEntry childEntry;
                    if ((childEntry = fileEntry3.findChild(string)) == null) {
                        (childEntry = new FileEntry()).path = new StringBuffer("zipfile:").append(fileEntry.path).append(",").append(s).toString();
                        if (j < split.length - 1) {
                            childEntry.directory = true;
                        }
                        childEntry.name = string;
                        fileEntry3.children.addElement(childEntry);
                    }
                    fileEntry3 = childEntry;
                }
            }
            return this.createFolderMenu(menuView, action, fileEntry2);
        }
        final ItemList list;
        (list = new ItemList(menuView)).setIcon(IconLoader.load("file"));
        list.setTitle(fileEntry.name);
        list.setListener(action);
        final ListItem listItem = new ListItem();
        if (!getLibraryFileNames().contains(fileEntry.path)) {
            listItem.setTitle(I18n.get("addToLibrary"));
            listItem.setIcon(IconLoader.load("book"));
            listItem.setOverlayImage(IconLoader.load("plus"));
            listItem.setAction(new SaveBookAction(this, fileEntry, LibraryLoader.instance, action));
            list.addItem(listItem);
        }
        final ListItem listItem2;
        (listItem2 = new ListItem()).setTitle(I18n.get("delete"));
        listItem2.setIcon(IconLoader.load("delete"));
        listItem2.setAction(new DeleteFileAction(this, fileEntry, menuView, action));
        list.addItem(listItem2);
        return list;
    }

    private ItemList createFolderMenu(final MenuView menuView, final Action action, final FileEntry fileEntry) {
        final ItemList list = new ItemList(menuView);
        final Vector libraryFileNames = getLibraryFileNames();
        if (ZipUtils.isArchive(fileEntry.name)) {
            list.setIcon(IconLoader.load("zip"));
        }
        else {
            list.setIcon(IconLoader.load("folder"));
        }
        list.setTitle(fileEntry.name);
        list.setListener(action);
        final ExportTask exportTask = new ExportTask(this, menuView, action, fileEntry);
        final Vector children = fileEntry.children;
        new VectorSorter().sort(children);
        for (int i = 0; i < children.size(); ++i) {
            final FileEntry fileEntry2 = (FileEntry) children.elementAt(i);
            final ListItem listItem;
            (listItem = new ListItem()).setTitle(fileEntry2.name);
            if (fileEntry2.directory) {
                listItem.setIcon(IconLoader.load("folder"));
                listItem.setArrow(true);
                listItem.setAction(new CopyTask(this, menuView, exportTask, fileEntry2));
            }
            else {
                final FileEntry fileEntry3 = fileEntry2;
                if (fileEntry2.name != null && !fileEntry3.isFb2() && !fileEntry3.isGz() && !fileEntry3.isZip()) {
                    listItem.setIcon(IconLoader.load("txt"));
                }
                else if (fileEntry2.isFb2()) {
                    listItem.setIcon(IconLoader.load("fb2"));
                }
                else {
                    listItem.setIcon(IconLoader.load("file"));
                }
                if (libraryFileNames.contains(fileEntry2.path)) {
                    listItem.setOverlayImage(IconLoader.load("plus"));
                }
                listItem.setSubtitle(AppUtils.getFileExtension(fileEntry2.name));
                if (this.target != null) {
                    listItem.setArrow(true);
                    listItem.setAction(new ShowDialogTask(this, fileEntry2, exportTask));
                }
            }
            list.addItem(listItem);
        }
        return list;
    }

    static ItemHandler getSource(final FileSystemMenu menu) {
        return menu.source;
    }

    static boolean isReloadRequested(final FileSystemMenu menu) {
        return menu.reloadRequested;
    }

    static ItemList buildFolderMenu(final FileSystemMenu menu, final MenuView menuView, final Action action, final FileEntry fileEntry) {
        return menu.createFolderMenu(menuView, action, fileEntry);
    }
}
