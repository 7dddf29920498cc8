/*
 * Posts a book comment to the online service and records the result: perform ignores blank input,
 * sends the text with the book's global id, stores the returned count in book.comments, saves the
 * book and shows a confirmation whose OK button leads to the comments menu.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.book.Book;
import app.fb2.LibraryLoader;
import app.fb2.SearchBookOnlineManager;
import app.text.Dialog;
import app.text.Log;
import java.io.IOException;
import lang.I18n;
import ui.Action;
import ui.TextInput;

final class EditCommentAction implements Action {
	final CommunityMenuBuilder communityMenu;
	private final TextInput textInput;
	private final Book book;
	private final MenuView menu;
	private final Action back;

	EditCommentAction(final CommunityMenuBuilder communityMenu, final TextInput textInput, final Book book, final MenuView menu, final Action back) {
		this.communityMenu = communityMenu;
		this.textInput = textInput;
		this.book = book;
		this.menu = menu;
		this.back = back;
	}

	@Override
	public final void perform() {
		final String text = this.textInput.getText();
		// Null, empty or whitespace-only input leaves everything unchanged and shows nothing; the
		// text actually sent is read again from the field and is not trimmed.
		if (text != null && !text.trim().equals("")) {
			final int commentCount;
			try {
				commentCount = SearchBookOnlineManager.instance.commentBook(this.book.globalId, this.textInput.getText());
			} catch (IOException e) {
				Log.error("EditCommentAction.perform", e);
				this.menu.showError(e);
				// On an IOException the error is logged and shown, and the book is neither updated
				// nor saved.
				return;
			}
			this.book.comments = commentCount;
			LibraryLoader.instance.saveBook(this.book);
			final Dialog dialog = new Dialog(this.menu);
			dialog.setTitle(I18n.get("comment"));
			dialog.setText(I18n.get("commentMessage"));
			dialog.setLeftText("OK");
			dialog.setLeftListener(new ShowCommentAction2(this, this.menu, this.book, this.back));
			this.menu.showDialog(dialog);
		}
	}
}
