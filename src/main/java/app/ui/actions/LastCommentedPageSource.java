/*
 * Page provider for the last-commented list; loadPage(n) requests index n + 1, so loadPage(0) asks
 * for the index after the 0 that the menu action loads itself.
 */
package app.ui.actions;

import java.util.Vector;
import app.fb2.SearchBookOnlineManager;

final class LastCommentedPageSource
implements PageProvider {
    LastCommentedPageSource(LastCommentedMenuAction action) {
    }

    @Override
    public final Vector loadPage(int pageNumber) {
        return SearchBookOnlineManager.instance.searchLastCommented(pageNumber + 1);
    }
}
