package app.ui.actions;

import app.book.Book;
import app.fb2.LibraryLoader;
import app.fb2.SearchBookOnlineManager;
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
		this.book.rate = SearchBookOnlineManager.instance.rateBook(this.book.globalId, this.rating);
		LibraryLoader.instance.saveBook(this.book);
		this.back.perform();
	}
}
