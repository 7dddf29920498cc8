/*
 * Builds the menus for a book already in the library: the main book menu, its table of contents,
 * its bookmarks and a jump menu that moves to the start, to the end or to a typed percentage. Each
 * item gets an action object built from this builder, the activity and the book. The main menu's
 * submenu entries share one ServiceDeliverCallback made from the same arguments. Contents,
 * bookmarks and the saved position are read from NoteManager.instance every time a menu is built,
 * so each rebuilt menu reflects the current notes.
 */
package app.ui.actions;

import app.fb2.NoteManager;
import app.book.Book;
import app.book.ConfigRecord;
import app.text.AppUtils;
import app.text.IconLoader;
import ui.Action;
import ui.ItemList;
import ui.ListItem;
import ui.SelectList;
import ui.TextInput;
import app.book.view.MenuView;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.TextField;
import lang.I18n;
import lang.TextCodecs;

public final class BookMenuBuilder {

	/**
	 * Items are added in a fixed order: read, contents, bookmarks, jump, encoding, community,
	 * info, delete, then delete with source. Every item except the two delete entries requires
	 * getMode() == 1, so a book in any other mode gets only the delete items.
	 */
	public final ItemList buildBookMenu(MenuView activity, Action callback, Book book) {
		ItemList bookMenu = new ItemList(activity);
		bookMenu.setTitle(book.title);
		bookMenu.setIcon(IconLoader.load("book"));
		bookMenu.setListener(callback);
		// A single instance is shared by the contents, bookmarks, jump, encoding and community
		// entries rather than one being built per item.
		ServiceDeliverCallback showBookMenu = new ServiceDeliverCallback(this, activity, callback, book);
		if (book.getMode() == 1) {
			ListItem firstItem = new ListItem();
			firstItem.setTitle(I18n.get("read"));
			firstItem.setIcon(IconLoader.load("open_book"));
			ConfigRecord lastPosition = NoteManager.instance.findPosition(book);
			if (lastPosition != null) {
				// The percentage prefix is shown only above zero, formatted to two decimals and
				// followed by " - ", so a position at 0.0 shows only its title.
				String percentage = lastPosition.percent > 0.0 ?  AppUtils.truncateDecimals(lastPosition.percent, 2) + "% - " : ""; 
				firstItem.setSubtitle(percentage + lastPosition.title);
			}
			// lastPosition is passed on even when it is null, which happens when no position is
			// stored and leaves the item without a subtitle.
			firstItem.setAction(new ScheduleTask(this, activity, book, lastPosition, callback));
			bookMenu.addItem(firstItem);
		}
		if (book.getMode() == 1) {
			Vector contents = NoteManager.instance.getContents(book);
			// The contents entry is left out when the book has no sections, so an empty submenu is
			// never offered.
			if (contents.size() > 0) {
				ListItem contentItem = new ListItem();
				contentItem.setTitle(I18n.get("content"));
				contentItem.setIcon(IconLoader.load("content"));
				contentItem.setArrow(true);
				contentItem.setAction(new ResolveTask(this, activity, book, showBookMenu));
				bookMenu.addItem(contentItem);
			}
		}
		if (book.getMode() == 1) {
			Vector bookmarks = NoteManager.instance.getBookmarks(book);
			// As with contents, the bookmarks entry appears only when at least one bookmark
			// exists.
			if (bookmarks.size() > 0) {
				ListItem bookmarksItem = new ListItem();
				bookmarksItem.setTitle(I18n.get("bookmarks"));
				bookmarksItem.setIcon(IconLoader.load("bookmarks"));
				bookmarksItem.setArrow(true);
				bookmarksItem.setAction(new ApplyTask(this, activity, book, showBookMenu));
				bookMenu.addItem(bookmarksItem);
			}
		}
		if (book.getMode() == 1) {
			ListItem jumpItem = new ListItem();
			jumpItem.setTitle(I18n.get("jumpTo"));
			jumpItem.setIcon(IconLoader.load("jump"));
			jumpItem.setArrow(true);
			jumpItem.setAction(new ShowBookAction(this, activity, book, showBookMenu));
			bookMenu.addItem(jumpItem);
		}
		if (book.getMode() == 1) {
			// The table value becomes the option's label and the key becomes its value, the same
			// kind of string later passed to selectValue from book.getEncoding(). Hashtable
			// enumeration order is unspecified, so the options may appear in any order.
			Hashtable table = TextCodecs.encodings;
			Enumeration keys = table.keys();
			SelectList options = new SelectList(activity);
			options.setTitle(I18n.get("bookEncoding"));
			options.setIcon(IconLoader.load("encoding"));
			options.setMultiSelect(false);
			while (keys.hasMoreElements()) {
				String encoding = (String) keys.nextElement();
				options.addOption((String) table.get(encoding), encoding);
			}
			options.selectValue(book.getEncoding());
			// The task receives the options list itself so the chosen encoding can be read when
			// the selection changes.
			options.setCallback(new OpenBookTask2(this, book, options, showBookMenu));
			bookMenu.addItem(options);
		}
		// A nonzero globalId is what SearchMenuBuilder.addBookToLibrary copies from the online id,
		// so books added from search results get the community entry.
		if (book.getMode() == 1 && book.globalId != 0) {
			ListItem commentsItem = new ListItem();
			commentsItem.setTitle(I18n.get("bookCommunity"));
			commentsItem.setIcon(IconLoader.load("community"));
			commentsItem.setArrow(true);
			commentsItem.setAction(new ShowAction(this, activity, book, showBookMenu));
			bookMenu.addItem(commentsItem);
		}
		if (book.getMode() == 1) {
			ListItem infoItem = new ListItem();
			infoItem.setTitle(I18n.get("bookInfo"));
			infoItem.setIcon(IconLoader.load("info"));
			infoItem.setAction(new ReportAction(this, activity, book));
			bookMenu.addItem(infoItem);
		}
		ListItem deleteItem = new ListItem();
		deleteItem.setTitle(I18n.get("delete"));
		deleteItem.setIcon(IconLoader.load("delete"));
		// Both delete entries receive the menu's own callback rather than the shared showBookMenu.
		deleteItem.setAction(new DeleteBookFromLibraryPromptAction(this, activity, book, callback));
		bookMenu.addItem(deleteItem);

		// Books taken from a zip file get no delete-with-source item
		if (book.sourcePath == null || !book.sourcePath.startsWith("zipfile")) {
			// A null sourcePath also gets this item, because the null test short-circuits before
			// startsWith is called.
			ListItem deleteSourceItem = new ListItem();
			deleteSourceItem.setTitle(I18n.get("deleteWithSource"));
			deleteSourceItem.setIcon(IconLoader.load("delete"));
			deleteSourceItem.setAction(new DeleteBookPromptAction(this, activity, book, callback));
			bookMenu.addItem(deleteSourceItem);
		}
		return bookMenu;
	}

	public static void openReader(BookMenuBuilder builder, MenuView activity, Book book, ConfigRecord position, Action callback) {
		// The action runs at once inside this call instead of being returned, so the reader opens
		// on the calling thread.
		new OpenBookAction2(builder, book, activity, position, callback).perform();
	}

	/**
	 * Sections are listed in the order NoteManager returns them. Every item's action gets its
	 * section together with one shared ShowBookmarksAction2 built from the incoming callback.
	 */
	public static ItemList buildContentMenu(BookMenuBuilder builder, MenuView activity, Book book, Action callback) {
		ItemList list = new ItemList(activity);
		list.setTitle(new StringBuffer(String.valueOf(I18n.get("content"))).append(" - ").append(book.title).toString());
		list.setListener(callback);
		Vector contents = NoteManager.instance.getContents(book);
		ShowBookmarksAction2 showChapters = new ShowBookmarksAction2(builder, activity, book, callback);
		for (int i = 0; i < contents.size(); i++) {
			ConfigRecord section = (ConfigRecord) contents.elementAt(i);
			ListItem item = new ListItem();
			item.setTitle(section.title);
			// For a section at percent p with excerpt "Once", the subtitle is p to two decimals
			// followed by "% - Once". An empty excerpt drops the " - " part entirely.
			item.setSubtitle(new StringBuffer(String.valueOf(AppUtils.truncateDecimals(section.percent, 2))).append("%")
					.append("".equals(section.excerpt) ? "" : new StringBuffer(" - ").append(section.excerpt).toString()).toString());
			item.setAction(new ShowDetailsAction(builder, activity, book, section, showChapters));
			list.addItem(item);
		}
		return list;
	}

	/**
	 * Titles are numbered from 1 by position in the vector, not by any stored id, so the third
	 * entry reads as the localized word for bookmark followed by "3".
	 */
	static ItemList buildBookmarksMenu(BookMenuBuilder builder,MenuView activity, Book book, Action callback) {
		ItemList list = new ItemList(activity);
		list.setTitle(new StringBuffer(String.valueOf(I18n.get("bookmarks"))).append(" - ").append(book.title).toString());
		list.setListener(callback);
		list.setIcon(IconLoader.load("bookmarks"));
		Vector bookmarks = NoteManager.instance.getBookmarks(book);
		OpenGroupBooksAction showBookmarks = new OpenGroupBooksAction(builder, activity, book, callback);
		for (int i = 0; i < bookmarks.size(); i++) {
			ConfigRecord bookmark = (ConfigRecord) bookmarks.elementAt(i);
			ListItem bookItem = new ListItem();
			bookItem.setTitle(new StringBuffer(String.valueOf(I18n.get("bookmark"))).append(" ").append(i + 1).toString());
			// Unlike the contents subtitle, the excerpt here is appended unconditionally, even
			// when it is empty.
			bookItem.setSubtitle(new StringBuffer(String.valueOf(AppUtils.truncateDecimals(bookmark.percent, 2))).append("% - ").append(bookmark.excerpt).toString());
			bookItem.setAction(new ApplyBookChangeAction(builder, activity, book, bookmark, showBookmarks));
			list.addItem(bookItem);
		}
		
		return list;
	}

	/**
	 * The start and end items and the percentage input all share one OpenBookListAction built from
	 * the incoming callback.
	 */
	static ItemList buildJumpMenu(BookMenuBuilder builder, MenuView activity, Book book, Action callback) {
		ItemList list = new ItemList(activity);
		list.setTitle(I18n.get("jumpTo"));
		list.setListener(callback);
		list.setIcon(IconLoader.load("jump"));
		OpenBookListAction showJumpMenu = new OpenBookListAction(builder, activity, book, callback);
		ListItem startItem = new ListItem();
		startItem.setTitle(I18n.get("begining"));
		startItem.setAction(new ResetTimerAction(builder, activity, book, showJumpMenu));
		list.addItem(startItem);
		ListItem endItem = new ListItem();
		endItem.setTitle(I18n.get("end"));
		endItem.setAction(new SetDefaultPriceAction(builder, activity, book, showJumpMenu));
		list.addItem(endItem);
		TextInput percentInput = new TextInput();
		percentInput.setTitle(I18n.get("toPercent"));
		percentInput.setInputType(TextField.DECIMAL);
		ConfigRecord position = NoteManager.instance.findPosition(book);
		if (position != null) {
			// The field gets the whole-number part, since the cast truncates toward zero and 57.89
			// becomes "57", while the subtitle keeps two decimals. Without a saved position both
			// show zero.
			percentInput.setText(String.valueOf((int) position.percent));
			percentInput.setSubtitle(new StringBuffer(String.valueOf(AppUtils.truncateDecimals(position.percent, 2))).append(" %").toString());
		} else {
			percentInput.setText("0");
			percentInput.setSubtitle("0.0 %");
		}
		// The action is given the input itself so it can read the typed percentage.
		percentInput.setCallback(new SetPriceAction(builder, percentInput, activity, book, showJumpMenu));
		list.addItem(percentInput);
		return list;
	}
}
