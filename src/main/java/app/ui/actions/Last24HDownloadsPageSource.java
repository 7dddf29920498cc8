/*
 * Page provider for the 24-hour downloads list; loadPage(n) requests index n + 1, so loadPage(0)
 * asks for the index after the 0 that the menu action loads itself.
 */
package app.ui.actions;

import java.util.Vector;
import app.fb2.SearchBookOnlineManager;

final class Last24HDownloadsPageSource
implements PageProvider {
    Last24HDownloadsPageSource(Last24HDownloadsMenuAction action) {
    }

    @Override
    public final Vector loadPage(int pageNumber) {
        return SearchBookOnlineManager.instance.searchTopDownloads(1, pageNumber + 1);
    }
}
