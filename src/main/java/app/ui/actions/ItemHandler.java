/*
 * Receives a chosen FileEntry together with an Action to pass on.
 */
package app.ui.actions;

import app.model.FileEntry;
import ui.Action;

public interface ItemHandler {
	void handle(final FileEntry entry, Action callback);
}
