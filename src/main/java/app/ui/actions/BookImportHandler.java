/*
 * Adds books to the library from a chosen folder or file: handle gathers matching files through
 * AddFolderMenu.collectFiles using the file-system menu's extensions, turns each plain file into
 * one Book and each zip into one Book per listed entry, and registers every new book with both
 * LibraryLoader and BookQueue.
 */
package app.ui.actions;

import java.util.Vector;
import app.book.Book;
import app.file.ZipUtils;
import app.text.AppUtils;
import app.fb2.LibraryLoader;
import app.fb2.BookQueue;
import app.model.FileEntry;
import ui.Action;

final class BookImportHandler implements ItemHandler {
	private AddFolderAction2 context;
	private final FileSystemMenu fileSystemMenu;

	BookImportHandler(final AddFolderAction2 context, final FileSystemMenu fileSystemMenu) {
		this.context = context;
		this.fileSystemMenu = fileSystemMenu;
	}

	@Override
	public final void handle(final FileEntry fileEntry, final Action action) {
		final Vector files = new Vector();
		AddFolderMenu.collectFiles(this.context.owner, files, this.fileSystemMenu.getExtensions(), fileEntry);
		for (int i = 0; i < files.size(); ++i) {
			final FileEntry file = (FileEntry)files.elementAt(i);
			if (file.isZip()) {
				final String[] zipEntries = ZipUtils.listEntries(file.path);
				if (zipEntries.length > 0) {
					for (int j = 0; j < zipEntries.length; ++j) {
						final Book book = new Book();
						book.setMode(0);
						book.title = AppUtils.getFileName(zipEntries[j]);
						// Zip entries are addressed by a combined path, so archive /sd/a.zip with
						// entry b.fb2 gets the source "zipfile:/sd/a.zip,b.fb2".
						book.setSourcePath("zipfile:" + file.path + "," + zipEntries[j]);
						// A book is added to both stores only when getBooks().contains does not
						// report it, so the library and the queue receive the same books.
						if (!LibraryLoader.instance.getBooks().contains(book)) {
							LibraryLoader.instance.addBook(book);
							BookQueue.instance.addBook(book);
						}
					}
				}
			}
			else {
				final Book book = new Book();
				book.setMode(0);
				book.title = file.name;
				book.setSourcePath(file.path);
				if (!LibraryLoader.instance.getBooks().contains(book)) {
					LibraryLoader.instance.addBook(book);
					BookQueue.instance.addBook(book);
				}
			}
		}
	}
}
