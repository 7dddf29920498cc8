/*
 * Displays one comment's full text in a dialog titled with the localized comment string, with an
 * OK button that has no listener set.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.text.Dialog;
import lang.I18n;
import ui.Action;

final class ShowCommentTextAction implements Action {
	private final MenuView menu;
	private final String text;

	ShowCommentTextAction(final CommunityMenuBuilder communityMenu, final MenuView menu, final String text) {
		this.menu = menu;
		this.text = text;
	}

	@Override
	public final void perform() {
		final Dialog dialog = new Dialog(this.menu);
		dialog.setTitle(I18n.get("comment"));
		dialog.setText(this.text);
		dialog.setLeftText("OK");
		this.menu.showDialog(dialog);
	}
}
