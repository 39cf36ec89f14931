package org.torrelin.droidmoteclient;

/**
 * Click callback of a GamePadView: onPress when a finger lands on the pad, onRelease when it
 * leaves.
 */
public interface ActionCallback {

	void onPress();

	void onRelease();
}
