/*
 * Holds one chosen colour value and builds a selection list for choosing a colour. The list has a
 * free-text hex entry at the top, followed by one row per preset colour. The presets live in a
 * table keyed by integer colour value with localized names, filled once in the constructor. Each
 * row carries an action built with this picker and its colour. The text entry carries a callback
 * built with this picker and the input, so selections are routed through the same instance.
 */
package app.ui.actions;

import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.lcdui.TextField;
import app.book.view.MenuView;
import lang.I18n;
import ui.Action;
import ui.ItemList;
import ui.ListItem;
import ui.TextInput;

public final class ColorPicker {
    /**
     * Current colour as a plain int; only setColor changes it, and createColorMenu takes its
     * colour as an argument instead of reading this field.
     */
    private int color;
    /**
     * Preset table: key is the colour integer, value is the localized name looked up once at
     * construction, so the names keep the language active at that time.
     */
    private Hashtable colorNames = new Hashtable();

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int c) {
        this.color = c;
    }

    public ColorPicker() {
        this.colorNames.put(new Integer(724534), I18n.get("darkBlue"));
        this.colorNames.put(new Integer(4280953), I18n.get("blue"));
        this.colorNames.put(new Integer(10006989), I18n.get("lightBlue"));
        this.colorNames.put(new Integer(16708521), I18n.get("yellow"));
        this.colorNames.put(new Integer(4281625), I18n.get("darkGreen"));
        this.colorNames.put(new Integer(15578137), I18n.get("orange"));
        this.colorNames.put(new Integer(9229858), I18n.get("lime"));
        this.colorNames.put(new Integer(0), I18n.get("black"));
        this.colorNames.put(new Integer(16777215), I18n.get("white"));
        this.colorNames.put(new Integer(8947848), I18n.get("gray"));
        this.colorNames.put(new Integer(4473924), I18n.get("darkGray"));
        this.colorNames.put(new Integer(12303291), I18n.get("lightGray"));
        this.colorNames.put(new Integer(16296172), I18n.get("pink"));
        this.colorNames.put(new Integer(10289409), I18n.get("red"));
        this.colorNames.put(new Integer(4102956), I18n.get("green"));
    }

    /**
     * The list's listener is back, and the same back action goes to every preset row and to the
     * text entry's callback, along with onSelect.
     */
    public final ItemList createColorMenu(Action onSelect, Action back, MenuView menu, int color) {
        ListItem item;
        ItemList list = new ItemList(menu);
        list.setListener(back);
        list.setTitle(I18n.get("selectColor"));

        TextInput input = new TextInput();
        input.setTitle(I18n.get("selfDefined"));
        input.setMarkerColor(color);
        input.setInputType(TextField.ANY);
        // Integer.toHexString uses lowercase and drops leading zeros, e.g. 255 shows as "ff" and 0
        // as "0".
        input.setText(Integer.toHexString(color));
        input.setSubtitle(I18n.get("defineColorWithHexNumber"));

        input.setCallback(new RateBookAction(this, input, onSelect, menu, back));
        list.addItem(input);

        // Hashtable enumeration order is not insertion order, so the preset rows may appear in a
        // different order from the constructor's put calls.
        Enumeration keys = colorNames.keys();
        while(keys.hasMoreElements()) {
            Integer i = (Integer)keys.nextElement();
            String name = (String)colorNames.get(i);
            int c = i.intValue();

            item = new ListItem();
            item.setTitle(name);
            item.setMarkerColor(c);
            item.setAction(new SelectPageAction(this, c, onSelect, back));
            list.addItem(item);
        }

        return list;
    }

}
