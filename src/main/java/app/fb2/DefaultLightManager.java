package app.fb2;

import app.text.Log;

public final class DefaultLightManager extends LightManager {
    public final void setLightDuration(long seconds) {
        Log.write("DefaultLightManager.setLightDuration");
    }
    public final void setLightLevel(int percent) {
        Log.write("DefaultLightManager.setLight");
    }
    public final boolean isAutoLight() {
        return false;
    }
    public final void clearLight() {

    }
    public final boolean isLightOn() {
        return false;
    }
}
