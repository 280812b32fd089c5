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
		while (index < values.length && !(Math.abs(values[index]) > controller.maxInteractiveType) && ++checked < 3) {
			index++;
			shaken = false;
		}
		
		if (!shaken) {
			return;
		}

		AdBaseView param = controller;
		
		if (param.playing == false) {
			AdLogger.log("no do shake");
			return;
		}
		
		param.vibrator.vibrate(500);

        controller.onBind();

        if (param.sensorActive) {
			param.orientationEnabled = true;
            param.onAttached();

			param.sensorManager.unregisterListener(param.sensorListener);
			
			new Handler().postDelayed(() -> cancelTask(), 500);
			controller.disableOrientation();
        }
    }

    public ShakeListener(AdBaseView view) {
		this.controller = view;
    }
}
