/*
 * Shows a comment string in a dialog on the target view. The dialog is titled with the localized
 * "comment" text from I18n and has one OK left button.
 */
package app.ui.actions;

import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class ShowCommentAction implements Action {

	private final MenuView target;
	private final String comment;

	/**
	 * Constructor for ShowCommentAction
	 */
	ShowCommentAction(SearchMenuBuilder owner, MenuView target, String comment) {
		this.target = target;
		this.comment = comment;
	}

	/**
	 * Show the comment in a dialog.
	 */
	public final void perform(){
		Dialog dialog = new Dialog(this.target);
		dialog.setTitle(I18n.get("comment"));
		dialog.setText(this.comment);
		dialog.setLeftText("OK");
		target.showDialog(dialog);
	}

}
