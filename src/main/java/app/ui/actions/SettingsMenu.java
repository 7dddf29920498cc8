/*
 * Builds the top settings list and the coloured lines of the about text. build creates an ItemList
 * of five entries; the first three open submenus and share one ShowBookmarksAction made from the
 * window and parentMenu. buildAboutLines wraps the about text to the dialog content width of the
 * given surface. It then sets the style of individual words to red, green or blue according to the
 * markers each word contains.
 */
package app.ui.actions;

import app.fb2.DataStore;
import app.model.Phrase;
import app.model.TextStyle;
import app.ui.item.TextEntry;
import app.text.AppUtils;
import app.text.Dialog;
import app.text.Display2;
import app.text.IconLoader;
import ui.Action;
import ui.ItemList;
import ui.ListItem;
import app.book.view.MenuView;
import app.book.view.ReaderSurface;
import java.util.Vector;
import lang.I18n;

public final class SettingsMenu {
    public SettingsMenu() {
        new DataStore();
    }

    public final ItemList build(MenuView menu, Action parentMenu) {
        // One callback instance serves all three submenu entries, built from this list's window
        // and the caller's parentMenu.
        ShowBookmarksAction onSubmenuClosed = new ShowBookmarksAction(this, menu, parentMenu);

        ItemList list = new ItemList(menu);
        list.setListener(parentMenu);
        list.setTitle(I18n.get("settings"));
        list.setIcon(IconLoader.load("gears"));
        
        ListItem item = new ListItem();
        item.setTitle(I18n.get("commonSettings"));
        item.setArrow(true);
        item.setIcon(IconLoader.load("gears"));
        item.setAction(new ShowPageDialogAction(this, menu, onSubmenuClosed));
        list.addItem(item);
        
        item = new ListItem();
        item.setTitle(I18n.get("bookSettings"));
        item.setArrow(true);
        item.setIcon(IconLoader.load("books"));
        item.setOverlayImage(IconLoader.load("settings_small"));
        item.setAction(new ShowFontDialogAction(this, menu, onSubmenuClosed));
        list.addItem(item);
        
        item = new ListItem();
        item.setTitle(I18n.get("profiles"));
        item.setArrow(true);
        item.setSubtitle(I18n.get("bookSettingsComment"));
        item.setIcon(IconLoader.load("profiles"));
        item.setOverlayImage(IconLoader.load("settings_small"));
        item.setAction(new ShowColorDialogAction(this, menu, onSubmenuClosed));
        list.addItem(item);
        
        item = new ListItem();
        item.setTitle(I18n.get("about"));
        item.setIcon(IconLoader.load("info"));
        // The about and version-check entries get only the window and no close callback, unlike
        // the three submenu entries above.
        item.setAction(new ShowAboutAction(this, menu));
        list.addItem(item);
        
        item = new ListItem();
        item.setTitle(I18n.get("checkForNewVersion"));
        item.setAction(new CheckVersionAction(this, menu));
        list.addItem(item);
        
        return list;
    }
    
    static Vector buildAboutLines(SettingsMenu owner, ReaderSurface surface) {
        String aboutText = Display2.getAboutText();
        // textStyle provides the font used to measure line wrapping; the other styles are applied
        // to single words below.
        TextStyle textStyle = new TextStyle();
        textStyle.color = 0xBBBBBB;
        TextStyle redStyle = new TextStyle();
        redStyle.color = 0xFF8888;
        TextStyle greenStyle = new TextStyle();
        greenStyle.color = 0x88FF88;
        TextStyle blueStyle = new TextStyle();
        blueStyle.color = 0x8888FF;
        TextStyle whiteStyle = new TextStyle();
        whiteStyle.setBold(true);
        whiteStyle.color = 0xFFFFFF;
        // wrapText returns a Vector of Phrase lines, each holding TextEntry words, fitted to the
        // width Dialog.contentWidthFor derives from the surface's view width.
        Vector items = AppUtils.wrapText(aboutText, textStyle.getFont(), Dialog.contentWidthFor(surface.getViewWidth()), true);
        // Colour words according to the markers they contain
        for (int i = 0; i < items.size(); i++) {
            Phrase phrase = (Phrase) items.elementAt(i);
            for (int j = 0; j < phrase.words.size(); j++) {
                TextEntry word = (TextEntry) phrase.words.elementAt(j);
                // Using indexOf > 0 means a marker counts only after a word's first character, so
                // a word that starts with the marker does not match. This red test comes first, so
                // a word that also matches a green marker becomes red.
                if (word.getText().indexOf("B:") > 0 || word.getText().indexOf("67") > 0) {
                    word.style = redStyle;
                } else {
                    // This is the negation of the green test, so words with neither green marker
                    // fall through to the blue check. That check accepts its last marker even at
                    // index 0 because it uses >= 0; words matching no test are left unchanged.
                    if (word.getText().indexOf("H:") <= 0 && word.getText().indexOf("09") <= 0) {
                        if (word.getText().indexOf("D:") > 0 || word.getText().indexOf("87") > 0 || word.getText().indexOf("Misanix") >= 0) {
                            word.style = blueStyle;
                        }
                    } else {
                        word.style = greenStyle;
                    }
                }
            }
        }
        // Returns the same Vector that wrapText produced, with the word styles changed in place.
        return items;
    }
}
