// Stand-in for the JSR-256 Sensor API (javax.microedition.sensor), which no Maven package serves; it plays a
// device that reports no sensor: SensorManager.findSensors returns an empty array unless a run feeds one.
// Only the members app.reader.AccelerometerListener calls are here.
package javax.microedition.sensor;

public class MeasurementRange {
    private final double smallest;
    private final double largest;

    public MeasurementRange(double smallest, double largest, double resolution) {
        if (smallest > largest || resolution <= 0) {
            throw new IllegalArgumentException();
        }
        this.smallest = smallest;
        this.largest = largest;
    }

    public double getLargestValue() {
        return largest;
    }

    public double getSmallestValue() {
        return smallest;
    }
}
