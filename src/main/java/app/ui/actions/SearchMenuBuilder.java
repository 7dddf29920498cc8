/*
 * Builds the online-search menus: the source chooser, the search-type screen with book and author
 * inputs, the top-download periods, paged book and author result lists, a per-result book menu and
 * a comments list. The last book and author queries are kept on the builder, so reopening the
 * search-type screen shows them again. Result lists are filled by addBookList and addAuthorList,
 * which clear the list first and append a view-more item whenever the result count is a multiple
 * of the service page size. Actions in this package reach the private state and fillers through
 * the static wrappers.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.fb2.DownloadManager;
import app.fb2.LibraryLoader;
import app.fb2.SearchBookOnlineManager;
import app.model.BookMetadata;
import app.model.Chapter;
import app.book.Book;
import app.text.AppUtils;
import app.text.IconLoader;
import ui.Action;
import ui.ItemList;
import ui.ListItem;
import ui.TextInput;
import app.book.view.MenuView;
import java.util.Vector;
import lang.I18n;

public final class SearchMenuBuilder {

    /**
     * Both queries start empty and change only through the static setters below.
     * buildSearchTypeMenu shows each one as its input's subtitle and initial text.
     */
    private String bookQuery = "";
    private String authorQuery = "";

	public final ItemList buildSearchMenu(MenuView activity, Action callback) {
		ItemList whereList = new ItemList(activity);
		whereList.setTitle(I18n.get("whereToSearch"));
		whereList.setIcon(IconLoader.load("search"));
		whereList.setListener(callback);

		// All four entries pass this one OpenSubmenuAction to their own actions.
		OpenSubmenuAction openSubmenuAction = new OpenSubmenuAction(this, activity, callback);
		
		ListItem libruItem = new ListItem();
		libruItem.setTitle("Lib.ru");
		libruItem.setSubtitle(I18n.get("libruDescription"));
		libruItem.setIcon(IconLoader.load("libru"));
		libruItem.setArrow(true);
		libruItem.setAction(new ShowDailyDownloadsAction(this, activity, openSubmenuAction));
		whereList.addItem(libruItem);
		
		ListItem flibustaItem = new ListItem();
		flibustaItem.setTitle("Flibusta.net");
		flibustaItem.setSubtitle(I18n.get("flibustaDescription"));
		flibustaItem.setIcon(IconLoader.load("flibusta"));
		flibustaItem.setArrow(true);
		flibustaItem.setAction(new ShowWeeklyDownloadsAction(this, activity, openSubmenuAction));
		whereList.addItem(flibustaItem);

		ListItem downloadsItem = new ListItem();
		downloadsItem.setTitle(I18n.get("topDownloads"));
		downloadsItem.setSubtitle(I18n.get("searchForTopDownloads"));
		downloadsItem.setIcon(IconLoader.load("books"));
		downloadsItem.setArrow(true);
		downloadsItem.setAction(new ShowNewestAction(this, activity, openSubmenuAction));
		whereList.addItem(downloadsItem);
		
		ListItem lastCommentedItem = new ListItem();
		lastCommentedItem.setTitle(I18n.get("lastCommented"));
		lastCommentedItem.setSubtitle(I18n.get("searchForLastCommented"));
		lastCommentedItem.setIcon(IconLoader.load("comments"));
		lastCommentedItem.setArrow(true);
		lastCommentedItem.setAction(new LastCommentedMenuAction(this, activity, openSubmenuAction));
		whereList.addItem(lastCommentedItem);
		return whereList;
	}

	/**
	 * Fills itemList with one item per result. The long label comes from describeBook, and the
	 * subtitle is the language when it is known, otherwise "(size) author".
	 */
	private void addBookList(MenuView mainView, Vector books, ItemList itemList, Action listener, int startIndex, PageProvider provider, String pageTitle) {
		// Clearing first lets a caller pass a list that is already filled, as addBookListFor
		// allows, and have its items replaced instead of appended to.
		if (itemList.getCount() > 0) {
			itemList.clear();
		}
		// One task carries this page's books, start index, provider and title, and every item's
		// AddFolderAction shares it.
		ScanBatchTask scanBatchTask = new ScanBatchTask(this, mainView, listener, books, startIndex, provider, pageTitle);
		for (int i = 0; i < books.size(); i++) {
			final BookMetadata book = (BookMetadata) books.elementAt(i);
			ListItem childItem = new ListItem();
			childItem.setTitle(book.title);
			childItem.setLabel(describeBook(book));
			if (book.language != null) {
				childItem.setSubtitle(book.language);
			} else {
				StringBuffer bookSize = new StringBuffer("(").append(AppUtils.formatSize(book.size)).append(") ");
				childItem.setSubtitle(bookSize.append(book.author.name).toString());
			}
			childItem.setIcon(IconLoader.load("book"));
			childItem.setArrow(true);
			childItem.setAction(new AddFolderAction(this, mainView, scanBatchTask, book));
			itemList.addItem(childItem);
		}
		int bookCount = books.size();
		// A full page suggests that more results can be loaded
		if (bookCount % SearchBookOnlineManager.instance.getPageSize() == 0) {
			ListItem nextItem = new ListItem();
			nextItem.setTitle(I18n.get("viewMore"));
			// The task gets the current start index, books and list so it can fetch and place the
			// next page.
			nextItem.setAction(new CollectBooksTask(this, provider, startIndex, books, mainView, itemList, listener));
			itemList.addItem(nextItem);
		}
	}

	/**
	 * Lines are added in this order: title always, author when its name is non-null, size when
	 * nonzero, downloads always, rating to one decimal when above zero, and comments when above
	 * zero. Every line except the comments line ends with "\n", so the text ends with a newline
	 * when there are no comments.
	 */
	private static String describeBook(BookMetadata node) {
		StringBuffer description = new StringBuffer(String.valueOf(I18n.get("title")));
		description.append(": ").append(node.title).append("\n");
		if (node.author.name != null) {
			description.append(new StringBuffer(String.valueOf(I18n.get("author"))).append(": ").append(node.author.name).append("\n").toString());
		}
		description.append(node.size != 0 ? (new StringBuffer(String.valueOf(I18n.get("size"))).append(": ").append(AppUtils.formatSize(node.size)).append("\n").toString()) : "");
		return description.append(I18n.get("downloads")).append(": ").append(node.downloads).append("\n").append(node.rating > 0.0 ? (new StringBuffer(String.valueOf(I18n.get("rate"))).append(": ").append(AppUtils.truncateDecimals(node.rating, 1)).append("\n").toString()) : "").append(node.comments > 0 ? (new StringBuffer(String.valueOf(I18n.get("comments"))).append(": ").append(node.comments).toString()) : "").toString();
	}

	/**
	 * Uses the same clear-and-refill pattern as addBookList, for author entries of type Chapter.
	 * The count subtitle uses the singular word only for exactly 1, so 0 gives "0" plus the
	 * plural.
	 */
	private void addAuthorList(MenuView mainView, Vector authors, ItemList itemList, Action listener, String pageTitle, int startIndex) {
		if (itemList.getCount() > 0) {
			itemList.clear();
		}
		// One task carries this page's authors, title and start index, and every item's
		// ExpandListAction shares it.
		LoadChunkAction task = new LoadChunkAction(this, mainView, listener, authors, pageTitle, startIndex);
		for (int i = 0; i < authors.size(); i++) {
			final Chapter author = (Chapter) authors.elementAt(i);
			ListItem childItem = new ListItem();
			childItem.setTitle(author.name);
			childItem.setSubtitle(new StringBuffer(String.valueOf(author.bookCount)).append(" ").append(author.bookCount == 1 ? I18n.get("book") : I18n.get("books")).toString());
			childItem.setIcon(IconLoader.load("authors"));
			childItem.setArrow(true);
			childItem.setAction(new ExpandListAction(this, author, mainView, task));
			itemList.addItem(childItem);
		}
		int authorCount = authors.size();
		// A full page suggests that more results can be loaded
		if (authorCount % SearchBookOnlineManager.instance.getPageSize() == 0) {
			ListItem nextItem = new ListItem();
			nextItem.setTitle(I18n.get("viewMore"));
			nextItem.setAction(new LoadNextAction(this, pageTitle, startIndex, authors, mainView, itemList, listener));
			itemList.addItem(nextItem);
		}
	}

	/**
	 * Both inputs share one SaveProgressAction. Each input's callback receives the input itself so
	 * the typed text can be read from it.
	 */
	static ItemList buildSearchTypeMenu(SearchMenuBuilder builder, MenuView activity, Action callback) {
		ItemList list = new ItemList(activity);
		list.setTitle(I18n.get("whatToSearch"));
		list.setIcon(IconLoader.load("books"));
		list.setListener(callback);
		SaveProgressAction save = new SaveProgressAction(builder, activity, callback);
		TextInput bookInput = new TextInput();
		bookInput.setTitle(I18n.get("searchBooks"));
		bookInput.setIcon(IconLoader.load("books"));
		bookInput.setSubtitle(builder.bookQuery);
		bookInput.setText(builder.bookQuery);
		bookInput.setCallback(new LoadChapterAction(builder, bookInput, activity, save));
		list.addItem(bookInput);
		TextInput authorInput = new TextInput();
		authorInput.setTitle(I18n.get("searchAuthors"));
		authorInput.setIcon(IconLoader.load("authors"));
		authorInput.setSubtitle(builder.authorQuery);
		authorInput.setText(builder.authorQuery);
		authorInput.setCallback(new PageLoadAction(builder, authorInput, activity, save));
		list.addItem(authorInput);
		return list;
	}

	static ItemList buildTopDownloadsMenu(SearchMenuBuilder builder, MenuView activity, Action callback) {
		ItemList list = new ItemList(activity);
		list.setTitle(I18n.get("topDownloads"));
		list.setIcon(IconLoader.load("books"));
		list.setListener(callback);
		// The 7-day and 30-day actions pass this on as the listener of the list they push, so the
		// same action handles leaving either result list.
		ShowGenresAction showGenres = new ShowGenresAction(builder, activity, callback);
		ListItem downloads = new ListItem();
		downloads.setTitle(I18n.get("last24HDownloads"));
		downloads.setIcon(IconLoader.load("books"));
		downloads.setArrow(true);
		downloads.setAction(new Last24HDownloadsMenuAction(builder, activity, showGenres));
		list.addItem(downloads);
		ListItem weeklyDownloads = new ListItem();
		weeklyDownloads.setTitle(I18n.get("last7DDownloads"));
		weeklyDownloads.setIcon(IconLoader.load("books"));
		weeklyDownloads.setArrow(true);
		weeklyDownloads.setAction(new Last7DaysDownloadsAction(builder, activity, showGenres));
		list.addItem(weeklyDownloads);
		ListItem monthlyDownloads = new ListItem();
		monthlyDownloads.setTitle(I18n.get("last1MDownloads"));
		monthlyDownloads.setIcon(IconLoader.load("books"));
		monthlyDownloads.setArrow(true);
		monthlyDownloads.setAction(new Last1MonthDownloadsAction(builder, activity, showGenres));
		list.addItem(monthlyDownloads);
		return list;
	}

	/**
	 * An empty vector yields a list with only the nothing-found hint and no view-more item.
	 */
	static ItemList buildPagedBookList(SearchMenuBuilder builder, MenuView activity, Action callback, Vector books, int startIndex, PageProvider provider, String pageTitle) {
		ItemList list = new ItemList(activity);
		list.setTitle(pageTitle);
		list.setIcon(IconLoader.load("books"));
		list.setListener(callback);
		list.setHint(I18n.get("nothingFound"));
		if (!books.isEmpty()) {
			builder.addBookList(activity, books, list, callback, startIndex, provider, pageTitle);
		}
		return list;
	}

	// Accessors for the actions of this package
	static void setBookQuery(SearchMenuBuilder builder, String query) {
		builder.bookQuery = query;
	}

	static String getBookQuery(SearchMenuBuilder builder) {
		return builder.bookQuery;
	}

	static void setAuthorQuery(SearchMenuBuilder builder, String query) {
		builder.authorQuery = query;
	}

	static String getAuthorQuery(SearchMenuBuilder builder) {
		return builder.authorQuery;
	}

	/**
	 * The parameter order differs from buildPagedBookList: pageTitle comes before startIndex here.
	 */
	static ItemList buildAuthorList(SearchMenuBuilder builder, MenuView activity, Action callback, Vector authors, String pageTitle, int startIndex) {
		ItemList list = new ItemList(activity);
		list.setTitle(pageTitle);
		list.setIcon(IconLoader.load("authors"));
		list.setHint(I18n.get("nothingFound"));
		list.setListener(callback);
		if (!authors.isEmpty()) {
			builder.addAuthorList(activity, authors, list, callback, pageTitle, startIndex);
		}
		
		return list;
	}

	/**
	 * The download item always appears, with an arrow only when no download folder is set, because
	 * FirstDownloadAction then opens a dialog instead of finishing at once. The comments item
	 * needs at least one comment and the author item needs more than one book by the author. The
	 * info item is always last.
	 */
	static ItemList buildBookMenu(SearchMenuBuilder builder, MenuView activity, Action callback, BookMetadata book) {
		ItemList list = new ItemList(activity);
		list.setTitle(book.title);
		list.setIcon(IconLoader.load("book"));
		list.setListener(callback);
		ChooseFolderAction folderCallback = new ChooseFolderAction( builder, activity, callback, book);
		ListItem downloadItem = new ListItem();
		if ("".equals(AppState.instance.getConfig().downloadFolder)) {
			downloadItem.setArrow(true);
		}
		downloadItem.setTitle(I18n.get("addToLibrary"));
		downloadItem.setSubtitle(I18n.get("downloadAndAdd"));
		downloadItem.setAction(new FirstDownloadAction( builder, activity, book, callback, folderCallback));
		list.addItem(downloadItem);
		if (book.comments > 0) {
			ListItem commentsItem = new ListItem();
			commentsItem.setArrow(true);
			commentsItem.setTitle(I18n.get("viewComments"));
			commentsItem.setSubtitle(new StringBuffer(String.valueOf(I18n.get("comments"))).append(": ").append(book.comments).toString());
			commentsItem.setAction(new ShowSearchResultAction
					( builder, activity, book, folderCallback));
			list.addItem(commentsItem);
		}
		if (book.author.bookCount > 1) {
			ListItem authorBooksItem = new ListItem();
			authorBooksItem.setArrow(true);
			authorBooksItem.setTitle(I18n.get("authorOtherBooks"));
			authorBooksItem.setSubtitle(book.author.name);
			authorBooksItem.setAction(new ShowListAction
					( builder, book, activity, folderCallback));
			list.addItem(authorBooksItem);
		}
		ListItem infoItem = new ListItem();
		infoItem.setTitle(I18n.get("bookInfo"));
		infoItem.setIcon(IconLoader.load("info"));
		infoItem.setAction(new ShowResultAction
				( builder, activity, book));
		list.addItem(infoItem);
		return list;
	}

	/**
	 * These static wrappers let package actions run the private fillers and describeBook on a
	 * given builder.
	 */
	static void addBookListFor(SearchMenuBuilder builder, MenuView activity, Vector books, ItemList itemList, Action listener, int startIndex, PageProvider provider, String pageTitle) {
		builder.addBookList(activity, books, itemList, listener, startIndex, provider, pageTitle);
	}

	/**
	 * Copies the metadata into a new Book in mode 0, which BookMenuBuilder shows with only delete
	 * items. The book is added to the library, the download is reported to the search service, and
	 * the book is queued for download. Size example: 1000 gives 1000 + (int) 100.0 = 1100, and the
	 * cast truncates, so 15 gives 15 + 1 = 16.
	 */
	static void addBookToLibrary( SearchMenuBuilder builder, BookMetadata book) {
		Book libraryBook = new Book();
		libraryBook.globalId = book.id;
		libraryBook.title = book.title;
		// Expected size plus 10%
		libraryBook.size = book.size + (int) (book.size * 0.1F);
		libraryBook.url = book.url;
		libraryBook.setMode(0);
		libraryBook.downloads = book.downloads;
		libraryBook.rate = book.rating;
		libraryBook.comments = book.comments;
		LibraryLoader.instance.addBook(libraryBook);
		SearchBookOnlineManager.instance.downloadBook(book.id);
		DownloadManager.instance.enqueue(libraryBook);
	}

	/**
	 * Comments are fetched synchronously on every build. Each comment string serves as both title
	 * and subtitle and opens its own ShowCommentAction.
	 */
	static ItemList buildCommentsMenu(SearchMenuBuilder builder, MenuView activity, BookMetadata book, Action callback) {
		ItemList list = new ItemList(activity);
		list.setTitle(I18n.get("comments"));
		list.setListener(callback);
		Vector comments = SearchBookOnlineManager.instance.getBookComments(book.id);
		for (int i = 0; i < comments.size(); i++) {
			ListItem commentItem = new ListItem();
			String comment = (String) comments.elementAt(i);
			commentItem.setTitle(comment);
			commentItem.setSubtitle(comment);
			commentItem.setAction(new ShowCommentAction( builder, activity, comment));
			list.addItem(commentItem);
		}
		return list;
	}

	static String describeBookFor(SearchMenuBuilder builder, BookMetadata book) {
		return describeBook(book);
	}

	static void addAuthorListFor(SearchMenuBuilder builder, MenuView activity, Vector authors, ItemList itemList, Action listener, String pageTitle, int startIndex) {
		builder.addAuthorList(activity, authors, itemList, listener, pageTitle, startIndex);
	}
}
