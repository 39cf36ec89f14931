/*
 * Turns device motion into yaw, pitch and roll values for one OrientationListener, choosing the
 * sensor by the main activity's current tab. Tab 0 uses the rotation vector; tab 3 uses the
 * rotation vector in keyboard-mouse mode and the accelerometer otherwise. All state is static and
 * shared: startListening registers one SensorEventListener and stores the callback, stopListening
 * unregisters it, and isSupported reports whether the needed sensor exists. Rotation-vector events
 * become angle changes between consecutive events, scaled and filtered by
 * DroidMoteClientActivity.airSensitivity. Accelerometer events are passed on with their axes
 * swapped to match screen rotation.
 */
package org.torrelin.droidmoteclient;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class SensorController {
	private static SensorManager sensorManager;
	private static WindowManager windowManager;
	private static Display display;
	private static Sensor sensor;
	/**
	 * Set by isSupported; on tabs other than 0 and 3, and on tab 0 before API 18, isSupported
	 * leaves it unchanged and returns the earlier value.
	 */
	private static Boolean available = false;
	private static boolean registered;
	private static OrientationListener listener;
	/**
	 * Holds the previous remapped matrix. Each rotation-vector event measures its angle change
	 * against it and then replaces it, so output is motion since the last event rather than
	 * absolute orientation.
	 */
	private static float[] rotationMatrix = new float[16];
	/**
	 * Reused buffer that getRotationValues fills when it trims a rotation-vector event to four
	 * values.
	 */
	private static float[] orientationValues;

	public static boolean isListening() {
		return registered;
	}

	/**
	 * Returns false without querying any sensors when the application context is null.
	 */
	public static boolean isSupported() {
		Context context = DroidMoteClientActivity.getAppContext();
		if (context != null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (DroidMoteClientActivity.tabHost.getCurrentTab() == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR);
					available = sensors.size() > 0;
				}
			}
			if (DroidMoteClientActivity.tabHost.getCurrentTab() == 3) {
				if (DroidMoteClientActivity.keyboardMouseMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR);
					available = sensors.size() > 0;
				} else {
					List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					available = sensors.size() > 0;
				}
            	}
		} else {
			available = Boolean.FALSE;
		}
		return available;
	}

	/**
	 * Registers at SENSOR_DELAY_GAME and stores the callback only when a matching sensor is found;
	 * otherwise registered and listener keep their previous values. The tab is read once here, but
	 * onSensorChanged reads it again for each event.
	 */
	public static void startListening(OrientationListener listener) {
		Context context = DroidMoteClientActivity.getAppContext();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		if (DroidMoteClientActivity.tabHost.getCurrentTab() == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR);
				if (sensors.size() > 0) {
					sensor = sensors.get(0);
					registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
					SensorController.listener = listener;
				}
			}
		}
		if (DroidMoteClientActivity.tabHost.getCurrentTab() == 3) {
			if (DroidMoteClientActivity.keyboardMouseMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR);
				if (sensors.size() > 0) {
					sensor = sensors.get(0);
					registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
					SensorController.listener = listener;
				}
			} else {
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				if (sensors.size() > 0) {
					sensor = sensors.get(0);
					registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		    		SensorController.listener = listener;
				}
			}
		}
	}

	/**
	 * Clears registered before unregistering and ignores any exception from unregistering, so
	 * isListening reports false even if that call throws.
	 */
	public static void stopListening() {
		registered = false;
		try {
			if (sensorManager != null && sensorListener != null ) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The listener that listens to events from the rotation vector or accelerometer sensor
	 */
	private static SensorEventListener sensorListener = new SensorEventListener() {
		// Last emitted values. Rotation-vector paths never assign roll, and the accelerometer path
		// leaves it unchanged at rotations 180 and 270, so roll keeps the last value set.
		private float yaw = 0f;
		private float pitch = 0f;
		private float roll = 0f;

		float[] getRotationValues(SensorEvent event) {
			float[] rot;
			// Events with more than four values are cut to their first four by copying into the
			// shared orientationValues buffer; shorter ones are used as they are.
			if (event.values.length > 4) {

				if (orientationValues == null) {
					orientationValues = new float[4];
				}

				System.arraycopy(event.values, 0, orientationValues, 0, 4);

				rot = orientationValues;
			} else {
				rot = event.values;
			}

			return rot;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The display is fetched on every event, so a screen rotation takes effect without
			// re-registering.
			windowManager = (WindowManager) DroidMoteClientActivity.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    		display = windowManager.getDefaultDisplay();
    		if (DroidMoteClientActivity.tabHost.getCurrentTab() == 0) {
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
    	    			float angleChange[] = new float[3];
    	    			float currentRotationMatrix[] = new float[16];
    	    			float remappedMatrix[] = new float[16];

    	    			SensorManager.getRotationMatrixFromVector( currentRotationMatrix, getRotationValues(event));
    	    			// Remap the rotation matrix to the current display rotation
    	    			int rotation = ((WindowManager) DroidMoteClientActivity.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    	    			// Remaps device axes to screen axes for the current rotation, so the same
    	    			// on-screen motion gives the same yaw and pitch in any rotation.
    	    			switch (rotation) {
    	    				case Surface.ROTATION_0:
    	    					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedMatrix);
    	    					break;
    	    				case Surface.ROTATION_90:
    	    					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
    	    					break;
    	    				case Surface.ROTATION_270:
    	    					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
    	    					break;
    	    				case Surface.ROTATION_180:
    	    					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
    	    					break;
    	    				default:
    	    					break;
    	    			}

    	    			// getAngleChange gives the rotation from the previous matrix to this one
    	    			// in radians, with index 0 about the z axis and index 1 about the x axis.
    	    			SensorManager.getAngleChange(angleChange, remappedMatrix, rotationMatrix);
    	    			
    	    			// Scales radians to output units: a half-turn (π rad) gives 10000 for
    	    			// pitch and 7000 for yaw. A change of 0.01 rad therefore gives about 31.8
    	    			// pitch and 22.3 yaw.
    	    			angleChange[1] /= Math.PI; 
    	    			angleChange[1] *= 10000;
    	    			angleChange[0] /= Math.PI; 
    	    			angleChange[0] *= 7000;
    	    			
    	    			yaw = angleChange[0];
                    pitch = angleChange[1];
                    // The stored matrix is replaced before the threshold test, so motion below the
                    // threshold is dropped rather than carried into the next event.
                    rotationMatrix = remappedMatrix;
                    // Emits when either axis exceeds airSensitivity in magnitude; with a threshold
                    // of 20, the 0.01 rad example emits because pitch is 31.8.
                    if (Math.abs(yaw) > DroidMoteClientActivity.airSensitivity || Math.abs(pitch) > DroidMoteClientActivity.airSensitivity) { //remove emission of very small values
                    		listener.onOrientation(yaw, pitch, roll);
                    }
    			}
    		}
    		// In keyboard-mouse mode, tab 3 repeats tab 0's computation.
    		if (DroidMoteClientActivity.tabHost.getCurrentTab() == 3) {
    			if (DroidMoteClientActivity.keyboardMouseMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
    	    			float angleChange[] = new float[3];
    	    			float currentRotationMatrix[] = new float[16];
            			float remappedMatrix[] = new float[16];

            			SensorManager.getRotationMatrixFromVector( currentRotationMatrix, getRotationValues(event));
            			// Remap the rotation matrix to the current display rotation
            			int rotation = ((WindowManager) DroidMoteClientActivity.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            			switch (rotation) {
            				case Surface.ROTATION_0:
            					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedMatrix);
            					break;
            				case Surface.ROTATION_90:
            					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
            					break;
            				case Surface.ROTATION_270:
            					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
            					break;
            				case Surface.ROTATION_180:
            					SensorManager.remapCoordinateSystem(currentRotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
            					break;
            				default:
            					break;
            			}

            			SensorManager.getAngleChange(angleChange, remappedMatrix, rotationMatrix);
            			
            			angleChange[1] /= Math.PI; 
    			        angleChange[1] *= 10000;
    			        angleChange[0] /= Math.PI; 
    			        angleChange[0] *= 7000;
             			
            			yaw = angleChange[0];
                    pitch = angleChange[1];
                    rotationMatrix = remappedMatrix;

                    if (Math.abs(yaw) > DroidMoteClientActivity.airSensitivity || Math.abs(pitch) > DroidMoteClientActivity.airSensitivity) {
                    		listener.onOrientation(yaw, pitch, roll);
                    }
    			} else {
        	    	    // On this path only accelerometer events are used; events from another
        	    	    // sensor type, as when the registered sensor was chosen under another mode
        	    	    // or tab, are ignored.
        	    	    if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
        	        	    return;
        	        	}
    			    // Maps raw accelerometer axes to screen axes by display rotation. At
    			    // ROTATION_90 the x value becomes pitch and the y value becomes yaw; at 180
    			    // and 270 the values are negated.
    			    switch (display.getOrientation()) {
    	                case Surface.ROTATION_0:
    	                    yaw = -event.values[0]; 
    	                	pitch = event.values[1]; 
    	                    roll = event.values[2]; 
    	                    break;
    	
    	                case Surface.ROTATION_90:
    	                    yaw = event.values[1]; 
    	                	pitch = event.values[0]; 
    	                    roll = event.values[2]; 
    	                    break;
    	
    	                case Surface.ROTATION_180:
    	                    yaw = -event.values[0]; 
    	                	pitch = -event.values[1]; 
    	                    break;
    	
    	                case Surface.ROTATION_270:
    	                    yaw = -event.values[1]; 
    	                	pitch = -event.values[0]; 
    	                    break;
    	                    
    	            }
    		  	    // Unlike the rotation-vector paths, accelerometer readings are passed on for
    		  	    // every event with no threshold.
    		  	    listener.onOrientation(yaw, pitch, roll);
    			}
    		}
    	}
    };	
}
