// Stand-in for the JSR-256 Sensor API (javax.microedition.sensor), which no Maven package serves; it plays a
// device that reports no sensor: SensorManager.findSensors returns an empty array.
// Only the members app.reader.AccelerometerListener calls are here.
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
