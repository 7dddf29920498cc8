/*
 * Shows a dialog for a search result. The book's title is the heading, the body is the text that
 * SearchMenuBuilder.describeBookFor returns for the owner and book, and there is one OK left
 * button.
 */
package app.ui.actions;

import app.model.BookMetadata;
import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;

final class ShowResultAction implements Action {

	/**
	 * Used only as the first argument to describeBookFor.
	 */
	private SearchMenuBuilder owner;
	private final MenuView target;
	private final BookMetadata source;

	/**
	 * Constructor for ShowResultAction
	 */
	ShowResultAction(SearchMenuBuilder owner, MenuView target, BookMetadata source) {
		this.owner = owner;
		this.target = target;
		this.source = source;
	}

	/**
	 * Show the book description in a dialog.
	 */
	public final void perform(){
		Dialog dialog = new Dialog(this.target);
		dialog.setTitle(this.source.title);
		dialog.setText(SearchMenuBuilder.describeBookFor(owner, this.source));
		dialog.setLeftText("OK");
		this.target.showDialog(dialog);
	}

}
