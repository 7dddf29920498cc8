/*
 * A LightManager that never controls any light: both setters only log a message, refresh does
 * nothing, and both availability checks return false.
 */
package app.fb2;

import app.text.Log;

public final class DefaultLightManager extends LightManager {
    public final void setDuration(long minutes) {
        Log.info("DefaultLightManager.setLightDuration");
    }
    public final void setLevel(int percent) {
        Log.info("DefaultLightManager.setLight");
    }
    public final boolean isAvailable() {
        return false;
    }
    public final void refresh() {

    }
    public final boolean isSupported() {
        return false;
    }
}
