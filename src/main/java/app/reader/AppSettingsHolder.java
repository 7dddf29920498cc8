package app.reader;

import app.fb2.DataStore;
import app.model.BookSettings;
import lang.I18n;

public final class AppSettingsHolder {
    public static AppSettingsHolder INSTANCE = new AppSettingsHolder();
    private static Class settingsClass;
    private DataStore loader = new DataStore();
    private BookSettings settings = null;

    public final BookSettings getSettings() {
        if (this.settings == null) {
            if (settingsClass == null) {
                try {
                    settingsClass = Class.forName("app.model.BookSettings");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            this.settings = (BookSettings) DataStore.loadObject(1, settingsClass);
            if (this.settings == null) {
                this.settings = new BookSettings();
                DataStore.saveOrUpdateObject(this.settings);
                I18n.setLanguage(this.settings.language);
            }
        }
        return this.settings;
    }

    public final void reset() {
        if (settingsClass == null) {
            try {
                settingsClass = Class.forName("app.model.BookSettings");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        DataStore.cleanAllRecords(settingsClass);
        this.settings = null;
    }

    public final void saveSettings() {
        DataStore.saveOrUpdateObject(getSettings());
    }

    private AppSettingsHolder() {
    }
}
