/*
 * Handles adding a search result to the library. When a download folder is configured, it adds and
 * queues the book and then runs the callback. Otherwise it shows a first-download dialog whose OK
 * button runs an AddFolderDialogAction carrying the same book and both callbacks.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.model.BookMetadata;
import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class FirstDownloadAction implements Action {
	final SearchMenuBuilder owner;
	private final MenuView activity;
	private final BookMetadata book;
	private final Action callback;
	private final Action afterDownload;

	FirstDownloadAction(SearchMenuBuilder owner, MenuView activity, BookMetadata book, Action callback,
			Action afterDownload) {
		this.owner = owner;
		this.activity = activity;
		this.book = book;
		this.callback = callback;
		this.afterDownload = afterDownload;
	}

	public final void perform() {
		// Only an empty downloadFolder string sends the user to the dialog branch.
		if (!"".equals(AppState.instance.getConfig().downloadFolder)) {
			SearchMenuBuilder.addBookToLibrary(owner, book);
			// Exceptions from the callback are printed and swallowed, so a failing callback
			// neither propagates nor undoes the addition already made.
			try {
				callback.perform();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Dialog prompt = new Dialog(activity);
			prompt.setTitle(I18n.get("firstTimeDownload"));
			prompt.setText(I18n.get("firstTimeDownloadMessage"));
			prompt.setLeftText("OK");
			prompt.setLeftListener(new AddFolderDialogAction(this, activity, afterDownload, book,
					callback));
			activity.showDialog(prompt);
		}
	}
}
