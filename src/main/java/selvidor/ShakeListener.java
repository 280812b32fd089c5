/*
 * Reacts to accelerometer events for a shake interaction. When the controller is playing, an event
 * counts as a shake if it passes the threshold check. A shake vibrates for 500 ms and calls
 * onInteraction. When sensorActive is set, a shake also marks the controller triggered,
 * unregisters the sensor listener, stops the vibration after 500 ms and turns off orientation
 * sensing.
 */
package selvidor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

// 摇一摇感应监测
public final class ShakeListener implements SensorEventListener {
	
    public final AdBaseView controller;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Stops the vibration started by a triggering shake.
	 */
	private void cancelTask() {
        controller.vibrator.cancel();
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
		
		float[] values = event.values;
		boolean shaken = true;
		int index = 0;
		int checked = 0;
		
		// stays true unless the first value is at or below the threshold
		while (index < values.length && !(Math.abs(values[index]) > controller.shakeThreshold) && ++checked < 3) {
			index++;
			shaken = false;
		}
		
		if (!shaken) {
			return;
		}

		// Shakes while the controller is not playing are logged and ignored, with no vibration.
		if (controller.playing == false) {
			AdLogger.log("no do shake");
			return;
		}
		
		controller.vibrator.vibrate(500);

        controller.onInteraction();

        if (controller.sensorActive) {
			controller.sensorTriggered = true;
            controller.onSensorTriggered();

			// Unregistering stops further events, so the trigger path runs once per registration.
			controller.sensorManager.unregisterListener(controller.sensorListener);
			
			new Handler().postDelayed(() -> cancelTask(), 500);
			controller.disableOrientation();
        }
    }

    public ShakeListener(AdBaseView view) {
		this.controller = view;
    }
}
