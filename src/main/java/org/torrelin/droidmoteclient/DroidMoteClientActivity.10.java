/*
 * Turns options-menu choices and hardware key releases into short text commands sent through the
 * static DroidMoteClientService, and handles cleanup when the screen pauses. onKeyUp first checks
 * that the service is connected and the server address is remote. It then maps each key code to a
 * command string, choosing between gamepad-to-touch "r" commands, direct "dke" key commands and
 * alt-pointer alternates according to static mode flags. Static fields such as service, tabHost,
 * wakeLock, firstLaunch and layoutName are shared with other classes, and service and tabHost must
 * be set before any key arrives while connected. onPause releases wake locks and stops sensor
 * listening.
 */
package org.torrelin.droidmoteclient;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MenuItem;
import androidx.fragment.app.FragmentTabHost;
import java.util.List;
import java.util.TimerTask;

public class DroidMoteClientActivity extends androidx.appcompat.app.c_2 implements OrientationListener,
		com.google.android.gms.ads.b0.d_2 {
	/**
	 * When true and firstLaunch is true, releasing L1, L2 or R2 sends "sl0" instead of "dke272".
	 */
	public static boolean touchMouseEnabled;
	public static boolean aboutShown;
	/**
	 * Only takes effect together with a layoutName containing "xml", in which case most buttons
	 * send "r" commands.
	 */
	public static boolean gamepadToTouchEnabled;
	/**
	 * Only ever tested with contains("xml"), so the empty default never selects the
	 * gamepad-to-touch path.
	 */
	public static String layoutName = "";
	/**
	 * Switches the face, shoulder and thumb buttons to alternate codes picked by altHeld; on the
	 * volume keys in tab 3 it clears modeLatched and sends nothing.
	 */
	public static boolean altPointerMode;
	public static boolean modeLatched;
	/**
	 * gestureX and gestureDelayMs are joined as "g" + gestureX + "f" + gestureDelayMs; L2 resets
	 * gestureX and R2 resets the delay, both to 0.
	 */
	private static int gestureX;
	private static int gestureDelayMs = 0;
	public static boolean debugMode;
	/**
	 * Flipped by repeated START releases; while true, many buttons take their fallback command or
	 * are consumed silently.
	 */
	public static boolean firstLaunch = true;
	private static int extendedSend = 0;
	private static PowerManager.WakeLock screenWakeLock;
	public static int button9Y;
	/**
	 * Static, and dereferenced in onKeyUp whenever DroidMoteClientService.connected is true, so it
	 * must be non-null by then.
	 */
	public static DroidMoteClientService service;
	public static int button8X;
	/**
	 * Its current tab index decides what the volume keys send.
	 */
	public static FragmentTabHost tabHost;
	public static PowerManager.WakeLock wakeLock;
	private float touchScale;
	private com.google.android.gms.ads.b0.c_2 adView;
	BillingHelper adCallback;
	private String hostName;
	/**
	 * Set on each START release; the next START release while it is set flips firstLaunch, and
	 * onKeyUp only ever sets it to true.
	 */
	private boolean longPressPending;
	private boolean keyHandled;
	/**
	 * Passed as the request code when PopListView is started from menu item 1.
	 */
	int pollCount;
	private boolean ready;
	/**
	 * Guards unbindService so it runs once per binding; it is reset to false right after
	 * unbinding.
	 */
	boolean isServiceBound;
	/**
	 * Picks between the two alternate codes in alt-pointer mode; a START release clears it when
	 * alt-pointer mode is on without gamepad-to-touch.
	 */
	private boolean altHeld;
	private ServiceConnection serviceConnection;
	final Handler handler;

	/**
	 * Runs on the timer thread and sends "r1" through the static service.
	 */
	class SendR1Task extends TimerTask {
		@Override
		public void run() {
			DroidMoteClientActivity.service.sendCommand("r1");
		}

	}

	/**
	 * Passes the button 9 coordinates, code and label to sendSwipe with index 9.
	 */
	class Button9Task extends TimerTask {
		@Override
		public void run() {
			DroidMoteClientActivity.this.sendSwipe(9, button9X, button9Y, button9Code, button9Label);
		}

	}

	/**
	 * Item ids 0 to 5 map to exit, connect or disconnect, about, touch pad settings, guide and
	 * purchase consumption; any other id opens preferences only if it equals R.id.preferences, and
	 * every path returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int request = 0;
		Intent i;
		switch (item.getItemId()) {
		case 0:
			// The service is stopped only if connected and unbound only if bound, then the
			// notification is cancelled; System.exit(1) ends the process, so the return below is
			// never reached.
			if (DroidMoteClientService.connected) {
				stopService(new Intent(this, DroidMoteClientService.class));
			}
			if (isServiceBound) {
				unbindService(serviceConnection);
				isServiceBound = false;
			}
			cancelNotification();
			System.exit(1);
			return true;
		case 1:
			// While connected, item 1 acts as disconnect: it stops the service whether bound or
			// not, unbinds if bound, cancels the notification and releases the static wakeLock if
			// held, without starting any activity.
			if (DroidMoteClientService.connected) {
				if (isServiceBound) {
					stopService(new Intent(this, DroidMoteClientService.class));

					unbindService(serviceConnection);
					isServiceBound = false;
				} else {
					stopService(new Intent(this, DroidMoteClientService.class));
				}
				cancelNotification();
				if (DroidMoteClientActivity.wakeLock != null
						&& DroidMoteClientActivity.wakeLock.isHeld()) {
					DroidMoteClientActivity.wakeLock.release();
				}
				return true;
			} else {
				// While not connected, PopListView is opened for a result, using pollCount as the
				// request code.
				i = new Intent(this, PopListView.class);
				request = pollCount;
			}
			startActivityForResult(i, request);
			return true;
		case 2:
			// The message is the version name placed between two string resources and rendered as
			// HTML.
			new AlertDialog.Builder(this)
			.setTitle(R.string.menu_about)
			.setMessage(
					Html.fromHtml(getString(R.string.about_text1)
							+ getVersionName()
							+ getString(R.string.about_text2)))
							.setNegativeButton(R.string.about_send_feedback,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									
									Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://chat.example/help"));
									startActivity(intent);									
								}
							})
							.setPositiveButton(R.string.about_rate_5_stars,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The store-app URI is tried first; if no activity handles it,
									// ActivityNotFoundException falls back to the web page for the
									// same package id.
									Uri uri = Uri
											.parse("market://details?id="
													+ getPackageName());
									Intent googlePlay = new Intent(
											Intent.ACTION_VIEW, uri);
									// NO_HISTORY keeps the store screen out of this app's back
									// stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
									// separate task.
									googlePlay
									.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
											| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
											| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									try {
										startActivity(googlePlay);
									} catch (ActivityNotFoundException e) {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id="
														+ getPackageName())));
									}

								}
							}
									).show();
			return true;
		case 3:
			i = new Intent(this, DroidMoteClientTouchPadSetting.class);

			startActivityForResult(i, 0);
			return true;
		case 4:
			openGuide();
			return true;
		case 5:
			// Only the first purchase in the list is consumed; a null or empty list does nothing.
			BillingHelper billing = this.adCallback;
			List<com.android.billingclient.api.j> purchases = billing.purchases;
			if (purchases != null && !purchases.isEmpty()) {
				billing.consumePurchase(purchases.get(0));
			}
			return true;
		default:
			if (item.getItemId() == R.id.preferences) {
				startActivity(new Intent(this, DroidMoteClientPreferences.class));
			}
			return true;
		}
	}

	/**
	 * Commands are sent only while connected to a remote server; otherwise VOLUME_UP is consumed
	 * and every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// keys are forwarded only to remote servers, not to local (ARC or loopback) ones
		if (DroidMoteClientService.connected
				&& !DroidMoteClientService.serverAddress.contains("100.115.92.1")
				&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
				&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
			// Alt plus BACK sends one command and returns, while Alt with any other key sends
			// "dke56" first and carries on, so Alt+ENTER sends "dke56" then "dke28".
			if (event.isAltPressed()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r9");
					} else {
						service.sendCommand("dke311");
					}

					return true;
				}
				service.sendCommand("dke56");
			}
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				service.sendCommand("dke28");
				return true;
			}
			// BUTTON_1 sends "r15" in gamepad-to-touch mode and otherwise "dke288".
			if (keyCode == KeyEvent.KEYCODE_BUTTON_1) {
				if (gamepadToTouchEnabled && layoutName.contains("xml")) {
					service.sendCommand("r15");
					return true;
				}
				if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
						&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
						&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
					service.sendCommand("dke288");
					return true;
				}
				return false;
			}
			if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
				service.sendCommand("dke29");
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
				service.sendCommand("dke97");
				return true;
			}
			// The label lets the inner default break straight out to super.onKeyUp for keys that
			// are not listed.
			keys: switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				service.sendCommand("dke103");
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				service.sendCommand("dke108");
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				service.sendCommand("dke105");
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				service.sendCommand("dke106");
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				service.sendCommand("dke232");
				return true;
			// Key traces, non-gamepad source: in tab 3 without gamepad-to-touch, alt-pointer mode
			// only clears modeLatched; otherwise debugMode sends "dke313", and without it "g0f0"
			// is sent. In tab 3 with gamepad-to-touch it sends "r9". Tabs other than 1 and 2
			// consume the key silently, and tabs 1 and 2 fall through to "dke115".
			case KeyEvent.KEYCODE_VOLUME_UP:
				// volume keys coming from a gamepad or joystick are always forwarded
				if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
						&& (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
					if (tabHost.getCurrentTab() == 3 && !gamepadToTouchEnabled) {
						if (debugMode) {
							if (altPointerMode) {
								modeLatched = false;
								return true;
							}
							service.sendCommand("dke313");
						} else {
							if (altPointerMode) {
								modeLatched = false;
								return true;
							}
							service.sendCommand("g0f0");
						}
						return true;
					}
					if (tabHost.getCurrentTab() == 3 && gamepadToTouchEnabled) {
						service.sendCommand("r9");
						return true;
					}
					if (tabHost.getCurrentTab() != 2 && tabHost.getCurrentTab() != 1) {
						return true;
					}
				}
				service.sendCommand("dke115");
				return true;
			// Matches VOLUME_UP except that tabs other than 1, 2 and 3 send "dke29" instead of
			// consuming the key silently.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
						&& (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
					if (tabHost.getCurrentTab() == 3 && !gamepadToTouchEnabled) {
						if (debugMode) {
							if (altPointerMode) {
								modeLatched = false;
								return true;
							}
							service.sendCommand("dke312");
						} else {
							if (altPointerMode) {
								modeLatched = false;
								return true;
							}
							service.sendCommand("g0f0");
						}
						return true;
					}
					if (tabHost.getCurrentTab() == 3 && gamepadToTouchEnabled) {
						service.sendCommand("r8");
						return true;
					}
					if (tabHost.getCurrentTab() != 2 && tabHost.getCurrentTab() != 1) {
						service.sendCommand("dke29");
						return true;
					}
				}
				service.sendCommand("dke114");
				return true;
			default:
				// The face and shoulder buttons share one order of checks: gamepad-to-touch first,
				// then the plain remote code when alt-pointer mode is off, then the altHeld pair
				// when it is on.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BUTTON_A:
					// While firstLaunch is true, A sends "dke28" and Y sends "dke14" instead of
					// their normal codes.
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r2");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke304");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke4");
							} else {
								service.sendCommand("dke33");
							}
							return true;
						}
						return false;
					}
					service.sendCommand("dke28");
					return true;
				case KeyEvent.KEYCODE_BUTTON_B:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r3");
						return true;
					}
					if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
						service.sendCommand("dke305");
						return true;
					}
					if (altPointerMode) {
						if (altHeld) {
							service.sendCommand("dke3");
						} else {
							service.sendCommand("dke19");
						}
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_C:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r16");
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
						service.sendCommand("dke306");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_X:
					// While firstLaunch is true, X, R1 and both thumb buttons are consumed without
					// sending anything.
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r5");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke307");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke5");
							} else {
								service.sendCommand("dke46");
							}
							return true;
						}
						return false;
					}
					return true;
				case KeyEvent.KEYCODE_BUTTON_Y:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r6");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke308");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke2");
							} else {
								service.sendCommand("dke57");
							}
							return true;
						}
						return false;
					}
					service.sendCommand("dke14");
					return true;
				case KeyEvent.KEYCODE_BUTTON_Z:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r7");
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
						service.sendCommand("dke309");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_L1:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r10");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke310");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke64");
							} else {
								service.sendCommand("dke16");
							}
							return true;
						}
						return false;
					}
					// The fallback for L1 sends "sl0" in touch-mouse mode and resets extendedSend
					// to 0, and otherwise sends "dke272".
					if (touchMouseEnabled) {
						service.sendCommand("sl0");
						extendedSend = 0;
						return true;
					}
					service.sendCommand("dke272");
					return true;
				case KeyEvent.KEYCODE_BUTTON_R1:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r11");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke311");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke7");
							} else {
								service.sendCommand("dke18");
							}
							return true;
						}
						return false;
					}
					return true;
				case KeyEvent.KEYCODE_BUTTON_L2:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r8");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							// gestureX is reset before the command is built; both fields start at
							// 0 and are only set to 0 here, so the string sent is "g0f0".
							gestureX = 0;
							String customCommand = "g" + gestureX + "f" + gestureDelayMs;
							service.sendCommand(customCommand);
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								// A connectionType containing "win" selects a different code for
								// both the held and the unheld case.
								if (DroidMoteClientService.connectionType.contains("win")) {
									service.sendCommand("dke158");
								} else {
									service.sendCommand("dke1");
								}
							} else if (!DroidMoteClientService.connectionType.contains("win")) {
								service.sendCommand("dke273");
							} else {
								service.sendCommand("dke139");
							}
							return true;
						}
						return false;
					}
					// With firstLaunch true, L2 sends its own code and then breaks to the shared
					// tail, which sends "sl0" or "dke272" as well, so one release sends two
					// commands.
					if (!DroidMoteClientService.connectionType.contains("win")) {
						service.sendCommand("dke273");
						break;
					}
					service.sendCommand("dke139");
					break;
				// R2 has no command of its own and runs only the shared tail below.
				case KeyEvent.KEYCODE_BUTTON_R2:
					break;
				case KeyEvent.KEYCODE_BUTTON_THUMBL:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r17");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke317");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke63");
							} else {
								service.sendCommand("dke42");
							}
							return true;
						}
						return false;
					}
					return true;
				case KeyEvent.KEYCODE_BUTTON_THUMBR:
					if (!firstLaunch) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r4");
							return true;
						}
						if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
							service.sendCommand("dke318");
							return true;
						}
						if (altPointerMode) {
							if (altHeld) {
								service.sendCommand("dke6");
							} else {
								service.sendCommand("dke29");
							}
							return true;
						}
						return false;
					}
					return true;
				// START never sends a command: in alt-pointer mode without gamepad-to-touch it
				// only clears altHeld; otherwise, trace from firstLaunch true: the first release
				// sets longPressPending, and the second flips firstLaunch to false.
				case KeyEvent.KEYCODE_BUTTON_START:
					if (!gamepadToTouchEnabled && altPointerMode) {
						altHeld = false;
					} else {
						event.startTracking(); // Needed to track long presses
						// a repeated press toggles the mode
						if (longPressPending) {
							if (firstLaunch != true) {
								firstLaunch = true;
							} else {
								firstLaunch = false;
							}
						}
						longPressPending = true;
						keyHandled = false;
					}
					return true;
				case KeyEvent.KEYCODE_BUTTON_SELECT:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r12");
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
						service.sendCommand("dke314");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_MODE:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r14");
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
						service.sendCommand("dke316");
						return true;
					}
					return false;
				// Keys not listed leave the labelled switch and reach super.onKeyUp.
				default:
					break keys;
				}
				// shared handling of BUTTON_L2 (after its own command) and BUTTON_R2
				if (!firstLaunch) {
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r9");
						return true;
					}
					if (!altPointerMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
						// The gesture delay is reset before sending, so with gestureX at 0 the
						// command is "g0f0".
						gestureDelayMs = 0;
						String customCommand = "g" + gestureX + "f" + gestureDelayMs;
						service.sendCommand(customCommand);
						return true;
					}
					// In alt-pointer mode, altHeld selects "dke28" and otherwise "dke272" is sent.
					if (altPointerMode) {
						if (altHeld) {
							service.sendCommand("dke28");
						} else {
							service.sendCommand("dke272");
						}
						return true;
					}
					return false;
				}
				// This fallback matches L1: "sl0" with the extendedSend reset in touch-mouse mode,
				// otherwise "dke272".
				if (touchMouseEnabled) {
					service.sendCommand("sl0");
					extendedSend = 0;
					return true;
				}
				service.sendCommand("dke272");
				return true;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// isHeld is checked first because releasing a reference-counted wake lock that is not held
		// throws.
		if (DroidMoteClientActivity.wakeLock != null && DroidMoteClientActivity.wakeLock.isHeld()) {
			DroidMoteClientActivity.wakeLock.release();
		}
		adView.F(this);

		// Sensor listening is stopped only when registered, so repeated pauses do not stop it
		// twice.
		if (SensorController.isRegistered()) {
			SensorController.stopListening();
		}
		if (screenWakeLock != null && screenWakeLock.isHeld()) {
			screenWakeLock.release();
		}
	}
}
