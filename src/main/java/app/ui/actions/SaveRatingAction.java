package app.ui.actions;

import app.book.Book;
import app.fb2.LibraryLoader;
import app.fb2.SearchBookOnlineManager;
import app.text.Log;
import ui.Action;

final class SaveRatingAction implements Action {
	private final Book book;
	private final int rating;
	private final Action back;

	SaveRatingAction(final RateBookPrompt ratePrompt, final Book book, final int rating, final Action back) {
		this.book = book;
		this.rating = rating;
		this.back = back;
	}

	@Override
	public final void perform() {
		try {
			this.book.rate = SearchBookOnlineManager.instance.rateBook(this.book.globalId, this.rating);
			LibraryLoader.instance.saveBook(this.book);
		} catch (RuntimeException e) {
			// no valid answer from the server: the book keeps its old rating
			Log.error("SaveRatingAction.perform", e);
		}
		this.back.perform();
	}
}
