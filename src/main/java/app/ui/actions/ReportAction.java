/*
 * Shows a dialog on the target view with the book's title as heading, its toDisplayString text as
 * body and one OK left button.
 */
package app.ui.actions;

import app.book.Book;
import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;

final class ReportAction implements Action {

	private final MenuView target;
	private final Book source;

	/**
	 * Constructor for ReportAction
	 */
	ReportAction(BookMenuBuilder owner, MenuView target, Book source) {
		this.target = target;
		this.source = source;
	}

	/**
	 * Show the book details in a dialog.
	 */
	public final void perform(){
		Dialog dialog = new Dialog(this.target);
		dialog.setTitle(this.source.title);
		dialog.setText(this.source.toDisplayString());
		dialog.setLeftText("OK");
		this.target.showDialog(dialog);
	}

}
