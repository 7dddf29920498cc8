/*
 * Keeps one lazily loaded BookSettings for the app in a shared instance, read from and written
 * back to DataStore.
 */
package app.fb2;

import app.model.BookSettings;
import lang.I18n;

public final class AppState {

    private DataStore store = new DataStore();
    public static AppState instance = new AppState();
    private AppState() {
    }

    private BookSettings config = null;

    public final BookSettings getConfig() {
        // On first use it loads record 1, the first id a new record store hands out. If that
        // record is absent, it saves defaults and applies their language.
        if (config == null) {
            config = (BookSettings) DataStore.loadObject(1, BookSettings.class);
            if (config == null) {
                config = new BookSettings();
                DataStore.saveOrUpdateObject(config);
				I18n.setLanguage(config.language);
			}
        }
        return config;
    }

	public final void resetConfig() {
		DataStore.cleanAllRecords(BookSettings.class);
		config = null;
    }

    public final void saveConfig() {
        DataStore.saveOrUpdateObject(getConfig());
    }

}
