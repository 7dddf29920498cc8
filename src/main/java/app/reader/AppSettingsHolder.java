/*
 * Keeps one BookSettings object for the app, loaded lazily from DataStore record 1. When nothing
 * is stored, defaults are created, saved, and their language is applied through I18n. reset
 * deletes the stored records and drops the cached copy, so the next getSettings call reloads or
 * recreates it.
 */
package app.reader;

import app.fb2.DataStore;
import app.model.BookSettings;
import lang.I18n;

public final class AppSettingsHolder {
    public static AppSettingsHolder INSTANCE = new AppSettingsHolder();
    private DataStore loader = new DataStore();
    private BookSettings settings = null;

    public final BookSettings getSettings() {
        if (this.settings == null) {
            this.settings = (BookSettings) DataStore.loadObject(1, BookSettings.class);
            if (this.settings == null) {
                this.settings = new BookSettings();
                DataStore.saveOrUpdateObject(this.settings);
                I18n.setLanguage(this.settings.language);
            }
        }
        return this.settings;
    }

    public final void reset() {
        DataStore.cleanAllRecords(BookSettings.class);
        this.settings = null;
    }

    public final void saveSettings() {
        DataStore.saveOrUpdateObject(getSettings());
    }

    private AppSettingsHolder() {
    }
}
