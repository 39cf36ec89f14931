package org.torrelin.droidmoteclient;

/**
 * Receives the stick movement of a GamePadView. onMove reports each position in stick units
 * (±150 at full deflection, +y pointing down), the angle in radians (atan2(y, x)) and the
 * distance from the centre. When the finger leaves the pad, onFullRelease is the full release and
 * onReset the lighter reset that follows it.
 */
public interface GamePadMoveListener {

	void onFullRelease();

	void onReset();

	void onMove(int x, int y, double angle, double distance);
}
