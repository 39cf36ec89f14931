/*
 * Runs the phone-side remote-control screen: four tabs (indices 0 to 3) whose root views are
 * touchpad, dpadView, mediaplayerView and gamepadView, backed by DroidMoteClientService. A chosen
 * server address starts and binds that service, and a Messenger around handler lets it post back.
 * Orientation readings become short text commands sent through the static service reference, and
 * connection messages become analytics events, toasts and a notification with fixed id 23021.
 * State is shared through public statics (service, tabHost, wakeLock and the feature flags), and
 * tabHost must be set before the tab-dependent methods run. Every teardown path repeats one
 * sequence: stop the service, unbind only if bound, cancel the notification, release the locks.
 */
package org.torrelin.droidmoteclient;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import androidx.fragment.app.FragmentTabHost;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OrientationListener so onOrientation receives sensor axes; of the other interface's
 * callbacks, only L0 changes any state.
 */
public class DroidMoteClientActivity extends androidx.appcompat.app.c_2 implements OrientationListener,
		com.google.android.gms.ads.b0.d_2 {

	/**
	 * Used by onOrientation and the timer tasks without a null check; onBackPressed treats null as
	 * not connected.
	 */
	public static DroidMoteClientService service;
	// Context
	public static Context getAppContext() {
		// Returns the static appContext field, which is null until something assigns it.
		return appContext;
	}
		private static Context appContext;

	public static int connectionState;
	public static int bufferSize;

	// Application name
	private static CharSequence appTitle="DroidMote Client";
	// Notification channel ID
	private static String channelId = "23021";
	
	/**
	 * Feature flags shared as statics; the code here reads only hideNavEnabled, altPointerMode and
	 * aboutShown.
	 */
	public static boolean fpsEnabled;
	public static boolean hideNavEnabled;
	public static boolean fastScrollEnabled;
	public static boolean accelerometerEnabled;
	public static boolean gamepadToTouchEnabled;
	public static boolean touchMouseEnabled;
	public static boolean altPointerMode;
	public static boolean gamepadMode;
	public static boolean aimEnabled;
	public static boolean aboutShown;
	/**
	 * Read by onActivityResult on a result code of 1, so it must be non-null by then; it is
	 * accepted only if it contains a dot.
	 */
	public static String pendingServerName;
	public static String lastMessage="";

	// Tabs
	public static FragmentTabHost tabHost;

	// Wakelock/wifilock
	public static PowerManager.WakeLock wakeLock;

	public static int sendCount;

	public static boolean debugMode;
	private float dst;

	// Preferences
	SharedPreferences prefs;

	// Timers
	Timer pingTimer;
	Timer leftTimer;

	// Handler passed to the service through a Messenger
	final Handler handler;

	/**
	 * Compared with contentEquals against the server address in onOrientation, so it must be set
	 * before orientation events arrive while connected.
	 */
	private String hostName;
	WifiManager.WifiLock wifiLock;
	private boolean pendingFlag;
	/**
	 * Guards unbindService; each teardown clears it right after unbinding, so a later teardown
	 * does not unbind the same connection twice.
	 */
	boolean isServiceBound;
	private float leftStickDeadzoneValue;
	public static float mouseAcceleration = 0.5f;
	private ServiceConnection serviceConnection;

	/**
	 * While true, updateOrientation locks tabs 0 to 2 to their current orientation instead of
	 * following the sensor.
	 */
	private boolean connecting;
	public static int button8X;
	public static int button9Y;
	public static int button9Code;

	// FirebaseAnalytics
	public static FirebaseAnalytics analytics;
	
	private com.google.android.gms.ads.b0.c_2 adView;

	/**
	 * Starts at 0 and becomes 1 when L0 is called; nothing here reads it.
	 */
	private static int adLoadState=0; 
	
	public static String layoutName="";

	/**
	 * Digests the whole array with SHA-1 and hex-encodes the digest with bytesToHex;
	 * NoSuchAlgorithmException propagates if no provider offers SHA1.
	 */
	public static String sha1Hex (byte[] bytes) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(bytes);
		return bytesToHex(md.digest());
	}

	/**
	 * Left empty, like the other unused callbacks of the implemented interface.
	 */
	@Override
	public void C0() {
	}

	@Override
	public void D0() {
	}

	/**
	 * Reapplies immersive mode whenever the system UI visibility changes
	 */
	public void registerSystemUiListener() {
		// Reapplying on every visibility change restores the flags after the system bars come
		// back. The KitKat guard matches applySystemUiVisibility, since IMMERSIVE_STICKY dates
		// from API 19.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
		    new View.OnSystemUiVisibilityChangeListener() {
		        @Override
		        public void onSystemUiVisibilityChange(int visibility) {
		        	applySystemUiVisibility();

		        }
		    });
		}
	}
	
	/**
	 * Apply immersive mode hiding
	 */
	@SuppressLint("NewApi")
	public void applySystemUiVisibility() {
		
	    // Each tab index maps to its own root view. On small or normal screens tab 3 always gets
	    // the flags; otherwise a tab gets them only when hideNavEnabled is set. For example, tab 3
	    // on a normal screen with hideNavEnabled true has them set twice, with the same result.
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
	    	
	    	// Gamepad with small screen: always fullscreen
	    	if (tabHost.getCurrentTab()==3
	 				&&((getResources().getConfiguration().screenLayout &
        	         Configuration.SCREENLAYOUT_SIZE_MASK) 
        	         == Configuration.SCREENLAYOUT_SIZE_SMALL
        	         || (getResources().getConfiguration().screenLayout &
        	          Configuration.SCREENLAYOUT_SIZE_MASK) 
        	          == Configuration.SCREENLAYOUT_SIZE_NORMAL))
	    	{
	    		// findViewById returns null while the tab's view is not inflated; the
	    		// NullPointerException is swallowed and the call is simply skipped.
	    		try {
	    				getWindow().getDecorView().findViewById(R.id.gamepadView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    			
	   			} // The view may not be available yet
	    		catch (NullPointerException e) {}
	 			
	    	}
		 if (tabHost.getCurrentTab()==0 && hideNavEnabled) {
	   			
	   		try {
	   		
	   				getWindow().getDecorView().findViewById(R.id.touchpad).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	   			
	  			}
	   		catch (NullPointerException e) {}
	      }
		 if (tabHost.getCurrentTab()==1 && hideNavEnabled) {
	  			
				try
				{
				
	   				getWindow().getDecorView().findViewById(R.id.dpadView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	   			
	  			}
	   			catch (NullPointerException e) {}
	   }
		
		 if (tabHost.getCurrentTab()==2 && hideNavEnabled) {

				try {
				
		   			getWindow().getDecorView().findViewById(R.id.mediaplayerView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	   			}
		 	catch (NullPointerException e) {}
	   }
		
		 if (tabHost.getCurrentTab()==3 && hideNavEnabled) {

				try {
				
		   			getWindow().getDecorView().findViewById(R.id.gamepadView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	   			}
		 	catch (NullPointerException e) {}
	   }
	  		
	    }
	}
	@SuppressLint("NewApi")
	public void showConnectionStatus(String toast_string) {
		// Classifies the message by substring against localized strings, so one message can match
		// several branches and log several events. Every message, matched or not, goes on to the
		// notification step.
		if (toast_string.contains(this.getString(R.string.connection_connected))) {
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				this.invalidateOptionsMenu();
			}
			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			// The event name carries the service's connectionType.
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "connected "+DroidMoteClientService.connectionType);
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}
		if (toast_string.contains(this.getString(R.string.connection_wrongpassword))) {

			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "wrong_passwd");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}
		if (toast_string.contains(this.getString(R.string.connection_noreachable))) {

			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "not_reachable");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}
		if (toast_string.contains(this.getString(R.string.connection_oldserver))) {
			// Only the old-server case also shows a toast.
			showToast(this.getString(R.string.connection_oldserver));

			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "old_server");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}

			//Creating notification
        if (Build.VERSION.SDK_INT >= 26) {

            // Runs on every call, but creating a channel with an id that already exists does not
            // add a second channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, appTitle, NotificationManager.IMPORTANCE_LOW);

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

		androidx.core.app.h.c_2 mBuilder;
		if (Build.VERSION.SDK_INT >= 26) {
			mBuilder = new androidx.core.app.h.c_2(this, channelId);
		} else {
			mBuilder = new androidx.core.app.h.c_2(this);
		}
		mBuilder.h(R.drawable.ic_stat_hardware_mouse);
		mBuilder.g("DroidMote Client");
		mBuilder.i(toast_string);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			mBuilder.d(695054);
		}
		mBuilder.f(toast_string);
		// Tapping reopens this activity. With request code 0 and FLAG_UPDATE_CURRENT, repeated
		// calls reuse one PendingIntent and overwrite its extras.
		Intent resultIntent = new Intent(this, DroidMoteClientActivity.class);
		PendingIntent resultPendingIntent =
		    PendingIntent.getActivity(
		    this,
		    0,
		    resultIntent,
		    PendingIntent.FLAG_UPDATE_CURRENT
		);
		mBuilder.e(resultPendingIntent);
		// Posting under fixed id 23021 replaces the previous status notification. Connected and
		// old-server messages post nothing and leave any earlier notification up;
		// cancelNotification removes it.
		NotificationManager mNotifyMgr = 
		        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Show notification when not connected
		if (!toast_string.contains(this.getString(R.string.connection_connected))&&!toast_string.contains(this.getString(R.string.connection_oldserver)))
			mNotifyMgr.notify(23021, mBuilder.a());
	}

	@Override
	public void K() {
	}

	@Override
	public void K0() {
	}

	@Override
	public void L0(com.google.android.gms.ads.b0.b_2 item) {
		adLoadState=1;
		
	}
		
	/**
	 * startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW for
	 * the page.
	 */
	public void openGuide() {


					//Opening the website
				
					Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					    	 		.setData(Uri.parse("https://app-guide.example/dmcguide.htm"));
					startActivity(goToMarket);
					
					
	}

	@Override
	public void N() {
	}

	/**
	 * Shows a toast on UI thread
	 */
	public void showToast(final String toast_string) {
		// Posting to the UI thread lets the service or timer threads call this. On the UI thread
		// the Runnable runs at once.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(DroidMoteClientActivity.this, toast_string, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * The service is stopped whether or not it is bound; unbindService runs only when bound,
	 * because unbinding an unbound connection throws IllegalArgumentException.
	 */
	public void stopAndWarnNotOriginal() {
		if (isServiceBound) {
			stopService(new Intent(this, DroidMoteClientService.class));
			this.unbindService(serviceConnection);
			isServiceBound = false;
		} else {
			stopService(new Intent(this, DroidMoteClientService.class));
		}
		cancelNotification();
		if (wakeLock!=null &&wakeLock.isHeld()) { wakeLock.release(); }
		
		showToast("The app is not original");

		
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "not-original");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		
	}

	/**
	 * Confirm if the app is the original
	 */
	public boolean verifySignature(Context context)
			throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
		// Compares only the first signing certificate. Its SHA-1 hex must equal the constant
		// exactly, case included. An empty signature array returns false, and lookup or digest
		// exceptions go to the caller.
		PackageInfo info = context.getPackageManager().getPackageInfo(
				getPackageName(), PackageManager.GET_SIGNATURES);
		Signature[] signatures = info.signatures;
		if (signatures.length > 0) {
			String sigSha1 = sha1Hex(signatures[0].toByteArray());
			String hardcodedSha1 = "E7C7E56E4C2C38B9E2714EE7DBEFDA52E6EFB73E";
			
			return hardcodedSha1.equals(sigSha1);
		} else {
			return false;
		}
	}

	/**
	 * Returns the empty string when the package lookup fails; the failure is only logged.
	 */
	public String getVersionName() {
		PackageManager packMan = getPackageManager();
		String versionName = "";
		try {
		    PackageInfo packInfo = packMan.getPackageInfo(getPackageName(), 0);
		    versionName = packInfo.versionName;
		 
		} catch (PackageManager.NameNotFoundException e) {
		   Log.v("DMS","onOptionsItemSelected: "+e.getMessage());
		}
		
		return versionName;
	}

	/**
	 * Updates the screen orientation and the action bar for the current tab
	 */

	public void updateOrientation() {
		// The pixel size feeds the tiny-display test, in which both sides must be at most 320.
		DisplayMetrics metrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int actualHeight = metrics.heightPixels;
		int actualWidth = metrics.widthPixels;
		if (tabHost.getCurrentTab() == 0) {
			// Follow the sensor, or keep the current orientation while connecting
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (connecting) {
				// 14 is ActivityInfo.SCREEN_ORIENTATION_LOCKED, which exists only from API 18, so
				// older releases fall back to NOSENSOR.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				else setRequestedOrientation(14);
			}
			// For example, 320x240 selects y().k() and 480x320 selects y().x().
			if (actualHeight <= 320 && actualWidth <= 320) {
				y().k();
			} else {

				y().x();
			}
			

		}

		if (tabHost.getCurrentTab() == 1 || tabHost.getCurrentTab() == 2) {

			// Follow the sensor, or keep the current orientation while connecting
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (connecting) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				else setRequestedOrientation(14);
			}

			// Small and normal screens: hide the action bar on tiny displays or in landscape on the dpad tab
			if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
				// The landscape condition applies only to tab 1; tab 2 on a small or normal screen
				// uses only the 320-pixel test. Large and xlarge screens take neither branch.
				if ((actualHeight <= 320 && actualWidth <= 320)
						|| (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && tabHost
								.getCurrentTab() == 1)) {
					y().k();
				} else {
					y().x();
				}
			}
		}
		// Below Gingerbread tab 3 is fixed to landscape. Otherwise ROTATION_0 or ROTATION_90 gives
		// LANDSCAPE and 180 or 270 gives REVERSE_LANDSCAPE, so a device at ROTATION_270 locks to
		// reverse landscape.
		if (tabHost.getCurrentTab() == 3) {
			if 	(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
			else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				int screenOrientation = getResources().getConfiguration().orientation;
				int rotation = getWindowManager().getDefaultDisplay().getRotation();
				int screenLandscapeOrientation=0;
				if (rotation==Surface.ROTATION_0	|| rotation==Surface.ROTATION_90	)
				{ screenLandscapeOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ;}
				else{ screenLandscapeOrientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;}
				
				// Lock the gamepad to the landscape side matching the current rotation
				setRequestedOrientation(screenLandscapeOrientation);
			}
			
			// Hide the action bar on small and normal screens
			if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
				y().k();
			}
		}
	}
	
	@Override
	public void onOrientation(float yAxis, float xAxis,float zAxis) {
		if (!aboutShown && DroidMoteClientService.connected
				&& !DroidMoteClientService.serverAddress
						.contains("100.115.92.1")
				&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
				&& !DroidMoteClientService.serverAddress.contentEquals(hostName)) {

			// The axes are swapped in the command: yAxis follows "x". For yAxis 0.5 and xAxis
			// -0.25 it sends "x0.5y-0.25".
			if (tabHost.getCurrentTab() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				String command = "x"+Float.toString(yAxis) + "y" + Float.toString(xAxis);
				service.sendCommand(command);
				
			}

			if (tabHost.getCurrentTab() == 3) {

				// Gamepad relative mouse mode
				if (!altPointerMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// v*|v*200| keeps the sign and squares the magnitude. yAxis 0.3 gives 18 and
					// xAxis -3.0 gives -1800, which the clamp cuts to -1500, so the command is
					// "e18f-1500". The short casts drop fractions.
					yAxis = yAxis * Math.abs(yAxis * 200);
					xAxis = xAxis * Math.abs(xAxis * 200);

					if ((short) xAxis > 1500) {
						xAxis = 1500;
					}
					if ((short) xAxis < -1500) {
						xAxis = -1500;
					}

					if ((short) yAxis > 1500) {
						yAxis = 1500;
					}
					if ((short) yAxis < -1500) {
						yAxis = -1500;
					}

					String nx = Short.toString((short) yAxis);
					String ny = Short.toString((short) xAxis);

					// Send virtual pointer commands to server
					String command = "e" + nx + "f" + ny;
					 service.sendCommand(command);
				} else {
					// Gamepad aiming: send raw XY
					String command = "x" + yAxis + "y" + xAxis;
					service.sendCommand(command);
				}

			}
		}
	}

	/**
	 * Dismiss notification
	 */
	public void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mgr = (NotificationManager) getSystemService(ns);
		// Uses the same id that showConnectionStatus posts under.
		mgr.cancel(23021);
	}

	/**
	 * Handles activity results
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 1 counts as an address pick; results for request codes 1001 and 66537 are
		// excluded even when they return 1.
		super.onActivityResult(requestCode, resultCode, intent);


		// Server address chosen: connect
		if (resultCode == 1 && requestCode != 1001 && requestCode != 66537) {
			// Validate pending hostname
			if (pendingServerName.contains(".")) {
				SharedPreferences.Editor editor = prefs.edit();
				// Integer.parseInt throws NumberFormatException if the stored port is not numeric;
				// when unset it defaults to 2302.
				int pendingServerPort = Integer.parseInt(prefs.getString("port",
						"2302"));
				String pendingPassword = prefs.getString("password", "password");


				// Store server address and connect
				editor.putString("serverip", pendingServerName);
				// commit writes synchronously, so the address is saved before the service starts.
				editor.commit();

					// Start the service
				Intent intentStartService = new Intent(this, DroidMoteClientService.class);
				// The statics are set before startService so the service finds the address, port
				// and password when it starts.
				DroidMoteClientService.serverPort = pendingServerPort;
				DroidMoteClientService.password = pendingPassword;
				DroidMoteClientService.serverAddress = pendingServerName;
				intentStartService.putExtra("org.torrelin.droidmoteclient.EXTRA_MESSENGER",
					new Messenger(handler));
				// Starting before binding keeps the service running after the activity unbinds;
				// the Messenger lets it send messages to handler.
				this.startService(intentStartService);
				this.bindService(intentStartService,
					serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				// Invalid server address
				showToast(this.getString(R.string.connection_error));
			}
		}

		// Acts only while connected to 127.0.0.1. It looks for an enabled input method from this
		// package, then checks whether the default one is DroidMoteClientIme.
		if (requestCode == 2302) {
			// Do nothing if device is not connected
			if (!DroidMoteClientService.connected) {
			} else {
				if (DroidMoteClientService.serverAddress.contains("127.0.0.1")) {
					// Check if there are enabled InputMethods
					boolean enabledIMEFound = false;
					final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					List<InputMethodInfo> enabledImis = imm
							.getEnabledInputMethodList();
					for (InputMethodInfo i : enabledImis) {
						if (i.getPackageName().contains("org.torrelin.droidmoteclient")) {
							enabledIMEFound = true;
							break;
						}
					}

					// Check viability of keyboard connection
					if (enabledIMEFound
							&& !Settings.Secure
									.getString(
											getContentResolver(),
											Settings.Secure.DEFAULT_INPUT_METHOD)
									.contains("DroidMoteClientIme")) {
						// If default IME has changed: stop app, warn

						if (isServiceBound) {
							this.stopService(new Intent(this.getBaseContext(),
									DroidMoteClientService.class));
							this.unbindService(serviceConnection);
							isServiceBound = false;
						} else {
							this.stopService(new Intent(this.getBaseContext(),
									DroidMoteClientService.class));
						}
						cancelNotification();
						if (wakeLock!=null&& wakeLock.isHeld()) { wakeLock.release(); }
						showToast(this
								.getString(R.string.connection_reconnect_droidmoteIME));

					}

					// Kill service if there are no enabled IMEs
					if (!enabledIMEFound) {
						
							if (isServiceBound) {
								this.stopService(new Intent(
										this.getBaseContext(),
										DroidMoteClientService.class));
								this.unbindService(serviceConnection);
								isServiceBound = false;
							} else {
								this.stopService(new Intent(
										this.getBaseContext(),
										DroidMoteClientService.class));
							}
							cancelNotification();
							if (wakeLock!=null&&wakeLock.isHeld()) {
								wakeLock.release();
							}
						
					}

				}
			}
		}
	}
	/**
	 * Releases the service binding and the locks when leaving while not connected
	 */
	@Override
	public void onBackPressed() {
		
		// When service is null but the connected flag is set, the method returns before
		// super.onBackPressed(), so Back does nothing. When connected with a service, cleanup is
		// skipped and the activity just goes back. wifiLock must be non-null on the cleanup path.
		if (service==null || !DroidMoteClientService.connected) {
			
		
			if (DroidMoteClientService.connected) {
				return;
			}
			if (isServiceBound) {
				this.unbindService(serviceConnection);
				isServiceBound = false;
			}
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			if (wakeLock!=null&& wakeLock.isHeld()) {
				wakeLock.release();
			}
			this.cancelNotification();
		}
		super.onBackPressed();
	}

	/**
	 * Shows or hides the action bar on the dpad tab when the orientation changes
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Get screen dimension
		DisplayMetrics metrics = new DisplayMetrics();
		// Metrics are read before super.onConfigurationChanged, for the same 320-pixel test used
		// in updateOrientation.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int actualWidth = metrics.widthPixels;
		int actualHeight = metrics.heightPixels;

		super.onConfigurationChanged(newConfig);

		// Small and normal screens only
		if (tabHost.getCurrentTab() == 1) {
			if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					&& (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) || ((getResources()
							.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))) {
				y().k();
			}

			if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
					&& (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) || ((getResources()
							.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))) {
				if (actualHeight <= 320 && actualWidth <= 320) {
					y().k();
				} else {
					y().x();
				}
			}
		}
	}
	
	 /**
	  * Each run sends one fixed command on the Timer's thread and needs service to be non-null
	  * when it fires.
	  */
	 class SendR1Task extends TimerTask {
	        @Override
	        public void run() {
        	 service.sendCommand("r1");
				return;
	        }
	   
	    }
	 /**
	  * Same pattern as SendR1Task, sending "r0".
	  */
	 class SendR0Task extends TimerTask {
	        @Override
	        public void run() {
        	 service.sendCommand("r0");
				return;
	        }
	   
	    }

	
}
