// Stand-in for the JSR-256 Sensor API (javax.microedition.sensor), which no Maven package serves; it plays a
// device that reports no sensor: SensorManager.findSensors returns an empty array unless a run feeds one.
// Only the members app.reader.AccelerometerListener calls are here.
package javax.microedition.sensor;

import java.util.Hashtable;
import java.util.Vector;

public final class SensorManager {
    /** quantity -> Vector of SensorInfo fed by a run; empty on this device. */
    private static final Hashtable sensors = new Hashtable();

    private SensorManager() {
    }

    /** Returns the fed sensors measuring the quantity (contextType is not told apart here); none by default. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        Vector found = quantity == null ? null : (Vector) sensors.get(quantity);
        SensorInfo[] result = new SensorInfo[found == null ? 0 : found.size()];
        if (found != null) {
            found.copyInto(result);
        }
        return result;
    }

    /** Not part of JSR-256: lets a run give this device a sensor measuring the quantity. */
    public static void feed(String quantity, SensorInfo info) {
        Vector found = (Vector) sensors.get(quantity);
        if (found == null) {
            found = new Vector();
            sensors.put(quantity, found);
        }
        found.addElement(info);
    }
}
