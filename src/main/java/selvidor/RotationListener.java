/*
 * Turns orientation readings into a one-time rotation trigger on the controller, updating its
 * lastOrientation baseline on each valid reading.
 */
package selvidor;

import android.content.Context;
import android.view.OrientationEventListener;

public final class RotationListener extends OrientationEventListener {

	public final AdBaseView controller;

	@Override
	public final void onOrientationChanged(int orientation) {
		if (orientation == -1) return;
		orientation = (orientation + 360) % 360;
		// near-upright orientations never trigger a rotation
		boolean home = (orientation < 15 || orientation > 345) ;
		// The difference does not wrap around, so 340 then 20 counts as 320 degrees.
		boolean force = orientation != controller.lastOrientation
				&& Math.abs(controller.lastOrientation - orientation) > controller.rotationThreshold;
		// The first reading only seeds the baseline.
		if (controller.lastOrientation == -1) force = false;
		// This runs before the playing check, so turns while not playing still move the baseline.
		controller.lastOrientation = orientation;
		if (home) force = false;
		if (!force) return;
		if (!controller.playing) {
			AdLogger.log("no do rotate");
			return;
		}
		controller.onInteraction();
		// Triggers once, then disables orientation so later readings fire nothing.
		if (controller.orientationActive) {
			controller.sensorTriggered = true;
			controller.onSensorTriggered();
			controller.disableOrientation();
			controller.release();
		}
	}

	public RotationListener(AdBaseView controller, Context context) {
		super(context);
		this.controller = controller;
	}
}
