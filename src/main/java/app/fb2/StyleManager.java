/*
 * Keeps the list of reading style profiles, each a Book record with colours, light settings and
 * per-element text styles, and persists changes through DataStore. getStyles loads the list lazily
 * and reloads it whenever it is empty; the constructor seeds an active "Default" entry when
 * storage holds none. Selecting, copying or removing a style updates both the in-memory Vector and
 * the store, and the active flag marks the chosen style.
 */
package app.fb2;

import misanix.Misanix;
import app.model.Book;
import app.model.TextStyle;

import java.util.Vector;

public final class StyleManager {

    /**
     * Created when the class loads; the constructor reads the stored styles at that point.
     */
    public static StyleManager instance = new StyleManager();
    private DataStore store = new DataStore();
    private Vector styles;

    private StyleManager() {
        if (getStyles().size() == 0) {
            addDefaultStyle();
        }
    }
    private void addDefaultStyle() {
        Book style = new Book();
        style.name = "Default";
        style.iconName = "sun";
        style.active = true;
        DataStore.saveOrUpdateObject(style);
        styles.addElement(style);
    }
    /**
     * Each text style is copied through its copy(); the name taken from source is then replaced by
     * name before the copy is saved.
     */
    public final Book copyStyle(Book source, String name) {
        Book copy = new Book();
        copy.name = source.name;
        copy.backgroundColor = source.backgroundColor;
        copy.lightLevel = source.lightLevel;
        copy.lightDuration = source.lightDuration;
        copy.iconName = source.iconName;
        copy.textStyle = source.textStyle.copy();
        copy.titleStyle = source.titleStyle.copy();
        copy.subtitleStyle = source.subtitleStyle.copy();
        copy.citeStyle = source.citeStyle.copy();
        copy.annotationStyle = source.annotationStyle.copy();
        copy.epigraphStyle = source.epigraphStyle.copy();
        copy.poemStyle = source.poemStyle.copy();
        copy.signatureStyle = source.signatureStyle.copy();
        copy.name = name;
        saveStyle(copy);
        return copy;
    }
    /**
     * Reloads from the store whenever the list is null or empty.
     */
    public final Vector getStyles() {
        if (styles == null || styles.size() == 0) {
            styles = store.loadList(Book.class);
        }
        return styles;
    }
    public final Book getSelectedStyle() {
        for (int i = 0; i < getStyles().size(); i++) {
            if (getStyleAt(i).active) {
                return getStyleAt(i);
            }
        }
        return null;
    }
    private Book findDefaultStyle() {
        for (int i = 0; i < getStyles().size(); i++) {
            if (getStyleAt(i).isBuiltIn()) {
                return getStyleAt(i);
            }
        }
        return null;
    }
    /**
     * Reads styles directly, so the list must already be loaded by getStyles; the loops here call
     * getStyles on each pass.
     */
    private Book getStyleAt(int i) {
        return (Book) styles.elementAt(i);
    }
    /**
     * A style for which isEmpty holds is added to the list before it is stored.
     */
    public final void saveStyle(Book style) {
        if (style.isEmpty()) {
            styles.addElement(style);
        }
        DataStore.saveOrUpdateObject(style);
    }
    public final void saveStyle(TextStyle textStyle) {
        DataStore.saveOrUpdateObject(textStyle);
    }
    /**
     * Clears and saves the active flag on every listed style, then activates the given style,
     * saves it and applies its light level and duration.
     */
    public final void selectStyle(Book style) {
        for (int i = 0; i < getStyles().size(); i++) {
            getStyleAt(i).active = false;
            saveStyle(getStyleAt(i));
        }
        style.active = true;
        saveStyle(style);
        Misanix.lightSettings.setLevel(style.lightLevel);
        Misanix.lightSettings.setDuration(style.lightDuration);
    }
    /**
     * Removing the active style makes the built-in style active first; the eight text styles are
     * deleted before the style record itself.
     */
    public final void removeStyle(Book style) {
        if (style.active) {
            findDefaultStyle().active = true;
            saveStyle(findDefaultStyle());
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
    /**
     * Wipes every style and text style record, then seeds the default style again.
     */
    public final void clearStyles() {
        styles.removeAllElements();
        DataStore.cleanAllRecords(Book.class);
        DataStore.cleanAllRecords(TextStyle.class);
        addDefaultStyle();
    }
}
