package app.reader;

import lang.LanguageManager;

public final class AppSettingsHolder {
    public static AppSettingsHolder INSTANCE = new AppSettingsHolder();
    private static Class settingsClass;
    private ComponentRegistry loader = new ComponentRegistry();
    private f.d.c settings = null;

    public final f.d.c getSettings() {
        if (this.settings == null) {
            if (settingsClass == null) {
                try {
                    settingsClass = Class.forName("f.d.c");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            this.settings = (f.d.c) ComponentRegistry.load(1, settingsClass);
            if (this.settings == null) {
                this.settings = new f.d.c();
                ComponentRegistry.save(this.settings);
                LanguageManager.setLanguage(this.settings.language);
            }
        }
        return this.settings;
    }

    public final void reset() {
        if (settingsClass == null) {
            try {
                settingsClass = Class.forName("f.d.c");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        ComponentRegistry.remove(settingsClass);
        this.settings = null;
    }

    public final void saveSettings() {
        ComponentRegistry.save(getSettings());
    }

    private AppSettingsHolder() {
    }
}
