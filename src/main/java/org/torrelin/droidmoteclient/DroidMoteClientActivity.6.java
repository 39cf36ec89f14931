/*
 * Runs the remote-control screen: a FragmentTabHost with touchpad, dpad, media player and gamepad
 * tabs, a hidden text field whose input is forwarded as keystrokes, and the ad and billing setup.
 * Commands go through the static DroidMoteClientService, which is shared as static state along
 * with the settings flags and tab host. onCreate must finish before the tab listener or text
 * watcher fire, because both read that service. onDestroy undoes the receiver, the service binding
 * and the ad view set up around it.
 */
package org.torrelin.droidmoteclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTabHost;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.security.NoSuchAlgorithmException;
import java.util.TimerTask;

public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener, com.google.android.gms.ads.b0.d_2 {
    private boolean pendingUpdate = false;
    public static PowerManager.WakeLock wakeLock;
    private static PowerManager.WakeLock screenWakeLock;
    public static boolean autoConnect = true;
    public static boolean altPointerMode = false;
    public static boolean gamepadToTouchEnabled = false;
    public static boolean accelerometerEnabled = false;
    public static boolean debugMode = false;
    public static boolean hideNavEnabled = false;
    public static int connectionState = 0;
    public static int sendCount = 0;
    public static DroidMoteClientService service;
    public static FirebaseAnalytics analytics;
    WifiManager.WifiLock wifiLock;
    boolean isServiceBound;
    private static Context appContext;
    /**
     * Starts true and is overwritten by verifySignature in onCreate; if that call throws, it keeps
     * its current value.
     */
    private static boolean initialized = true;
    public static FragmentTabHost tabHost;
    private com.google.android.gms.ads.b0.c_2 adView;
    BillingManager adCallback;
    SharedPreferences prefs;
    private float leftStickDeadzoneValue;
    private float lastX, lastY;
    private static String channelId = "23021";
    private ServiceConnection serviceConnection;

    private BroadcastReceiver finishReceiver;

    /**
     * Runs on the Timer's thread, so the static service must already be set when the task is
     * scheduled.
     */
    class SendR0Task extends TimerTask {
        @Override
        public void run() {
            service.sendCommand("r0");
        }
    }

    class SendR1Task extends TimerTask {
        @Override
        public void run() {
            service.sendCommand("r1");
        }
    }

    /**
     * Reads the button8 fields when it runs, not when it is created, so later changes to those
     * fields are picked up.
     */
    class Button8Task extends TimerTask {
        @Override
        public void run() {
            sendSwipe(8, button8X, button8Y, button8Code, button8Label);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Resources res = getResources();

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        TabHost.TabSpec spec;

        spec = tabHost.newTabSpec("touchpad").setIndicator("", res.getDrawable(R.drawable.ic_tab_touchpad));
        tabHost.addTab(spec, TouchpadFragment.class, null);

        spec = tabHost.newTabSpec("dpad").setIndicator("", res.getDrawable(R.drawable.ic_tab_dpad));
        tabHost.addTab(spec, DpadFragment.class, null);

        spec = tabHost.newTabSpec("mediaplayer").setIndicator("", res.getDrawable(R.drawable.ic_tab_mediaplayer));
        tabHost.addTab(spec, MediaPlayerFragment.class, null);

        spec = tabHost.newTabSpec("gamepad").setIndicator("", res.getDrawable(R.drawable.ic_tab_gamepad));
        tabHost.addTab(spec, GamepadFragment.class, null);

        tabHost.setCurrentTab(0);

        // Stored so the tab listener can cast it to OrientationListener, which holds because this
        // class implements that interface.
        appContext = this;

        analytics = ((DroidMoteClientApplication) getApplication()).getAnalytics();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs after prefs is assigned on the line above.
        this.loadSettings();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateOrientation();

                // If accelerometer pointing is active and connected, sends the command for the
                // current pointer mode before the sensor is stopped: "x0y0" in alt pointer mode on
                // API 18 or later, otherwise "e0f0".
                if (SensorController.isSensorAvailable()) {
                    if (accelerometerEnabled) {
                        if (service.connected) {
                            if ((altPointerMode) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                                service.sendCommand("x0y0");
                            } else {
                                service.sendCommand("e0f0");
                            }
                        }
                    }
                }

                // The sensor is always stopped here and only restarted below if still enabled, so
                // a tab switch never leaves two registrations.
                if (SensorController.isRegistered()) {
                    SensorController.stopListening();
                }

                //turn off the screen wakelock when switching tabs
                if (screenWakeLock != null && screenWakeLock.isHeld()) {
                    screenWakeLock.release();
                }

                //re-acquire the screen wakelock while the accelerometer is in use
                if (SensorController.isSensorAvailable()) {
                    if (accelerometerEnabled) {
                        if (service.connected) {
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            // A new dim lock is made on each switch; the previous one was released
                            // above, so only the newest is held.
                            screenWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            screenWakeLock.acquire();
                        }
                    }
                }
            }
        });

        final DmEditText dedPortant = (DmEditText) findViewById(R.id.DmEditText);

        dedPortant.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyboardApp = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

                // A trailing newline acts as Enter: the field is cleared and "ke28" is sent only
                // when connected.
                if ((s.length() > 0) && (s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n"))) {
                    dedPortant.setText("");

                    if (service.connected) {
                        service.sendCommand("ke28");
                    }
                }

                // Any other trailing character sends the whole text and clears the field, so each
                // change carries only new input. For example, "hi" with an input method name not
                // containing "google" is typed as "hi " (length 2 adds a space), while a single
                // "h" is typed as is.
                if ((s.length() > 0) && !(s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n"))) {

                    if (s.length() > 1 && !keyboardApp.contains("google")) {
                        typeString(s.toString() + " ");
                    } else {
                        typeString(s.toString());
                    }

                    dedPortant.getText().clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Create a wifi lock to prevent the wifi from shutting down
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Full high-performance mode keeps the radio from dropping into power saving while
        // commands are being sent.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "LockTag");
        wifiLock.acquire();

        registerSystemUiListener();

        com.google.android.gms.ads.n.b(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        adView = com.google.android.gms.ads.n.a(this);
        adView.E(this);

        loadBannerAd();

        // Billing is set up with a PurchaseVerifier, which the manager is given to check
        // purchases.
        adCallback = new BillingManager(this, new PurchaseVerifier());

        // Both checked exceptions are only printed, so a failed check does not stop onCreate.
        try {
            initialized = verifySignature(this);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);

        // The flag prevents a second unbindService, which throws IllegalArgumentException for a
        // connection that is not bound.
        if(isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        adView.C(this);
    }

}
