/*
 * Switches the owner view to slide mode, then hides the owner's overlay items.
 */
package reader.view;

import ui.Action;

final class SetHorizontalScrollAction implements Action {
	private MenuBuilder menu;
	SetHorizontalScrollAction(MenuBuilder menu){
		this.menu = menu;
	}
	
	public final void perform() {
		MenuBuilder.getOwner(menu).setMode(BookView.MODE_SLIDE);
		MenuBuilder.getOwner(menu).hideOverlayItems();		
	}

}
