package org.torrelin.droidmoteclient;

/**
 * An interface used to get motion values from the device sensors.
 */
public interface OrientationListener {

	/**
	 * Called when new motion values are available
	 *
	 * @param yaw     Horizontal value. 
	 * 
	 * @param pitch   Vertical value.
	 * 
	 * @param roll    Third axis value.
	 * 
	 */
	void onOrientation(float yaw, float pitch, float roll);
	
}
