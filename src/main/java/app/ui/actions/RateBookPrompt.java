/*
 * Asks for confirmation before sending a rating: perform shows a yes/no dialog, and only the yes
 * button gets a SaveRatingAction carrying the book, rating and back action.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.book.Book;
import app.text.Dialog;
import lang.I18n;
import ui.Action;

final class RateBookPrompt implements Action {
	/**
	 * Package-visible because SaveRatingAction reads this view from the prompt to report errors.
	 */
	final MenuView menu;
	private final Book book;
	private final int rating;
	private final Action back;

	RateBookPrompt(final CommunityMenuBuilder communityMenu, final MenuView menu, final Book book, final int rating, final Action back) {
		this.menu = menu;
		this.book = book;
		this.rating = rating;
		this.back = back;
	}

	@Override
	public final void perform() {
		final Dialog dialog = new Dialog(this.menu);
		dialog.setTitle(I18n.get("rateBookTitle"));
		dialog.setText(I18n.get("rateBookText"));
		dialog.setLeftText(I18n.get("yes"));
		dialog.setLeftListener(new SaveRatingAction(this, this.book, this.rating, this.back));
		dialog.setRightText(I18n.get("no"));
		this.menu.showDialog(dialog);
	}
}
