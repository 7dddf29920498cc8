// Stand-in for the JSR-256 Sensor API (javax.microedition.sensor), which no Maven package serves; it plays a
// device that reports no sensor: SensorManager.findSensors returns an empty array.
// Only the members app.reader.AccelerometerListener calls are here.
package javax.microedition.sensor;

public final class SensorManager {

    private SensorManager() {
    }

    /** Returns the sensors measuring the quantity: none on this device. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        return new SensorInfo[0];
    }
}
