/*
 * Sends a rating for a book to the online service: perform stores the returned value in book.rate,
 * saves the book and runs the back action, while an IOException is logged and reported on the view
 * instead.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.book.Book;
import app.fb2.LibraryLoader;
import app.fb2.SearchBookOnlineManager;
import app.text.Log;
import java.io.IOException;
import javax.microedition.lcdui.Display;
import misanix.Misanix;
import ui.Action;

final class SaveRatingAction implements Action {
	private final Book book;
	private final int rating;
	private final Action back;
	private final MenuView menu;

	SaveRatingAction(final RateBookPrompt ratePrompt, final Book book, final int rating, final Action back) {
		this.book = book;
		this.rating = rating;
		this.back = back;
		// The view is taken from the prompt that created this action, so errors appear on the same
		// view that showed the rating dialog.
		this.menu = ratePrompt.menu;
	}

	@Override
	public final void perform() {
		try {
			this.book.rate = SearchBookOnlineManager.instance.rateBook(this.book.globalId, this.rating);
		} catch (final IOException e) {
			Log.error("SaveRatingAction.perform", e);
			// the rating dialog closes after this handler returns; the error shows after that
			Display.getDisplay(Misanix.instance).callSerially(new Runnable() {
				public void run() {
					SaveRatingAction.this.menu.showError(e);
				}
			});
			// After a failure the book is not saved and back is not run.
			return;
		}
		LibraryLoader.instance.saveBook(this.book);
		this.back.perform();
	}
}
