package app.ui.actions;

import app.text.Dialog;
import ui.Action;
import app.book.view.MenuView;
import lang.I18n;

final class ShowCommentAction implements Action {

	private final MenuView target;
	private final String source;

	/**
	 * Constructor for ShowCommentAction
	 */
	ShowCommentAction(SearchMenuBuilder owner, MenuView target, String source) {
		this.target = target;
		this.source = source;
	}

	/**
	 * Show the comment in a dialog.
	 */
	public final void perform(){
		String comment = this.source;
		Dialog dialog = new Dialog(this.target);
		dialog.setTitle(I18n.get("comment"));
		dialog.setText(comment);
		dialog.setLeftText("OK");
		target.showDialog(dialog);
	}

}
