/*
 * Builds the common settings menu and its dictionary and display submenus. Each control takes its
 * starting value from AppState.instance.getConfig() when the menu is built. Change listeners and
 * actions receive the factory and, where needed, a shared context or the follow-up action.
 * saveSettings writes the whole config object back through DataStore and logs the active language.
 */
package app.ui.actions;

import app.fb2.AppState;
import app.fb2.DataStore;
import app.text.IconLoader;
import app.text.Log;
import ui.Action;
import ui.CaptionLabel;
import ui.CheckBox;
import ui.ItemList;
import ui.ListItem;
import ui.SelectList;
import app.book.view.MenuView;
import java.util.Vector;
import javax.microedition.lcdui.game.Sprite;
import lang.I18n;

public final class SettingsMenuFactory {
    /**
     * Set up once in the constructor; saveSettings calls DataStore statically instead of using
     * this instance.
     */
    DataStore settingsStore;
    
    public SettingsMenuFactory() {
        settingsStore = new DataStore();
    }

    /**
     * next serves as the list's listener and is also passed to the context that the item actions
     * share.
     */
    public final ItemList createSettingsMenu(MenuView menuCreator, final Action next) {
        ItemList menu = new ItemList(menuCreator);
        menu.setListener(next);
        menu.setTitle(I18n.get("commonSettings"));
        menu.setIcon(IconLoader.load("gears"));
        ShowBuiltAction context = new ShowBuiltAction(this, menuCreator, next);

        ListItem downloadFolder;

        // Language

        Vector languages = I18n.getLanguages();
        SelectList langSelect = new SelectList(menuCreator);
        langSelect.setTitle(I18n.get("language"));
        langSelect.setMultiSelect(false);
        for (int i = 0; i < languages.size(); i++) {
            String[] pair = (String[]) languages.elementAt(i);
            langSelect.addOption(pair[1], pair[0]);
        }
        // Selection matches by value, so the current language must equal one of the pair[0]
        // values.
        langSelect.selectValue(I18n.getCurrentLanguage());
        // The callback is attached only after the stored language has been selected.
        langSelect.setCallback(new SetNameAction(this, langSelect, context));

        menu.addItem(langSelect);

        downloadFolder = new ListItem();
        downloadFolder.setTitle(I18n.get("downloadFolder"));
        // The subtitle is a copy of the config path at build time; it shows a new folder only
        // after the menu is rebuilt.
        downloadFolder.setSubtitle(AppState.instance.getConfig().downloadFolder);
        downloadFolder.setArrow(true);

        downloadFolder.setAction(new FolderPickAction(this, menuCreator, context));

        menu.addItem(downloadFolder);

        ListItem dictionaries;

        dictionaries = new ListItem();
        dictionaries.setTitle(I18n.get("dictionaries"));
        dictionaries.setSubtitle(I18n.get("dictionariesComment"));
        dictionaries.setArrow(true);

        dictionaries.setAction(new ExportSettingsAction(this, menuCreator, context));

        menu.addItem(dictionaries);

        ListItem displayOrientation;

        displayOrientation = new ListItem();
        displayOrientation.setTitle(I18n.get("displayOrientation"));
        displayOrientation.setSubtitle(I18n.get("displayOrientationComment"));
        displayOrientation.setArrow(true);

        displayOrientation.setAction(new ImportSettingsAction(this, menuCreator, context));

        menu.addItem(displayOrientation);

        ListItem rollback = new ListItem();
        rollback.setTitle(I18n.get("rollbackSettings"));

        // Unlike the other items, rollback has no arrow and no subtitle.
        rollback.setAction(new RollbackSettingsAction(this, menuCreator));

        menu.addItem(rollback);

        return menu;
    }

    /**
     * Persists the entire config record, so every flag changed by the listeners is written at
     * once.
     */
    static void saveSettings(SettingsMenuFactory factory) {
        DataStore.saveOrUpdateObject(AppState.instance.getConfig());
        Log.trace("Save settings, lang = "
                + AppState.instance.getConfig().language);
    }

    /**
     * A single SaveSettingsAction is built here and given to the dictionary item, so leaving that
     * page saves the config.
     */
    static ItemList createDictionarySettings(SettingsMenuFactory factory, MenuView menuCreator,
                                             final Action next) {
        ItemList menu = new ItemList(menuCreator);
        menu.setListener(next);
        menu.setTitle(I18n.get("dictionaries"));

        CheckBox dictionaryEnabled;
        SaveSettingsAction saveSettingsAction = new SaveSettingsAction(factory, menuCreator, next);

        dictionaryEnabled = new CheckBox();
        dictionaryEnabled.setTitle(I18n.get("enableDictionary"));
        dictionaryEnabled
                .setChecked(AppState.instance.getConfig().dictionaryEnabled == 1);
        dictionaryEnabled.setAction(new ToggleFlagAction(factory, dictionaryEnabled));

        menu.addItem(dictionaryEnabled);

        ListItem enruDictionary;

        enruDictionary = new ListItem();
        enruDictionary.setIcon(IconLoader.load("enru"));
        enruDictionary.setTitle(I18n.get("enruDictionary"));
        enruDictionary.setSubtitle(AppState.instance.getConfig().dictionaryPath);
        enruDictionary.setArrow(true);

        // This item continues with saveSettingsAction, not with next, so the config is saved on
        // the way back.
        enruDictionary.setAction(new ShowDictionaryAction(factory, menuCreator, saveSettingsAction));

        menu.addItem(enruDictionary);

        return menu;
    }

    /**
     * Both orientation lists share one ListAction as onDone, and each has its own
     * callback that writes its setting.
     */
    static ItemList createDisplaySettings(SettingsMenuFactory factory, MenuView menuCreator,
                                          final Action next) {
        final ItemList menu = new ItemList(menuCreator);
        menu.setListener(next);
        menu.setTitle(I18n.get("displayOrientation"));
        menu.setIcon(IconLoader.load("gears"));

        ListAction done = new ListAction(factory, menuCreator, next);

        SelectList orientationMenu = new SelectList(menuCreator);
        orientationMenu.setTitle(I18n.get("menuModeOrientation"));
        orientationMenu.setMultiSelect(false);
        orientationMenu.onDone = done;
        // The options hold Integer values, and selectValue wraps the stored int so that it can
        // match them.
        orientationMenu.addOption(I18n.get("rotate0"), new Integer(Sprite.TRANS_NONE));
        orientationMenu.addOption(I18n.get("rotate90"), new Integer(Sprite.TRANS_ROT90));
        orientationMenu.addOption(I18n.get("rotate180"), new Integer(Sprite.TRANS_ROT180));
        orientationMenu
                .addOption(I18n.get("rotate270"), new Integer(Sprite.TRANS_ROT270));
        orientationMenu.selectValue(new Integer(AppState.instance.getConfig().menuOrientation));
        // Menu orientation goes to SetPageSizeAction, while book orientation below goes to
        // SetPageCountAction.
        orientationMenu.setCallback(new SetPageSizeAction(factory, orientationMenu));

        menu.addItem(orientationMenu);

        SelectList bookOrientationMenu = new SelectList(menuCreator);
        bookOrientationMenu.setTitle(I18n.get("bookModeOrientation"));
        bookOrientationMenu.setMultiSelect(false);
        bookOrientationMenu.onDone = done;
        bookOrientationMenu.addOption(I18n.get("rotate0"), new Integer(Sprite.TRANS_NONE));
        bookOrientationMenu.addOption(I18n.get("rotate90"), new Integer(Sprite.TRANS_ROT90));
        bookOrientationMenu.addOption(I18n.get("rotate180"), new Integer(Sprite.TRANS_ROT180));
        bookOrientationMenu
                .addOption(I18n.get("rotate270"), new Integer(Sprite.TRANS_ROT270));
        bookOrientationMenu.selectValue(new Integer(AppState.instance.getConfig().rotation));
        bookOrientationMenu.setCallback(new SetPageCountAction(factory, bookOrientationMenu));

        menu.addItem(bookOrientationMenu);

        CaptionLabel bookRotatingCaption = new CaptionLabel();
        bookRotatingCaption.setText(I18n.get("otherSettings"));
        menu.addItem(bookRotatingCaption);

        // The joystick option is offered only on views without pointer events.
        if (!menuCreator.hasPointerEvents()) {
            CheckBox scrollDirection = new CheckBox();
            scrollDirection.setTitle(I18n.get("synchronizeJoystick"));
            scrollDirection.setChecked(AppState.instance.getConfig().synchronizeJoystick == 1);
            scrollDirection.setAction(new SetTurnFlagTask(factory, scrollDirection));

            menu.addItem(scrollDirection);
        }

        // This option is always added, whatever the input method.
        CheckBox invertAccelerometer = new CheckBox();
        invertAccelerometer.setTitle(I18n.get("invertAccelerometer"));
        invertAccelerometer.setChecked(AppState.instance.getConfig().invertAccelerometer == 1);
        invertAccelerometer.setAction(new SetUndoFlagTask(factory, invertAccelerometer));

        menu.addItem(invertAccelerometer);

        return menu;
    }
}
