package app.ui.actions;

import java.util.Vector;

/**
 * Provides a list of books for the given page.
 */
public interface PageProvider {
	/**
	 * Load a page and return list.
	 */
	public Vector loadPage(int page);
}
