/*
 * Turns accelerometer readings into rotations of the shared canvas. connect opens the last
 * acceleration sensor that SensorManager reports, takes scaling values from its measurement ranges
 * and registers this object as the data listener; disconnect closes the connection. Both are
 * synchronized and guarded by the connected flag, so repeated calls do nothing. Each dataReceived
 * call scales the x and y readings, applies sign flips and sets one of four canvas rotations once
 * the tilt passes fixed thresholds.
 */
package app.reader;

import misanix.Misanix;
import app.book.view.RotatableCanvas;
import app.fb2.AppState;
import app.text.Log;
import app.util.SpecificApiSupport;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

import java.io.IOException;

final class AccelerometerListener implements DataListener {
    /**
     * Set from outside. When a reading changes no rotation, the current rotation is applied again
     * once through setRotation and the flag is cleared.
     */
    public boolean pendingReset;
    private SensorConnection connection;
    private int dataType;
    private boolean connected = false;
    /**
     * Divisors for negative readings: minus half the channel's smallest value. For example, a
     * smallest value of -20 gives 10, so a raw -7 scales to -0.7.
     */
    private double minX;
    private double minY;
    private double minZ;
    /**
     * Divisors for positive readings: half the channel's largest value. For example, 20 gives 10,
     * so a raw 8 scales to 0.8 and passes the 0.7 threshold.
     */
    private double rangeX;
    private double rangeY;
    private double rangeZ;

    AccelerometerListener() {
    }

    public final synchronized void connect() {
        if (!this.connected && SpecificApiSupport.isAccelSupported()) {
            // openSensor may return null. The range reads then throw and are caught, and the null
            // check below skips registration, so connected stays false and a later connect tries
            // again.
            this.connection = openSensor();
            try {
                this.rangeX = this.connection.getSensorInfo().getChannelInfos()[0].getMeasurementRanges()[0].getLargestValue() / 2.0d;
                this.rangeY = this.connection.getSensorInfo().getChannelInfos()[1].getMeasurementRanges()[0].getLargestValue() / 2.0d;
                this.rangeZ = this.connection.getSensorInfo().getChannelInfos()[2].getMeasurementRanges()[0].getLargestValue() / 2.0d;
            } catch (Exception e) {
                // ranges unavailable, keep the current values
            }
            try {
                this.minX = -this.connection.getSensorInfo().getChannelInfos()[0].getMeasurementRanges()[0].getSmallestValue() / 2.0d;
                this.minY = -this.connection.getSensorInfo().getChannelInfos()[1].getMeasurementRanges()[0].getSmallestValue() / 2.0d;
                this.minZ = -this.connection.getSensorInfo().getChannelInfos()[2].getMeasurementRanges()[0].getSmallestValue() / 2.0d;
            } catch (Exception e) {
                // ranges unavailable, keep the current values
            }
            Log.info(new StringBuffer("Sensor connected ").append(this.connection).toString());
            if (this.connection != null) {
                try {
                    // Buffer size 5 per channel, which is why dataReceived reads index 4, the last
                    // sample of each buffer. connected becomes true only after registration
                    // succeeds.
                    this.connection.setDataListener(this, 5);
                    this.connected = true;
                } catch (IllegalMonitorStateException e) {
                    Log.error("", e);
                } catch (IllegalArgumentException e) {
                    Log.error("", e);
                }
            }
        }
    }

    public final synchronized void disconnect() {
        if (this.connected) {
            try {
                this.connection.close();
            } catch (IOException e) {
                Log.info("Can't close accelerometer");
            } finally {
                // Reset even when close fails, so the next connect opens a fresh connection.
                this.connected = false;
                this.connection = null;
            }
        }
    }

    private SensorConnection openSensor() {
        SensorInfo[] sensors = SensorManager.findSensors("acceleration", null);
        Log.info(new StringBuffer("Find ").append(sensors.length).append(" sensors").toString());
        if (sensors.length == 0) {
            return null;
        }
        String url = sensors[sensors.length - 1].getUrl();
        // Data type of the sensor's first channel. dataReceived handles ChannelInfo's double (1)
        // and int (2) types and treats any other type as zero tilt.
        this.dataType = sensors[sensors.length - 1].getChannelInfos()[0].getDataType();
        try {
            return (SensorConnection) Connector.open(url);
        } catch (IOException e) {
            Log.error("openSensor", e);
            return null;
        }
    }

    public final void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
        double rawX;
        double rawY;
        if (this.dataType == 1) {
            double[] values = new double[3];
            for (int i = 0; i < 3; i++) {
                values[i] = data[i].getDoubleValues()[4];
            }
            rawX = values[0];
            rawY = values[1];
        } else if (this.dataType == 2) {
            int[] values = new int[3];
            for (int i = 0; i < 3; i++) {
                values[i] = data[i].getIntValues()[4];
            }
            rawX = values[0];
            rawY = values[1];
        } else {
            rawY = 0.0d;
            rawX = 0.0d;
        }
        double x = rawX < 0.0d ? rawX / this.minX : rawX / this.rangeX;
        double y = rawY < 0.0d ? rawY / this.minY : rawY / this.rangeY;
        RotatableCanvas canvas = Misanix.canvas;
        int transform = canvas.getRotation();
        // The device-specific flip and the configured inversion cancel each other out when both
        // apply.
        if (SpecificApiSupport.isSamsungDevice()) {
            x = -x;
            y = -y;
        }
        if (AppState.instance.getConfig().invertAccelerometer == 1) {
            x = -x;
            y = -y;
        }
        // Checked in order, and the first match wins. A branch is skipped when the canvas already
        // has its target, so a steady tilt does not set the rotation again. Example: x 0.8 and y
        // 0.1 with rotation NONE picks ROT90; with ROT90 already set, no branch matches.
        if (transform != Sprite.TRANS_ROT90 && x > 0.7d && y < 0.65d) {
            canvas.setRotation(Sprite.TRANS_ROT90);
        } else if (transform != Sprite.TRANS_NONE && x < 0.7d && y > 0.65d) {
            canvas.setRotation(Sprite.TRANS_NONE);
        } else if (transform != Sprite.TRANS_ROT270 && x < -0.7d && y < 0.65d) {
            canvas.setRotation(Sprite.TRANS_ROT270);
        } else if (transform != Sprite.TRANS_ROT180 && x < 0.7d && y < -0.65d) {
            canvas.setRotation(Sprite.TRANS_ROT180);
        } else if (transform != Sprite.TRANS_ROT180 && x > -0.7d && y < -0.65d) {
            canvas.setRotation(Sprite.TRANS_ROT180);
        } else if (transform != Sprite.TRANS_ROT270 && x < -0.7d && y > -0.65d) {
            canvas.setRotation(Sprite.TRANS_ROT270);
        } else if (transform != Sprite.TRANS_ROT90 && x > 0.7d && y > -0.65d) {
            canvas.setRotation(Sprite.TRANS_ROT90);
        } else if (transform != Sprite.TRANS_NONE && x > -0.7d && y > 0.65d) {
            canvas.setRotation(Sprite.TRANS_NONE);
        } else if (this.pendingReset) {
            this.pendingReset = false;
            canvas.setRotation(canvas.getRotation());
        }
    }
}
