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
import ui.Item;
import ui.ItemList;
import ui.ListItem;
import ui.TextInput;
import app.book.view.MenuView;
import java.util.Vector;
import lang.I18n;

public final class SearchMenuBuilder {

    private String bookQuery = "";
    private String authorQuery = "";

	public final ItemList buildSearchMenu(MenuView activity, Action callback) {
		ItemList whereList = new ItemList(activity);
		whereList.setTitle(I18n.get("whereToSearch"));
		whereList.setIcon(IconLoader.load("search"));
		whereList.setListener(callback);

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

	private void addBookList(MenuView mainView, Vector books, ItemList itemList, Action listener, int startIndex, PageProvider provider, String pageTitle) {
		final ItemList result = itemList;
		if (result.getCount() > 0) {
			result.clear();
		}
		ScanBatchTask scanBatchTask = new ScanBatchTask(this, mainView, listener, books, startIndex, provider, pageTitle);
		for (int i = 0; i < books.size(); i++) {
			final BookMetadata book = (BookMetadata) books.elementAt(i);
			ListItem childItem = new ListItem();
			childItem.setTitle(book.author);
			childItem.setLabel(describeBook(book));
			if (book.language != null) {
				childItem.setSubtitle(book.language);
			} else {
				StringBuffer bookSize = new StringBuffer("(").append(AppUtils.formatSize((long) book.size)).append(") ");
				childItem.setSubtitle(bookSize.append(book.firstChapter.title).toString());
			}
			childItem.setIcon(IconLoader.load("book"));
			childItem.setArrow(true);
			childItem.setAction(new AddFolderAction(this, mainView, scanBatchTask, book));
			result.addItem(childItem);
		}
		int filesCount = books.size();
		// A full page suggests that more results can be loaded
		if (filesCount % SearchBookOnlineManager.instance.getPageSize() == 0) {
			ListItem nextItem = new ListItem();
			Item next = nextItem;
			nextItem.setTitle(I18n.get("viewMore"));
			next.setAction(new CollectBooksTask(this, provider, startIndex, books, mainView, result, listener));
			result.addItem(next);
		}
	}

	private static String describeBook(BookMetadata node) {
		StringBuffer labelXmlTemplate = new StringBuffer(String.valueOf(I18n.get("title")));
		labelXmlTemplate.append(": ").append(node.author).append("\n");
		if (node.firstChapter.title != null) {
			labelXmlTemplate.append(new StringBuffer(String.valueOf(I18n.get("author"))).append(": ").append(node.firstChapter.title).append("\n").toString());
		}
		labelXmlTemplate.append(node.size != 0 ? (new StringBuffer(String.valueOf(I18n.get("size"))).append(": ").append(AppUtils.formatSize((long) node.size)).append("\n").toString()) : "");
		return labelXmlTemplate.append(I18n.get("downloads")).append(": ").append(node.year).append("\n").append(node.rating > 0.0 ? (new StringBuffer(String.valueOf(I18n.get("rate"))).append(": ").append(AppUtils.truncateDecimals(node.rating, 1)).append("\n").toString()) : "").append(node.pages > 0 ? (new StringBuffer(String.valueOf(I18n.get("comments"))).append(": ").append(node.pages).toString()) : "").toString();
	}

	private void addAuthorList(MenuView mainView, Vector authors, ItemList itemList, Action listener, String pageTitle, int startIndex) {
		final ItemList result = itemList;
		if (result.getCount() > 0) {
			result.clear();
		}
		LoadChunkAction task = new LoadChunkAction(this, mainView, listener, authors, pageTitle, startIndex);
		for (int i = 0; i < authors.size(); i++) {
			final Chapter author = (Chapter) authors.elementAt(i);
			ListItem childItem = new ListItem();
			childItem.setTitle(author.title);
			childItem.setSubtitle(new StringBuffer(String.valueOf(author.length)).append(" ").append(author.length == 1 ? I18n.get("book") : I18n.get("books")).toString());
			childItem.setIcon(IconLoader.load("authors"));
			childItem.setArrow(true);
			childItem.setAction(new ExpandListAction(this, author, mainView, task));
			result.addItem(childItem);
		}
		int filesCount = authors.size();
		// A full page suggests that more results can be loaded
		if (filesCount % SearchBookOnlineManager.instance.getPageSize() == 0) {
			ListItem nextItem = new ListItem();
			Item next = nextItem;
			nextItem.setTitle(I18n.get("viewMore"));
			next.setAction(new LoadNextAction(this, pageTitle, startIndex, authors, mainView, result, listener));
			result.addItem(next);
		}
	}

	static ItemList buildSearchTypeMenu(SearchMenuBuilder builder, MenuView activity, Action callback) {
		Action actionCopy = callback;
		MenuView compCopy = activity;
		SearchMenuBuilder builderCopy = builder;
		ItemList right;
		(right = new ItemList(compCopy)).setTitle(I18n.get("whatToSearch"));
		right.setIcon(IconLoader.load("books"));
		right.setListener(actionCopy);
		SaveProgressAction save = new SaveProgressAction(builderCopy, compCopy, actionCopy);
		TextInput bookInput;
		((ListItem) (bookInput = new TextInput())).setTitle(I18n.get("searchBooks"));
		((ListItem) bookInput).setIcon(IconLoader.load("books"));
		((ListItem) bookInput).setSubtitle(builderCopy.bookQuery);
		bookInput.setText(builderCopy.bookQuery);
		bookInput.setCallback(new LoadChapterAction(builderCopy, bookInput, compCopy, save));
		right.addItem(bookInput);
		TextInput authorInput;
		((ListItem) (authorInput = new TextInput())).setTitle(I18n.get("searchAuthors"));
		((ListItem) authorInput).setIcon(IconLoader.load("authors"));
		((ListItem) authorInput).setSubtitle(builderCopy.authorQuery);
		authorInput.setText(builderCopy.authorQuery);
		authorInput.setCallback(new PageLoadAction(builderCopy, authorInput, compCopy, save));
		right.addItem(authorInput);
		return right;
	}

	static ItemList buildTopDownloadsMenu(SearchMenuBuilder builder, MenuView activity, Action callback) {
		Action actionCopy = callback;
		MenuView compCopy = activity;
		SearchMenuBuilder builderCopy = builder;
		ItemList list;
		(list = new ItemList(compCopy)).setTitle(I18n.get("topDownloads"));
		list.setIcon(IconLoader.load("books"));
		list.setListener(actionCopy);
		ShowGenresAction showGenres = new ShowGenresAction(builderCopy, compCopy, actionCopy);
		ListItem downloads;
		(downloads = new ListItem()).setTitle(I18n.get("last24HDownloads"));
		downloads.setIcon(IconLoader.load("books"));
		downloads.setArrow(true);
		downloads.setAction(new Last24HDownloadsMenuAction(builderCopy, compCopy, showGenres));
		list.addItem(downloads);
		ListItem weeklyDownloads;
		(weeklyDownloads = new ListItem()).setTitle(I18n.get("last7DDownloads"));
		weeklyDownloads.setIcon(IconLoader.load("books"));
		weeklyDownloads.setArrow(true);
		weeklyDownloads.setAction(new Last7DaysDownloadsAction(builderCopy, compCopy, showGenres));
		list.addItem(weeklyDownloads);
		ListItem monthlyDownloads;
		(monthlyDownloads = new ListItem()).setTitle(I18n.get("last1MDownloads"));
		monthlyDownloads.setIcon(IconLoader.load("books"));
		monthlyDownloads.setArrow(true);
		monthlyDownloads.setAction(new Last1MonthDownloadsAction(builderCopy, compCopy, showGenres));
		list.addItem(monthlyDownloads);
		return list;
	}

	static ItemList buildPagedBookList(SearchMenuBuilder builder, MenuView activity, Action callback, Vector books, int startIndex, PageProvider provider, String pageTitle) {
		String compCopy2 = pageTitle;
		PageProvider compCopy1 = provider;
		int compCopy = startIndex;
		Vector compCopy3 = books;
		Action actionCopy = callback;
		MenuView compCopy4 = activity;
		SearchMenuBuilder builderCopy = builder;
		ItemList list;
		(list = new ItemList(compCopy4)).setTitle(compCopy2);
		list.setIcon(IconLoader.load("books"));
		list.setListener(actionCopy);
		list.setHint(I18n.get("nothingFound"));
		if (!compCopy3.isEmpty()) {
			builderCopy.addBookList(compCopy4, compCopy3, list, actionCopy, compCopy, compCopy1, compCopy2);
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

	static ItemList buildAuthorList(SearchMenuBuilder builder, MenuView activity, Action callback, Vector authors, String pageTitle, int startIndex) {
		Vector items = authors;
		Action actionCopy2 = callback;
		MenuView compCopy2 = activity;
		
		SearchMenuBuilder builderCopy = builder;
		ItemList list;
		(list = new ItemList(compCopy2)).setTitle(pageTitle);
		list.setIcon(IconLoader.load("authors"));
		list.setHint(I18n.get("nothingFound"));
		list.setListener(actionCopy2);
		if (!items.isEmpty()) {
			builderCopy.addAuthorList(compCopy2,items , list, actionCopy2, pageTitle, startIndex);
		}
		
		return list;
	}

	static ItemList buildBookMenu(SearchMenuBuilder builder, MenuView activity, Action callback, BookMetadata book) {
		final BookMetadata bookCopy = book;
		Action comp7Copy = callback;
		MenuView comp6Copy = activity;
		SearchMenuBuilder builderCopy2 = builder;
		ItemList list;
		(list = new ItemList(comp6Copy)).setTitle(bookCopy.author);
		list.setIcon(IconLoader.load("book"));
		list.setListener(comp7Copy);
		ChooseFolderAction folderCallback = new ChooseFolderAction( builderCopy2, comp6Copy, comp7Copy, bookCopy);
		ListItem downloadItem = new ListItem();
		if ("".equals(AppState.instance.getConfig().downloadFolder)) {
			downloadItem.setArrow(true);
		}
		downloadItem.setTitle(I18n.get("addToLibrary"));
		downloadItem.setSubtitle(I18n.get("downloadAndAdd"));
		downloadItem.setAction(new FirstDownloadAction( builderCopy2, comp6Copy, bookCopy, comp7Copy, folderCallback));
		list.addItem(downloadItem);
		if (bookCopy.pages > 0) {
			ListItem commentsItem;
			(commentsItem = new ListItem()).setArrow(true);
			commentsItem.setTitle(I18n.get("viewComments"));
			commentsItem.setSubtitle(new StringBuffer(String.valueOf(I18n.get("comments"))).append(": ").append(bookCopy.pages).toString());
			commentsItem.setAction(new ShowSearchResultAction
					( builderCopy2, comp6Copy, bookCopy, folderCallback));
			list.addItem(commentsItem);
		}
		if (bookCopy.firstChapter.length > 1) {
			ListItem authorBooksItem;
			(authorBooksItem = new ListItem()).setArrow(true);
			authorBooksItem.setTitle(I18n.get("authorOtherBooks"));
			authorBooksItem.setSubtitle(bookCopy.firstChapter.title);
			authorBooksItem.setAction(new ShowListAction
					( builderCopy2, bookCopy, comp6Copy, folderCallback));
			list.addItem(authorBooksItem);
		}
		ListItem infoItem;
		(infoItem = new ListItem()).setTitle(I18n.get("bookInfo"));
		infoItem.setIcon(IconLoader.load("info"));
		infoItem.setAction(new ShowResultAction
				( builderCopy2, comp6Copy, bookCopy));
		list.addItem(infoItem);
		return list;
	}

	static void addBookListFor(SearchMenuBuilder builder, MenuView activity, Vector books, ItemList itemList, Action listener, int startIndex, PageProvider provider, String pageTitle) {
		builder.addBookList(activity, books, itemList, listener, startIndex, provider, pageTitle);
	}

	static void addBookToLibrary( SearchMenuBuilder builder, BookMetadata book) {
		Book folderCopy;
		(folderCopy = new Book()).globalId = book.index;
		folderCopy.title = book.author;
		// Expected size plus 10%
		folderCopy.size = book.size + (int) (book.size * 0.1F);
		folderCopy.url = book.series;
		folderCopy.setMode(0);
		folderCopy.downloads = book.year;
		folderCopy.rate = book.rating;
		folderCopy.comments = book.pages;
		LibraryLoader.instance.addBook(folderCopy);
		SearchBookOnlineManager.instance.downloadBook(book.index);
		DownloadManager.instance.enqueue(folderCopy);
	}

	static ItemList buildCommentsMenu(SearchMenuBuilder builder, MenuView activity, BookMetadata book, Action callback) {
		Action actionCopy = callback;
		BookMetadata bookCopy = book;
		MenuView compCopy = activity;
		SearchMenuBuilder builderCopy = builder;
		ItemList list;
		(list = new ItemList(compCopy)).setTitle(I18n.get("comments"));
		list.setListener(actionCopy);
		Vector comments = SearchBookOnlineManager.instance.getBookComments(bookCopy.index);
		for (int i = 0; i < comments.size(); i++) {
			ListItem commentItem = new ListItem();
			String comment = (String) comments.elementAt(i);
			commentItem.setTitle(comment);
			commentItem.setSubtitle(comment);
			commentItem.setAction(new ShowCommentAction( builderCopy, compCopy, comment));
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
