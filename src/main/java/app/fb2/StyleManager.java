package app.fb2;

import misanix.Misanix;
import app.model.StyleProfile;
import app.model.TextStyle;

import java.util.Vector;

public final class StyleManager {

    public static StyleManager instance = new StyleManager();
    private DataStore store = new DataStore();
    private Vector styles;

    private StyleManager() {
        if (getStyles().size() == 0) {
            addDefaultStyle();
        }
    }
    private void addDefaultStyle() {
        StyleProfile style = new StyleProfile();
        style.text = "Default";
        style.coverPath = "sun";
        style.enabled = true;
        DataStore.saveOrUpdateObject(style);
        styles.addElement(style);
    }
    public final StyleProfile copyStyle(StyleProfile source, String name) {
        StyleProfile copy = new StyleProfile();
        copy.text = source.text;
        copy.backgroundColor = source.backgroundColor;
        copy.leftMargin = source.leftMargin;
        copy.topMargin = source.topMargin;
        copy.coverPath = source.coverPath;
        copy.textStyle = source.textStyle.copy();
        copy.titleStyle = source.titleStyle.copy();
        copy.subtitleStyle = source.subtitleStyle.copy();
        copy.citeStyle = source.citeStyle.copy();
        copy.annotationStyle = source.annotationStyle.copy();
        copy.epigraphStyle = source.epigraphStyle.copy();
        copy.poemStyle = source.poemStyle.copy();
        copy.signatureStyle = source.signatureStyle.copy();
        copy.text = name;
        saveStyle(copy);
        return copy;
    }
    public final Vector getStyles() {
        if (styles == null || styles.size() == 0) {
            styles = store.loadList(StyleProfile.class);
        }
        return styles;
    }
    public final StyleProfile getDefaultStyle() {
        for (int i = 0; i < getStyles().size(); i++) {
            if (getStyleAt(i).enabled) {
                return getStyleAt(i);
            }
        }
        return null;
    }
    private StyleProfile findEnabledStyle() {
        for (int i = 0; i < getStyles().size(); i++) {
            if (getStyleAt(i).isSimple()) {
                return getStyleAt(i);
            }
        }
        return null;
    }
    private StyleProfile getStyleAt(int i) {
        return (StyleProfile) styles.elementAt(i);
    }
    public final void saveStyle(StyleProfile style) {
        if (style.isNew()) {
            styles.addElement(style);
        }
        DataStore.saveOrUpdateObject(style);
    }
    public final void saveSettings(TextStyle settings) {
        DataStore.saveOrUpdateObject(settings);
    }
    public final void selectStyle(StyleProfile style) {
        for (int i = 0; i < getStyles().size(); i++) {
            getStyleAt(i).enabled = false;
            saveStyle(getStyleAt(i));
        }
        style.enabled = true;
        saveStyle(style);
        Misanix.lightSettings.setLightLevel(style.leftMargin);
        Misanix.lightSettings.setLightDuration((long) style.topMargin);
    }
    public final void removeStyle(StyleProfile style) {
        if (style.enabled) {
            findEnabledStyle().enabled = true;
            saveStyle(findEnabledStyle());
        }
        styles.removeElement(style);
        DataStore.deleteObject(style.textStyle);
        DataStore.deleteObject(style.titleStyle);
        DataStore.deleteObject(style.subtitleStyle);
        DataStore.deleteObject(style.citeStyle);
        DataStore.deleteObject(style.annotationStyle);
        DataStore.deleteObject(style.epigraphStyle);
        DataStore.deleteObject(style.poemStyle);
        DataStore.deleteObject(style.signatureStyle);
        DataStore.deleteObject(style);
    }
    public final void clearStyles() {
        styles.removeAllElements();
        DataStore.cleanAllRecords(StyleProfile.class);
        DataStore.cleanAllRecords(TextStyle.class);
        addDefaultStyle();
    }
}
