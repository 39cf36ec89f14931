/*
 * Turns key presses into text commands for a remote server, sent through the shared
 * DroidMoteClientService. onKeyDown forwards keys only while the service reports a connection to a
 * server address other than the excluded ones. In that case, shifted keys, Alt combinations, plain
 * keys and gamepad buttons each map to one or more sendCommand strings. A gamepad button sends one
 * of three things: a touch swipe at configured coordinates (gamepad-to-touch with an xml layout),
 * a plain command, or an alternate command in alt pointer mode. Several buttons act differently
 * while firstLaunch is true. Public static fields hold the button mapping and mode flags as one
 * process-wide copy. When not connected, a few keys open settings, an input method picker or the
 * toolbar.
 */
package org.torrelin.droidmoteclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTabHost;
import java.util.List;
import java.util.Timer;

/**
 * Mode flags and button mappings are static, so every instance of this activity shares one copy.
 * Only the alt-hold and long-press flags, the preferences and the host name are per instance.
 */
public class DroidMoteClientActivity extends AppCompatActivity implements
		OrientationListener, com.google.android.gms.ads.b0.d_2 {
	private boolean restoreNeeded;
	/**
	 * Reassigned to the default shared preferences each time a first-launch toggle in onKeyDown
	 * writes a setting.
	 */
	SharedPreferences prefs;
	Timer keepAliveTimer;
	/**
	 * Compared with the service's server address by exact content. A match is treated like the two
	 * fixed addresses, so keys are not forwarded to it.
	 */
	private String hostNameLocal;

	// Gamepad-to-touch mapping: position, swipe distance and swipe mode per button
	public static int buttonAX;
	/**
	 * Each button's X, Y, distance and swipe mode go to sendSwipe together with a fixed index. A
	 * uses 2, B 3, thumbRight 4, X 5, Y 6, Z 7, the left and right triggers 8 and 9, the bumpers
	 * 10 and 11, select 12, mode 14, button1 15, C 16 and thumbLeft 17.
	 */
	public static int buttonAY;
	public static int buttonASwipeDistance;
	/**
	 * Starts as "none", as does thumbRightSwipe, while the other swipe modes start null until
	 * something assigns them. sendSwipe receives whatever value the field holds at the moment of
	 * the press.
	 */
	public static String buttonASwipe = "none";
	public static int buttonBX;
	public static int buttonBY;
	public static int buttonBSwipeDistance;
	public static String buttonBSwipe;
	public static int buttonCX;
	public static int buttonCY;
	public static int buttonCSwipeDistance;
	public static String buttonCSwipe;
	public static int buttonXX;
	public static int buttonXY;
	public static int buttonXSwipeDistance;
	public static String buttonXSwipe;
	public static int buttonYX;
	public static int buttonYY;
	public static int buttonYSwipeDistance;
	public static String buttonYSwipe;
	public static int buttonZX;
	public static int buttonZY;
	public static int buttonZSwipeDistance;
	public static String buttonZSwipe;
	public static int bumperLeftX;
	public static int bumperLeftY;
	public static int bumperLeftSwipeDistance;
	public static String bumperLeftSwipe;
	public static int bumperRightX;
	public static int bumperRightY;
	public static int bumperRightSwipeDistance;
	public static String bumperRightSwipe;
	public static int triggerLeftX;
	public static int triggerLeftY;
	public static int triggerLeftSwipeDistance;
	public static String triggerLeftSwipe;
	public static int triggerRightX;
	public static int triggerRightY;
	public static int triggerRightSwipeDistance;
	public static String triggerRightSwipe;
	public static int thumbLeftX;
	public static int thumbLeftY;
	public static int thumbLeftSwipeDistance;
	public static String thumbLeftSwipe;
	public static int thumbRightX;
	public static int thumbRightY;
	public static int thumbRightSwipeDistance;
	public static String thumbRightSwipe = "none";
	public static int buttonSelectX;
	public static int buttonSelectY;
	public static int buttonSelectSwipeDistance;
	public static String buttonSelectSwipe;
	public static int buttonModeX;
	public static int buttonModeY;
	public static int buttonModeSwipeDistance;
	public static String buttonModeSwipe;
	public static int button1X;
	public static int button1Y;
	public static int button1SwipeDistance;
	public static String button1Swipe;

	/**
	 * Read by first-launch L1 and R2 with touch mouse on. Each value is cut to int and then to
	 * short, so 9.81 gives 9 and 40000.0 wraps to -25536, before being placed in the
	 * "z...t...x0y0" string.
	 */
	public static float accelZ;
	public static float gravityX;

	public static boolean gamepadEnabled;
	public static boolean touchMouseEnabled;
	public static boolean gamepadToTouchEnabled;
	public static boolean hideNavEnabled;
	public static boolean fpsEnabled;
	public static boolean overlayEnabled;
	/**
	 * Used only by the volume keys on tab 3 without gamepad-to-touch: when set they send uke313 or
	 * uke312, otherwise the fixed g gesture strings.
	 */
	public static boolean debugMode;
	/**
	 * When set, gamepad buttons skip their uke3xx codes and send one of a pair of codes chosen by
	 * altHeldLocal. On the volume keys it only sets modeLatched.
	 */
	public static boolean altPointerMode;
	/**
	 * Set by the volume keys in alt pointer mode in place of sending anything; onKeyDown never
	 * clears it.
	 */
	public static boolean modeLatched;
	/**
	 * Starts true. While true, A, X, Y, L1, R1, L2, R2 and both thumb buttons run fixed commands,
	 * dialogs or toggles instead of their mapping; nothing in onKeyDown sets it false.
	 */
	public static boolean firstLaunch = true;

	/**
	 * Gamepad-to-touch swipes and both first-launch toggles require this to contain "xml";
	 * otherwise buttons fall back to plain codes.
	 */
	public static String layoutName = "";
	/**
	 * L2 sets gestureX to 1500 and R2 sets gestureDelayMs to 1500, each then sending
	 * "g<gestureX>f<gestureDelayMs>". Both start at 0 and are never reset here, so the first L2
	 * sends "g1500f0" and an L2 after any R2 sends "g1500f1500".
	 */
	private static int gestureX;
	private static int gestureDelayMs;
	private static String channelId = "23021";
	/**
	 * Set to 1 after first-launch L1 or R2 sends the touch-mouse z/t string.
	 */
	private static int extendedSend;
	/**
	 * Static, so the disable-mouse toast appears once per process, whichever of A, X or Y triggers
	 * it first.
	 */
	private static boolean disableMessageShown;

	private com.google.android.gms.ads.b0.c_2 adView;

	/**
	 * Set by START in alt pointer mode without gamepad-to-touch. It selects the second command of
	 * each alt-mode pair, for example uke4 instead of uke33 on A, and onKeyDown never clears it.
	 */
	private boolean altHeldLocal;
	/**
	 * Long-press bookkeeping for START. A press while keyHandledLocal is true clears the pending
	 * flag; otherwise it marks a long press pending.
	 */
	private boolean longPressPendingLocal;
	private boolean keyHandledLocal;

	/**
	 * Must be bound before a connected key event arrives, because every forwarding branch calls it
	 * directly.
	 */
	public static DroidMoteClientService service;
	/**
	 * Its current tab decides what the volume keys do. Tab 3 has its own branch, tabs 1 and 2 pass
	 * uke115 or uke114, and any other tab pastes the clipboard or sends uke29.
	 */
	public static FragmentTabHost tabHost;

	/**
	 * Returns true when the key was consumed. Default branches, and Alt with an unmapped key, end
	 * in super.onKeyDown so the platform default still applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are only forwarded while connected to a server that is not this device
		if (DroidMoteClientService.connected && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
				&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
				&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
			// With Alt held, BACK becomes a right-trigger swipe or uke311. Any other key first
			// sends uke56 and then continues through the mapping below, so Alt+A sends uke56 then
			// ke30.
			if (event.isAltPressed()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					// Without an xml layout no swipe is sent even if gamepad-to-touch is on;
					// uke311 goes out instead.
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						// Uses index 9 and the right-trigger mapping, the same swipe that R2 and
						// tab-3 volume up send.
						sendSwipe(9, triggerRightX, triggerRightY, triggerRightSwipeDistance, triggerRightSwipe);
					} else {
						service.sendCommand("uke311");
					}
					return true;
				}
				service.sendCommand("uke56");
			}
			// Shift state chooses between the single-command table here and the wrapped table in
			// the else branch. A key absent from the chosen table reaches super.onKeyDown.
			if (!event.isShiftPressed()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_TAB:
					service.sendCommand("ke15");
					return true;
				case KeyEvent.KEYCODE_SPACE:
					service.sendCommand("ke57");
					return true;
				case KeyEvent.KEYCODE_ENTER:
					service.sendCommand("uke28");
					return true;
				case KeyEvent.KEYCODE_DEL:
					service.sendCommand("ke14");
					return true;
				// Sends the same uke42 ... dke42 wrapper the shifted branch uses, here around
				// ke13.
				case KeyEvent.KEYCODE_PLUS:
					service.sendCommand("uke42");
					service.sendCommand("ke13");
					service.sendCommand("dke42");
					return true;
				// Like the gamepad buttons below, BUTTON_1 tries the touch swipe first and sends
				// its own uke code only without gamepad-to-touch or an xml layout.
				case KeyEvent.KEYCODE_BUTTON_1:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(15, button1X, button1Y, button1SwipeDistance, button1Swipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
						service.sendCommand("uke288");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_0:
					service.sendCommand("ke11");
					return true;
				case KeyEvent.KEYCODE_1:
					service.sendCommand("ke2");
					return true;
				case KeyEvent.KEYCODE_2:
					service.sendCommand("ke3");
					return true;
				case KeyEvent.KEYCODE_3:
					service.sendCommand("ke4");
					return true;
				case KeyEvent.KEYCODE_4:
					service.sendCommand("ke5");
					return true;
				case KeyEvent.KEYCODE_5:
					service.sendCommand("ke6");
					return true;
				case KeyEvent.KEYCODE_6:
					service.sendCommand("ke7");
					return true;
				case KeyEvent.KEYCODE_7:
					service.sendCommand("ke8");
					return true;
				case KeyEvent.KEYCODE_8:
					service.sendCommand("ke9");
					return true;
				case KeyEvent.KEYCODE_9:
					service.sendCommand("ke10");
					return true;
				case KeyEvent.KEYCODE_STAR:
					service.sendCommand("uke42");
					service.sendCommand("ke9");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_POUND:
					service.sendCommand("uke42");
					service.sendCommand("ke4");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					service.sendCommand("uke103");
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					service.sendCommand("uke108");
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					service.sendCommand("uke105");
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					service.sendCommand("uke106");
					return true;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					service.sendCommand("uke232");
					return true;
				case KeyEvent.KEYCODE_VOLUME_UP:
					// Bit test on the event source. A key from a device that reports neither the
					// gamepad nor the joystick source bits takes the tab-dependent branch; gamepad
					// or joystick volume keys always send uke115.
					if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
							&& (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
						// On tab 3 without gamepad-to-touch, alt pointer mode only latches.
						// Otherwise debug mode sends uke313 and normal mode the fixed gesture
						// g0f1500, mirrored by g1500f0 on volume down.
						if (tabHost.getCurrentTab() == 3 && !gamepadToTouchEnabled) {
							if (debugMode) {
								if (altPointerMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("uke313");
							} else {
								if (altPointerMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("g0f1500");
							}
						} else {
							if (tabHost.getCurrentTab() == 3 && gamepadToTouchEnabled) {
								sendSwipe(9, triggerRightX, triggerRightY, triggerRightSwipeDistance, triggerRightSwipe);
								return true;
							}
							// Outside tabs 1, 2 and 3, volume up passes the text from
							// getClipboardText straight to typeString and sends no volume code.
							if (tabHost.getCurrentTab() != 2 && tabHost.getCurrentTab() != 1) {
								typeString(getClipboardText(this));
								return true;
							}
							service.sendCommand("uke115");
						}
					} else {
						service.sendCommand("uke115");
					}
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
							&& (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
						if (tabHost.getCurrentTab() == 3 && !gamepadToTouchEnabled) {
							if (debugMode) {
								if (altPointerMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("uke312");
							} else {
								if (altPointerMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("g1500f0");
							}
						} else {
							if (tabHost.getCurrentTab() == 3 && gamepadToTouchEnabled) {
								sendSwipe(8, triggerLeftX, triggerLeftY, triggerLeftSwipeDistance, triggerLeftSwipe);
								return true;
							}
							// Outside tabs 1, 2 and 3, volume down sends uke29 in place of uke114.
							if (tabHost.getCurrentTab() != 2 && tabHost.getCurrentTab() != 1) {
								service.sendCommand("uke29");
								return true;
							}
							service.sendCommand("uke114");
						}
					} else {
						service.sendCommand("uke114");
					}
					return true;
				case KeyEvent.KEYCODE_A:
					service.sendCommand("ke30");
					return true;
				case KeyEvent.KEYCODE_B:
					service.sendCommand("ke48");
					return true;
				case KeyEvent.KEYCODE_C:
					service.sendCommand("ke46");
					return true;
				case KeyEvent.KEYCODE_D:
					service.sendCommand("ke32");
					return true;
				case KeyEvent.KEYCODE_E:
					service.sendCommand("ke18");
					return true;
				case KeyEvent.KEYCODE_F:
					service.sendCommand("ke33");
					return true;
				case KeyEvent.KEYCODE_G:
					service.sendCommand("ke34");
					return true;
				case KeyEvent.KEYCODE_H:
					service.sendCommand("ke35");
					return true;
				case KeyEvent.KEYCODE_I:
					service.sendCommand("ke23");
					return true;
				case KeyEvent.KEYCODE_J:
					service.sendCommand("ke36");
					return true;
				case KeyEvent.KEYCODE_K:
					service.sendCommand("ke37");
					return true;
				case KeyEvent.KEYCODE_L:
					service.sendCommand("ke38");
					return true;
				case KeyEvent.KEYCODE_M:
					service.sendCommand("ke50");
					return true;
				case KeyEvent.KEYCODE_N:
					service.sendCommand("ke49");
					return true;
				case KeyEvent.KEYCODE_O:
					service.sendCommand("ke24");
					return true;
				case KeyEvent.KEYCODE_P:
					service.sendCommand("ke25");
					return true;
				case KeyEvent.KEYCODE_Q:
					service.sendCommand("ke16");
					return true;
				case KeyEvent.KEYCODE_R:
					service.sendCommand("ke19");
					return true;
				case KeyEvent.KEYCODE_S:
					service.sendCommand("ke31");
					return true;
				case KeyEvent.KEYCODE_T:
					service.sendCommand("ke20");
					return true;
				case KeyEvent.KEYCODE_U:
					service.sendCommand("ke22");
					return true;
				case KeyEvent.KEYCODE_V:
					service.sendCommand("ke47");
					return true;
				case KeyEvent.KEYCODE_W:
					service.sendCommand("ke17");
					return true;
				case KeyEvent.KEYCODE_X:
					service.sendCommand("ke45");
					return true;
				case KeyEvent.KEYCODE_Y:
					service.sendCommand("ke21");
					return true;
				case KeyEvent.KEYCODE_Z:
					service.sendCommand("ke44");
					return true;
				case KeyEvent.KEYCODE_COMMA:
					service.sendCommand("ke51");
					return true;
				case KeyEvent.KEYCODE_PERIOD:
					service.sendCommand("ke52");
					return true;
				case KeyEvent.KEYCODE_MINUS:
					service.sendCommand("ke12");
					return true;
				case KeyEvent.KEYCODE_EQUALS:
					service.sendCommand("ke13");
					return true;
				case KeyEvent.KEYCODE_LEFT_BRACKET:
					service.sendCommand("ke26");
					return true;
				case KeyEvent.KEYCODE_RIGHT_BRACKET:
					service.sendCommand("ke27");
					return true;
				case KeyEvent.KEYCODE_BACKSLASH:
					service.sendCommand("ke43");
					return true;
				case KeyEvent.KEYCODE_SEMICOLON:
					service.sendCommand("ke39");
					return true;
				case KeyEvent.KEYCODE_APOSTROPHE:
					service.sendCommand("ke40");
					return true;
				case KeyEvent.KEYCODE_SLASH:
					service.sendCommand("ke53");
					return true;
				case KeyEvent.KEYCODE_AT:
					service.sendCommand("uke42");
					service.sendCommand("ke3");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_BUTTON_A:
					// While firstLaunch holds, A skips its mapping and sends uke28 after the
					// one-time toast.
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(2, buttonAX, buttonAY, buttonASwipeDistance, buttonASwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke304");
							return true;
						}
						// In alt pointer mode the flag START sets picks uke4 over uke33.
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke4");
							} else {
								service.sendCommand("uke33");
							}
							return true;
						}
						return false;
					}
					if (!disableMessageShown) {
						showToast(getString(R.string.disable_mouse_message));
						disableMessageShown = true;
					}
					// Returns true after sending, so first-launch A never reaches the platform
					// default.
					service.sendCommand("uke28");
					return true;
				case KeyEvent.KEYCODE_BUTTON_B:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(3, buttonBX, buttonBY, buttonBSwipeDistance, buttonBSwipe);
						return true;
					}
					if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
						service.sendCommand("uke305");
						return true;
					}
					if (altPointerMode) {
						if (altHeldLocal) {
							service.sendCommand("uke3");
						} else {
							service.sendCommand("uke19");
						}
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_C:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(16, buttonCX, buttonCY, buttonCSwipeDistance, buttonCSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
						service.sendCommand("uke306");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_X: {
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(5, buttonXX, buttonXY, buttonXSwipeDistance, buttonXSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke307");
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke5");
							} else {
								service.sendCommand("uke46");
							}
							return true;
						}
						return false;
					}
					if (!disableMessageShown) {
						showToast(getString(R.string.disable_mouse_message));
						disableMessageShown = true;
					}
					// First-launch X opens LoadVoiceDialog in a new task, then sends the
					// droidmoteclientactivity.finish broadcast to any registered receiver.
					Intent i = new Intent(this, LoadVoiceDialog.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					Intent intent = new Intent();
					intent.setAction("droidmoteclientactivity.finish");
					sendBroadcast(intent);
					return true;
				}
				case KeyEvent.KEYCODE_BUTTON_Y:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(6, buttonYX, buttonYY, buttonYSwipeDistance, buttonYSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke308");
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke2");
							} else {
								service.sendCommand("uke57");
							}
							return true;
						}
						return false;
					}
					if (!disableMessageShown) {
						showToast(getString(R.string.disable_mouse_message));
						disableMessageShown = true;
					}
					service.sendCommand("uke14");
					return true;
				case KeyEvent.KEYCODE_BUTTON_Z:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(7, buttonZX, buttonZY, buttonZSwipeDistance, buttonZSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
						service.sendCommand("uke309");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_L1:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(10, bumperLeftX, bumperLeftY, bumperLeftSwipeDistance, bumperLeftSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke310");
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke64");
							} else {
								service.sendCommand("uke16");
							}
							return true;
						}
						return false;
					}
					// First-launch L1 with touch mouse on sends the sensor string with zero x and
					// y: accelZ 9.8 and gravityX -3.2 give "z9t-3x0y0". With touch mouse off it
					// sends uke272.
					if (touchMouseEnabled) {
						service.sendCommand("z" + Short.toString((short) (int) accelZ) + "t"
								+ Short.toString((short) (int) gravityX) + "x0y0");
						extendedSend = 1;
						return true;
					}
					service.sendCommand("uke272");
					return true;
				case KeyEvent.KEYCODE_BUTTON_R1: {
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(11, bumperRightX, bumperRightY, bumperRightSwipeDistance, bumperRightSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke311");
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke7");
							} else {
								service.sendCommand("uke18");
							}
							return true;
						}
						return false;
					}
					// First-launch R1 toggles touch mouse. Turning it on needs an xml layout,
					// writes fckmouse as true and reloads settings; turning it off writes false
					// without reloading.
					if (!touchMouseEnabled) {
						if (layoutName.contains("xml")) {
							SharedPreferences.Editor ed = (prefs = PreferenceManager.getDefaultSharedPreferences(this))
									.edit();
							ed.putBoolean("fckmouse", true);
							// commit writes synchronously, so the new value is stored before
							// loadSettings runs on the next line.
							ed.commit();
							touchMouseEnabled = true;
							loadSettings();
						} else {
							showToast(getString(R.string.touchmouse_missing_touchprofile));
						}
						return true;
					}
					SharedPreferences.Editor ed = (prefs = PreferenceManager.getDefaultSharedPreferences(this))
							.edit();
					ed.putBoolean("fckmouse", false);
					ed.commit();
					touchMouseEnabled = false;
					return true;
				}
				case KeyEvent.KEYCODE_BUTTON_L2:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(8, triggerLeftX, triggerLeftY, triggerLeftSwipeDistance, triggerLeftSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							// L2 fixes the first number at 1500 and keeps whatever delay R2 last
							// stored.
							gestureX = 1500;
							service.sendCommand("g" + gestureX + "f" + gestureDelayMs);
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								// A connectionType containing "win" swaps the codes. Held gives
								// uke158 instead of uke1, and not held gives uke139 instead of
								// uke273.
								if (DroidMoteClientService.connectionType.contains("win")) {
									service.sendCommand("uke158");
								} else {
									service.sendCommand("uke1");
								}
							} else if (!DroidMoteClientService.connectionType.contains("win")) {
								service.sendCommand("uke273");
							} else {
								service.sendCommand("uke139");
							}
							return true;
						}
						return false;
					}
					// First-launch L2 sends one of these codes and then, with no break, runs the
					// R2 case as well. firstLaunch is still true there, so it also sends the z/t
					// string or uke272.
					if (!DroidMoteClientService.connectionType.contains("win")) {
						service.sendCommand("uke273");
					} else {
						service.sendCommand("uke139");
					}
					// falls through to the R2 handling
				case KeyEvent.KEYCODE_BUTTON_R2:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(9, triggerRightX, triggerRightY, triggerRightSwipeDistance, triggerRightSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							// R2 fixes the delay at 1500 and keeps whatever first number L2 last
							// stored.
							gestureDelayMs = 1500;
							service.sendCommand("g" + gestureX + "f" + gestureDelayMs);
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke28");
							} else {
								service.sendCommand("uke272");
							}
							return true;
						}
						return false;
					}
					// Same z/t string as first-launch L1. Both read the static sensor values at
					// the moment of the press.
					if (touchMouseEnabled) {
						service.sendCommand("z" + Short.toString((short) (int) accelZ) + "t"
								+ Short.toString((short) (int) gravityX) + "x0y0");
						extendedSend = 1;
						return true;
					}
					service.sendCommand("uke272");
					return true;
				case KeyEvent.KEYCODE_BUTTON_THUMBL: {
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(17, thumbLeftX, thumbLeftY, thumbLeftSwipeDistance, thumbLeftSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke317");
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke63");
							} else {
								service.sendCommand("uke42");
							}
							return true;
						}
						return false;
					}
					// First-launch THUMBL opens LoadProfileDialog in a new task; unlike X, it
					// sends no finish broadcast.
					Intent i = new Intent(this, LoadProfileDialog.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					return true;
				}
				case KeyEvent.KEYCODE_BUTTON_THUMBR: {
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(4, thumbRightX, thumbRightY, thumbRightSwipeDistance, thumbRightSwipe);
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
							service.sendCommand("uke318");
							return true;
						}
						if (altPointerMode) {
							if (altHeldLocal) {
								service.sendCommand("uke6");
							} else {
								service.sendCommand("uke29");
							}
							return true;
						}
						return false;
					}
					// First-launch THUMBR toggles gamepad-to-touch through the checkG2T
					// preference, mirroring R1's touch-mouse toggle, and shows a toast with the
					// new state. Enabling needs an xml layout.
					if (!gamepadToTouchEnabled) {
						String p;
						if (layoutName.contains("xml")) {
							SharedPreferences.Editor ed = (prefs = PreferenceManager.getDefaultSharedPreferences(this))
									.edit();
							ed.putBoolean("checkG2T", true);
							ed.commit();
							gamepadToTouchEnabled = true;
							loadSettings();
							// The toast shows the layout name without the path and the last four
							// characters. For "/sdcard/pads/race.xml" the last slash is at 12 and
							// the length is 21, so substring(13, 17) gives "race".
							p = getString(R.string.gamepad2touch_enabled) + "\r\n"
									+ layoutName.substring(layoutName.lastIndexOf("/") + 1, layoutName.length() - 4);
						} else {
							p = getString(R.string.gamepad2touch_missing_touchprofile);
						}
						showToast(p);
						return true;
					}
					SharedPreferences.Editor ed = (prefs = PreferenceManager.getDefaultSharedPreferences(this))
							.edit();
					ed.putBoolean("checkG2T", false);
					ed.commit();
					gamepadToTouchEnabled = false;
					showToast(getString(R.string.gamepad2touch_disabled));
					return true;
				}
				case KeyEvent.KEYCODE_BUTTON_START:
					// In alt pointer mode without gamepad-to-touch, START only arms altHeldLocal.
					// Otherwise it starts tracking, so the framework can report a long press and a
					// matching key up for this key.
					if (!gamepadToTouchEnabled && altPointerMode) {
						altHeldLocal = true;
					} else {
						event.startTracking();
						// A press arriving after keyHandledLocal was set cancels the pending long
						// press. Otherwise the press marks one pending and leaves keyHandledLocal
						// false.
						if (keyHandledLocal) {
							longPressPendingLocal = false;
						} else {
							longPressPendingLocal = true;
							keyHandledLocal = false;
						}
					}
					// START is always consumed, whichever branch ran.
					return true;
				case KeyEvent.KEYCODE_BUTTON_SELECT:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(12, buttonSelectX, buttonSelectY, buttonSelectSwipeDistance, buttonSelectSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
						service.sendCommand("uke314");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_MODE:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(14, buttonModeX, buttonModeY, buttonModeSwipeDistance, buttonModeSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostNameLocal)) {
						service.sendCommand("uke316");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_ESCAPE:
					service.sendCommand("ke1");
					return true;
				case KeyEvent.KEYCODE_FORWARD_DEL:
					service.sendCommand("ke111");
					return true;
				case KeyEvent.KEYCODE_CTRL_LEFT:
					service.sendCommand("uke29");
					return true;
				case KeyEvent.KEYCODE_CTRL_RIGHT:
					service.sendCommand("uke97");
					return true;
				case KeyEvent.KEYCODE_F1:
					service.sendCommand("ke59");
					return true;
				case KeyEvent.KEYCODE_F2:
					service.sendCommand("ke60");
					return true;
				case KeyEvent.KEYCODE_F3:
					service.sendCommand("ke61");
					return true;
				case KeyEvent.KEYCODE_F4:
					service.sendCommand("ke62");
					return true;
				case KeyEvent.KEYCODE_F5:
					service.sendCommand("ke63");
					return true;
				case KeyEvent.KEYCODE_F6:
					service.sendCommand("ke64");
					return true;
				case KeyEvent.KEYCODE_F7:
					service.sendCommand("ke65");
					return true;
				case KeyEvent.KEYCODE_F8:
					service.sendCommand("ke66");
					return true;
				case KeyEvent.KEYCODE_F9:
					service.sendCommand("ke67");
					return true;
				case KeyEvent.KEYCODE_F10:
					service.sendCommand("ke68");
					return true;
				case KeyEvent.KEYCODE_F11:
					service.sendCommand("ke87");
					return true;
				case KeyEvent.KEYCODE_F12:
					service.sendCommand("ke88");
					return true;
				default:
					break;
				}
			} else {
				// Shifted keys are sent wrapped in a shift press and release
				int eventKeyCode = event.getKeyCode();
				// Keys not listed here, such as shifted gamepad buttons or D-pad keys, reach the
				// default and then super.onKeyDown.
				switch (eventKeyCode) {
				case KeyEvent.KEYCODE_0:
					service.sendCommand("uke42");
					service.sendCommand("ke11");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_1:
					service.sendCommand("uke42");
					service.sendCommand("ke2");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_2:
					service.sendCommand("uke42");
					service.sendCommand("ke3");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_3:
					service.sendCommand("uke42");
					service.sendCommand("ke4");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_4:
					// Shift+4 is the only entry without the uke42 wrapper. It presses uke56 then
					// uke29, sends ke13, and releases in reverse order: dke29, then dke56.
					service.sendCommand("uke56");
					service.sendCommand("uke29");
					service.sendCommand("ke13");
					service.sendCommand("dke29");
					service.sendCommand("dke56");
					return true;
				case KeyEvent.KEYCODE_5:
					service.sendCommand("uke42");
					service.sendCommand("ke6");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_6:
					service.sendCommand("uke42");
					service.sendCommand("ke7");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_7:
					service.sendCommand("uke42");
					service.sendCommand("ke8");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_8:
					service.sendCommand("uke42");
					service.sendCommand("ke9");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_9:
					service.sendCommand("uke42");
					service.sendCommand("ke10");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_A:
					service.sendCommand("uke42");
					service.sendCommand("ke30");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_B:
					service.sendCommand("uke42");
					service.sendCommand("ke48");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_C:
					service.sendCommand("uke42");
					service.sendCommand("ke46");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_D:
					service.sendCommand("uke42");
					service.sendCommand("ke32");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_E:
					service.sendCommand("uke42");
					service.sendCommand("ke18");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_F:
					service.sendCommand("uke42");
					service.sendCommand("ke33");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_G:
					service.sendCommand("uke42");
					service.sendCommand("ke34");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_H:
					service.sendCommand("uke42");
					service.sendCommand("ke35");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_I:
					service.sendCommand("uke42");
					service.sendCommand("ke23");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_J:
					service.sendCommand("uke42");
					service.sendCommand("ke36");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_K:
					service.sendCommand("uke42");
					service.sendCommand("ke37");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_L:
					service.sendCommand("uke42");
					service.sendCommand("ke38");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_M:
					service.sendCommand("uke42");
					service.sendCommand("ke50");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_N:
					service.sendCommand("uke42");
					service.sendCommand("ke49");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_O:
					service.sendCommand("uke42");
					service.sendCommand("ke24");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_P:
					service.sendCommand("uke42");
					service.sendCommand("ke25");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_Q:
					service.sendCommand("uke42");
					service.sendCommand("ke16");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_R:
					service.sendCommand("uke42");
					service.sendCommand("ke19");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_S:
					service.sendCommand("uke42");
					service.sendCommand("ke31");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_T:
					service.sendCommand("uke42");
					service.sendCommand("ke20");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_U:
					service.sendCommand("uke42");
					service.sendCommand("ke22");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_V:
					service.sendCommand("uke42");
					service.sendCommand("ke47");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_W:
					service.sendCommand("uke42");
					service.sendCommand("ke17");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_X:
					service.sendCommand("uke42");
					service.sendCommand("ke45");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_Y:
					service.sendCommand("uke42");
					service.sendCommand("ke21");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_Z:
					service.sendCommand("uke42");
					service.sendCommand("ke44");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_COMMA:
					service.sendCommand("uke42");
					service.sendCommand("ke51");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_PERIOD:
					service.sendCommand("uke42");
					service.sendCommand("ke52");
					service.sendCommand("dke42");
					return true;
				// GRAVE appears only in this shifted table, so an unshifted grave key sends
				// nothing and goes to super.onKeyDown.
				case KeyEvent.KEYCODE_GRAVE:
					service.sendCommand("uke42");
					service.sendCommand("ke41");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_MINUS:
					service.sendCommand("uke42");
					service.sendCommand("ke12");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_EQUALS:
					service.sendCommand("uke42");
					service.sendCommand("ke13");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_LEFT_BRACKET:
					service.sendCommand("uke42");
					service.sendCommand("ke26");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_RIGHT_BRACKET:
					service.sendCommand("uke42");
					service.sendCommand("ke27");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_BACKSLASH:
					service.sendCommand("uke42");
					service.sendCommand("ke43");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_SEMICOLON:
					service.sendCommand("uke42");
					service.sendCommand("ke39");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_APOSTROPHE:
					service.sendCommand("uke42");
					service.sendCommand("ke40");
					service.sendCommand("dke42");
					return true;
				case KeyEvent.KEYCODE_SLASH:
					service.sendCommand("uke42");
					service.sendCommand("ke53");
					service.sendCommand("dke42");
					return true;
				default:
					break;
				}
			}
		} else {
			// When not connected, or connected to one of the excluded addresses, only these three
			// keys are handled locally and the rest get the platform default.
			int eventKeyCode = event.getKeyCode();
			if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				startActivity(new Intent(this, DroidMoteClientPreferences.class));
				return true;
			}
			if (eventKeyCode == KeyEvent.KEYCODE_BUTTON_X) {
				// Scans the enabled input methods for one whose package name contains this app's
				// package. If one is found the system picker opens; otherwise the input method
				// settings screen opens.
				boolean enabled = false;
				InputMethodManager ime = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				List<InputMethodInfo> mInputMethodProperties = ime.getEnabledInputMethodList();
				int N = mInputMethodProperties.size();
				for (int i = 0; i < N; ++i) {
					if (mInputMethodProperties.get(i).getPackageName().contains("org.torrelin.droidmoteclient")) {
						enabled = true;
						break;
					}
				}
				if (enabled) {
					ime.showInputMethodPicker();
				} else {
					startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
				}
				return true;
			}
			if (eventKeyCode == KeyEvent.KEYCODE_BUTTON_Y) {
				// Returns true after the toolbar call, so Y never reaches super.onKeyDown while
				// disconnected.
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
				toolbar.O();
				return true;
			}
		}
		// Reached by default branches and by the Alt path for unmapped keys. Returning the
		// superclass result keeps platform handling for every key not consumed above.
		return super.onKeyDown(keyCode, event);
	}

}
