package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class ShowDictionaryAction implements Action {

	private final MenuView target;
	private final Action source;

	/**
	 * Constructor for ShowDictionaryAction
	 */
	ShowDictionaryAction(SettingsMenuFactory owner, MenuView target, Action source) {
		this.target = target;
		this.source = source;
	}

	/**
	 * Open a file browser for dictionary files.
	 */
	public final void perform(){
		FileSystemMenu subMenu = new FileSystemMenu();
		subMenu.setAddEnabled(false);
		subMenu.setShowUnknownFiles(true);
		Vector filesToShow = new Vector();
		filesToShow.addElement(".dic");
		subMenu.setSelectedFiles(filesToShow);
		subMenu.setTarget(new DictionaryLoadListener(this, this.source));
		this.target.pushMenu(subMenu.createDriveMenu(this.target, this.source));
	}

}
