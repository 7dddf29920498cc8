// Stand-in for com.nokia.mid.ui.DirectUtils of the Nokia UI API, which no registry serves.
// Only the member the program calls: getFont with a pixel height, mapped to the nearest MIDP size.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Font;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static Font getFont(int face, int style, int height) {
        int size = height <= 20 ? Font.SIZE_SMALL : height > 30 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM;
        return Font.getFont(face, style, size);
    }
}
