/*
 * Holds one shared table of soft keys, where key 1 carries the back action and key 2 the home
 * action, each with its own icon.
 */
package app.ui.actions;

import app.book.view.MenuView;
import app.model.SoftKey;
import app.text.IconLoader;
import java.util.Hashtable;

public final class SoftKeyMenu {
    private static SoftKeyMenu instance;

    private Hashtable keys = new Hashtable(); //{Integer,SoftKey}

    public static SoftKeyMenu getInstance(MenuView parent) {
        // The parent matters only on the first call; later calls return the existing instance
        // whatever MenuView they pass.
        if (instance == null) instance = new SoftKeyMenu(parent);
        return instance;
    }


    private SoftKeyMenu(MenuView parent) {
        SoftKey softKey = new SoftKey();
        softKey.setIcon(IconLoader.load("soft_back"));
        softKey.handler = new SoftKeyBackAction(this, parent);
        keys.put(new Integer(1), softKey);

        softKey = new SoftKey();
        softKey.setIcon(IconLoader.load("soft_home"));
        softKey.handler = new SoftKeyHomeAction(this, parent);
        keys.put(new Integer(2), softKey);
    }


    public final SoftKey getSoftKey(int key) {
        // Any key other than 1 or 2 yields null from the Hashtable lookup.
        return (SoftKey) keys.get(new Integer(key));
    }
}
