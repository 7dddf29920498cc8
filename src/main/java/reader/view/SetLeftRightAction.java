/*
 * Switches the owner view to click mode, then hides the owner's overlay items.
 */
package reader.view;

import ui.Action;

final class SetLeftRightAction implements Action {
	private MenuBuilder menu;
	SetLeftRightAction(MenuBuilder menu){
		this.menu = menu;
	}
	
	public final void perform() {
		MenuBuilder.getOwner(menu).setMode(BookView.MODE_CLICK);
		MenuBuilder.getOwner(menu).hideOverlayItems();		
	}
}
