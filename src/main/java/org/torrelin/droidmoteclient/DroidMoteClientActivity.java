/*
 * Turns connection results from the client service into screen state and owns the shared settings
 * that describe the remote controls. The activity binds to DroidMoteClientService through
 * serviceConnection, which stores the binder's service in the static service field and sets
 * isServiceBound. The connection attempt then posts a Message whose arg1 is a result code to
 * handler. On success the handler shows the status and saves the last server. It also takes wake
 * locks, runs the local keyboard check and restarts the orientation sensor. On failure it shows
 * the reason and unbinds. The timer tasks send short commands through the same static service.
 */
package org.torrelin.droidmoteclient;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides its own callbacks, the activity is the OrientationListener that the handler passes to
 * OrientationSensor.start, through the cast of getAppContext().
 */
public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,
        com.google.android.gms.ads.b0.d_2 {

    /**
     * Timer task that sends "r1" each time it fires; it reads the static service, so the service
     * must be bound before any timer runs it.
     */
    class SendR1Task extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the UI thread. It throws
            // NullPointerException if service is still null.
            DroidMoteClientActivity.service.sendCommand("r1");
        }
    }

    /**
     * Counterpart of SendR1Task that sends "r0". It has the same precondition that service is
     * already set.
     */
    class SendR0Task extends TimerTask {
        @Override
        public void run() {
            DroidMoteClientActivity.service.sendCommand("r0");
        }
    }
    /**
     * These fields are static, so every instance of the activity shares them and any class can
     * read or change them; their values outlive a single activity instance.
     */
    public static boolean autoConnect = true;
    public static int holdTimeThreshold;
    public static float leftStickDeadzone;
    public static boolean aimEnabled;
    public static int dPadCenterHoldTimeThreshold;
    public static float rightStickDeadzone;
    public static boolean fastScrollEnabled;
    public static int startCode;
    public static boolean leftStickInverted;
    public static boolean touchMouseEnabled;
    public static int startParamA;
    public static boolean rightStickInverted;
    public static boolean displayFlag;
    public static int startParamB;
    /**
     * Private static state such as this is shared across activity instances, unlike the instance
     * fields declared further down.
     */
    private static String lastCommand;
    public static boolean ctrlHeld;
    public static int button8Code;
    private static Context appContext;
    public static boolean altHeld;
    public static int button9Code;
    public static String serverAddress;
    public static boolean hideNavEnabled;
    public static int buttonTriangleSwipeDistance;
    /**
     * Default display name. The handler uses its own fallback literal when serverName is null or
     * empty, so clearing this field does not break the status text.
     */
    public static String serverName = "DroidMote Server";
    public static String lastMessage = "";
    public static int buttonXSwipeDistance;
    public static FirebaseAnalytics analytics;
    public static String lastCommandText = "";
    public static int buttonYSwipeDistance;
    private static int extSend;
    public static boolean reconnect;
    public static int buttonBSwipeDistance;
    /**
     * Starts true, so the handler's initUi call happens only after something in the class sets
     * this flag to false.
     */
    private static boolean uiInitialized = true;
    public static boolean motionControlEnabled;
    public static int buttonASwipeDistance;
    public static int adShownCount;
    public static boolean debugMode;
    public static int buttonZSwipeDistance;
    public static boolean hapticFeedback;
    public static boolean gamepadMode;
    public static int arrowLeftSwipeDistance;
    private static int lastPointerX;
    public static boolean leftStickMoving;
    public static int arrowRightSwipeDistance;
    private static int lastPointerY;
    public static boolean modeLatched;
    public static String profileId = "0";
    public static boolean gamepadEnabled = true;
    public static float absoluteClampMin;
    public static String startCommand;
    private static int keyRepeatCount;
    public static float absoluteClampMax;
    public static String button8Label;
    private static boolean disableMessageShown;
    public static float offsetX;
    public static String button9Label;
    /**
     * Sensor wake lock kept in a static field. Each successful result releases the held lock
     * before a new one is stored here, so an acquired lock is never dropped while held.
     */
    private static PowerManager.WakeLock motionWakeLock;
    public static float offsetY;
    public static String layoutName;
    public static int arrowLeftX;
    public static String hostName;
    public static int arrowLeftY;
    public static String pendingServerName;
    public static int arrowUpX;
    public static String leftStickMode;
    public static int arrowUpY;
    public static String arrowLeftSwipe = "none";
    public static int arrowDownX;
    public static String arrowUpSwipe;
    public static int arrowDownY;
    public static String arrowDownSwipe;
    public static int arrowRightX;
    public static String buttonTriangleSwipe;
    public static int arrowRightY;
    public static String buttonXSwipe;
    public static int buttonAX;
    public static String buttonYSwipe;
    public static int buttonAY;
    public static String buttonBSwipe;
    public static int buttonBX;
    public static String buttonASwipe;
    public static int buttonBY;
    public static String buttonZSwipe = "none";
    public static int buttonXX;
    public static int arrowDownSwipeDistance;
    public static int buttonXY;
    public static int arrowUpSwipeDistance;
    public static int buttonYX;
    public static int axisXRange;
    public static int buttonYY;
    public static int axisYRange;
    public static int buttonZX;
    public static int httpPort;
    public static int buttonZY;
    public static int extendedSend;
    public static int buttonTriangleX;
    public static int leftStickCenterX;
    public static int buttonTriangleY;
    public static int leftStickCenterY;
    public static int button8X;
    public static int rightStickCenterX;
    public static int button8Y;
    public static int rightStickCenterY;
    private static String channelId = "23021";
    public static int button9X;
    public static int leftTriggerX;
    public static int button9Y;
    public static int leftTriggerY;
    /**
     * Null until onServiceConnected runs. Disconnection clears isServiceBound but leaves this
     * reference at its last value.
     */
    public static DroidMoteClientService service;
    public static int screenWidth;
    public static int rightTriggerX;
    public static FragmentTabHost tabHost;
    public static int screenHeight;
    public static int rightTriggerY;
    /**
     * Acquired on a successful result only when the service reports connected and keepScreenOn is
     * true; each such result stores a new lock in this field.
     */
    public static PowerManager.WakeLock screenWakeLock;
    public static int screenRotation;
    public static int selectX;
    public static float mouseSensitivity = -1.4F;
    public static int bufferSize;
    public static int selectY;
    public static int airSensitivity = 2;
    public static String lastKeys;
    public static float leftStickSensitivity;
    public static float mouseAcceleration = 0.5F;
    public static String rightStickMode = "normal";
    public static float rightStickSensitivity;
    public static int defaultStickRate = 2;
    public static int gestureTimeout;
    public static float leftStickRadius;
    public static boolean aboutShown;
    public static int gestureDelayMs;
    public static float rightStickRadius;
    private static CharSequence appTitle = "DroidMote Client";
    private float lastTouchX;
    private float lastTouchY;
    private float lastX;
    private float lastY;
    private float gravityX;
    private float gravityY;
    private float gravityZ;
    /**
     * Timer fields are only declared here; the constructor does not create or start them.
     */
    Timer leftTimer;
    Timer rightTimer;
    Timer leftTriggerTimer;
    Timer rightTriggerTimer;
    Timer pingTimer;
    Timer keepAliveTimer;
    Timer analogTimer;
    /**
     * Each successful result reads this object, so it must be assigned before the handler receives
     * one.
     */
    private com.google.android.gms.ads.b0.c_2 rewardedAd;
    BillingManager adCallback;
    private boolean connectedFlag;
    private boolean authenticated;
    private boolean reconnecting;
    private boolean connecting;
    Timer rightResetTimer;
    private String connectHost;
    private boolean longPressPending;
    private boolean keyHandled;
    /**
     * The handler writes the last server through this, so it must be set before any success
     * message arrives or edit() throws NullPointerException.
     */
    SharedPreferences prefs;
    int brightnessMode;
    WifiManager.WifiLock wifiLock;
    private float absolutePositionX;
    private float absolutePositionY;
    private float absolutePositionZ;
    /**
     * The constructor sets this to false, so the screen wake lock stays off unless later code
     * turns the flag on.
     */
    private boolean keepScreenOn;
    private boolean dragging;
    private float leftStickDeadzoneValue;
    private float moveScale;
    private double deadZone;
    private boolean scrolling;
    private boolean releasedX;
    private boolean releasedY;
    private boolean axisRightSent;
    private boolean axisLeftSent;
    private boolean axisDownSent;
    private boolean axisUpSent;
    private boolean analogSentV;
    private boolean analogSentW;
    /**
     * True between onServiceConnected and either a disconnect or a failure result. The failure
     * branches check it so that unbindService is called only on a bound connection.
     */
    boolean isServiceBound;
    private boolean checkStandby;
    String pendingText;
    private ServiceConnection serviceConnection;
    /**
     * Final and created in the constructor, so it exists before any binding starts and can be
     * handed to code that posts results.
     */
    final Handler handler;
    private BroadcastReceiver finishReceiver;

    /**
     * Fills instance defaults and builds the three callbacks: service binding, result handling and
     * the finish broadcast. Nothing here binds, registers or connects; those steps must happen
     * elsewhere and after construction.
     */
    public DroidMoteClientActivity() {
        new Timer();
        keepScreenOn = false;
        dragging = false;
        // The tuning values start at fixed defaults: 2.0 for the left stick dead zone value and
        // the move scale, and 0.165 for the dead zone.
        leftStickDeadzoneValue = 2.0F;
        moveScale = 2.0F;
        deadZone = 0.165;
        scrolling = false;
        releasedX = false;
        releasedY = false;
        axisRightSent = false;
        axisLeftSent = false;
        axisDownSent = false;
        axisUpSent = false;
        analogSentV = false;
        analogSentW = false;
        isServiceBound = false;
        checkStandby = false;
        pendingText = "";
        // Bridges bindService to the static service field. It is the same object later passed to
        // unbindService, so it must stay the one used for binding.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only for the local binder that DroidMoteClientService returns
                // within this process; any other IBinder type would throw ClassCastException.
                DroidMoteClientActivity.service = ((DroidMoteClientService.LocalBinder) iBinder).getService();
                DroidMoteClientActivity.this.isServiceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Called when the service's process goes away unexpectedly, not after
                // unbindService, so the failure branches clear the flag themselves.
                DroidMoteClientActivity.this.isServiceBound = false;
            }
        };
        // Connection results: 1, 3, 4, 5 and 6 mean connected; 0 wrong password,
        // 2 server not reachable, 7 server too old
        handler = new Handler() {
            // Each result value matches at most one of the independent if blocks below, so any
            // value other than 0 to 7 does nothing. The success codes 1 and 6 also run the local
            // keyboard check, while 3, 4 and 5 skip it.
            @Override
            public void handleMessage(Message message) {
                // The result code is carried in arg1; what and obj are not read.
                int result = message.arg1;
                // Example: if serverName is null or "", the status becomes the connected string
                // plus a space and the default label; if it is "Den", the status ends in " Den".
                String name = DroidMoteClientActivity.serverName;
                if (name == null || name.isEmpty()) {
                    name = "DroidMote Server";
                }
                // Success branch with the fullest sequence. The order is UI setup, status, screen
                // lock, keyboard check, ad check, saving the server, then the orientation restart.
                if (result == 1) {
                    // Builds the interface on first success when it was not yet built, so later
                    // steps that touch the UI have something to work with.
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.initUi();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    // Every step below is gated on DroidMoteClientService.connected as well as the
                    // result code, so a success code with connected false only updates the status
                    // and saves the server.
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                .newWakeLock(6, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected) {
                        // On a local connection the DroidMote keyboard has to be enabled and selected
                        if (DroidMoteClientService.serverIp.contains("127.0.0.1")) {
                            // A loopback server IP means the server runs on this device, so text
                            // input must go through this app's own input method.
                            InputMethodManager inputMethodManager = (InputMethodManager) DroidMoteClientActivity.this.getSystemService("input_method");
                            // Linear search over the enabled input methods. imeEnabled becomes 1
                            // at the first package name containing the client package and 0 if
                            // none match, including when the list is empty.
                            List<InputMethodInfo> enabledInputMethodList = inputMethodManager.getEnabledInputMethodList();
                            int size = enabledInputMethodList.size();
                            int index = 0;
                            int imeEnabled;
                            while (true) {
                                if (index >= size) {
                                    imeEnabled = 0;
                                    break;
                                }
                                if (enabledInputMethodList.get(index).getPackageName()
                                        .contains("org.torrelin.droidmoteclient")) {
                                    imeEnabled = 1;
                                    break;
                                }
                                index++;
                            }
                            // Enabled but not the default: the system picker opens so the user can
                            // switch to it, and a message explains why.
                            if (imeEnabled != 0 && !Settings.Secure.getString(DroidMoteClientActivity.this.getContentResolver(),
                                    "default_input_method").contains("DroidMoteClientIme")) {
                                inputMethodManager.showInputMethodPicker();
                                DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                                activity.showMessage(activity.getString(R.string.connection_select_droidmoteIME));
                            }
                            // Not enabled at all: the input method settings screen opens so the
                            // user can turn it on. The two cases exclude each other, so only one
                            // prompt is shown.
                            if (imeEnabled == 0) {
                                Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
                                // Request code 2302 identifies this launch when its result returns
                                // to the activity.
                                DroidMoteClientActivity.this.startActivityForResult(intent, 2302);
                                DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                                activity.showMessage(activity.getString(R.string.connection_enable_droidmoteIME));
                            }
                        }
                    }
                    // Both the z() check and adShownCount == 0 must hold before D() is called; the
                    // success branches repeat this same gate.
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    // Only "lastserver" is written. commit() saves synchronously on the UI thread
                    // before the sensor steps run.
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    DroidMoteClientActivity.this.prefs.getString("lastserver", "and");
                    editor.putString("lastserver", DroidMoteClientService.lastServer);
                    editor.commit();
                    // The sensor is stopped and the old lock released before a new start, so a
                    // reconnect does not leave a second listener running or a held lock lost when
                    // motionWakeLock is overwritten.
                    if (OrientationSensor.isRunning()) {
                        OrientationSensor.stop();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    // The sensor restarts only when it is supported, motion control is on and the
                    // service is connected; otherwise it stays stopped after the steps above.
                    if (OrientationSensor.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            // The cast works only if getAppContext() returns an
                            // OrientationListener, as this activity is; any other Context would
                            // throw ClassCastException.
                            OrientationSensor.start((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                    .newWakeLock(6, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Same steps as result 1 except the local input method check; results 4 and 5
                // below follow this same pattern.
                if (result == 3) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.initUi();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                .newWakeLock(6, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    DroidMoteClientActivity.this.prefs.getString("lastserver", "and");
                    editor.putString("lastserver", DroidMoteClientService.lastServer);
                    editor.commit();
                    if (OrientationSensor.isRunning()) {
                        OrientationSensor.stop();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (OrientationSensor.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            OrientationSensor.start((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                    .newWakeLock(6, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Identical to result 3. Any change to the success sequence has to be repeated in
                // each of these branches to keep them in step.
                if (result == 4) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.initUi();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                .newWakeLock(6, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    DroidMoteClientActivity.this.prefs.getString("lastserver", "and");
                    editor.putString("lastserver", DroidMoteClientService.lastServer);
                    editor.commit();
                    if (OrientationSensor.isRunning()) {
                        OrientationSensor.stop();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (OrientationSensor.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            OrientationSensor.start((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                    .newWakeLock(6, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Identical to result 3, including the gate on the connected flag for the wake
                // lock, ad and sensor steps.
                if (result == 5) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.initUi();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                .newWakeLock(6, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    DroidMoteClientActivity.this.prefs.getString("lastserver", "and");
                    editor.putString("lastserver", DroidMoteClientService.lastServer);
                    editor.commit();
                    if (OrientationSensor.isRunning()) {
                        OrientationSensor.stop();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (OrientationSensor.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            OrientationSensor.start((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                    .newWakeLock(6, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Same steps as result 1, including the local input method check.
                if (result == 6) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.initUi();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                .newWakeLock(6, "DMS:")).acquire();
                    }
                    // This check repeats the one in result 1 line for line, so a change to either
                    // copy must be made in both.
                    if (DroidMoteClientService.connected) {
                        // On a local connection the DroidMote keyboard has to be enabled and selected
                        if (DroidMoteClientService.serverIp.contains("127.0.0.1")) {
                            InputMethodManager inputMethodManager = (InputMethodManager) DroidMoteClientActivity.this.getSystemService("input_method");
                            List<InputMethodInfo> enabledInputMethodList = inputMethodManager.getEnabledInputMethodList();
                            int size = enabledInputMethodList.size();
                            int index = 0;
                            int imeEnabled;
                            while (true) {
                                if (index >= size) {
                                    imeEnabled = 0;
                                    break;
                                }
                                if (enabledInputMethodList.get(index).getPackageName()
                                        .contains("org.torrelin.droidmoteclient")) {
                                    imeEnabled = 1;
                                    break;
                                }
                                index++;
                            }
                            if (imeEnabled != 0 && !Settings.Secure.getString(DroidMoteClientActivity.this.getContentResolver(),
                                    "default_input_method").contains("DroidMoteClientIme")) {
                                inputMethodManager.showInputMethodPicker();
                                DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                                activity.showMessage(activity.getString(R.string.connection_select_droidmoteIME));
                            }
                            if (imeEnabled == 0) {
                                Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
                                DroidMoteClientActivity.this.startActivityForResult(intent, 2302);
                                DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                                activity.showMessage(activity.getString(R.string.connection_enable_droidmoteIME));
                            }
                        }
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    DroidMoteClientActivity.this.prefs.getString("lastserver", "and");
                    editor.putString("lastserver", DroidMoteClientService.lastServer);
                    editor.commit();
                    if (OrientationSensor.isRunning()) {
                        OrientationSensor.stop();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (OrientationSensor.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            OrientationSensor.start((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService("power"))
                                    .newWakeLock(6, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Wrong password: the status shows the reason and the service is unbound. The
                // static service reference is left as it was.
                if (result == 0) {
                    DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                    activity.showConnectionStatus(activity.getString(R.string.connection_wrongpassword));
                    DroidMoteClientActivity boundActivity = DroidMoteClientActivity.this;
                    // unbindService throws IllegalArgumentException for a connection that is not
                    // bound, so the flag guards it and is cleared right after.
                    if (boundActivity.isServiceBound) {
                        boundActivity.unbindService(boundActivity.serviceConnection);
                        DroidMoteClientActivity.this.isServiceBound = false;
                    }
                }
                // Unreachable server: same status-then-unbind steps as the wrong password case,
                // with a different message.
                if (result == 2) {
                    DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                    activity.showConnectionStatus(activity.getString(R.string.connection_noreachable));
                    DroidMoteClientActivity boundActivity = DroidMoteClientActivity.this;
                    if (boundActivity.isServiceBound) {
                        boundActivity.unbindService(boundActivity.serviceConnection);
                        DroidMoteClientActivity.this.isServiceBound = false;
                    }
                }
                // Server too old: same status-then-unbind steps, with the old server message.
                if (result == 7) {
                    DroidMoteClientActivity activity = DroidMoteClientActivity.this;
                    activity.showConnectionStatus(activity.getString(R.string.connection_oldserver));
                    DroidMoteClientActivity boundActivity = DroidMoteClientActivity.this;
                    if (boundActivity.isServiceBound) {
                        boundActivity.unbindService(boundActivity.serviceConnection);
                        DroidMoteClientActivity.this.isServiceBound = false;
                    }
                }
            }
        };
        // Closes this activity when a broadcast with the finish action reaches it; it acts only
        // once it is registered somewhere.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action is ignored. The comparison calls equals on getAction(), so the
                // intent must carry an action.
                if (intent.getAction().equals("droidmoteclientactivity.finish")) {
                    DroidMoteClientActivity.this.finish();
                }
            }
        };
    }

    /**
     * Requests a rewarded ad through rewardedAd.A with the ad unit string and the object that d()
     * returns; rewardedAd must already be assigned.
     */
    private void loadRewardedAd() {
        rewardedAd.A("ca-app-pub-0000000000000000/0000000000", new com.google.android.gms.ads.e.a().d());
    }
}
