// Stand-in for com.nokia.mid.ui.DeviceControl of the Nokia UI API, which no registry serves.
// There is no device behind it: setLights does nothing.
package com.nokia.mid.ui;

public final class DeviceControl {

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
    }
}
