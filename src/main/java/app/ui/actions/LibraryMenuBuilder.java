/*
 * Builds the library's menus: a top-level menu with entries for the last open book, all books,
 * authors, genres and groups, and for clearing the library, plus static builders for each of those
 * lists. Every list is an ItemList on the same MenuView whose rows carry action objects. Each
 * builder first creates one action from its own arguments and hands that same instance to every
 * row's action. In subtitle counts the singular word is used only when a size is exactly 1, so 0
 * reads as "0 books".
 */
package app.ui.actions;

import java.util.Vector;
import app.book.Book;
import app.book.HistoryRecord;
import app.book.SessionRecord;
import app.book.view.MenuView;
import app.fb2.BookMenu;
import app.fb2.GenreCatalog;
import app.fb2.LibraryLoader;
import app.model.NamedList;
import app.model.TreeItem;
import app.text.IconLoader;
import lang.I18n;
import ui.Action;
import ui.BookItem;
import ui.CaptionLabel;
import ui.ItemList;
import ui.ListItem;

public final class LibraryMenuBuilder {

    /**
     * Taken from LibraryLoader.instance when the builder is created; buildMenu and
     * buildGroupBooksMenu read through this field, while buildAuthorsMenu reads the singleton
     * directly.
     */
    LibraryLoader library = LibraryLoader.instance;

    /**
     * Reads current counts on every call. close is the menu's listener and the clear-library
     * entry's argument, while the last-book entry and the four list entries get showLibrary
     * instead.
     */
    public final ItemList buildMenu(MenuView screen, Action close) {
        ItemList menu = new ItemList(screen);
        // One SaveBookTask, built from this builder, the screen and close, shared by the
        // last-open-book entry and all four list entries.
        SaveBookTask showLibrary = new SaveBookTask(this, screen, close);

        menu.setListener(close);
        menu.setTitle(I18n.get("library"));
        menu.setIcon(IconLoader.load("library"));

        ListItem item;
        Book book;

        // The last-open-book row is added only when findCurrent returns a book; when it returns
        // null, the menu starts at the All books row.
        if ((book = this.library.findCurrent()) != null) {
            item = new ListItem();
            item.setTitle(I18n.get("lastOpenBook"));
            item.setSubtitle(book.title);
            item.setIcon(IconLoader.load("open_book"));
            item.setArrow(true);
            item.setAction(new SelectionTask(this, screen, showLibrary, book));
            menu.addItem(item);
        }

        Vector books = this.library.getBooks();
        item = new ListItem();
        item.setTitle(I18n.get("allBooks"));
        // A null book list counts as 0 and takes the plural word; e.g. one book gives "1 book" and
        // three give "3 books". Authors and groups below follow the same rule.
        item.setSubtitle(new StringBuffer(String.valueOf(books == null ? 0 : books.size())).append(" ").append(books != null && books.size() == 1 ? I18n.get("book") : I18n.get("books")).toString());
        item.setArrow(true);
        item.setIcon(IconLoader.load("books"));
        item.setAction(new OpenBookTask(this, screen, showLibrary));
        menu.addItem(item);

        Vector authors = this.library.getAuthors();
        item = new ListItem();
        item.setTitle(I18n.get("allAuthors"));
        item.setSubtitle(new StringBuffer(String.valueOf(authors == null ? 0 : authors.size())).append(" ").append(authors != null && authors.size() == 1 ? I18n.get("author") : I18n.get("authors")).toString());
        item.setArrow(true);
        item.setAction(new ScanFoldersTask(this, screen, showLibrary));
        item.setIcon(IconLoader.load("authors"));
        menu.addItem(item);

        item = new ListItem();
        item.setTitle(I18n.get("allGenres"));
        // Unlike books, authors and groups, the genre list is used without a null check, so
        // getNonEmptyTopGenres must return a Vector.
        Vector genres = GenreCatalog.getInstance().getNonEmptyTopGenres();
        item.setSubtitle(new StringBuffer(String.valueOf(genres.size())).append(" ").append(genres.size() == 1 ? I18n.get("genre") : I18n.get("genres")).toString());
        item.setArrow(true);
        item.setIcon(IconLoader.load("genres"));
        item.setAction(new ImportBooksTask(this, screen, showLibrary));
        menu.addItem(item);

        Vector groups = this.library.getGroups();
        item = new ListItem();
        item.setTitle(I18n.get("allGroups"));
        item.setSubtitle(new StringBuffer(String.valueOf(groups == null ? 0 : groups.size())).append(" ").append(groups != null && groups.size() == 1 ? I18n.get("group") : I18n.get("groups")).toString());
        item.setArrow(true);
        item.setIcon(IconLoader.load("groups"));
        item.setAction(new RefreshLibraryTask(this, screen, showLibrary));
        menu.addItem(item);

        CaptionLabel caption = new CaptionLabel();
        caption.setText(I18n.get("manageLibrary"));
        menu.addItem(caption);

        item = new ListItem();
        item.setTitle(I18n.get("clearLibrary"));
        item.setSubtitle(I18n.get("deleteLibrary"));
        item.setIcon(IconLoader.load("delete"));
        // Clearing gets close, not showLibrary, as its follow-up argument.
        item.setAction(new ClearLibraryDialog(this, screen, close));
        menu.addItem(item);

        return menu;
    }

    /**
     * Lists the given books, one BookItem per element; items must be non-null and hold only Book
     * objects, or the loop throws. One LoadBooksTask built with the same items and listener is
     * passed to every row's CheckBookStateAction, which also receives items and listener directly.
     */
    static ItemList buildBooksMenu(LibraryMenuBuilder builder, Vector items, MenuView screen, Action listener) {
        ItemList list = new ItemList(screen);
        list.setTitle(I18n.get("allBooks"));
        list.setHint(I18n.get("noBooksInLibrary"));
        list.setIcon(IconLoader.load("books"));
        list.setListener(listener);
        LoadBooksTask showBooks = new LoadBooksTask(builder, screen, items, listener);
        for (int i = 0; i < items.size(); i++) {
            Book book = (Book) items.elementAt(i);
            BookItem item = new BookItem(screen);
            item.setBook(book);
            item.setArrow(true);
            item.setAction(new CheckBookStateAction(builder, book, screen, showBooks, items, listener));
            list.addItem(item);
        }
        return list;
    }

    /**
     * Lists authors as HistoryRecord rows, each subtitled with its book count and given a
     * CoverLoadAction; all rows share one ShowListAction2.
     */
    static ItemList buildAuthorsMenu(LibraryMenuBuilder builder, MenuView screen, Action listener) {
        ItemList list = new ItemList(screen);
        list.setTitle(I18n.get("authors"));
        list.setHint(I18n.get("noAuthorsInLibrary"));
        list.setIcon(IconLoader.load("authors"));
        list.setListener(listener);
        ShowListAction2 showAuthors = new ShowListAction2(builder, screen, listener);
        // getAuthors must return a non-null Vector here, since its size is read without the null
        // check that buildMenu applies.
        Vector authors = LibraryLoader.instance.getAuthors();
        for (int i = 0; i < authors.size(); i++) {
            HistoryRecord author = (HistoryRecord) authors.elementAt(i);
            ListItem item = new ListItem();
            item.setTitle(author.getDisplayName());
            item.setSubtitle(new StringBuffer(String.valueOf(author.getBooks().size())).append(" ").append(author.getBooks().size() == 1 ? I18n.get("book") : I18n.get("books")).toString());
            item.setIcon(IconLoader.load("authors"));
            item.setArrow(true);
            item.setAction(new CoverLoadAction(builder, screen, author, showAuthors));
            list.addItem(item);
        }
        return list;
    }

    /**
     * Lists non-empty top-level genres as TreeItem rows, counting each genre's entries as books;
     * every row gets an OpenBookAction, and all rows share one SaveBookmarkAction.
     */
    static ItemList buildGenresMenu(LibraryMenuBuilder builder, MenuView screen, Action listener) {
        ItemList list = new ItemList(screen);
        list.setTitle(I18n.get("allGenres"));
        list.setIcon(IconLoader.load("genres"));
        list.setListener(listener);
        SaveBookmarkAction showGenres = new SaveBookmarkAction(builder, screen, listener);
        Vector genreItems = GenreCatalog.getInstance().getNonEmptyTopGenres();
        for (int i = 0; i < genreItems.size(); i++) {
            TreeItem item = (TreeItem) genreItems.elementAt(i);
            ListItem mi = new ListItem();
            mi.setTitle(item.getTitle());
            mi.setSubtitle(new StringBuffer(String.valueOf(item.getEntries().size())).append(" ").append(item.getEntries().size() == 1 ? I18n.get("book") : I18n.get("books")).toString());
            mi.setIcon(IconLoader.load("genres"));
            mi.setArrow(true);
            mi.setAction(new OpenBookAction(builder, screen, item, showGenres));
            list.addItem(mi);
        }
        return list;
    }

    /**
     * Rows come from BookMenu.getInstance().getItems() as SessionRecord entries and show no count;
     * each row's LoadCoversAction shares one DeleteBookmarkAction.
     */
    static ItemList buildGroupsMenu(LibraryMenuBuilder builder, MenuView screen, Action listener) {
        ItemList list = new ItemList(screen);
        list.setTitle(I18n.get("allGroups"));
        list.setIcon(IconLoader.load("groups"));
        list.setListener(listener);
        DeleteBookmarkAction showGroups = new DeleteBookmarkAction(builder, screen, listener);
        Vector groups = BookMenu.getInstance().getItems();
        for (int i = 0; i < groups.size(); i++) {
            SessionRecord group = (SessionRecord) groups.elementAt(i);
            ListItem item = new ListItem();
            item.setTitle(group.getName());
            item.setIcon(IconLoader.load("groups"));
            item.setArrow(true);
            item.setAction(new LoadCoversAction(builder, screen, group, showGroups));
            list.addItem(item);
        }
        return list;
    }

    /**
     * Lists the buckets produced when the group's grouper runs over all library books. Each
     * NamedList bucket is shown with its name and item count and opened through a LoadListAction
     * that receives that bucket's items and the shared LoadCoversLaterAction.
     */
    static ItemList buildGroupBooksMenu(LibraryMenuBuilder builder, SessionRecord group, MenuView screen, Action listener) {
        ItemList list = new ItemList(screen);
        list.setTitle(group.getName());
        list.setIcon(IconLoader.load("groups"));
        list.setListener(listener);
        LoadCoversLaterAction showGroupBooks = new LoadCoversLaterAction(builder, screen, group, listener);
        // The buckets are recomputed from the current book list on each call, so the rows match
        // the library at the moment the menu is built.
        Vector groups = group.getGrouper().filter(builder.library.getBooks());
        for (int i = 0; i < groups.size(); i++) {
            NamedList item = (NamedList) groups.elementAt(i);
            Vector items = item.getItems();
            ListItem listItem = new ListItem();
            listItem.setTitle(item.getName());
            listItem.setSubtitle(new StringBuffer(String.valueOf(items.size())).append(" ").append(items.size() == 1 ? I18n.get("book") : I18n.get("books")).toString());
            listItem.setIcon(IconLoader.load("groups"));
            listItem.setArrow(true);
            listItem.setAction(new LoadListAction(builder, screen, items, showGroupBooks));
            list.addItem(listItem);
        }
        return list;
    }
}
