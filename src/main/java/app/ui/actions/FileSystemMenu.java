/*
 * Builds the menu lists for browsing storage: the drive roots, a folder listing filtered by
 * extension, a menu for a single file, and a folder tree for the contents of an archive. Each
 * builder creates an ItemList tied to the caller's MenuView and listener Action. It then attaches
 * action objects that hold this menu instance, so a selection can build the next level through
 * this class. The configuration fields are read only when a list is built, so setters must run
 * before the create call they should affect. Files whose path matches a library book's source path
 * get a plus overlay.
 */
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
    /**
     * Collaborating actions read this through isReloadRequested; the code here only ever sets it
     * to true.
     */
    private boolean reloadRequested = false;
    /**
     * Used to split archive entry names into path parts and to join them again; falls back to "/"
     * when the system property is undefined.
     */
    private String pathSeparator;
    /**
     * Passed to FileBrowser.listFiles to filter folder listings; getExtensions hands out this same
     * Vector, so changes made through it affect later listings.
     */
    private Vector extensions;
    private String folderLabel;
    /**
     * When null, files in a listing get neither an arrow nor an action, so they can only be
     * viewed.
     */
    private ItemHandler fileHandler;
    /**
     * When false, folder listings skip plain files and show only directories.
     */
    private boolean showFiles;
    /**
     * When true, a folder listing begins with the folder-label item and a caption above the
     * folder's contents.
     */
    private boolean addEnabled;
    /**
     * Not used by this class's own builders; actions reach it through getFolderHandler.
     */
    private ItemHandler folderHandler;

    public FileSystemMenu() {
        this.extensions = new Vector();
        this.folderLabel = I18n.get("useThisFolder");
        this.showFiles = true;
        this.addEnabled = false;
        // System.getProperty returns null for an undefined key, which is why the fallback below
        // exists.
        final String property = System.getProperty("file.separator");
        this.pathSeparator = ((property != null) ? property : "/");
    }

    /**
     * The argument is not read; any call marks a reload as requested.
     */
    public final void requestReload(final boolean b) {
        this.reloadRequested = true;
    }

    public final void setFolderHandler(final ItemHandler folderHandler) {
        this.folderHandler = folderHandler;
    }

    public final Vector getExtensions() {
        return this.extensions;
    }

    public final void setExtensions(final Vector extensions) {
        this.extensions = extensions;
    }

    public final void setShowFiles(final boolean showFiles) {
        this.showFiles = showFiles;
    }

    public final void setFolderLabel(final String folderLabel) {
        this.folderLabel = folderLabel;
    }

    public final void setAddEnabled(final boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    public final ItemHandler getFileHandler() {
        return this.fileHandler;
    }

    public final void setFileHandler(final ItemHandler fileHandler) {
        this.fileHandler = fileHandler;
    }

    /**
     * Lists the filesystem roots as folder items, each opened through an OpenSourceAction that
     * carries that root's FileEntry.
     */
    public final ItemList createDriveMenu(final MenuView menuView, final Action action) {
        final FileBrowser fileLister = new FileBrowser();
        final ItemList list = new ItemList(menuView);
        list.setTitle(I18n.get("drives"));
        list.setIcon(IconLoader.load("folder"));
        list.setListener(action);
        // One ShowSubmenuAction is shared by every root item.
        final ShowSubmenuAction showSubmenuAction = new ShowSubmenuAction(this, menuView, action);
        final Vector roots = fileLister.listRoots();
        for (int i = 0; i < roots.size(); ++i) {
            final FileEntry fileEntry = (FileEntry) roots.elementAt(i);
            final ListItem listItem = new ListItem();
            listItem.setTitle(fileEntry.name);
            listItem.setIcon(IconLoader.load("folder"));
            listItem.setArrow(true);
            listItem.setAction(new OpenSourceAction(this, menuView, showSubmenuAction, fileEntry));
            list.addItem(listItem);
        }
        return list;
    }

    /**
     * Lists the files and folders under fileEntry.path. On IOException the error is logged and the
     * list built so far is still returned, which may hold only the add item and caption, so
     * callers always get a list.
     */
    public final ItemList createFileMenu(final MenuView menuView, final Action action, final FileEntry fileEntry, final String title) {
        // Collected once per listing, so each file check is a lookup in this Vector rather than a
        // fresh pass over the library.
        final Vector libraryFileNames = getLibraryFileNames();
        final FileBrowser fileLister = new FileBrowser();
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(title);
        list.setIcon(IconLoader.load("folder"));
        // Shared by every subfolder and file item so that each of them can return to this folder
        // with its entry and title.
        final ExtensionSelectAction folderAction = new ExtensionSelectAction(this, menuView, action, fileEntry, title);
        try {
            if (this.addEnabled) {
                final ListItem useFolderItem = new ListItem();
                useFolderItem.setTitle(this.folderLabel);
                useFolderItem.setIcon(IconLoader.load("add"));
                useFolderItem.setAction(new ReloadBookAction(this, fileEntry, folderAction, menuView, action, title));
                list.addItem(useFolderItem);
                final CaptionLabel captionLabel = new CaptionLabel();
                captionLabel.setText(I18n.get("folderContent"));
                list.addItem(captionLabel);
            }
            final Vector entries = fileLister.listFiles(fileEntry.path, this.extensions);
            for (int n = 0; n < entries.size(); ++n) {
                final FileEntry entry = (FileEntry) entries.elementAt(n);
                final ListItem entryItem = new ListItem();
                if (entry.directory) {
                    entryItem.setIcon(IconLoader.load("folder"));
                    entryItem.setLabel(entry.path);
                    entryItem.setArrow(true);
                    entryItem.setAction(new OpenListingAction(this, menuView, folderAction, entry));
                }
                else {
                    // The continue also skips the setTitle and addItem at the end of the loop, so
                    // hidden files leave no empty row.
                    if (!this.showFiles) {
                        continue;
                    }
                    // Compared on the lower-cased path, so "NOTES.TXT" gets the txt icon; this
                    // test runs before the fb2, gz and zip checks.
                    if (entry.path.toLowerCase().endsWith("txt")) {
                        entryItem.setIcon(IconLoader.load("txt"));
                    }
                    else if (entry.isFb2()) {
                        entryItem.setIcon(IconLoader.load("fb2"));
                    }
                    else if (entry.isGz()) {
                        entryItem.setIcon(IconLoader.load("gz"));
                    }
                    else if (entry.isZip()) {
                        entryItem.setIcon(IconLoader.load("zip"));
                    }
                    else {
                        entryItem.setIcon(IconLoader.load("file"));
                    }
                    if (libraryFileNames.contains(entry.path)) {
                        entryItem.setOverlayImage(IconLoader.load("plus"));
                    }
                    entryItem.setSubtitle(AppUtils.getFileExtension(entry.name));
                    entryItem.setLabel(entry.name);
                    // Without a file handler a file row has no action, unlike directory rows,
                    // which always open a nested listing.
                    if (this.fileHandler != null) {
                        entryItem.setArrow(true);
                        entryItem.setAction(new OpenLibraryAction(this, entry, folderAction));
                    }
                }
                // Set for both branches; directories use the full path as their label, files use
                // the bare name.
                entryItem.setTitle(entry.name);
                list.addItem(entryItem);
            }
            return list;
        }
        catch (IOException ex) {
            Log.error("FileSystemMenu.getFileMenu", ex);
        }
        return list;
    }

    /**
     * Copies the sourcePath of each book held by the LibraryLoader singleton into a new Vector
     * sized to the book count; an empty library gives an empty Vector, so no overlays are drawn.
     */
    private static Vector getLibraryFileNames() {
        final Vector books = LibraryLoader.instance.getBooks();
        final Vector names = new Vector(books.size());
        for (int i = 0; i < books.size(); ++i) {
            names.addElement(((Book) books.elementAt(i)).sourcePath);
        }
        return names;
    }

    /**
     * Archives become a folder tree built in memory from their entry names and are shown by
     * createFolderMenu. Any other file gets a menu with "add to library", shown only when its path
     * is not already in the library, and "delete".
     */
    public final ItemList createEntryMenu(final MenuView menuView, final FileEntry fileEntry, final Action action) {
        if (ZipUtils.isArchive(fileEntry.name)) {
            // Build a folder tree from the archive's entry paths
            final String[] entryNames = ZipUtils.listEntries(fileEntry.path);
            // This root has a name but no path; only its children vector is filled, and
            // createFolderMenu lists it.
            final FileEntry archiveRoot = new FileEntry();
            archiveRoot.name = fileEntry.name;
            for (int i = 0; i < entryNames.length; ++i) {
                // If split turns "books/a.fb2" into ["books", "a.fb2"], the loop adds a directory
                // "books/" with path "zipfile:<archive>,books/" and inside it a file "a.fb2" with
                // path "zipfile:<archive>,books/a.fb2".
                final String[] parts = AppUtils.split(entryNames[i], this.pathSeparator);
                FileEntry parent = archiveRoot;
                String entryPath = "";
                for (int j = 0; j < parts.length; ++j) {
                    String part = parts[j];
                    // Every part but the last keeps a trailing separator, so folder names match on
                    // later lookups and entryPath grows into the full entry path.
                    if (j < parts.length - 1) {
                        part = new StringBuffer(String.valueOf(part)).append(this.pathSeparator).toString();
                    }
                    entryPath = new StringBuffer(String.valueOf(entryPath)).append(part).toString();
                    FileEntry childEntry;
                    // findChild reuses a node that an earlier entry created, so a folder shared by
                    // many entries appears only once.
                    if ((childEntry = parent.findChild(part)) == null) {
                        childEntry = new FileEntry();
                        childEntry.path = new StringBuffer("zipfile:").append(fileEntry.path).append(",").append(entryPath).toString();
                        // Only the inner parts are marked as directories; the last part of each
                        // name stays a file.
                        if (j < parts.length - 1) {
                            childEntry.directory = true;
                        }
                        childEntry.name = part;
                        parent.children.addElement(childEntry);
                    }
                    parent = childEntry;
                }
            }
            return this.createFolderMenu(menuView, action, archiveRoot);
        }
        final ItemList list = new ItemList(menuView);
        list.setIcon(IconLoader.load("file"));
        list.setTitle(fileEntry.name);
        list.setListener(action);
        final ListItem addToLibraryItem = new ListItem();
        if (!getLibraryFileNames().contains(fileEntry.path)) {
            addToLibraryItem.setTitle(I18n.get("addToLibrary"));
            addToLibraryItem.setIcon(IconLoader.load("book"));
            addToLibraryItem.setOverlayImage(IconLoader.load("plus"));
            addToLibraryItem.setAction(new SaveBookAction(this, fileEntry, LibraryLoader.instance, action));
            list.addItem(addToLibraryItem);
        }
        final ListItem deleteItem = new ListItem();
        deleteItem.setTitle(I18n.get("delete"));
        deleteItem.setIcon(IconLoader.load("delete"));
        deleteItem.setAction(new DeleteFileAction(this, fileEntry, menuView, action));
        list.addItem(deleteItem);
        return list;
    }

    /**
     * Lists the children of an in-memory FileEntry tree, such as the archive root built in
     * createEntryMenu, after sorting the entry's own children Vector with VectorSorter.
     */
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
        // Shared by every child item; subfolders open through CopyTask and files through
        // ShowDialogTask.
        final ExportTask exportTask = new ExportTask(this, menuView, action, fileEntry);
        final Vector children = fileEntry.children;
        new VectorSorter().sort(children);
        for (int i = 0; i < children.size(); ++i) {
            final FileEntry child = (FileEntry) children.elementAt(i);
            final ListItem childItem = new ListItem();
            childItem.setTitle(child.name);
            if (child.directory) {
                childItem.setIcon(IconLoader.load("folder"));
                childItem.setArrow(true);
                childItem.setAction(new CopyTask(this, menuView, exportTask, child));
            }
            else {
                // A named file that is not fb2, gz or zip shows the txt icon and an fb2 file shows
                // the fb2 icon. A gz or zip file, or an unnamed entry that is not fb2, shows the
                // generic file icon.
                if (child.name != null && !child.isFb2() && !child.isGz() && !child.isZip()) {
                    childItem.setIcon(IconLoader.load("txt"));
                }
                else if (child.isFb2()) {
                    childItem.setIcon(IconLoader.load("fb2"));
                }
                else {
                    childItem.setIcon(IconLoader.load("file"));
                }
                if (libraryFileNames.contains(child.path)) {
                    childItem.setOverlayImage(IconLoader.load("plus"));
                }
                childItem.setSubtitle(AppUtils.getFileExtension(child.name));
                if (this.fileHandler != null) {
                    childItem.setArrow(true);
                    childItem.setAction(new ShowDialogTask(this, child, exportTask));
                }
            }
            list.addItem(childItem);
        }
        return list;
    }

    /**
     * These static accessors let the action classes in this package read private state and build
     * the folder menu.
     */
    static ItemHandler getFolderHandler(final FileSystemMenu menu) {
        return menu.folderHandler;
    }

    static boolean isReloadRequested(final FileSystemMenu menu) {
        return menu.reloadRequested;
    }

    static ItemList buildFolderMenu(final FileSystemMenu menu, final MenuView menuView, final Action action, final FileEntry fileEntry) {
        return menu.createFolderMenu(menuView, action, fileEntry);
    }
}
