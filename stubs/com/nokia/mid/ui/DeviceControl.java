// Stand-in for com.nokia.mid.ui.DeviceControl of the Nokia UI API, which no registry serves.
// There is no device behind it: setLights only remembers the level last set for each light.
package com.nokia.mid.ui;

import java.util.Hashtable;

public final class DeviceControl {

    private static final Hashtable levels = new Hashtable();

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        levels.put(new Integer(num), new Integer(level));
    }
}
