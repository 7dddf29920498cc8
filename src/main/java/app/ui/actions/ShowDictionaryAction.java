/*
 * Opens a file browser for choosing a dictionary: a FileSystemMenu that shows files, has adding
 * turned off and has ".dic" as its only extension. Its file handler is a DictionaryLoadListener,
 * which stores the chosen path, saves the config and runs next.
 */
package app.ui.actions;

import ui.Action;
import app.book.view.MenuView;
import java.util.Vector;

final class ShowDictionaryAction implements Action {

	private final MenuView target;
	private final Action next;

	/**
	 * Constructor for ShowDictionaryAction
	 */
	ShowDictionaryAction(SettingsMenuFactory owner, MenuView target, Action next) {
		this.target = target;
		this.next = next;
	}

	/**
	 * Open a file browser for dictionary files.
	 */
	public final void perform(){
		FileSystemMenu subMenu = new FileSystemMenu();
		subMenu.setAddEnabled(false);
		subMenu.setShowFiles(true);
		Vector extensions = new Vector();
		extensions.addElement(".dic");
		subMenu.setExtensions(extensions);
		subMenu.setFileHandler(new DictionaryLoadListener(this, this.next));
		this.target.pushMenu(subMenu.createDriveMenu(this.target, this.next));
	}

}
