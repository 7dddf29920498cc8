/*
 * Switches the owner view to tap mode, then hides the owner's overlay items.
 */
package reader.view;

import ui.Action;

final class SetTopBottomAction implements Action {
	private MenuBuilder menu;
	SetTopBottomAction(MenuBuilder menu){
		this.menu = menu;
	}
	
	public final void perform() {
		MenuBuilder.getOwner(menu).setMode(BookView.MODE_TAP);
		MenuBuilder.getOwner(menu).hideOverlayItems();		
	}
}
