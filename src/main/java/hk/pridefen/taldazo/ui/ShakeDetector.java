/*
 * Turns accelerometer readings into shake callbacks. A reading that arrives less than 70 ms after
 * the last accepted one is skipped. Otherwise, the change on each axis since that reading is
 * measured, and a large enough change per millisecond calls the listener.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A shake detector.
 */
public class ShakeDetector implements SensorEventListener {

	private static final int FORCE_THRESHOLD = 3000;
	private static final int TIME_THRESHOLD = 70;
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private ShakeCallback listener;

	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	public ShakeDetector(Context context) {
		this.context = context;
		registerSensor();
	}

	/**
	 * Register the sensor.
	 */
	public void registerSensor() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (null != sensorManager) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (null != sensor) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setListener(ShakeCallback listener) {
		this.listener = listener;
	}

	/**
	 * Unregister the sensor.
	 */
	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long nowTime = System.currentTimeMillis();
		// The first event compares against a zero time, so diffTime is huge and the computed force
		// stays far below the threshold.
		long diffTime = nowTime - lastTime;
		if (diffTime < TIME_THRESHOLD) {
			return;
		}

		lastTime = nowTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// Force is the length of the change vector, divided by the elapsed milliseconds and
		// multiplied by 10000: a change of 30 over 100 ms gives 30 / 100 * 10000 = 3000, just
		// enough to trigger.
		double force = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000.0;

		if (force >= FORCE_THRESHOLD) {
			listener.onShake();
		}
	}
}
