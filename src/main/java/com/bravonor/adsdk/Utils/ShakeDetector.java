/*
 * Listens to the accelerometer between start and stop. Each reading is turned into a total
 * acceleration in units of gravity, and every reading above 2.5 calls the listener. Nothing
 * debounces, so a shake spanning several readings fires several times unless the listener stops
 * the detector first.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测: a reading whose acceleration is well above gravity counts as a shake.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Shake threshold, in multiples of gravity.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    /**
     * Without an accelerometer nothing is registered and no shake is ever reported.
     */
    public void start() {
        // A null SensorManager is treated the same as a device without an accelerometer.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // SENSOR_DELAY_UI sets the delivery rate; with no Handler given, readings arrive on
            // the main thread.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest, (0, 0, 9.8) gives about 1.0; (30, 5, 9.8) gives about 3.26 and counts as a
        // shake.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
