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
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentTabHost;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.ClipData.Item;
import android.content.res.AssetFileDescriptor;
import android.util.Log;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TabHost;
import androidx.appcompat.widget.Toolbar;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.text.Html;
import android.view.MenuItem;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuInflater;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Besides its own callbacks, the activity is the OrientationListener that the handler passes to
 * SensorController.startListening, through the cast of getAppContext().
 */
public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,
        com.google.android.gms.ads.b0.d_2 {

    /**
     * Timer task that sends "r1" each time it fires; it reads the static service, so the service
     * must be bound before any timer runs it.
     */
    /**
     * Each run sends one fixed command on the Timer's thread and needs service to be non-null
     * when it fires.
     */
    /**
     * Scheduled once, 140 ms after the right stick centers in non-relative touch mode. A new
     * deflection before then cancels rightResetTimer, so the command is then never sent.
     */
    /**
     * Runs on the timer thread and sends "r1" through the static service.
     */
    /**
     * The right-stick counterpart of SendR0Task, sending "r1".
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
    /**
     * Same pattern as SendR1Task, sending "r0".
     */
    /**
     * Runs on the Timer's thread, so the static service must already be set when the task is
     * scheduled.
     */
    /**
     * Left-stick counterpart of SendR1Task, scheduled on leftResetTimer and cancelled the same way
     * by a new deflection.
     */
    /**
     * Sends the same "r0" command that the left stick sends on a relative-mode reset, but as a
     * task of its own.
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
    /**
     * Mouse tuning fields start at the values loadMouseSettings computes from its defaults of 50,
     * 50, 8 and 8.
     */
    public static boolean vibrationEnabled = true;
    public static int holdTimeThreshold;
    public static float leftStickDeadzone;
    public static boolean aimEnabled;
    public static int dPadCenterHoldTimeThreshold;
    public static float rightStickDeadzone;
    public static boolean fastScrollEnabled;
    public static int startCode;
    public static boolean leftStickInverted;
    /**
     * When true and gamepadMouseMode is true, releasing L1, L2 or R2 sends "sl0" instead of "dke272".
     */
    public static boolean touchMouseEnabled;
    public static int startParamA;
    public static boolean rightStickInverted;
    public static int rightStickSensitivityValue;
    public static int startParamB;
    /**
     * Private static state such as this is shared across activity instances, unlike the instance
     * fields declared further down.
     */
    private static String lastCommand;
    public static boolean invertScroll;
    public static int button8Code;
    private static Context appContext;
    /**
     * Set by START in alt pointer mode without gamepad-to-touch. It selects the second command of
     * each alt-mode pair, for example uke4 instead of uke33 on A, and onKeyDown never clears it.
     */
    /**
     * Picks between the two alternate codes in alt-pointer mode; a START release clears it when
     * alt-pointer mode is on without gamepad-to-touch.
     */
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
    public static String profileUri = "";
    public static int buttonXSwipeDistance;
    // FirebaseAnalytics
    public static FirebaseAnalytics analytics;
    /**
     * Keeps the last "l" command the touch-mouse tasks sent.
     */
    public static String lastCommandText = "";
    public static int buttonYSwipeDistance;
    private static int extSend;
    public static boolean reconnect;
    public static int buttonBSwipeDistance;
    /**
     * Starts true, so the handler's stopAndWarnNotOriginal call happens only after something in the class sets
     * this flag to false.
     */
    /**
     * Starts true and is overwritten by verifySignature in onCreate; if that call throws, it keeps
     * its current value.
     */
    private static boolean uiInitialized = true;
    public static boolean motionControlEnabled;
    public static int buttonASwipeDistance;
    /**
     * While this is 0, onPrepareOptionsMenu may add the menu item with id 5.
     */
    public static int adShownCount;
    /**
     * Used only by the volume keys on tab 3 without gamepad-to-touch: when set they send uke313 or
     * uke312, otherwise the fixed g gesture strings.
     */
    public static boolean triggersAsButtons;
    public static int buttonZSwipeDistance;
    public static boolean hapticFeedback;
    public static boolean soundsMuted;
    public static int arrowLeftSwipeDistance;
    private static int lastPointerX;
    /**
     * True from the first nonzero left-stick event in the touch path until the stick returns to
     * center; while it is false, the next movement starts with the 140 ms double send.
     */
    public static boolean leftStickMoving;
    public static int arrowRightSwipeDistance;
    private static int lastPointerY;
    /**
     * Set by the volume keys in alt pointer mode in place of sending anything; onKeyDown never
     * clears it.
     */
    public static boolean modeLatched;
    public static String profileId = "0";
    public static boolean leftHanded = true;
    public static float rightStickMaxNegative;
    public static String startCommand;
    private static int keyRepeatCount;
    /**
     * Thresholds of the relative right-stick mode, the counterparts of leftStickMaxPositiveValue
     * and leftStickMaxNegative.
     */
    /**
     * Together with rightStickMaxNegative, this is the positive and negative threshold pair for the
     * right stick in relative mode. Deltas between them add no step, and small accumulator values
     * are pushed out to them.
     */
    public static float rightStickMaxPositiveValue;
    public static String button8Label;
    /**
     * Static, so the disable-mouse toast appears once per process, whichever of A, X or Y triggers
     * it first.
     */
    private static boolean disableMessageShown;
    public static float offsetX;
    public static String button9Label;
    /**
     * Sensor wake lock kept in a static field. Each successful result releases the held lock
     * before a new one is stored here, so an acquired lock is never dropped while held.
     */
    private static PowerManager.WakeLock motionWakeLock;
    /**
     * Step the relative right stick adds per event at full deflection, the counterpart of
     * leftStickHalfSensitivity.
     */
    public static float rightStickHalfSensitivity;
    /**
     * Read by the swipe code, which acts only when this name contains xml.
     */
    /**
     * The touch path runs only if this contains "xml"; the empty default keeps it off.
     */
    /**
     * Gamepad-to-touch swipes and both first-launch toggles require this to contain "xml";
     * otherwise buttons fall back to plain codes.
     */
    /**
     * Only ever tested with contains("xml"), so the empty default never selects the
     * gamepad-to-touch path.
     */
    public static String layoutName = "";
    public static int arrowLeftX;
    /**
     * Compared with contentEquals against the server address in onOrientation, so it must be set
     * before orientation events arrive while connected.
     */
    /**
     * Compared with the service's server address by exact content. A match is treated like the two
     * fixed addresses, so keys are not forwarded to it.
     */
    public static String localIpAddress;
    public static int arrowLeftY;
    /**
     * Read by onActivityResult on a result code of 1, so it must be non-null by then; it is
     * accepted only if it contains a dot.
     */
    public static String pendingServerName;
    public static int arrowUpX;
    /**
     * Tested with contains("relative"): any value holding that word selects accumulated movement,
     * and anything else selects direct mapping. It has no initializer, so it must be assigned
     * before a LeftStickTask runs, or the contains call throws.
     */
    public static String leftStickMode;
    public static int arrowUpY;
    public static String arrowLeftSwipe = "none";
    /**
     * Touch coordinates, swipe distance and label for the hat directions, passed to sendSwipe in
     * the touch path; the arrowUp* fields serve the negative hat Y direction with the same argument
     * order.
     */
    public static int arrowDownX;
    public static String arrowUpSwipe;
    public static int arrowDownY;
    public static String arrowDownSwipe;
    public static int arrowRightX;
    public static String buttonTriangleSwipe;
    public static int arrowRightY;
    public static String buttonXSwipe;
    // Gamepad-to-touch mapping: position, swipe distance and swipe mode per button
    public static int buttonAX;
    public static String buttonYSwipe;
    /**
     * Each button's X, Y, distance and swipe mode go to sendSwipe together with a fixed index. A
     * uses 2, B 3, thumbRight 4, X 5, Y 6, Z 7, the left and right triggers 8 and 9, the bumpers
     * 10 and 11, select 12, mode 14, button1 15, C 16 and thumbLeft 17.
     */
    public static int buttonAY;
    public static String buttonBSwipe;
    public static int buttonBX;
    /**
     * Starts as "none", as does arrowSeSwipe, while the other swipe modes start null until
     * something assigns them. sendSwipe receives whatever value the field holds at the moment of
     * the press.
     */
    public static String buttonASwipe = "none";
    public static int buttonBY;
    public static String buttonZSwipe = "none";
    public static int buttonXX;
    public static int arrowDownSwipeDistance;
    public static int buttonXY;
    public static int arrowUpSwipeDistance;
    public static int buttonYX;
    /**
     * Left stick center X in pixels for the touch path, converted to a percent of screenWidth; 540
     * on a 1080 wide screen gives 50.
     */
    public static int leftStickOriginX;
    public static int buttonYY;
    public static int leftStickOriginY;
    public static int buttonZX;
    public static int httpPort;
    public static int buttonZY;
    /**
     * Set to 1 after first-launch L1 or R2 sends the touch-mouse z/t string.
     */
    /**
     * When this equals 1, each touch-mouse update also sends a "z…t…x0y0" command after the "l"
     * command.
     */
    public static int extendedSend;
    public static int buttonTriangleX;
    public static int leftStickCenterX;
    public static int buttonTriangleY;
    public static int leftStickCenterY;
    public static int button8X;
    public static int rightStickCenterX;
    public static int button8Y;
    public static int rightStickCenterY;
    // Notification channel ID
    private static String channelId = "23021";
    public static int button9X;
    public static int leftTriggerX;
    public static int button9Y;
    public static int leftTriggerY;
    /**
     * Null until onServiceConnected runs. Disconnection clears isServiceBound but leaves this
     * reference at its last value.
     */
    /**
     * Every command is sent through this shared static reference, so it must be set before a
     * connected swipe runs.
     */
    /**
     * Every Runnable that typeString posts shares this reference. Each one reads connected and
     * connectionType and calls sendCommand on it when the Runnable fires, not when it is
     * scheduled. Replacing or clearing this field between scheduling and running therefore changes
     * where later keys go, or whether they are sent at all. If the field is null when a Runnable
     * runs, a NullPointerException is thrown on the Handler's thread.
     */
    /**
     * Used by onOrientation and the timer tasks without a null check; onBackPressed treats null as
     * not connected.
     */
    /**
     * Receives every command. It is reached both from the event thread and from timer threads, so
     * it must be set before any event or timer fires.
     */
    /**
     * Must be bound before a connected key event arrives, because every forwarding branch calls it
     * directly.
     */
    /**
     * Connection used by every posted task: each task reads connected and connectionType and calls
     * sendCommand when it runs, not when it is posted. It must be assigned before any text arrives,
     * because the task dereferences it with no null check; a null value would throw
     * NullPointerException on the handler's thread.
     */
    /**
     * Static, and dereferenced in onKeyUp whenever DroidMoteClientService.connected is true, so it
     * must be non-null by then.
     */
    /**
     * Every task sends through this single static reference, so it must be non-null before any
     * task runs.
     */
    public static DroidMoteClientService service;
    /**
     * Width and height are the pixel divisors for percent conversion; the rotation values that
     * change the output are 0, -90 and 90.
     */
    public static int screenWidth;
    public static int rightTriggerX;
    // Tabs
    /**
     * Its current tab decides what the volume keys do. Tab 3 has its own branch, tabs 1 and 2 pass
     * uke115 or uke114, and any other tab pastes the clipboard or sends uke29.
     */
    /**
     * Its current tab index decides what the volume keys send.
     */
    public static FragmentTabHost tabHost;
    public static int screenHeight;
    public static int rightTriggerY;
    /**
     * Acquired on a successful result only when the service reports connected and keepScreenOn is
     * true; each such result stores a new lock in this field.
     */
    // Wakelock/wifilock
    public static PowerManager.WakeLock screenWakeLock;
    /**
     * Only 0, -90 and 90 produce a "t" command in the touch path; any other rotation sends no
     * stick position.
     */
    /**
     * The touch-mouse tasks branch only on 0, 90 and -90; any other value sends no "l" or "z"
     * command.
     */
    public static int screenRotation;
    public static int selectX;
    /**
     * Negative by default, matching loadMouseSettings' formula for a stored sensitivity of 50.
     */
    public static float mouseSensitivity = -1.4F;
    public static int bufferSize;
    public static int selectY;
    public static int airSensitivity = 2;
    /**
     * Text of the batch most recently handled by onKeyMultiple, compared with the next batch so that
     * an identical consecutive batch is dropped. It starts null, and equals against null is false,
     * so the very first batch is always sent. Being static, one value is shared by all instances of
     * the activity.
     */
    public static String lastKeys;
    public static float leftStickSensitivity;
    public static float mouseAcceleration = 0.5F;
    /**
     * Matched with contains: "relative" accumulates the position, anything else maps the stick
     * directly, and only values containing "normal" get the initial double send.
     */
    /**
     * The default "normal" lacks "relative", so RightStickTask starts in direct mode.
     */
    public static String rightStickMode = "normal";
    public static float rightStickSensitivity;
    public static int defaultStickRate = 2;
    /**
     * Right-stick pixel radius in the touch path, the same role leftStickRadius plays for the left
     * stick.
     */
    public static int rightStickTouchRadius;
    /**
     * Pixel radius of the emulated left stick: full deflection moves the touch point this far,
     * expressed as a percent of the screen size.
     */
    public static int leftStickRadius;
    public static boolean menuMouse;
    public static boolean clickOnTouch;
    public static boolean flingEnabled;
    public static int rightTriggerLevel;
    public static float rightStickRadius;
    // Application name
    private static CharSequence appTitle = "DroidMote Client";
    /**
     * Right-stick counterpart of leftStickX and leftStickY, on the same ±150 scale.
     */
    /**
     * Right stick horizontal and vertical positions (rightStickX, rightStickY), kept like leftX and
     * leftY. lastTouchZ, pointer1NegRatio and pointer1Step are scratch values for one step.
     */
    private float rightStickX;
    private float rightStickY;
    /**
     * Left stick vertical position, in the same units as leftX. A positive value moves the point
     * up the screen, because it is divided by -150.
     */
    private float leftY;
    private float lastY;
    public static float cursorPercentY;
    private float gravityY;
    private float gravityZ;
    /**
     * Timer fields are only declared here; the constructor does not create or start them.
     */
    /**
     * Each Timer field holds at most one live timer. The handler cancels and purges the old one
     * before creating a new one, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer leftTimer;
    Timer rightTimer;
    Timer leftTriggerTimer;
    Timer rightTriggerTimer;
    // Timers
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
    /**
     * While true, updateOrientation locks tabs 0 to 2 to their current orientation instead of
     * following the sensor.
     */
    private boolean connecting;
    Timer rightResetTimer;
    private String connectHost;
    /**
     * Long-press bookkeeping for START. A press while keyHandled is true clears the pending
     * flag; otherwise it marks a long press pending.
     */
    /**
     * Set on each START release; the next START release while it is set flips gamepadMouseMode, and
     * onKeyUp only ever sets it to true.
     */
    private boolean longPressPending;
    private boolean keyHandled;
    /**
     * The handler writes the last server through this, so it must be set before any success
     * message arrives or edit() throws NullPointerException.
     */
    // Preferences
    /**
     * Reassigned to the default shared preferences each time a first-launch toggle in onKeyDown
     * writes a setting.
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
    /**
     * Left and right trigger held flags, shared by all paths; a press seen in one path and a
     * release seen in another clear the same flag.
     */
    private boolean leftTriggerHeld;
    private float leftStickDeadzoneValue;
    private float moveScale;
    /**
     * Shared dead zone, reassigned as each block begins: 0.165 for touch and key input, 0.005 for
     * raw axes, 0.1 for the key-mode right stick. Code later in a block reads whatever value was
     * stored last.
     */
    private double deadZone;
    private boolean rightTriggerHeld;
    private boolean releasedX;
    private boolean releasedY;
    /**
     * Hat direction flags, set on press and cleared once the closing command is sent after the hat
     * centers. The touch and keyboard paths share them.
     */
    private boolean axisRightSent;
    private boolean axisLeftSent;
    private boolean axisDownSent;
    private boolean axisUpSent;
    /**
     * Set while the right stick is deflected in the touch path, so the release handling runs once
     * when the stick centers.
     */
    private boolean rightStickMoving;
    private boolean analogSentW;
    /**
     * True between onServiceConnected and either a disconnect or a failure result. The failure
     * branches check it so that unbindService is called only on a bound connection.
     */
    /**
     * Guards unbindService; each teardown clears it right after unbinding, so a later teardown
     * does not unbind the same connection twice.
     */
    /**
     * Guards unbindService so it runs once per binding; it is reset to false right after
     * unbinding.
     */
    boolean isServiceBound;
    private boolean checkStandby;
    String pendingText;
    private ServiceConnection serviceConnection;
    /**
     * Final and created in the constructor, so it exists before any binding starts and can be
     * handed to code that posts results.
     */
    // Handler passed to the service through a Messenger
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
        leftTriggerHeld = false;
        // The tuning values start at fixed defaults: 2.0 for the left stick dead zone value and
        // the move scale, and 0.165 for the dead zone.
        leftStickDeadzoneValue = 2.0F;
        moveScale = 2.0F;
        deadZone = 0.165;
        rightTriggerHeld = false;
        releasedX = false;
        releasedY = false;
        axisRightSent = false;
        axisLeftSent = false;
        axisDownSent = false;
        axisUpSent = false;
        rightStickMoving = false;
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
                // Success branch with the fullest sequence. The order is signature check, status, screen
                // lock, keyboard check, ad check, saving the server, then the orientation restart.
                if (result == 1) {
                    // When the signature check in onCreate failed (uiInitialized false), the
                    // connection is stopped and the user is warned that the app is not original.
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.stopAndWarnNotOriginal();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    // Every step below is gated on DroidMoteClientService.connected as well as the
                    // result code, so a success code with connected false only updates the status
                    // and saves the server.
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected) {
                        // On a local connection the DroidMote keyboard has to be enabled and selected
                        if (DroidMoteClientService.serverAddress.contains("127.0.0.1")) {
                            // A loopback server IP means the server runs on this device, so text
                            // input must go through this app's own input method.
                            InputMethodManager inputMethodManager = (InputMethodManager) DroidMoteClientActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                                    Settings.Secure.DEFAULT_INPUT_METHOD).contains("DroidMoteClientIme")) {
                                inputMethodManager.showInputMethodPicker();
                                showToast(getString(R.string.connection_select_droidmoteIME));
                            }
                            // Not enabled at all: the input method settings screen opens so the
                            // user can turn it on. The two cases exclude each other, so only one
                            // prompt is shown.
                            if (imeEnabled == 0) {
                                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                                // Request code 2302 identifies this launch when its result returns
                                // to the activity.
                                DroidMoteClientActivity.this.startActivityForResult(intent, 2302);
                                showToast(getString(R.string.connection_enable_droidmoteIME));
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
                    editor.putString("lastserver", DroidMoteClientService.connectionType);
                    editor.commit();
                    // The sensor is stopped and the old lock released before a new start, so a
                    // reconnect does not leave a second listener running or a held lock lost when
                    // motionWakeLock is overwritten.
                    if (SensorController.isListening()) {
                        SensorController.stopListening();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    // The sensor restarts only when it is supported, motion control is on and the
                    // service is connected; otherwise it stays stopped after the steps above.
                    if (SensorController.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            // The cast works only if getAppContext() returns an
                            // OrientationListener, as this activity is; any other Context would
                            // throw ClassCastException.
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Same steps as result 1 except the local input method check; results 4 and 5
                // below follow this same pattern.
                if (result == 3) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.stopAndWarnNotOriginal();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    editor.putString("lastserver", DroidMoteClientService.connectionType);
                    editor.commit();
                    if (SensorController.isListening()) {
                        SensorController.stopListening();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (SensorController.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Identical to result 3. Any change to the success sequence has to be repeated in
                // each of these branches to keep them in step.
                if (result == 4) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.stopAndWarnNotOriginal();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    editor.putString("lastserver", DroidMoteClientService.connectionType);
                    editor.commit();
                    if (SensorController.isListening()) {
                        SensorController.stopListening();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (SensorController.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Identical to result 3, including the gate on the connected flag for the wake
                // lock, ad and sensor steps.
                if (result == 5) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.stopAndWarnNotOriginal();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:")).acquire();
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    editor.putString("lastserver", DroidMoteClientService.connectionType);
                    editor.commit();
                    if (SensorController.isListening()) {
                        SensorController.stopListening();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (SensorController.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Same steps as result 1, including the local input method check.
                if (result == 6) {
                    if (!DroidMoteClientActivity.uiInitialized) {
                        DroidMoteClientActivity.this.stopAndWarnNotOriginal();
                    }
                    DroidMoteClientActivity.this.showConnectionStatus(DroidMoteClientActivity.this.getString(R.string.connection_connected)
                            + " " + name);
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.keepScreenOn) {
                        (DroidMoteClientActivity.screenWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:")).acquire();
                    }
                    // This check repeats the one in result 1 line for line, so a change to either
                    // copy must be made in both.
                    if (DroidMoteClientService.connected) {
                        // On a local connection the DroidMote keyboard has to be enabled and selected
                        if (DroidMoteClientService.serverAddress.contains("127.0.0.1")) {
                            InputMethodManager inputMethodManager = (InputMethodManager) DroidMoteClientActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                                    Settings.Secure.DEFAULT_INPUT_METHOD).contains("DroidMoteClientIme")) {
                                inputMethodManager.showInputMethodPicker();
                                showToast(getString(R.string.connection_select_droidmoteIME));
                            }
                            if (imeEnabled == 0) {
                                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                                DroidMoteClientActivity.this.startActivityForResult(intent, 2302);
                                showToast(getString(R.string.connection_enable_droidmoteIME));
                            }
                        }
                    }
                    if (DroidMoteClientService.connected && DroidMoteClientActivity.this.rewardedAd.z()
                            && DroidMoteClientActivity.adShownCount == 0) {
                        DroidMoteClientActivity.this.rewardedAd.D();
                    }
                    SharedPreferences.Editor editor = DroidMoteClientActivity.this.prefs.edit();
                    editor.putString("lastserver", DroidMoteClientService.connectionType);
                    editor.commit();
                    if (SensorController.isListening()) {
                        SensorController.stopListening();
                    }
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                    if (SensorController.isSupported() && DroidMoteClientActivity.motionControlEnabled) {
                        if (DroidMoteClientService.connected) {
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            DroidMoteClientActivity.motionWakeLock = ((PowerManager) DroidMoteClientActivity.this.getSystemService(Context.POWER_SERVICE))
                                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            DroidMoteClientActivity.motionWakeLock.acquire();
                        }
                    }
                }
                // Wrong password: the status shows the reason, the dim lock an earlier connection took
                // for motion control is released and the service is unbound. The static service
                // reference is left as it was.
                if (result == 0) {
                    showConnectionStatus(getString(R.string.connection_wrongpassword));
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                                        // unbindService throws IllegalArgumentException for a connection that is not
                    // bound, so the flag guards it and is cleared right after.
                    if (DroidMoteClientActivity.this.isServiceBound) {
                        unbindService(serviceConnection);
                        DroidMoteClientActivity.this.isServiceBound = false;
                    }
                }
                // Unreachable server: same status, release and unbind steps as the wrong password
                // case, with a different message.
                if (result == 2) {
                    showConnectionStatus(getString(R.string.connection_noreachable));
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                                        if (DroidMoteClientActivity.this.isServiceBound) {
                        unbindService(serviceConnection);
                        DroidMoteClientActivity.this.isServiceBound = false;
                    }
                }
                // Server too old: same status, release and unbind steps, with the old server message.
                if (result == 7) {
                    showConnectionStatus(getString(R.string.connection_oldserver));
                    if (DroidMoteClientActivity.motionWakeLock != null && DroidMoteClientActivity.motionWakeLock.isHeld()) {
                        DroidMoteClientActivity.motionWakeLock.release();
                    }
                                        if (DroidMoteClientActivity.this.isServiceBound) {
                        unbindService(serviceConnection);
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
	public static String arrowRightSwipe, arrowNwSwipe, arrowSwSwipe, arrowNeSwipe, arrowSeSwipe = "none";
	public static int arrowNwSwipeDistance, arrowSwSwipeDistance, arrowNeSwipeDistance, arrowSeSwipeDistance;
	public static int arrowNwX, arrowNwY, arrowSwX, arrowSwY, arrowNeX, arrowNeY, arrowSeX, arrowSeY;
	/**
	 * Right-stick center Y in pixels for the touch path; rightStickOriginX is the center X.
	 */
	public static int rightStickOriginY, rightStickOriginX, rightStickDeadzonePercent, leftStickDeadzonePercent;
	public static int primaryLevel = 2, secondaryLevel = 2;
	public static boolean gesturesDisabled;
    public static String screenOrientation = "0";
    
	/**
	 * Feature flags shared as statics; the code here reads only hideNavEnabled, keyboardMouseMode and
	 * menuMouse.
	 */
	/**
	 * When set, gamepad buttons skip their uke3xx codes and send one of a pair of codes chosen by
	 * altHeld. On the volume keys it only sets modeLatched.
	 */
	/**
	 * Only takes effect together with a layoutName containing "xml", in which case most buttons
	 * send "r" commands.
	 */
	/**
	 * Switches the face, shoulder and thumb buttons to alternate codes picked by altHeld; on the
	 * volume keys in tab 3 it clears modeLatched and sends nothing.
	 */
	public static boolean gamepadToTouchEnabled, padClickEnabled, keyboardMouseMode;
	/**
	 * Lower threshold of the relative left-stick mode. The range checks against it only match when
	 * it is below zero; scaled inputs between it and zero clear the accumulated position.
	 */
	/**
	 * Step the relative left stick adds to its accumulated position on each event at full
	 * deflection; smaller deflections scale it by deflection / 150.
	 */
	/**
	 * Upper threshold of the relative left-stick mode: deflections above it advance the
	 * accumulated position, and smaller positive ones reset it.
	 */
	/**
	 * Together with leftStickMaxNegative, this is the threshold pair for the left stick in
	 * relative mode, used the same way as rightStickMaxPositiveValue and rightStickMaxNegative are for the right
	 * stick.
	 */
	public static float leftStickHalfSensitivity, leftStickMaxNegative, leftStickMaxPositiveValue;
	/**
	 * In touch-mouse mode cursorX and cursorY hold the cursor in pixels, clamped to 0..screenWidth
	 * and 0..screenHeight.
	 */
	public static float cursorX, cursorY;
	public static float defaultOffset = -1.4F;
    private boolean rotationLocked;
    private boolean optionFlag;
    
    private void loadSettings() {
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    gesturesDisabled = prefs.getBoolean("checkboxSlide", false);
	    vibrationEnabled = prefs.getBoolean("checkboxVibr", true);
	    hideNavEnabled = prefs.getBoolean("checkboxhidenav", false);
	    
	    fastScrollEnabled = prefs.getBoolean("fastscroll", false);
	    touchMouseEnabled = prefs.getBoolean("fckmouse", false);
	    menuMouse = prefs.getBoolean("menumouse", false);
	    leftHanded = prefs.getBoolean("checkbolefthanded", false);
	    gamepadToTouchEnabled = prefs.getBoolean("checkG2T", false);
	    
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
        	layoutName = prefs.getString("profiles_list", "NULL");
        } else {
        	profileUri = prefs.getString("profiles_list", "NULL");
        	if (profileUri.contains("content")) {
        		layoutName = getFileName(Uri.parse(prefs.getString("profiles_list", "NULL")));
        	}
        }
	    invertScroll = prefs.getBoolean("invertscroll", false);
	    rotationLocked = prefs.getBoolean("lockRotation", false);
	    if (rotationLocked) {
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    	} else {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	    	}
	    }
	    soundsMuted = prefs.getBoolean("nosound", false);
	    motionControlEnabled = prefs.getBoolean("checkboxAcc", false);
	    keyboardMouseMode = prefs.getBoolean("extrabutt", false);
	    padClickEnabled = prefs.getBoolean("fps", false);
	    aimEnabled = prefs.getBoolean("aim", false);
	    triggersAsButtons = prefs.getBoolean("triggers", false);
		if (SensorController.isListening()) {
			SensorController.stopListening();
		}
		if (motionWakeLock != null && motionWakeLock.isHeld()) {
			motionWakeLock.release();			
		}
		if ((SensorController.isSupported()) && (motionControlEnabled) && (DroidMoteClientService.connected)) {
			SensorController.startListening((OrientationListener)getAppContext());
			android.os.PowerManager powerManager =(android.os.PowerManager)getSystemService(Context.POWER_SERVICE);
			motionWakeLock =powerManager.newWakeLock(android.os.PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
			motionWakeLock.acquire();
		}
        loadMouseSettings();
        localIpAddress = getLocalIpAddress();
        if (layoutName.contains("xml") && !((!touchMouseEnabled)&&(!gamepadToTouchEnabled))) {
			try {
				DocumentBuilderFactory dbf;
				DocumentBuilder db;
				Document doc;
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
		        	dbf = DocumentBuilderFactory.newInstance();
					db = dbf.newDocumentBuilder();
		        	doc = db.parse(new FileInputStream(new File(layoutName)));
		        } else {
		        	getContentResolver().takePersistableUriPermission(Uri.parse(profileUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        	dbf = DocumentBuilderFactory.newInstance();
					db = dbf.newDocumentBuilder();
		        	doc = db.parse(getContentResolver().openInputStream(Uri.parse(profileUri)));
		        }
        
				Element docElement = doc.getDocumentElement();
				NodeList tunersNL = docElement.getElementsByTagName("screen-size");
				NodeList lStickNL = docElement.getElementsByTagName("left-stick");
				NodeList rStickNL = docElement.getElementsByTagName("right-stick");
				NodeList buttonXNL = docElement.getElementsByTagName("button-x");
				NodeList buttonBNL = docElement.getElementsByTagName("button-b");
				NodeList button9NL = docElement.getElementsByTagName("button-circle");
				NodeList buttonYNL = docElement.getElementsByTagName("button-y");
				NodeList buttonTriangleNL = docElement.getElementsByTagName("button-triangle");
				NodeList buttonZNL = docElement.getElementsByTagName("button-z");
				NodeList button8NL = docElement.getElementsByTagName("button-square");
				NodeList buttonANL = docElement.getElementsByTagName("button-a");
				NodeList bUpNL = docElement.getElementsByTagName("arrow-up");
				NodeList bDownNL = docElement.getElementsByTagName("arrow-down");
				NodeList bLeftNL = docElement.getElementsByTagName("arrow-left");
				NodeList bRightNL = docElement.getElementsByTagName("arrow-right");
				NodeList bNWNL = docElement.getElementsByTagName("arrow-nw");
				NodeList bNENL = docElement.getElementsByTagName("arrow-ne");
				NodeList bSWNL = docElement.getElementsByTagName("arrow-sw");
				NodeList bSENL = docElement.getElementsByTagName("arrow-se");
				for (int s = 0; s < tunersNL.getLength(); s++) {
					Node n = tunersNL.item(s);
					screenWidth = Integer.parseInt(((Element)n).getAttribute("x"));
					screenHeight = Integer.parseInt(((Element)n).getAttribute("y"));
					screenOrientation = ((Element)n).getAttribute("orientation");
				}
				if (screenOrientation.contains("+")) {
					screenRotation = 90;
				}
				if (screenOrientation.contains("-")) {
					screenRotation = -90;
				}
				if ((!screenOrientation.contains("+"))&&(!screenOrientation.contains("-")))	{
					screenRotation = 0;					
				}
				for (int s = 0; s < lStickNL.getLength(); s++) {
					Node n = lStickNL.item(s);
					leftStickOriginX = Integer.parseInt(((Element)n).getAttribute("x"));
					leftStickOriginY = Integer.parseInt(((Element)n).getAttribute("y"));
					leftStickRadius = Integer.parseInt(((Element)n).getAttribute("radius"));
					leftStickMode = ((Element)n).getAttribute("mode");
					leftStickDeadzonePercent = Integer.parseInt(((Element)n).getAttribute("deadzone"));
					leftStickSensitivity = Integer.parseInt(((Element)n).getAttribute("sensitivity"));					
				}
				if (leftStickDeadzonePercent < 0)
					leftStickDeadzonePercent = 0;
				if (leftStickDeadzonePercent > 100)
					leftStickDeadzonePercent = 100;
				if (leftStickSensitivity < 1)
					leftStickSensitivity = 1;
				leftStickDeadzoneValue = leftStickDeadzonePercent;
				leftStickHalfSensitivity = leftStickSensitivity / 2.0f;
				leftStickMaxPositiveValue = ((float)leftStickDeadzonePercent * 150) / 100.0f;
				leftStickMaxNegative = ((float)leftStickDeadzonePercent * -150) / 100.0f;
				for (int s = 0; s < rStickNL.getLength(); s++) {
					Node n = rStickNL.item(s);
					rightStickOriginX = Integer.parseInt(((Element)n).getAttribute("x"));
					rightStickOriginY = Integer.parseInt(((Element)n).getAttribute("y"));
					rightStickTouchRadius = Integer.parseInt(((Element)n).getAttribute("radius"));
					rightStickMode = ((Element)n).getAttribute("mode");
					rightStickDeadzonePercent = Integer.parseInt(((Element)n).getAttribute("deadzone"));
					rightStickSensitivityValue = Integer.parseInt(((Element)n).getAttribute("sensitivity"));
				}				
				if (rightStickDeadzonePercent < 0)
					rightStickDeadzonePercent = 0;
				if (rightStickDeadzonePercent > 100)
					rightStickDeadzonePercent = 100;
				if (rightStickSensitivityValue < 1)
					rightStickSensitivityValue = 1;
				moveScale = rightStickDeadzonePercent;
				rightStickHalfSensitivity = (float) rightStickSensitivityValue / 2.0f;
				rightStickMaxPositiveValue = ((float)rightStickDeadzonePercent * 150) / 100.0f;
				rightStickMaxNegative = ((float)rightStickDeadzonePercent * -150) / 100.0f;
				for (int s = 0; s < buttonXNL.getLength(); s++) {
					Node n = buttonXNL.item(s);
					buttonXX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonXY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonXSwipe = ((Element)n).getAttribute("swipe");
					buttonXSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonBNL.getLength(); s++) {
					Node n = buttonBNL.item(s);
					buttonBX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonBY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonBSwipe = ((Element)n).getAttribute("swipe");
					buttonBSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < button9NL.getLength(); s++) {
					Node n = button9NL.item(s);
					button9X = Integer.parseInt(((Element)n).getAttribute("x"));
					button9Y = Integer.parseInt(((Element)n).getAttribute("y"));
					button9Label = ((Element)n).getAttribute("swipe");
					button9Code = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonYNL.getLength(); s++) {
					Node n = buttonYNL.item(s);
					buttonYX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonYY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonYSwipe = ((Element)n).getAttribute("swipe");
					buttonYSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonTriangleNL.getLength(); s++) {
					Node n = buttonTriangleNL.item(s);
					buttonTriangleX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonTriangleY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonTriangleSwipe = ((Element)n).getAttribute("swipe");
					buttonTriangleSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonZNL.getLength(); s++) {
					Node n = buttonZNL.item(s);
					buttonZX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonZY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonZSwipe = ((Element)n).getAttribute("swipe");
					buttonZSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < button8NL.getLength(); s++) {
					Node n = button8NL.item(s);
					button8X = Integer.parseInt(((Element)n).getAttribute("x"));
					button8Y = Integer.parseInt(((Element)n).getAttribute("y"));
					button8Label = ((Element)n).getAttribute("swipe");
					button8Code = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonANL.getLength(); s++) {
					Node n = buttonANL.item(s);
					buttonAX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonAY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonASwipe = ((Element)n).getAttribute("swipe");
					buttonASwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bUpNL.getLength(); s++) {
					Node n = bUpNL.item(s);
					arrowUpX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowUpY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowUpSwipe = ((Element)n).getAttribute("swipe");
					arrowUpSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bDownNL.getLength(); s++) {
					Node n = bDownNL.item(s);
					arrowDownX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowDownY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowDownSwipe = ((Element)n).getAttribute("swipe");
					arrowDownSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bLeftNL.getLength(); s++) {
					Node n = bLeftNL.item(s);
					arrowLeftX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowLeftY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowLeftSwipe = ((Element)n).getAttribute("swipe");
					arrowLeftSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bRightNL.getLength(); s++) {
					Node n = bRightNL.item(s);
					arrowRightX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowRightY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowRightSwipe = ((Element)n).getAttribute("swipe");
					arrowRightSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bNWNL.getLength(); s++) {
					Node n = bNWNL.item(s);
					arrowNwX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowNwY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowNwSwipe = ((Element)n).getAttribute("swipe");
					arrowNwSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bNENL.getLength(); s++) {
					Node n = bNENL.item(s);
					arrowNeX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowNeY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowNeSwipe = ((Element)n).getAttribute("swipe");
					arrowNeSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bSWNL.getLength(); s++) {
					Node n = bSWNL.item(s);
					arrowSwX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowSwY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowSwSwipe = ((Element)n).getAttribute("swipe");
					arrowSwSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bSENL.getLength(); s++) {
					Node n = bSENL.item(s);
					arrowSeX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowSeY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowSeSwipe = ((Element)n).getAttribute("swipe");
					arrowSeSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
			} catch (SecurityException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (SAXException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (NullPointerException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (IOException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (NumberFormatException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			}
			if (cursorX == 0) {
				cursorX = screenWidth / 2;
				cursorY = screenHeight / 2;				
			}
		} else {
			if (touchMouseEnabled&& (!layoutName.contains("xml"))&&(DroidMoteClientService.connected)&&(!gamepadToTouchEnabled))
				showToast(getString(R.string.touchmouse_missing_touchprofile));
			if ((gamepadToTouchEnabled)&&(!layoutName.contains("xml"))&&(DroidMoteClientService.connected))
				showToast(getString(R.string.gamepad2touch_missing_touchprofile));
			touchMouseEnabled = false;
			gamepadToTouchEnabled = false;
		}
	}
	
	@SuppressLint("NewApi")
	public static String getClipboardText(Context context) {
	    String cliptext = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    	    cliptext = ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        } else {
        	android.content.ClipboardManager mgr = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        	android.content.ClipData cd = mgr.getPrimaryClip();
        	if (cd != null) {
        		ClipData.Item item = cd.getItemAt(0);
        		cliptext = readClipText(context, item).toString();
        	}
        }
    	return cliptext;
	}

    /*
     * Turns a point and an optional direction, given in screen pixels, into touch commands sent
     * through the shared static service, and holds the static screen and mode state that this
     * conversion reads. Coordinates become whole percents of the screen size and, for a rotation of
     * -90 or 90, are swapped and mirrored before going out as strings such as t1x50y25. A swipe is one
     * touch at the start point, a 150 ms pause, then one move per percent step in the chosen
     * direction. Two static helpers stand apart from this: one renders bytes as uppercase hex, the
     * other reads a clipboard item as text.
     */
    /**
     * The swipe code relies on the static fields below being set before it runs, since it reads them
     * on every call rather than taking them as arguments.
     */

					// Sends a touch (and, for a direction, a swipe) in percent of the screen, adjusted to the screen rotation.
					public static void sendSwipe(int pointerId,int fromX,int fromY,int distance,String direction) {
						// Nothing at all is sent unless all three conditions hold; with layoutName
						// still at its initial empty value the contains check fails, so no command
						// goes out.
						if(DroidMoteClientService.connected && DroidMoteClientActivity.gamepadToTouchEnabled && layoutName.contains("xml")) {														
							// Pixels become percent of the screen, e.g. fromX 960 on a width of
							// 1920 gives curX 50.0, and fromY 270 on a height of 1080 gives curY
							// 25.0.
							float curX = (float) fromX / DroidMoteClientActivity.screenWidth * 100;
							float curY = (float) fromY / DroidMoteClientActivity.screenHeight * 100;
							int swipeX = Math.round(curX);
							int swipeY = Math.round(curY);
							float swipeLength = 0;
							// The swipe distance is scaled against the axis it travels on: distance 192
							// for a left swipe on width 1920 gives a length of 10 percent, while
							// up or down uses the height.
							if(direction.contains("left") || direction.contains("right")) {
								swipeLength = Math.round((float) distance / DroidMoteClientActivity.screenWidth * 100);
							} else {
								swipeLength = Math.round((float) distance / DroidMoteClientActivity.screenHeight * 100);
							}
							// A plain tap is sent only when direction names no direction;
							// otherwise the direction blocks below send their own first touch.
							if(direction.contains("left") || direction.contains("right") || direction.contains("up") || direction.contains("down")) { 
								//nothing
							} else {
								// Only rotations 0, -90 and 90 are handled, so any other value
								// sends no tap.
								if (DroidMoteClientActivity.screenRotation == 0) {
									swipeX = Math.round(curX);
									swipeY = Math.round(curY);
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
								}
								// At -90 the y percent is sent as x and the mirrored x as y, e.g.
								// curX 30 and curY 60 give t1x60y70 for pointerId 1.
								if (DroidMoteClientActivity.screenRotation == -90) {
									int tmpX = Math.round(curX);
									swipeY = Math.round(curY);									
									// A rounded x of 0 stays 0 instead of becoming 100.
									if(tmpX != 0) swipeX = 100 - tmpX; else swipeX = 0;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
								}
								// At 90 the mirrored y is sent as x and the x percent as y, e.g.
								// curX 30 and curY 60 give t1x40y30.
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeX = Math.round(curX);
									int tmpY = Math.round(curY);									
									if(tmpY != 0) swipeY = 100 - tmpY; else swipeY = 0;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
								}
							}

							// Each direction block is checked on its own, so a string that
							// contains two direction words sends one swipe after the other.
							if(direction.contains("left")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									// The calling thread is blocked for 150 ms between the first
									// touch and the moves, and every later rotation branch pauses
									// the same way.
									try {  Thread.sleep(150); } catch (InterruptedException e) {  e.printStackTrace();	}
										// The loop runs swipeLength + 1 times because it includes
										// i = 0; with a length of 10 and a start x of 50 the moves
										// go from x 50 down to x 40, and a length of 0 still sends
										// one move at the start point.
										for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX) - i;
										swipeY = Math.round(curY);	
											DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									}
								}
								// Here swipeX is already the rounded x percent, so the start is
								// mirrored with 100 minus it even when it is 0.
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX) - i;									
										swipeY = Math.round(curY);
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
								// At 90 the x percent stays as the y field while the mirrored y
								// becomes the x field, so a left swipe lowers the sent y value
								// step by step.
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeY = 100 - swipeY;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX) - i;
										swipeY = 100 - Math.round(curY);
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
							}
							// Down increases the y percent by one per step; in the rotated
							// branches that growing value is the one sent as x or mirrored.
							if(direction.contains("down")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									try {  Thread.sleep(150); } catch (InterruptedException e) {  e.printStackTrace();	}
										for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = Math.round(curY) + i;	
											DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									}
								}
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX);
										swipeY = Math.round(curY) + i;									
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
								// At 90 each step is mirrored, so y 25 stepping down sends x
								// fields 75, 74, 73 and so on.
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeY = 100 - swipeY;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = 100 - (Math.round(curY) + i);
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
							}
							// Up mirrors down, subtracting one from the y percent per step.
							if(direction.contains("up")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									try {  Thread.sleep(150); } catch (InterruptedException e) {  e.printStackTrace();	}
										for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = Math.round(curY) - i;	
											DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									}
								}
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX);
										swipeY = Math.round(curY) - i;
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeY = 100 - swipeY;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = 100 - (Math.round(curY) - i);										
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
							}
							// Right adds one to the x percent per step, e.g. from 50 with a length
							// of 10 it ends at 60.
							if(direction.contains("right")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand("t" + pointerId + "x" + swipeX + "y" + swipeY);
									try {  Thread.sleep(150); } catch (InterruptedException e) {  e.printStackTrace();	}
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX) + i;
										swipeY = Math.round(curY);
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeX + "y" + swipeY);
									}
								}
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX) + i;									
										swipeY = Math.round(curY);
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + swipeY + "y" + swipeX);
									}		
								}
								if (DroidMoteClientActivity.screenRotation == 90) {
									// This branch builds the mirrored start inline instead of
									// updating swipeY, yet sends the same swapped layout as the
									// other 90 branches.
									DroidMoteClientActivity.service.sendCommand("t" + pointerId + "x" + (100 - swipeY) + "y" + swipeX);
									try {  Thread.sleep(150); } catch (InterruptedException e) { e.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX) + i;
										int tmpY = 100 - Math.round(curY);										
										DroidMoteClientActivity.service.sendCommand( "t" + pointerId + "x" + tmpY + "y" + tmpX);
									}		
								}
							}

						}
					}
	/**
	 * Gives two uppercase hex digits per byte, high nibble first, e.g. bytes 0x0A and 0xFF give
	 * 0AFF, and an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes){
		   char[] hexChars = new char[bytes.length * 2];
		   char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		   for ( int j = 0; j < bytes.length; j++ ) {
		      // Masking with 0xFF turns a negative byte such as -1 into 255, so both nibble
		      // indexes stay within 0 to 15.
		      int v = bytes[j] & 0xFF;
		      hexChars[j * 2] = hexArray[v >>> 4];
		      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		   }
		   return new String(hexChars);
	}	
	
	/**
	 * Falls back in a fixed order: the item's text, then text read from its URI, then its intent
	 * written as a URI string, and an empty string when none is present.
	 */
	@SuppressLint("NewApi")
	public static CharSequence readClipText(Context context, Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }
        
        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            try {
                AssetFileDescriptor descr = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = descr.createInputStream();
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                // Reads in 8192-char chunks until read returns -1 at end of stream, decoding the
                // bytes as UTF-8.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
                
            } catch (FileNotFoundException e) {
                // Ignore.
            } catch (IOException e) {
                Log.w("ClippedData", "Failure loading text", e);
                // A read failure returns the exception's text as the clip content rather than
                // throwing.
                return e.toString();
            } finally {
                // Runs on every path out of the try, so the stream opened above is always closed;
                // a failure while closing is ignored.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reached when the URI could not be opened, so the URI itself serves as the text.
            return uri.toString();
        }

        Intent intent = item.getIntent();
        if (intent != null) {
            // Gives the intent in its intent: scheme string form.
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        return "";
    }

    /*
     * Types a string on a remote machine by turning each character into a hex scancode plus modifier
     * flags, then sending numbered text commands through the shared static service. typeString
     * schedules one Runnable per character on a Handler, 15 ms apart. When a Runnable runs, it looks
     * up its character's code unit in a long if/else chain to choose the scancode and which of shift,
     * alt, ctrl and meta to hold. If the service is connected, it then sends one opening command per
     * modifier, the key command, and the closing commands in nested order. The modifier code numbers
     * depend on whether the service's connection type contains "lin" or "chr". The service field must
     * be set before the first scheduled Runnable runs, and typeString must be called on a thread that
     * has a Looper.
     */
    /**
     * The activity keeps only static state here. typeString reads only the static service field and
     * nothing from an instance, so callers can use it without holding an activity reference.
     */
	public static int sendCount;


	/**
	 * Schedules one key press per character of text and returns before any command has been
	 * sent. A null text throws NullPointerException at the length call, and an empty one posts
	 * nothing. Two calls close together interleave their keys, because each call schedules its own
	 * Runnables from its own start time on the same Looper.
	 */
	public static void typeString(String text){

		int i;
		int length = text.length();
		// Characters are taken as UTF-16 code units. A character outside the Basic Multilingual
		// Plane becomes two surrogate units, and each is looked up on its own. No branch matches a
		// surrogate, so each of the two units falls through to the final else and types the
		// fallback scancode.
		char[] chars = text.toCharArray();

		// new Handler() with no argument binds to the Looper of the calling thread, and the
		// constructor throws if that thread has none, so typeString has to run on a thread such as
		// the main thread. All posted Runnables then run on that same thread, one at a time.
		Handler handler = new Handler();
		// one key press per character, 15 ms apart
		for (i = 0; i < length; i++) {
			// idx fixes the current loop value for the anonymous class, which can capture only
			// effectively final locals. The loop variable i keeps changing and ends equal to
			// length, so it cannot be captured.
			final int idx = i;
			// Each Runnable is due 15 * i milliseconds from now, so the four characters of a
			// four-character string are due at 0, 15, 30 and 45 ms. Messages on one Looper are
			// ordered by due time, so the characters are typed in string order even when the
			// thread is busy and they run late.
			handler.postDelayed(
				new Runnable() {
					// run handles the whole of one character, from the lookup to the last send, in
					// a single call on the Handler's thread. Commands for one character are
					// therefore never mixed with another character's commands from this Handler.
					@Override
					public void run() {
						// Reads from chars by idx, so the first character of text is the first
						// one typed.
						char c = chars[idx];
						// A NUL code unit is skipped entirely and sends no modifier or key
						// command, though its 15 ms slot still passes before the next character.
						if (c == 0)
							return;
						// hex scancode of the key and the modifiers held while it is pressed
						String scanCode = "20";
						// All four modifier flags start cleared for every character. Each branch
						// sets only the flags it needs, and nothing carries over from the previous
						// key.
						boolean shift = false, alt = false, ctrl = false, meta = false;
						// Each test compares Integer.toHexString of the code unit. That string is
						// lowercase with no leading zeros, so every literal in the chain must be
						// written the same way ("b", never "0B"). The first matching test wins,
						// and the tests after it are not evaluated.
						if (Integer.toHexString(c).equals("71"))
							scanCode = "10";
						else if (Integer.toHexString(c).equals("51")) {
							// Worked example: a code unit whose hex is "51" lands here with scanCode =
							// "10" and shift set. After the lookup the Runnable sends uke42, then
							// ke16 (0x10 is 16), then dke42. Throughout this first block, two code
							// units 0x20 apart share one scancode; the higher one is plain and the
							// lower one adds shift.
							scanCode = "10";
							shift = true;
						} else if (Integer.toHexString(c).equals("77"))
							scanCode = "11";
						else if (Integer.toHexString(c).equals("57")) {
							scanCode = "11";
							shift = true;
						} else if (Integer.toHexString(c).equals("65"))
							scanCode = "12";
						else if (Integer.toHexString(c).equals("45")) {
							scanCode = "12";
							shift = true;
						} else if (Integer.toHexString(c).equals("72"))
							scanCode = "13";
						else if (Integer.toHexString(c).equals("52")) {
							scanCode = "13";
							shift = true;
						} else if (Integer.toHexString(c).equals("74"))
							scanCode = "14";
						else if (Integer.toHexString(c).equals("54")) {
							scanCode = "14";
							shift = true;
						} else if (Integer.toHexString(c).equals("79"))
							scanCode = "15";
						else if (Integer.toHexString(c).equals("59")) {
							scanCode = "15";
							shift = true;
						} else if (Integer.toHexString(c).equals("75"))
							scanCode = "16";
						else if (Integer.toHexString(c).equals("55")) {
							scanCode = "16";
							shift = true;
						} else if (Integer.toHexString(c).equals("69"))
							scanCode = "17";
						else if (Integer.toHexString(c).equals("49")) {
							scanCode = "17";
							shift = true;
						} else if (Integer.toHexString(c).equals("6f"))
							scanCode = "18";
						else if (Integer.toHexString(c).equals("4f")) {
							scanCode = "18";
							shift = true;
						} else if (Integer.toHexString(c).equals("70"))
							scanCode = "19";
						else if (Integer.toHexString(c).equals("50")) {
							scanCode = "19";
							shift = true;
						} else if (Integer.toHexString(c).equals("61"))
							scanCode = "1e";
						else if (Integer.toHexString(c).equals("41")) {
							// "1e" parses to 30, so both this code unit and hex "61" send ke30,
							// this one wrapped in uke42 and dke42.
							scanCode = "1e";
							shift = true;
						} else if (Integer.toHexString(c).equals("73"))
							scanCode = "1f";
						else if (Integer.toHexString(c).equals("53")) {
							scanCode = "1f";
							shift = true;
						} else if (Integer.toHexString(c).equals("64"))
							scanCode = "20";
						else if (Integer.toHexString(c).equals("44")) {
							scanCode = "20";
							shift = true;
						} else if (Integer.toHexString(c).equals("66"))
							scanCode = "21";
						else if (Integer.toHexString(c).equals("46")) {
							scanCode = "21";
							shift = true;
						} else if (Integer.toHexString(c).equals("67"))
							scanCode = "22";
						else if (Integer.toHexString(c).equals("47")) {
							scanCode = "22";
							shift = true;
						} else if (Integer.toHexString(c).equals("68"))
							scanCode = "23";
						else if (Integer.toHexString(c).equals("48")) {
							scanCode = "23";
							shift = true;
						} else if (Integer.toHexString(c).equals("6a"))
							scanCode = "24";
						else if (Integer.toHexString(c).equals("4a")) {
							scanCode = "24";
							shift = true;
						} else if (Integer.toHexString(c).equals("6b"))
							scanCode = "25";
						else if (Integer.toHexString(c).equals("4b")) {
							scanCode = "25";
							shift = true;
						} else if (Integer.toHexString(c).equals("6c"))
							scanCode = "26";
						else if (Integer.toHexString(c).equals("4c")) {
							scanCode = "26";
							shift = true;
						} else if (Integer.toHexString(c).equals("6c"))
							scanCode = "26";
						else if (Integer.toHexString(c).equals("4c")) {
							scanCode = "26";
							shift = true;
						} else if (Integer.toHexString(c).equals("7a"))
							scanCode = "2c";
						else if (Integer.toHexString(c).equals("5a")) {
							scanCode = "2c";
							shift = true;
						} else if (Integer.toHexString(c).equals("78"))
							scanCode = "2d";
						else if (Integer.toHexString(c).equals("58")) {
							scanCode = "2d";
							shift = true;
						} else if (Integer.toHexString(c).equals("63"))
							scanCode = "2e";
						else if (Integer.toHexString(c).equals("43")) {
							scanCode = "2e";
							shift = true;
						} else if (Integer.toHexString(c).equals("76"))
							scanCode = "2f";
						else if (Integer.toHexString(c).equals("56")) {
							scanCode = "2f";
							shift = true;
						} else if (Integer.toHexString(c).equals("62"))
							scanCode = "30";
						else if (Integer.toHexString(c).equals("42")) {
							scanCode = "30";
							shift = true;
						} else if (Integer.toHexString(c).equals("6e"))
							scanCode = "31";
						else if (Integer.toHexString(c).equals("4e")) {
							scanCode = "31";
							shift = true;
						} else if (Integer.toHexString(c).equals("6d"))
							scanCode = "32";
						else if (Integer.toHexString(c).equals("4d")) {
							// This is the end of the letter pairs. The plain entries that follow
							// map hex "30" to "39" onto the scancodes 0xb and 2 to 0xa, which the
							// shifted symbols below reuse.
							scanCode = "32";
							shift = true;
						} else if (Integer.toHexString(c).equals("20"))
							scanCode = "39";
						else if (Integer.toHexString(c).equals("27"))
							scanCode = "28";
						else if (Integer.toHexString(c).equals("30"))
							scanCode = "b";
						else if (Integer.toHexString(c).equals("31"))
							scanCode = "2";
						else if (Integer.toHexString(c).equals("32"))
							scanCode = "3";
						else if (Integer.toHexString(c).equals("33"))
							scanCode = "4";
						else if (Integer.toHexString(c).equals("34"))
							scanCode = "5";
						else if (Integer.toHexString(c).equals("35"))
							scanCode = "6";
						else if (Integer.toHexString(c).equals("36"))
							scanCode = "7";
						else if (Integer.toHexString(c).equals("37"))
							scanCode = "8";
						else if (Integer.toHexString(c).equals("38"))
							scanCode = "9";
						else if (Integer.toHexString(c).equals("39"))
							scanCode = "a";
						else if (Integer.toHexString(c).equals("40")) {
							// Hex "40" reuses scancode 3 from the digit entries just above and
							// adds shift, so it sends uke42, ke3, dke42.
							scanCode = "3";
							shift = true;
						} else if (Integer.toHexString(c).equals("23")) {
							scanCode = "4";
							shift = true;
						} else if (Integer.toHexString(c).equals("24")) {
							scanCode = "5";
							shift = true;
						} else if (Integer.toHexString(c).equals("25")) {
							scanCode = "6";
							shift = true;
						} else if (Integer.toHexString(c).equals("26")) {
							scanCode = "8";
							shift = true;
						} else if (Integer.toHexString(c).equals("2d"))
							scanCode = "c";
						else if (Integer.toHexString(c).equals("2b")) {
							// Hex "2b" shares scancode 0xd (13) with hex "3d" further down and
							// differs only by shift.
							scanCode = "d";
							shift = true;
						} else if (Integer.toHexString(c).equals("28")) {
							// Hex "28" and "29" reuse 0xa and 0xb, the scancodes of hex "39" and
							// "30", with shift added.
							scanCode = "a";
							shift = true;
						} else if (Integer.toHexString(c).equals("29")) {
							scanCode = "b";
							shift = true;
						} else if (Integer.toHexString(c).equals("2a")) {
							scanCode = "9";
							shift = true;
						} else if (Integer.toHexString(c).equals("22")) {
							scanCode = "28"; //"
							shift = true;
						} else if (Integer.toHexString(c).equals("27"))
							scanCode = "28"; //'
						else if (Integer.toHexString(c).equals("3a")) {
							// Hex "3a" and "3b" share scancode 0x27 (39), with shift on the former
							// only.
							scanCode = "27";
							shift = true;
						} else if (Integer.toHexString(c).equals("3b"))
							scanCode = "27";
						else if (Integer.toHexString(c).equals("21")) {
							scanCode = "2";
							shift = true;
						} else if (Integer.toHexString(c).equals("3f")) {
							// Hex "3f" and hex "2f" share scancode 0x35 (53), with shift on the
							// former only.
							scanCode = "35";
							shift = true;
						} else if (Integer.toHexString(c).equals("5f")) {
							scanCode = "c";
							shift = true;
						} else if (Integer.toHexString(c).equals("2f"))
							scanCode = "35"; // /
						else if (Integer.toHexString(c).equals("2c"))
							scanCode = "33";
						else if (Integer.toHexString(c).equals("2e"))
							scanCode = "34";
						else if (Integer.toHexString(c).equals("3c")) {
							// Hex "3c" and "3e" reuse 0x33 and 0x34 from hex "2c" and "2e", with
							// shift added.
							scanCode = "33";
							shift = true;
						} else if (Integer.toHexString(c).equals("3e")) {
							scanCode = "34";
							shift = true;
						} else if (Integer.toHexString(c).equals("5b"))
							scanCode = "1a";
						else if (Integer.toHexString(c).equals("5d"))
							scanCode = "1b";
						else if (Integer.toHexString(c).equals("7b")) {
							// Hex "7b" and "7d" reuse 0x1a and 0x1b from hex "5b" and "5d", with
							// shift added.
							scanCode = "1a";
							shift = true;
						} else if (Integer.toHexString(c).equals("7d")) {
							scanCode = "1b";
							shift = true;
						} else if (Integer.toHexString(c).equals("3d"))
							scanCode = "d";
						else if (Integer.toHexString(c).equals("5e")) {
							// Hex "5e" reuses scancode 0x7, the key of hex "36", with shift added.
							scanCode = "7";
							shift = true;
						} else if (Integer.toHexString(c).equals("5c"))
							scanCode = "2b";
						else if (Integer.toHexString(c).equals("7c")) {
							// Hex "7c" and hex "5c" share 0x2b (43), with shift on the former
							// only.
							scanCode = "2b";
							shift = true;
						} else if (Integer.toHexString(c).equals("60"))
							scanCode = "29";
						else if (Integer.toHexString(c).equals("7e")) {
							// Hex "7e" and hex "60" share 0x29 (41), with shift on the former
							// only.
							scanCode = "29";
							shift = true;
						} else if (Integer.toHexString(c).equals("e6")) {
							// This starts the alt+ctrl block, covering code units 0xc0 to 0x16b.
							// Pairs 0x20 apart (such as e6 and c6) share a scancode, and so do
							// pairs 1 apart above 0xff (101 and 100, 113 and 112, and so on). In
							// every pair the higher code unit is plain and the lower one also
							// holds shift.
							scanCode = "2";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c6")) {
							scanCode = "2";
							// Trace for hex "c6" on a connection type containing "lin": scanCode = "2"
							// with shift, alt and ctrl set. The Runnable sends uke100, uke126,
							// uke42, ke2, dke42, dke126, dke100.
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e3")) {
							scanCode = "3";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c3")) {
							scanCode = "3";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e5")) {
							scanCode = "4";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c5")) {
							scanCode = "4";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("101")) {
							scanCode = "5";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("100")) {
							scanCode = "5";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e0")) {
							scanCode = "6";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c0")) {
							scanCode = "6";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e1")) {
							scanCode = "7";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c1")) {
							scanCode = "7";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e2")) {
							scanCode = "8";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c2")) {
							scanCode = "8";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e4")) {
							scanCode = "9";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c4")) {
							scanCode = "9";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("113")) {
							scanCode = "b";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("112")) {
							scanCode = "b";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ea")) {
							// From ea onward the alt+ctrl block moves from the digit-row scancodes
							// 2 to 0xb to the letter-row scancodes 0x10 to 0x32, with the same
							// plain and shifted pairing.
							scanCode = "10";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ca")) {
							scanCode = "10";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("eb")) {
							scanCode = "11";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cb")) {
							scanCode = "11";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e9")) {
							scanCode = "12";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c9")) {
							scanCode = "12";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e8")) {
							scanCode = "13";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c8")) {
							scanCode = "13";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ec")) {
							scanCode = "14";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cc")) {
							scanCode = "14";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ed")) {
							scanCode = "15";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cd")) {
							scanCode = "15";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("12b")) {
							scanCode = "16";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("12a")) {
							scanCode = "16";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ef")) {
							scanCode = "17";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cf")) {
							scanCode = "17";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ee")) {
							scanCode = "18";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ce")) {
							scanCode = "18";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f5")) {
							scanCode = "19";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d5")) {
							scanCode = "19";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("14d")) {
							scanCode = "1e";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("14c")) {
							scanCode = "1e";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f8")) {
							scanCode = "1f";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d8")) {
							scanCode = "1f";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("153")) {
							scanCode = "20";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("152")) {
							scanCode = "20";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f3")) {
							scanCode = "21";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d3")) {
							scanCode = "21";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f2")) {
							scanCode = "22";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d2")) {
							scanCode = "22";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f6")) {
							scanCode = "23";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d6")) {
							scanCode = "23";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f4")) {
							scanCode = "24";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d4")) {
							scanCode = "24";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("16b")) {
							scanCode = "25";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("16a")) {
							scanCode = "25";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f9")) {
							scanCode = "26";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d9")) {
							scanCode = "26";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fa")) {
							scanCode = "2c";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("da")) {
							scanCode = "2c";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fc")) {
							scanCode = "2d";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("dc")) {
							scanCode = "2d";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fb")) {
							scanCode = "2e";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("db")) {
							scanCode = "2e";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f1")) {
							scanCode = "2f";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d1")) {
							scanCode = "2f";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fd")) {
							scanCode = "30";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("dd")) {
							scanCode = "30";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f0")) {
							scanCode = "32";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d0")) {
							scanCode = "32";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fe")) {
							scanCode = "31";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("de")) {
							scanCode = "31";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("105")) {
							// This starts the meta-only block for code units 0x104 to 0x17c. Pairs
							// 1 apart map onto scancodes 2 to 9, with the higher unit plain and
							// the lower one shifted. Meta is opened as uke119, or as uke126 on a
							// "lin" or "chr" connection.
							scanCode = "2";
							meta = true;
						} else if (Integer.toHexString(c).equals("104")) {
							scanCode = "2";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("119")) {
							scanCode = "3";
							meta = true;
						} else if (Integer.toHexString(c).equals("118")) {
							scanCode = "3";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("107")) {
							scanCode = "4";
							meta = true;
						} else if (Integer.toHexString(c).equals("106")) {
							scanCode = "4";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("142")) {
							scanCode = "5";
							meta = true;
						} else if (Integer.toHexString(c).equals("141")) {
							scanCode = "5";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("144")) {
							scanCode = "6";
							meta = true;
						} else if (Integer.toHexString(c).equals("143")) {
							scanCode = "6";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("15b")) {
							scanCode = "7";
							meta = true;
						} else if (Integer.toHexString(c).equals("15a")) {
							scanCode = "7";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("17a")) {
							scanCode = "8";
							meta = true;
						} else if (Integer.toHexString(c).equals("179")) {
							scanCode = "8";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("17c")) {
							scanCode = "9";
							meta = true;
						} else if (Integer.toHexString(c).equals("17b")) {
							scanCode = "9";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c2")) {
							// This starts the meta block for code units in the 0x3xx range, laid
							// over the same letter-row scancodes 0x11 to 0x32 as the first block.
							// Most pairs are 0x20 apart, with the higher unit plain and the lower
							// shifted. A few pairs, such as 3c2 with 385 and 301 with 308, have
							// other spacing but still share a scancode.
							scanCode = "11";
							meta = true;
						} else if (Integer.toHexString(c).equals("385")) {
							scanCode = "11";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b5")) {
							scanCode = "12";
							meta = true;
						} else if (Integer.toHexString(c).equals("395")) {
							scanCode = "12";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c1")) {
							scanCode = "13";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a1")) {
							scanCode = "13";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c4")) {
							scanCode = "14";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a4")) {
							scanCode = "14";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c5")) {
							scanCode = "15";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a5")) {
							scanCode = "15";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b8")) {
							scanCode = "16";
							meta = true;
						} else if (Integer.toHexString(c).equals("398")) {
							scanCode = "16";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b9")) {
							scanCode = "17";
							meta = true;
						} else if (Integer.toHexString(c).equals("399")) {
							scanCode = "17";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bf")) {
							scanCode = "18";
							meta = true;
						} else if (Integer.toHexString(c).equals("39f")) {
							scanCode = "18";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c0")) {
							scanCode = "19";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a0")) {
							scanCode = "19";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b1")) {
							scanCode = "1e";
							meta = true;
						} else if (Integer.toHexString(c).equals("391")) {
							scanCode = "1e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c3")) {
							scanCode = "1f";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a3")) {
							scanCode = "1f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b4")) {
							scanCode = "20";
							meta = true;
						} else if (Integer.toHexString(c).equals("394")) {
							scanCode = "20";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c6")) {
							scanCode = "21";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a6")) {
							scanCode = "21";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b3")) {
							scanCode = "22";
							meta = true;
						} else if (Integer.toHexString(c).equals("393")) {
							scanCode = "22";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b7")) {
							scanCode = "23";
							meta = true;
						} else if (Integer.toHexString(c).equals("397")) {
							scanCode = "23";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3be")) {
							scanCode = "24";
							meta = true;
						} else if (Integer.toHexString(c).equals("39e")) {
							scanCode = "24";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3ba")) {
							scanCode = "25";
							meta = true;
						} else if (Integer.toHexString(c).equals("39a")) {
							scanCode = "25";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bb")) {
							scanCode = "26";
							meta = true;
						} else if (Integer.toHexString(c).equals("39b")) {
							scanCode = "26";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("301")) {
							scanCode = "27";
							meta = true;
						} else if (Integer.toHexString(c).equals("308")) {
							scanCode = "27";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b6")) {
							scanCode = "2c";
							meta = true;
						} else if (Integer.toHexString(c).equals("396")) {
							scanCode = "2c";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c7")) {
							scanCode = "2d";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a7")) {
							scanCode = "2d";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c8")) {
							scanCode = "2e";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a8")) {
							scanCode = "2e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c9")) {
							scanCode = "2f";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a9")) {
							scanCode = "2f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b2")) {
							scanCode = "30";
							meta = true;
						} else if (Integer.toHexString(c).equals("392")) {
							scanCode = "30";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bd")) {
							scanCode = "31";
							meta = true;
						} else if (Integer.toHexString(c).equals("39d")) {
							scanCode = "31";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bc")) {
							scanCode = "32";
							meta = true;
						} else if (Integer.toHexString(c).equals("39c")) {
							scanCode = "32";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3ac")) {
							// This run maps onto scancodes 2 to 7 with meta. Only some of its code
							// units have a shifted partner; 3ac, for example, has none.
							scanCode = "2";
							meta = true;
						} else if (Integer.toHexString(c).equals("3ad")) {
							scanCode = "3";
							meta = true;
						} else if (Integer.toHexString(c).equals("3cc")) {
							scanCode = "3";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3ae")) {
							scanCode = "4";
							meta = true;
						} else if (Integer.toHexString(c).equals("3ce")) {
							scanCode = "4";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3af")) {
							scanCode = "5";
							meta = true;
						} else if (Integer.toHexString(c).equals("3ca")) {
							scanCode = "5";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("390")) {
							scanCode = "6";
							meta = true;
						} else if (Integer.toHexString(c).equals("3cd")) {
							scanCode = "6";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3cb")) {
							scanCode = "7";
							meta = true;
						} else if (Integer.toHexString(c).equals("3b0")) {
							scanCode = "7";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("630")) {
							// This starts the meta block for code units in the 0x6xx range. Some
							// of its shifted members lie elsewhere, namely fef9, 2018, f7, d7,
							// fef7, fefb, fef5 and 2019, so toHexString results of two to four
							// digits all occur in this block.
							scanCode = "29";
							meta = true;
						} else if (Integer.toHexString(c).equals("651")) {
							scanCode = "29";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("661")) {
							// Code units 661 to 669 and then 660 map onto scancodes 2 to 0xb in
							// the same order as hex "31" to "39" and "30" near the top of the
							// chain. All of them use meta and none uses shift.
							scanCode = "2";
							meta = true;
						} else if (Integer.toHexString(c).equals("662")) {
							scanCode = "3";
							meta = true;
						} else if (Integer.toHexString(c).equals("663")) {
							scanCode = "4";
							meta = true;
						} else if (Integer.toHexString(c).equals("664")) {
							scanCode = "5";
							meta = true;
						} else if (Integer.toHexString(c).equals("665")) {
							scanCode = "6";
							meta = true;
						} else if (Integer.toHexString(c).equals("666")) {
							scanCode = "7";
							meta = true;
						} else if (Integer.toHexString(c).equals("667")) {
							scanCode = "8";
							meta = true;
						} else if (Integer.toHexString(c).equals("668")) {
							scanCode = "9";
							meta = true;
						} else if (Integer.toHexString(c).equals("669")) {
							scanCode = "a";
							meta = true;
						} else if (Integer.toHexString(c).equals("660")) {
							scanCode = "b";
							meta = true;
						} else if (Integer.toHexString(c).equals("636")) {
							scanCode = "10";
							meta = true;
						} else if (Integer.toHexString(c).equals("64e")) {
							scanCode = "10";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("635")) {
							scanCode = "11";
							meta = true;
						} else if (Integer.toHexString(c).equals("64b")) {
							scanCode = "11";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62b")) {
							scanCode = "12";
							meta = true;
						} else if (Integer.toHexString(c).equals("64f")) {
							scanCode = "12";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("642")) {
							scanCode = "13";
							meta = true;
						} else if (Integer.toHexString(c).equals("64c")) {
							scanCode = "13";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("641")) {
							scanCode = "14";
							meta = true;
						} else if (Integer.toHexString(c).equals("fef9")) {
							scanCode = "14";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("63a")) {
							scanCode = "15";
							meta = true;
						} else if (Integer.toHexString(c).equals("625")) {
							scanCode = "15";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("639")) {
							scanCode = "16";
							meta = true;
						} else if (Integer.toHexString(c).equals("2018")) {
							scanCode = "16";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("647")) {
							scanCode = "17";
							meta = true;
						} else if (Integer.toHexString(c).equals("f7")) {
							scanCode = "17";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62e")) {
							scanCode = "18";
							meta = true;
						} else if (Integer.toHexString(c).equals("d7")) {
							scanCode = "18";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62d")) {
							scanCode = "19";
							meta = true;
						} else if (Integer.toHexString(c).equals("61b")) {
							scanCode = "19";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62c")) {
							scanCode = "1a";
							meta = true;
						} else if (Integer.toHexString(c).equals("62f")) {
							scanCode = "1b";
							meta = true;
						} else if (Integer.toHexString(c).equals("634")) {
							scanCode = "1e";
							meta = true;
						} else if (Integer.toHexString(c).equals("650")) {
							scanCode = "1e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("633")) {
							scanCode = "1f";
							meta = true;
						} else if (Integer.toHexString(c).equals("64d")) {
							scanCode = "1f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("64a")) {
							scanCode = "20";
							meta = true;
						} else if (Integer.toHexString(c).equals("628")) {
							scanCode = "21";
							meta = true;
						} else if (Integer.toHexString(c).equals("644")) {
							scanCode = "22";
							meta = true;
						} else if (Integer.toHexString(c).equals("fef7")) {
							scanCode = "22";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("627")) {
							scanCode = "23";
							meta = true;
						} else if (Integer.toHexString(c).equals("623")) {
							scanCode = "23";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62a")) {
							scanCode = "24";
							meta = true;
						} else if (Integer.toHexString(c).equals("640")) {
							scanCode = "24";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("646")) {
							scanCode = "25";
							meta = true;
						} else if (Integer.toHexString(c).equals("60c")) {
							scanCode = "25";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("645")) {
							scanCode = "26";
							meta = true;
						} else if (Integer.toHexString(c).equals("643")) {
							scanCode = "27";
							meta = true;
						} else if (Integer.toHexString(c).equals("637")) {
							scanCode = "28";
							meta = true;
						} else if (Integer.toHexString(c).equals("626")) {
							scanCode = "2c";
							meta = true;
						} else if (Integer.toHexString(c).equals("621")) {
							scanCode = "2d";
							meta = true;
						} else if (Integer.toHexString(c).equals("652")) {
							scanCode = "2d";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("624")) {
							scanCode = "2e";
							meta = true;
						} else if (Integer.toHexString(c).equals("631")) {
							scanCode = "2f";
							meta = true;
						} else if (Integer.toHexString(c).equals("fefb")) {
							scanCode = "30";
							meta = true;
						} else if (Integer.toHexString(c).equals("fef5")) {
							scanCode = "30";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("649")) {
							scanCode = "31";
							meta = true;
						} else if (Integer.toHexString(c).equals("622")) {
							scanCode = "31";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("629")) {
							scanCode = "32";
							meta = true;
						} else if (Integer.toHexString(c).equals("2019")) {
							scanCode = "32";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("648")) {
							scanCode = "33";
							meta = true;
						} else if (Integer.toHexString(c).equals("632")) {
							scanCode = "34";
							meta = true;
						} else if (Integer.toHexString(c).equals("638")) {
							scanCode = "35";
							meta = true;
						} else if (Integer.toHexString(c).equals("61f")) {
							scanCode = "35";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("439")) {
							// This starts the meta block for code units in the 0x4xx range,
							// covering scancodes 0x10 through 0x34. Almost all pairs are 0x20
							// apart, such as 439 and 419, with the higher unit plain and the lower
							// one shifted.
							scanCode = "10";
							meta = true;
						} else if (Integer.toHexString(c).equals("419")) {
							scanCode = "10";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("446")) {
							scanCode = "11";
							meta = true;
						} else if (Integer.toHexString(c).equals("426")) {
							scanCode = "11";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("443")) {
							scanCode = "12";
							meta = true;
						} else if (Integer.toHexString(c).equals("423")) {
							scanCode = "12";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43a")) {
							scanCode = "13";
							meta = true;
						} else if (Integer.toHexString(c).equals("41a")) {
							scanCode = "13";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("435")) {
							scanCode = "14";
							meta = true;
						} else if (Integer.toHexString(c).equals("415")) {
							scanCode = "14";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43d")) {
							scanCode = "15";
							meta = true;
						} else if (Integer.toHexString(c).equals("41d")) {
							scanCode = "15";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("433")) {
							scanCode = "16";
							meta = true;
						} else if (Integer.toHexString(c).equals("413")) {
							scanCode = "16";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("448")) {
							scanCode = "17";
							meta = true;
						} else if (Integer.toHexString(c).equals("428")) {
							scanCode = "17";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("449")) {
							scanCode = "18";
							meta = true;
						} else if (Integer.toHexString(c).equals("429")) {
							scanCode = "18";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("437")) {
							scanCode = "19";
							meta = true;
						} else if (Integer.toHexString(c).equals("417")) {
							scanCode = "19";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("445")) {
							scanCode = "1a";
							meta = true;
						} else if (Integer.toHexString(c).equals("425")) {
							scanCode = "1a";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44a")) {
							scanCode = "1b";
							meta = true;
						} else if (Integer.toHexString(c).equals("42a")) {
							scanCode = "1b";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("444")) {
							scanCode = "1e";
							meta = true;
						} else if (Integer.toHexString(c).equals("424")) {
							scanCode = "1e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44b")) {
							scanCode = "1f";
							meta = true;
						} else if (Integer.toHexString(c).equals("42b")) {
							scanCode = "1f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("432")) {
							scanCode = "20";
							meta = true;
						} else if (Integer.toHexString(c).equals("412")) {
							scanCode = "20";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("430")) {
							scanCode = "21";
							meta = true;
						} else if (Integer.toHexString(c).equals("410")) {
							scanCode = "21";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43f")) {
							scanCode = "22";
							meta = true;
						} else if (Integer.toHexString(c).equals("41f")) {
							scanCode = "22";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("440")) {
							scanCode = "23";
							meta = true;
						} else if (Integer.toHexString(c).equals("420")) {
							scanCode = "23";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43e")) {
							scanCode = "24";
							meta = true;
						} else if (Integer.toHexString(c).equals("41e")) {
							scanCode = "24";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43b")) {
							scanCode = "25";
							meta = true;
						} else if (Integer.toHexString(c).equals("41b")) {
							scanCode = "25";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("434")) {
							scanCode = "26";
							meta = true;
						} else if (Integer.toHexString(c).equals("414")) {
							scanCode = "26";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("436")) {
							scanCode = "27";
							meta = true;
						} else if (Integer.toHexString(c).equals("416")) {
							scanCode = "27";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44d")) {
							scanCode = "28";
							meta = true;
						} else if (Integer.toHexString(c).equals("42d")) {
							scanCode = "28";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("451")) {
							scanCode = "29";
							// Code units 451 and 401 also share 0x29 (41) with shift on the lower
							// one, although they are 0x50 apart rather than 0x20.
							meta = true;
						} else if (Integer.toHexString(c).equals("401")) {
							scanCode = "29";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44f")) {
							scanCode = "2c";
							meta = true;
						} else if (Integer.toHexString(c).equals("42f")) {
							scanCode = "2c";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("447")) {
							scanCode = "2d";
							meta = true;
						} else if (Integer.toHexString(c).equals("427")) {
							scanCode = "2d";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("441")) {
							scanCode = "2e";
							meta = true;
						} else if (Integer.toHexString(c).equals("421")) {
							scanCode = "2e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43c")) {
							scanCode = "2f";
							meta = true;
						} else if (Integer.toHexString(c).equals("41c")) {
							scanCode = "2f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("438")) {
							scanCode = "30";
							meta = true;
						} else if (Integer.toHexString(c).equals("418")) {
							scanCode = "30";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("442")) {
							scanCode = "31";
							meta = true;
						} else if (Integer.toHexString(c).equals("422")) {
							scanCode = "31";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44c")) {
							scanCode = "32";
							meta = true;
						} else if (Integer.toHexString(c).equals("42c")) {
							scanCode = "32";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("431")) {
							scanCode = "33";
							meta = true;
						} else if (Integer.toHexString(c).equals("411")) {
							scanCode = "33";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44e")) {
							scanCode = "34";
							meta = true;
						} else if (Integer.toHexString(c).equals("42e")) {
							scanCode = "34";
							// This is the last explicit mapping. Any code unit not matched above
							// reaches the else below and types scancode 0x10 with no modifiers,
							// which is the same command, ke16, as hex "71".
							shift = meta = true;
						} else {
							// characters without a mapping fall back to scancode 0x10
							scanCode = "10";
						}

						// connected is read when the Runnable fires. A character whose slot comes
						// up while the service is disconnected is dropped without notice, while
						// later characters still go through if the connection is back by then. The
						// lookup above runs either way.
						if ((service.connected)) {
							// Modifiers are opened in the fixed order alt, ctrl, meta, shift, with
							// one command each, all before the key command.
							if (alt) {
								// connectionType is tested again for every modifier of every
								// character, and a value containing "lin" or "chr" selects the
								// second set of code numbers. If the field changes partway through
								// a string, later characters use the other set, and contains
								// throws if the field is null while any modifier flag is set.
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									// Trace for an alt+ctrl character such as hex "e6" on a
									// connection without "lin" or "chr": uke56, uke29, ke2, dke29,
									// dke56.
									service.sendCommand("uke56");
								} else {
									service.sendCommand("uke100");
								}
							}
							if (ctrl) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("uke29");
								} else {
									// On this path ctrl uses 126, the same number the meta branch
									// below uses. No branch above sets ctrl and meta together, so
									// one character never sends 126 for both.
									service.sendCommand("uke126");
								}
							}
							if (meta) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("uke119");
								} else {
									service.sendCommand("uke126");
								}
							}
							// Shift is always the innermost modifier: it is opened last and closed
							// first, and it uses 42 on every connection type.
							if (shift) service.sendCommand("uke42");
							// scanCode holds hex digits, and parseInt with radix 16 turns them into the
							// decimal number appended to "ke". For example, "1e" sends ke30, "b"
							// sends ke11 and "2c" sends ke44. Every value the chain assigns to scanCode
							// is valid hex, so this parse does not throw.
							service.sendCommand("ke" + Integer.parseInt(scanCode, 16));
							if (shift) service.sendCommand("dke42");
							// The closing commands mirror the opening ones in reverse: meta, then
							// ctrl, then alt. Each uses the "dke" prefix with the same number
							// chosen by the same connectionType test.
							if (meta) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("dke119");
								} else {
									service.sendCommand("dke126");
								}
							}
							if (ctrl) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("dke29");
								} else {
									service.sendCommand("dke126");
								}
							}
							// Alt closes last because it was opened first, which keeps the
							// modifier commands nested symmetrically around the key command.
							if (alt) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("dke56");
								} else {
									service.sendCommand("dke100");
								}
							}
						}
					}
			}, 15 * i);
		}
	}

    /*
     * Runs the phone-side remote-control screen: four tabs (indices 0 to 3) whose root views are
     * touchpad, dpadView, mediaplayerView and gamepadView, backed by DroidMoteClientService. A chosen
     * server address starts and binds that service, and a Messenger around handler lets it post back.
     * Orientation readings become short text commands sent through the static service reference, and
     * connection messages become analytics events, toasts and a notification with fixed id 23021.
     * State is shared through public statics (service, tabHost, screenWakeLock and the feature flags), and
     * tabHost must be set before the tab-dependent methods run. Every teardown path repeats one
     * sequence: stop the service, unbind only if bound, cancel the notification, release the locks.
     */
    /**
     * Implements OrientationListener so onOrientation receives sensor axes; of the other interface's
     * callbacks, only L0 changes any state.
     */
	// Context
	public static Context getAppContext() {
		// Returns the static appContext field, which is null until something assigns it.
		return appContext;
	}
	private float dst;
	private boolean pendingFlag;

	/**
	 * Starts at 0 and becomes 1 when L0 is called; nothing here reads it.
	 */
	/**
	 * z0 takes its full branch only while this is 0; a nonzero value is reset to 0 there, so the
	 * next call takes the full branch.
	 */
	private static int adLoadState=0; 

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
	public void showConnectionStatus(String message) {
		// Classifies the message by substring against localized strings, so one message can match
		// several branches and log several events. Every message, matched or not, goes on to the
		// notification step.
		if (message.contains(this.getString(R.string.connection_connected))) {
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
		if (message.contains(this.getString(R.string.connection_wrongpassword))) {

			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "wrong_passwd");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}
		if (message.contains(this.getString(R.string.connection_noreachable))) {

			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "not_reachable");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}
		if (message.contains(this.getString(R.string.connection_oldserver))) {
			// Only the old-server case also shows a toast.
			showToast(this.getString(R.string.connection_oldserver));

			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "ui_action");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "old_server");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "connection_status");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		}

			//Creating notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Runs on every call, but creating a channel with an id that already exists does not
            // add a second channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, appTitle, NotificationManager.IMPORTANCE_LOW);

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

		NotificationCompat.Builder mBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder = new NotificationCompat.Builder(this, channelId);
		} else {
			mBuilder = new NotificationCompat.Builder(this);
		}
		mBuilder.setSmallIcon(R.drawable.ic_stat_hardware_mouse);
		mBuilder.setContentTitle("DroidMote Client");
		mBuilder.setTicker(message);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			mBuilder.setColor(695054);
		}
		mBuilder.setContentText(message);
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
		mBuilder.setContentIntent(resultPendingIntent);
		// Posting under fixed id 23021 replaces the previous status notification. Connected and
		// old-server messages post nothing and leave any earlier notification up;
		// cancelNotification removes it.
		NotificationManager mNotifyMgr = 
		        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Show notification when not connected
		if (!message.contains(this.getString(R.string.connection_connected))&&!message.contains(this.getString(R.string.connection_oldserver)))
			mNotifyMgr.notify(23021, mBuilder.build());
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
				
					Intent guideIntent = new Intent(Intent.ACTION_VIEW)
					    	 		.setData(Uri.parse("https://app-guide.example/dmcguide.htm"));
					startActivity(guideIntent);
					
					
	}

	@Override
	public void N() {
	}

	/**
	 * Shows a toast on UI thread
	 */
	public void showToast(final String message) {
		// Posting to the UI thread lets the service or timer threads call this. On the UI thread
		// the Runnable runs at once.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(DroidMoteClientActivity.this, message, Toast.LENGTH_LONG)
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
		if (screenWakeLock!=null &&screenWakeLock.isHeld()) { screenWakeLock.release(); }
		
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
				// ActivityInfo.SCREEN_ORIENTATION_LOCKED exists only from API 18, so
				// older releases fall back to NOSENSOR.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
			// For example, 320x240 hides the action bar and 480x320 shows it.
			if (actualHeight <= 320 && actualWidth <= 320) {
				getSupportActionBar().hide();
			} else {

				getSupportActionBar().show();
			}
			

		}

		if (tabHost.getCurrentTab() == 1 || tabHost.getCurrentTab() == 2) {

			// Follow the sensor, or keep the current orientation while connecting
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (connecting) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}

			// Small and normal screens: hide the action bar on tiny displays or in landscape on the dpad tab
			if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
				// The landscape condition applies only to tab 1; tab 2 on a small or normal screen
				// uses only the 320-pixel test. Large and xlarge screens take neither branch.
				if ((actualHeight <= 320 && actualWidth <= 320)
						|| (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && tabHost
								.getCurrentTab() == 1)) {
					getSupportActionBar().hide();
				} else {
					getSupportActionBar().show();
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
				getSupportActionBar().hide();
			}
		}
	}
	
	@Override
	public void onOrientation(float yaw, float pitch,float roll) {
		if (!menuMouse && DroidMoteClientService.connected
				&& !DroidMoteClientService.serverAddress
						.contains("100.115.92.1")
				&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
				&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {

			// The axes are swapped in the command: yaw follows "x". For yaw 0.5 and pitch
			// -0.25 it sends "x0.5y-0.25".
			if (tabHost.getCurrentTab() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				service.sendCommand("x"+Float.toString(yaw) + "y" + Float.toString(pitch));
				
			}

			if (tabHost.getCurrentTab() == 3) {

				// Gamepad relative mouse mode
				if (!keyboardMouseMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// v*|v*200| keeps the sign and squares the magnitude. yaw 0.3 gives 18 and
					// pitch -3.0 gives -1800, which the clamp cuts to -1500, so the command is
					// "e18f-1500". The short casts drop fractions.
					yaw = yaw * Math.abs(yaw * 200);
					pitch = pitch * Math.abs(pitch * 200);

					if ((short) pitch > 1500) {
						pitch = 1500;
					}
					if ((short) pitch < -1500) {
						pitch = -1500;
					}

					if ((short) yaw > 1500) {
						yaw = 1500;
					}
					if ((short) yaw < -1500) {
						yaw = -1500;
					}

					String nx = Short.toString((short) yaw);
					String ny = Short.toString((short) pitch);

					// Send virtual pointer commands to server
					service.sendCommand("e" + nx + "f" + ny);
				} else {
					// Gamepad aiming: send raw XY
					service.sendCommand("x" + yaw + "y" + pitch);
				}

			}
		}
	}

	/**
	 * Dismiss notification
	 */
	public void cancelNotification() {
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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
		if (resultCode == RESULT_FIRST_USER && requestCode != 1001 && requestCode != 66537) {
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
						if (screenWakeLock!=null&& screenWakeLock.isHeld()) { screenWakeLock.release(); }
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
							if (screenWakeLock!=null&&screenWakeLock.isHeld()) {
								screenWakeLock.release();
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
			if (screenWakeLock!=null&& screenWakeLock.isHeld()) {
				screenWakeLock.release();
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
				getSupportActionBar().hide();
			}

			if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
					&& (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) || ((getResources()
							.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))) {
				if (actualHeight <= 320 && actualWidth <= 320) {
					getSupportActionBar().hide();
				} else {
					getSupportActionBar().show();
				}
			}
		}
	}

    /*
     * Runs the remote-control screen: a FragmentTabHost with touchpad, dpad, media player and gamepad
     * tabs, a hidden text field whose input is forwarded as keystrokes, and the ad and billing setup.
     * Commands go through the static DroidMoteClientService, which is shared as static state along
     * with the settings flags and tab host. onCreate must finish before the tab listener or text
     * watcher fire, because both read that service. onDestroy undoes the receiver, the service binding
     * and the ad view set up around it.
     */

    private boolean pendingUpdate = false;

    /**
     * Reads the button8 fields when it runs, not when it is created, so later changes to those
     * fields are picked up.
     */
    /**
     * Repeats the left-trigger swipe every 50 ms while the left trigger stays pressed in the touch
     * path.
     */
    /**
     * Sends button 8 through sendSwipe, with its coordinates, code and label read when the task
     * runs, not when it is created.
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
        tabHost.addTab(spec, GamePadFragment.class, null);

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
                if (SensorController.isSupported()) {
                    if (motionControlEnabled) {
                        if (service.connected) {
                            if ((keyboardMouseMode) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                                service.sendCommand("x0y0");
                            } else {
                                service.sendCommand("e0f0");
                            }
                        }
                    }
                }

                // The sensor is always stopped here and only restarted below if still enabled, so
                // a tab switch never leaves two registrations.
                if (SensorController.isListening()) {
                    SensorController.stopListening();
                }

                //turn off the screen wakelock when switching tabs
                if (motionWakeLock != null && motionWakeLock.isHeld()) {
                    motionWakeLock.release();
                }

                //re-acquire the screen wakelock while the accelerometer is in use
                if (SensorController.isSupported()) {
                    if (motionControlEnabled) {
                        if (service.connected) {
                            SensorController.startListening((OrientationListener) DroidMoteClientActivity.getAppContext());
                            // A new dim lock is made on each switch; the previous one was released
                            // above, so only the newest is held.
                            motionWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
                            motionWakeLock.acquire();
                        }
                    }
                }
            }
        });

        final DmEditText hiddenTextField = (DmEditText) findViewById(R.id.DmEditText);

        hiddenTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyboardApp = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

                // A trailing newline acts as Enter: the field is cleared and "ke28" is sent only
                // when connected.
                if ((s.length() > 0) && (s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n"))) {
                    hiddenTextField.setText("");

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

                    hiddenTextField.getText().clear();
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

        rewardedAd = com.google.android.gms.ads.n.a(this);
        rewardedAd.E(this);

        loadRewardedAd();

        // Billing is set up with a PurchaseVerifier, which the manager is given to check
        // purchases.
        adCallback = new BillingManager(this, new PurchaseVerifier());

        // Both checked exceptions are only printed, so a failed check does not stop onCreate.
        try {
            uiInitialized = verifySignature(this);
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
        rewardedAd.C(this);
    }

    /*
     * Turns gamepad and joystick motion events into text commands sent through the shared
     * DroidMoteClientService. Static flags pick one of three translations for each event: emulated
     * touch swipes when gamepadToTouchEnabled is set and layoutName contains "xml", raw scaled axis
     * values when neither touch nor keyboard mode is on, and press and release key commands when
     * keyboardMouseMode is set. Each path trims a dead zone from the stick, hat and trigger axes,
     * then checks boolean fields kept between events, so a release command goes out once when an axis
     * returns to zero. Output that repeats while an axis is held comes from java.util.Timer fields,
     * each cancelled and replaced on the next event, whose TimerTask classes call service or sendSwipe
     * from the timer thread. The static configuration fields must hold layout, screen size, rotation
     * and mode values before events arrive.
     */
    /**
     * Almost all configuration is held in public static fields, so every instance of this activity and
     * any other class read and write the same values.
     */
    /**
     * Chooses the branch inside each path. While it is true, the right stick drives
     * AnalogStickTask and the triggers send key commands. The keyboard path sets it false on every
     * event, which switches the branch the other paths take on later events.
     */
    /**
     * Starts true. While true, A, X, Y, L1, R1, L2, R2 and both thumb buttons run fixed commands,
     * dialogs or toggles instead of their mapping; nothing in onKeyDown sets it false.
     */
    /**
     * Flipped by repeated START releases; while true, many buttons take their fallback command or
     * are consumed silently.
     */
    public static boolean gamepadMouseMode = true;
    /**
     * Written 1 when the touch-mouse trigger command goes out and 0 when its release command goes
     * out.
     */
    private static int rightTriggerState;
    /**
     * Point sent with the right-trigger touch-mouse command. It is cast to int and then to short,
     * so values outside -32768..32767 wrap, e.g. 40000 becomes -25536.
     */
    public static float touchPointX;
    public static float touchPointY;
    public static int spareCode;
    public static int pointer1OriginY;
    private float pointer1NegRatio;
    private float pointer1Step;
    /**
     * Left stick position on the ±150 scale of the touch path, accumulated in relative mode or
     * copied from the stick otherwise; zeroed on release.
     */
    private float leftStickX;
    private float leftStickY;
    private float leftPosRatio;
    private float leftNegRatio;
    private float leftStep;
    Timer leftResetTimer;
    Timer dpadTimer;
    /**
     * Keyboard-path flags recording which left-stick direction key is down, so each press and each
     * release command is sent once.
     */
    private boolean leftStickRightPressed;
    private boolean leftStickLeftPressed;
    private boolean leftStickDownPressed;
    private boolean leftStickUpPressed;
    int state;
    private float pointer1PosRatio;
    /**
     * Record that a nonzero value went out, so exactly one zero or release follows when the axis
     * centers.
     */
    private boolean rightAxisSent;
    private boolean leftAxisSent;
    private boolean hatAxisSent;

    /**
     * Repeats the right-trigger swipe every 50 ms from the timer thread while the trigger stays
     * past its threshold in the touch path.
     */
    /**
     * Passes the button 9 coordinates, code and label to sendSwipe with index 9.
     */
    /**
     * Runs sendSwipe with the button-9 fields each time its timer fires.
     */
    /**
     * Same as Button8Task, but with the button 9 fields and the fixed first argument 9.
     */
    class Button9Task extends TimerTask {
        @Override
        public void run() {
            sendSwipe(9, button9X, button9Y, button9Code, button9Label);
        }
    }

    // ------------------------------------------------------
    // Generica
    @Override
    @SuppressLint("NewApi")
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Runs only while connected to a server whose address contains neither listed address and
        // differs from localIpAddress, and only for events whose source equals SOURCE_JOYSTICK or
        // SOURCE_GAMEPAD exactly; a combined source bitmask fails the equality test. serverAddress
        // and localIpAddress must be non-null, or contains and contentEquals throw.
        if (DroidMoteClientService.connected && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
                && !DroidMoteClientService.serverAddress.contains("127.0.0.1") && !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                && (event.getSource() == InputDevice.SOURCE_JOYSTICK || event.getSource() == InputDevice.SOURCE_GAMEPAD)) {
            boolean handled;

            // leveette
            if (gamepadToTouchEnabled && layoutName.contains("xml")) {
                // Values in (-0.165, 0.165) become 0. Beyond that the dead zone is subtracted and
                // the rest rescaled so full deflection reaches 150. Example: 0.5 gives (0.5 -
                // 0.165) / 0.835 * 150 ≈ 60.2.
                deadZone = 0.165;

                float fX = event.getAxisValue(MotionEvent.AXIS_X);
                float fY = event.getAxisValue(MotionEvent.AXIS_Y);

                if (fX < deadZone && fX > -deadZone)
                    fX = 0;
                if (fY < deadZone && fY > -deadZone)
                    fY = 0;

                if (fX > deadZone)
                    fX -= deadZone;
                if (fX < -deadZone)
                    fX += deadZone;

                if (fY > deadZone)
                    fY -= deadZone;
                if (fY < -deadZone)
                    fY += deadZone;

                fX = (float) (fX * (1 / (1 - deadZone)) * 150);
                // The Y factor is negative, so pushing down (positive AXIS_Y) gives a negative fY;
                // leftOffsetY divides by -150 later, which flips the sign back.
                fY = (float) (fY * (1 / (1 - deadZone)) * -150);

                // Hat axes get the same dead-zone test but no rescale; only which side of the dead
                // zone they fall on matters below.
                float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                if (dpadX < deadZone && dpadX > -deadZone)
                    dpadX = 0;
                if (dpadY < deadZone && dpadY > -deadZone)
                    dpadY = 0;

                // Each hat direction sends one swipe, then sends "r" plus the sendSwipe id of the
                // opposite direction (15 for right's 16), clears that direction's flag and
                // restarts dpadTimer with a DirectionKeyTask every 50 ms after 50 ms. One
                // dpadTimer serves all directions, so on a diagonal only the direction checked
                // last keeps repeating.
                if (dpadX > deadZone){
                    dpadX -= deadZone;
                    sendSwipe(16, arrowRightX, arrowRightY, arrowRightSwipeDistance, arrowRightSwipe);
                    axisRightSent = true;

                    service.sendCommand("r15");
                    axisLeftSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("destra"), 50, 50);
                }
                if (dpadX < -deadZone){
                    dpadX += deadZone;
                    sendSwipe(15, arrowLeftX, arrowLeftY, arrowLeftSwipeDistance, arrowLeftSwipe);
                    axisLeftSent = true;

                    service.sendCommand("r16");
                    axisRightSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("sinistra"), 50, 50);
                }
                // Positive hat Y uses swipe id 14 and sets axisUpSent; the release block answers
                // axisUpSent with "r14", so each closing command names the id that direction
                // swiped with.
                if (dpadY > deadZone){
                    dpadY -= deadZone;
                    sendSwipe(14, arrowDownX, arrowDownY, arrowDownSwipeDistance, arrowDownSwipe);
                    axisUpSent = true;

                    service.sendCommand("r12");
                    axisDownSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("basso"), 50, 50);
                }
                if (dpadY < -deadZone){
                    dpadY += deadZone;
                    sendSwipe(12, arrowUpX, arrowUpY, arrowUpSwipeDistance, arrowUpSwipe);
                    axisDownSent = true;

                    service.sendCommand("r14");
                    axisUpSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("alto"), 50, 50);
                }

                // Hat centered: each flag still set gets "r" plus its own swipe id, and the
                // repeating dpadTimer stops.
                if (dpadX == 0 && dpadY == 0){
                    if (axisRightSent){
                        service.sendCommand("r16");
                        axisRightSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                    if (axisLeftSent){
                        service.sendCommand("r15");
                        axisLeftSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                    if (axisDownSent){
                        service.sendCommand("r12");
                        axisDownSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                    if (axisUpSent){
                        service.sendCommand("r14");
                        axisUpSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                }

                // Relative mode turns the stick into a velocity: deflection past the threshold
                // adds a step to leftStickX or leftStickY on each event instead of setting the position
                // directly.
                if (leftStickMode.contains("relative")){
                    // If an earlier event pushed the accumulator past ±150, it snaps back to the
                    // threshold on that axis, zeroes the other axis and sends "r0", so the
                    // emulated drag starts again from the start of the ring.
                    if (leftStickX > 150){
                        leftStickX = leftStickMaxPositiveValue;
                        leftStickY = 0;
                        service.sendCommand("r0");
                    }
                    if (leftStickX < -150){
                        leftStickX = leftStickMaxNegative;
                        leftStickY = 0;
                        service.sendCommand("r0");
                    }
                    if (leftStickY > 150){
                        leftStickX = 0;
                        leftStickY = leftStickMaxPositiveValue;
                        service.sendCommand("r0");
                    }
                    if (leftStickY < -150){
                        leftStickX = 0;
                        leftStickY = leftStickMaxNegative;
                        service.sendCommand("r0");
                    }

                    // A deflection between zero and a threshold clears that axis's accumulator.
                    // Any nonzero accumulator inside the threshold band is then raised to the
                    // threshold, so motion always begins at the threshold.
                    if (fX < leftStickMaxPositiveValue && fX > 0){
                        leftStickX = 0;
                    }
                    if (fX > leftStickMaxNegative && fX < 0){
                        leftStickX = 0;
                    }
                    if (fY < leftStickMaxPositiveValue && fY > 0){
                        leftStickY = 0;
                    }
                    if (fY > leftStickMaxNegative && fY < 0){
                        leftStickY = 0;
                    }

                    if (leftStickX < leftStickMaxPositiveValue && leftStickX > 0){
                        leftStickX = leftStickMaxPositiveValue;
                    }
                    if (leftStickX > leftStickMaxNegative && leftStickX < 0){
                        leftStickX = leftStickMaxNegative;
                    }
                    if (leftStickY < leftStickMaxPositiveValue && leftStickY > 0){
                        leftStickY = leftStickMaxPositiveValue;
                    }
                    if (leftStickY > leftStickMaxNegative && leftStickY < 0){
                        leftStickY = leftStickMaxNegative;
                    }

                    // Example with threshold 20, step 10 and fX 75: the ratio is 0.5, so each step
                    // is 5. leftStickX goes 0 to 5 on the first event, then 20 + 5 = 25, then 30 and
                    // so on, until a value above 150 is reset on the next event.
                    if (fX > leftStickMaxPositiveValue){
                        leftPosRatio = fX / 150;
                        leftStep = leftStickHalfSensitivity * leftPosRatio;
                        leftStickX += leftStep;
                    }
                    if (fX < leftStickMaxNegative){
                        leftNegRatio = fX / -150;
                        leftStep = leftStickHalfSensitivity * leftNegRatio;
                        leftStickX -= leftStep;
                    }
                    if (fY > leftStickMaxPositiveValue){
                        leftPosRatio = fY / 150;
                        leftStep = leftStickHalfSensitivity * leftPosRatio;
                        leftStickY += leftStep;
                    }
                    if (fY < leftStickMaxNegative){
                        leftNegRatio = fY / -150;
                        leftStep = leftStickHalfSensitivity * leftNegRatio;
                        leftStickY -= leftStep;
                    }
                }
                else{
                    // Outside relative mode the position follows the scaled stick directly.
                    leftStickX = fX;
                    leftStickY = fY;
                }

                // Maps the ±150 position to screen percents. Example: leftStickX 75 gives leftDeflectionX 0.5;
                // radius 216 on a 1080 wide screen adds 0.5 * 216 / 1080 * 100 = 10 to a base of
                // 50, giving x 60.
                float leftDeflectionX = leftStickX / 150;
                float leftOffsetY = leftStickY / -150 * leftStickRadius;

                // screenWidth and screenHeight must be nonzero. Otherwise the float division
                // yields infinity or NaN, and Math.round turns these into Integer.MAX_VALUE or 0.
                float leftCenterXPercent = (float) leftStickOriginX / screenWidth * 100;
                float leftCenterYPercent = (float) leftStickOriginY / screenHeight * 100;

                float leftOffsetXPercent = leftDeflectionX * leftStickRadius / screenWidth * 100;
                float leftOffsetYPercent = leftOffsetY / screenHeight * 100;

                // Any deflection first cancels a pending delayed release, so re-deflecting within
                // 140 ms of centering keeps the same emulated touch.
                if (fX != 0 || fY != 0) {

                    if (leftResetTimer != null){
                        leftResetTimer.cancel();
                        leftResetTimer.purge();
                    }

                    if (leftTimer != null){
                        leftTimer.cancel();
                        leftTimer.purge();
                    }

                    // Relative mode repeats LeftStickTask every 6 ms after 5 ms, other modes every
                    // 51 ms after 50 ms; the task gets the scaled deflection rounded to int.
                    leftTimer = new Timer();
                    if (leftStickMode.contains("relative")){
                        leftTimer.schedule(new LeftStickTask(Math.round(fX), Math.round(fY)), 5, 6);
                    }
                    else{
                        leftTimer.schedule(new LeftStickTask(Math.round(fX), Math.round(fY)), 50, 51);
                    }

                    // First event of a movement in "normal" mode: the start point is sent, and the
                    // calling thread is blocked for 140 ms before the same point is sent again
                    // below.
                    if (!leftStickMoving && leftStickMode.contains("normal")) {

                        if (screenRotation == 0)
                            service.sendCommand("t" + "0" + "x" + (Math.round(Math.round(leftCenterXPercent) + Math.round(leftOffsetXPercent))) + "y" + (Math.round(Math.round(leftCenterYPercent) + Math.round(leftOffsetYPercent))));
                        // Rotation -90 swaps the axes and mirrors the old X, unless it is 0.
                        // Example: x 60, y 56 is sent as x56y40.
                        if (screenRotation == -90)
                        {
                            int touchX = Math.round(Math.round(leftCenterXPercent) + Math.round(leftOffsetXPercent));
                            int touchY = Math.round(Math.round(leftCenterYPercent) + Math.round(leftOffsetYPercent));
                            if (touchX != 0)
                                touchX = 100 - touchX;
                            service.sendCommand("t" + "0" + "x" + (touchY) + "y" + (touchX));
                        }
                        // Rotation 90 swaps the axes and mirrors the old Y, unless it is 0.
                        // Example: x 60, y 56 is sent as x44y60.
                        if (screenRotation == 90)
                        {
                            int touchX = Math.round(Math.round(leftCenterXPercent) + Math.round(leftOffsetXPercent));
                            int touchY = Math.round(Math.round(leftCenterYPercent) + Math.round(leftOffsetYPercent));
                            if (touchY != 0)
                                touchY = 100 - touchY;
                            service.sendCommand("t" + "0" + "x" + (touchY) + "y" + (touchX));
                        }

                        if (leftStickMode.contains("normal")){
                            try {
                                Thread.sleep(140);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    leftStickMoving = true;

                    // Every nonzero event sends the current point for pointer "0" with the same
                    // rotation mapping as above.
                    if (screenRotation == 0)
                        service.sendCommand("t" + "0" + "x" + (Math.round(Math.round(leftCenterXPercent) + Math.round(leftOffsetXPercent))) + "y" + (Math.round(Math.round(leftCenterYPercent) + Math.round(leftOffsetYPercent))));
                    if (screenRotation == -90)
                    {
                        int touchX = Math.round(Math.round(leftCenterXPercent) + Math.round(leftOffsetXPercent));
                        int touchY = Math.round(Math.round(leftCenterYPercent) + Math.round(leftOffsetYPercent));
                        if (touchX != 0)
                            touchX = 100 - touchX;
                        service.sendCommand("t" + "0" + "x" + (touchY) + "y" + (touchX));
                    }
                    if (screenRotation == 90)
                    {
                        int touchX = Math.round(Math.round(leftCenterXPercent) + Math.round(leftOffsetXPercent));
                        int touchY = Math.round(Math.round(leftCenterYPercent) + Math.round(leftOffsetYPercent));
                        if (touchY != 0)
                            touchY = 100 - touchY;
                        service.sendCommand("t" + "0" + "x" + (touchY) + "y" + (touchX));
                    }
                }
                // The stick has centered after moving: the state resets once, guarded by
                // leftStickMoving.
                if (fX == 0 && fY == 0){
                    if (leftStickMoving){

                        if (leftStickMode.contains("relative")){
                            service.sendCommand("r0");
                        }
                        else{
                            // Non-relative modes send "r0" 140 ms later through leftResetTimer
                            // instead of at once; relative mode sends it immediately.
                            if (leftResetTimer != null){
                                leftResetTimer.cancel();
                                leftResetTimer.purge();
                            }
                            leftResetTimer = new Timer();
                            leftResetTimer.schedule(new SendR0Task(), 140);
                        }

                        leftStickMoving = false;

                        leftStickX = 0;
                        leftStickY = 0;

                        if (leftTimer != null){
                            leftTimer.cancel();
                            leftTimer.purge();
                        }
                    }
                }

                // destra
                float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
                // The right stick in touch mode needs gamepadMouseMode cleared; until then it goes to
                // the AnalogStickTask branch further down.
                float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

                if (!gamepadMouseMode){
                    if (fXX < deadZone && fXX > -deadZone)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    fXX = (float) (fXX * (1 / (1 - deadZone)) * 150);
                    fYY = (float) (fYY * (1 / (1 - deadZone)) * -150);

                    // Length of the scaled right-stick vector, used below to skip the initial
                    // double send for tiny deflections; e.g. 3 and 4 give exactly 5, which does
                    // not pass the > 5 test.
                    double r = Math.sqrt(fXX*fXX + fYY*fYY);

                    // Same accumulate, snap and reset scheme as the left stick, using
                    // rightStickMaxPositiveValue, rightStickMaxNegative and rightStickHalfSensitivity, and sending "r1".
                    if (rightStickMode.contains("relative")){
                        if (rightStickX > 150){
                            rightStickX = rightStickMaxPositiveValue;
                            rightStickY = 0;
                            service.sendCommand("r1");
                        }
                        if (rightStickX < -150){
                            rightStickX = rightStickMaxNegative;
                            rightStickY = 0;
                            service.sendCommand("r1");
                        }
                        if (rightStickY > 150){
                            rightStickX = 0;
                            rightStickY = rightStickMaxPositiveValue;
                            service.sendCommand("r1");
                        }
                        if (rightStickY < -150){
                            rightStickX = 0;
                            rightStickY = rightStickMaxNegative;
                            service.sendCommand("r1");
                        }

                        if (fXX < rightStickMaxPositiveValue && fXX > 0){
                            rightStickX = 0;
                        }
                        if (fXX > rightStickMaxNegative && fXX < 0){
                            rightStickX = 0;
                        }
                        if (fYY < rightStickMaxPositiveValue && fYY > 0){
                            rightStickY = 0;
                        }
                        if (fYY > rightStickMaxNegative && fYY < 0){
                            rightStickY = 0;
                        }

                        if (rightStickX < rightStickMaxPositiveValue && rightStickX > 0){
                            rightStickX = rightStickMaxPositiveValue;
                        }
                        if (rightStickX > rightStickMaxNegative && rightStickX < 0){
                            rightStickX = rightStickMaxNegative;
                        }
                        if (rightStickY < rightStickMaxPositiveValue && rightStickY > 0){
                            rightStickY = rightStickMaxPositiveValue;
                        }
                        if (rightStickY > rightStickMaxNegative && rightStickY < 0){
                            rightStickY = rightStickMaxNegative;
                        }

                        if (fXX > rightStickMaxPositiveValue){
                            pointer1PosRatio = fXX / 150;
                            pointer1Step = rightStickHalfSensitivity * pointer1PosRatio;
                            rightStickX += pointer1Step;
                        }
                        if (fXX < rightStickMaxNegative){
                            pointer1NegRatio = fXX / -150;
                            pointer1Step = rightStickHalfSensitivity * pointer1NegRatio;
                            rightStickX -= pointer1Step;
                        }
                        if (fYY > rightStickMaxPositiveValue){
                            pointer1PosRatio = fYY / 150;
                            pointer1Step = rightStickHalfSensitivity * pointer1PosRatio;
                            rightStickY += pointer1Step;
                        }
                        if (fYY < rightStickMaxNegative){
                            pointer1NegRatio = fYY / -150;
                            pointer1Step = rightStickHalfSensitivity * pointer1NegRatio;
                            rightStickY -= pointer1Step;
                        }

                    }
                    else{
                        rightStickX = fXX;
                        rightStickY = fYY;
                    }

                    // Same percent mapping as the left stick, with rightStickOriginX and rightStickOriginY
                    // as the center and rightStickTouchRadius as the radius.
                    float rightDeflectionX = rightStickX / 150;
                    float rightOffsetY = rightStickY / -150 * rightStickTouchRadius;

                    float rightCenterXPercent = (float) rightStickOriginX / screenWidth * 100;
                    float rightCenterYPercent = (float) rightStickOriginY / screenHeight * 100;

                    float rightOffsetXPercent = rightDeflectionX * rightStickTouchRadius / screenWidth * 100;
                    float rightOffsetYPercent = rightOffsetY / screenHeight * 100;

                    // Any right-stick deflection cancels the pending delayed "r1" and restarts
                    // rightTimer at the same rates as the left stick.
                    if (fXX != 0 || fYY != 0) {

                        if (rightResetTimer != null){
                            rightResetTimer.cancel();
                            rightResetTimer.purge();
                        }

                        if (rightTimer != null){
                            rightTimer.cancel();
                            rightTimer.purge();
                        }

                        rightTimer = new Timer();

                        if (rightStickMode.contains("relative")){
                            rightTimer.schedule(new RightStickTask(Math.round(fXX), Math.round(fYY)), 5, 6);
                        }
                        else{
                            rightTimer.schedule(new RightStickTask(Math.round(fXX), Math.round(fYY)), 50, 51);
                        }

                        // The initial double send needs a "normal" mode, the stick not already
                        // moving and r above 5; it blocks the thread for 140 ms like the
                        // left-stick case.
                        if (!rightStickMoving && rightStickMode.contains("normal") && r > 5) {
                            if (screenRotation == 0)
                                service.sendCommand("t" + "1" + "x" + (Math.round(Math.round(rightCenterXPercent) + Math.round(rightOffsetXPercent))) + "y" + (Math.round(Math.round(rightCenterYPercent) + Math.round(rightOffsetYPercent))));
                            if (screenRotation == -90)
                            {
                                int touchX = Math.round(Math.round(rightCenterXPercent) + Math.round(rightOffsetXPercent));
                                int touchY = Math.round(Math.round(rightCenterYPercent) + Math.round(rightOffsetYPercent));
                                if (touchX != 0)
                                    touchX = 100 - touchX;
                                service.sendCommand("t" + "1" + "x" + (touchY) + "y" + (touchX));
                            }
                            if (screenRotation == 90)
                            {
                                int touchX = Math.round(Math.round(rightCenterXPercent) + Math.round(rightOffsetXPercent));
                                int touchY = Math.round(Math.round(rightCenterYPercent) + Math.round(rightOffsetYPercent));
                                if (touchY != 0)
                                    touchY = 100 - touchY;
                                service.sendCommand("t" + "1" + "x" + (touchY) + "y" + (touchX));
                            }

                            try {
                                Thread.sleep(140);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Every nonzero event then sends the current point for pointer "1", mapped
                        // by rotation in the same way as pointer "0".
                        rightStickMoving = true;

                        if (screenRotation == 0)
                            service.sendCommand("t" + "1" + "x" + (Math.round(Math.round(rightCenterXPercent) + Math.round(rightOffsetXPercent))) + "y" + (Math.round(Math.round(rightCenterYPercent) + Math.round(rightOffsetYPercent))));
                        if (screenRotation == -90)
                        {
                            int touchX = Math.round(Math.round(rightCenterXPercent) + Math.round(rightOffsetXPercent));
                            int touchY = Math.round(Math.round(rightCenterYPercent) + Math.round(rightOffsetYPercent));
                            if (touchX != 0)
                                touchX = 100 - touchX;
                            service.sendCommand("t" + "1" + "x" + (touchY) + "y" + (touchX));
                        }
                        if (screenRotation == 90)
                        {
                            int touchX = Math.round(Math.round(rightCenterXPercent) + Math.round(rightOffsetXPercent));
                            int touchY = Math.round(Math.round(rightCenterYPercent) + Math.round(rightOffsetYPercent));
                            if (touchY != 0)
                                touchY = 100 - touchY;
                            service.sendCommand("t" + "1" + "x" + (touchY) + "y" + (touchX));
                        }
                    }

                    // On centering, relative mode sends "r1" at once and other modes schedule it
                    // after 140 ms; the accumulator and rightTimer reset.
                    if (fXX == 0 && fYY == 0){

                        if (rightStickMoving){
                            if (rightStickMode.contains("relative")){
                                service.sendCommand("r1");
                            }
                            else{
                                if (rightResetTimer != null){
                                    rightResetTimer.cancel();
                                    rightResetTimer.purge();
                                }
                                rightResetTimer = new Timer();
                                rightResetTimer.schedule(new SendR1Task(), 140);
                            }

                            rightStickMoving = false;

                            rightStickX = 0;
                            rightStickY = 0;

                            if (rightTimer != null){
                                rightTimer.cancel();
                                rightTimer.purge();
                            }
                        }
                    }
                }
                else{
                    // gamepadMouseMode branch: values are trimmed but not rescaled, so AnalogStickTask
                    // gets at most about ±0.835 and is repeated every 2 ms after 1 ms.
                    deadZone = .165;

                    if (fXX < 0.165 && fXX > -0.165)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    if (analogTimer != null){
                        analogTimer.cancel();
                        analogTimer.purge();
                    }

                    if ((fXX != 0) || (fYY != 0)) {
                        analogTimer = new Timer();
                        analogTimer.schedule(new AnalogStickTask(fXX, fYY), 1, 2);
                        rightStickMoving = true;
                    }

                    if (fXX == 0 && fYY == 0) {

                        if (rightStickMoving){
                            if (analogTimer != null){
                                analogTimer.cancel();
                                analogTimer.purge();
                            }

                            // On centering, "stm" is sent only with touchMouseEnabled and a
                            // connectionType containing neither "and" nor "afr".
                            if (touchMouseEnabled && !DroidMoteClientService.connectionType.contains("and") && !DroidMoteClientService.connectionType.contains("afr"))
                                service.sendCommand("stm");

                            rightStickMoving = false;
                        }
                    }
                }

                // triggers
                int leftTriggerValue = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * -1500);
                // The left trigger is scaled by -1500, so pressing it gives a negative value; a
                // 0.5 pull gives -750, past the -50 threshold.
                int rightTriggerValue = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

                if (!gamepadMouseMode){
                    // Every event with the left trigger pulled resends the button-8 swipe and
                    // restarts the 50 ms Button8Task repeat.
                    if (leftTriggerValue < (-50)){
                        sendSwipe(8, button8X, button8Y, button8Code, button8Label);
                        leftTriggerHeld = true;

                        if (leftTriggerTimer != null){
                            leftTriggerTimer.cancel();
                            leftTriggerTimer.purge();
                        }
                        leftTriggerTimer = new Timer();
                        leftTriggerTimer.schedule(new Button8Task(), 50, 50);
                    }
                    // On release, "r8" is sent once, guarded by leftTriggerHeld, and the repeat stops.
                    if (leftTriggerValue > (-50) && leftTriggerHeld){
                        service.sendCommand("r8");
                        leftTriggerHeld = false;

                        if (leftTriggerTimer != null){
                            leftTriggerTimer.cancel();
                            leftTriggerTimer.purge();
                        }
                    }
                }
                else{
                    // gamepadMouseMode branch: one key command on press and the matching one on
                    // release; the pair depends on whether connectionType contains "win".
                    if (leftTriggerValue < (-50) && !leftTriggerHeld){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("uke273");
                        else
                            service.sendCommand("uke139");
                        leftTriggerHeld = true;
                    }
                    if (leftTriggerValue > (-50) && leftTriggerHeld){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("dke273");
                        else
                            service.sendCommand("dke139");
                        leftTriggerHeld = false;
                    }
                }

                if (!gamepadMouseMode){
                    // The right trigger scaled by 1500 must exceed 50, i.e. a pull above about
                    // 0.033; each such event resends the swipe and restarts Button9Task.
                    if (rightTriggerValue > 50){
                        sendSwipe(9, button9X, button9Y, button9Code, button9Label);
                        rightTriggerHeld = true;

                        if (rightTriggerTimer != null){
                            rightTriggerTimer.cancel();
                            rightTriggerTimer.purge();
                        }
                        rightTriggerTimer = new Timer();

                        rightTriggerTimer.schedule(new Button9Task(), 50, 50);
                    }

                    if (rightTriggerValue < 50 && rightTriggerHeld){
                        service.sendCommand("r9");
                        rightTriggerHeld = false;

                        if (rightTriggerTimer != null){
                            rightTriggerTimer.cancel();
                            rightTriggerTimer.purge();
                        }
                    }
                }
                else{
                    // As for the left trigger, the press is sent once, guarded by rightTriggerHeld.
                    if (rightTriggerValue > 50 && !rightTriggerHeld){
                        if (touchMouseEnabled){
                            service.sendCommand("z" + Short.toString((short) (int) touchPointX) + "t"
                                    + Short.toString((short) (int) touchPointY) + "x0y0");
                            rightTriggerState = 1;
                        }
                        else
                            service.sendCommand("uke272");
                        rightTriggerHeld = true;
                    }
                    if (rightTriggerValue < 50 && rightTriggerHeld){
                        if (touchMouseEnabled){
                            service.sendCommand("sl0");
                            rightTriggerState = 0;
                        }
                        else
                            service.sendCommand("dke272");
                        rightTriggerHeld = false;
                    }
                }

                // handled is true only when the touch path ran; later blocks may set it to true.
                handled = true;
            }
            else{
                handled = false;
            }

            // raw axis values sent to the server
            if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1") && !gamepadToTouchEnabled
                    && !DroidMoteClientService.serverAddress.contains("127.0.0.1") && !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
                // Inside the outer check the address tests repeat, so this path runs whenever
                // neither keyboard nor touch mode is on. Axes are rescaled to ±1500: 0.5 gives
                // (0.5 - 0.005) / 0.995 * 1500 ≈ 746, sent as "a746b…".
                deadZone = 0.005;

                float fX = event.getAxisValue(MotionEvent.AXIS_X);
                float fY = event.getAxisValue(MotionEvent.AXIS_Y);

                if (fX < deadZone && fX > -deadZone)
                    fX = 0;
                if (fY < deadZone && fY > -deadZone)
                    fY = 0;

                if (fX > deadZone)
                    fX -= deadZone;
                if (fX < -deadZone)
                    fX += deadZone;

                if (fY > deadZone)
                    fY -= deadZone;
                if (fY < -deadZone)
                    fY += deadZone;

                fX = (float) (fX * (1 / (1 - deadZone)) * 1500);
                // Unlike the touch path, Y keeps its sign here.
                fY = (float) (fY * (1 / (1 - deadZone)) * 1500);

                // Nonzero values go out on every event; the zero pair goes out once when the stick
                // centers, guarded by leftAxisSent.
                if (fX != 0 || fY != 0){
                    service.sendCommand("a" + Math.round(fX) + "b" + Math.round(fY));
                    leftAxisSent = true;
                }
                if (fX == 0 && fY == 0 && leftAxisSent){
                    service.sendCommand("a" + Math.round(fX) + "b" + Math.round(fY));
                    leftAxisSent = false;
                }

                // destra
                float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
                float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

                // Right stick as "c…d…" on the same ±1500 scale, but only once gamepadMouseMode has
                // been cleared.
                if (!gamepadMouseMode){
                    if (fXX < deadZone && fXX > -deadZone)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    fXX = (float) (fXX * (1 / (1 - deadZone)) * 1500);
                    fYY = (float) (fYY * (1 / (1 - deadZone)) * 1500);

                    if (fXX != 0 || fYY != 0){
                        service.sendCommand("c" + Math.round(fXX) + "d" + Math.round(fYY));
                        rightAxisSent = true;
                    }
                    if (fXX == 0 && fYY == 0 && rightAxisSent){
                        service.sendCommand("c" + Math.round(fXX) + "d" + Math.round(fYY));
                        rightAxisSent = false;
                    }
                }
                else{
                    // gamepadMouseMode branch: same AnalogStickTask handling and "stm" rule as in the
                    // touch path, tracked by rightAxisSent.
                    deadZone = .165;

                    if (fXX < 0.165 && fXX > -0.165)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    if (analogTimer != null){
                        analogTimer.cancel();
                        analogTimer.purge();
                    }

                    if ((fXX != 0) || (fYY != 0)) {
                        analogTimer = new Timer();
                        analogTimer.schedule(new AnalogStickTask(fXX, fYY), 1, 2);
                        rightAxisSent = true;
                    }

                    if (fXX == 0 && fYY == 0 && rightAxisSent) {
                        if (analogTimer != null){
                            analogTimer.cancel();
                            analogTimer.purge();
                        }

                        if (touchMouseEnabled && !DroidMoteClientService.connectionType.contains("and") && !DroidMoteClientService.connectionType.contains("afr"))
                            service.sendCommand("stm");

                        rightAxisSent = false;
                    }
                }

                // triggers
                int trigger1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 1500);
                // Both triggers share one "g…f…" message carrying both values, whichever trigger
                // changed.
                int trigger2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

                if (!gamepadMouseMode){
                    // A pulled left trigger sends on every event; a single message with zero
                    // follows its release.
                    if (trigger1 != 0){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        leftTriggerHeld = true;
                    }
                    if (trigger1 == 0 && leftTriggerHeld){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        leftTriggerHeld = false;
                    }
                }
                else{
                    if (trigger1 > 50 && !leftTriggerHeld){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("uke273");
                        else
                            service.sendCommand("uke139");
                        leftTriggerHeld = true;
                    }
                    if (trigger1 < 50 && leftTriggerHeld){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("dke273");
                        else
                            service.sendCommand("dke139");
                        leftTriggerHeld = false;
                    }
                }

                if (!gamepadMouseMode){
                    if (trigger2 != 0){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        rightTriggerHeld = true;
                    }
                    if (trigger2 == 0 && rightTriggerHeld){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        rightTriggerHeld = false;
                    }
                }
                else{
                    if (trigger2 > 50 && !rightTriggerHeld){
                        if (touchMouseEnabled){
                            service.sendCommand("z" + Short.toString((short) (int) touchPointX) + "t"
                                    + Short.toString((short) (int) touchPointY) + "x0y0");
                            rightTriggerState = 1;
                        }
                        else
                            service.sendCommand("uke272");
                        rightTriggerHeld = true;
                    }
                    if (trigger2 < 50 && rightTriggerHeld){
                        if (touchMouseEnabled){
                            service.sendCommand("sl0");
                            rightTriggerState = 0;
                        }
                        else
                            service.sendCommand("dke272");
                        rightTriggerHeld = false;
                    }
                }

                // The hat reuses whatever deadZone is stored last: 0.005 after the right-stick
                // branch, 0.165 after the gamepadMouseMode branch. Full deflection of 1 scales to 1500
                // either way.
                float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                if (dpadX < deadZone && dpadX > -deadZone)
                    dpadX = 0;
                if (dpadY < deadZone && dpadY > -deadZone)
                    dpadY = 0;

                if (dpadX > deadZone)
                    dpadX -= deadZone;
                if (dpadX < -deadZone)
                    dpadX += deadZone;

                if (dpadY > deadZone)
                    dpadY -= deadZone;
                if (dpadY < -deadZone)
                    dpadY += deadZone;

                dpadX = (float) (dpadX * (1 / (1 - deadZone)) * 1500);
                dpadY = (float) (dpadY * (1 / (1 - deadZone)) * 1500);

                // The hat is sent as "h…f…" while off center, then once more with zeros when it
                // centers.
                if (dpadX != 0 || dpadY != 0){
                    service.sendCommand("h" + Math.round(dpadX) + "f" + Math.round(dpadY));
                    hatAxisSent = true;
                }
                if (dpadX == 0 && dpadY == 0 && hatAxisSent){
                    service.sendCommand("h" + Math.round(dpadX) + "f" + Math.round(dpadY));
                    hatAxisSent = false;
                }

                handled = true;
            }

            // gamepad mapped to keyboard keys
            if (!gamepadToTouchEnabled && keyboardMouseMode) {
                // Clearing the shared gamepadMouseMode here changes which branch the touch and raw
                // paths take on later events.
                gamepadMouseMode = false;
                deadZone = 0.165;

                float fX = event.getAxisValue(MotionEvent.AXIS_X);
                float fY = event.getAxisValue(MotionEvent.AXIS_Y);

                if (fX < deadZone && fX > -deadZone)
                    fX = 0;
                if (fY < deadZone && fY > -deadZone)
                    fY = 0;

                // Each left-stick direction sends its key-down command when it crosses the dead
                // zone and the matching release command once it falls back, guarded by the four
                // pressed flags.
                if (fX > deadZone && !leftStickRightPressed){
                    service.sendCommand("uke32");
                    leftStickRightPressed = true;
                }
                if (fX < deadZone && leftStickRightPressed){
                    service.sendCommand("dke32");
                    leftStickRightPressed = false;
                }
                if (fX < -deadZone && !leftStickLeftPressed){
                    service.sendCommand("uke30");
                    leftStickLeftPressed = true;
                }
                if (fX > -deadZone && leftStickLeftPressed){
                    service.sendCommand("dke30");
                    leftStickLeftPressed = false;
                }
                if (fY > deadZone && !leftStickDownPressed){
                    service.sendCommand("uke31");
                    leftStickDownPressed = true;
                }
                if (fY < deadZone && leftStickDownPressed){
                    service.sendCommand("dke31");
                    leftStickDownPressed = false;
                }
                if (fY < -deadZone && !leftStickUpPressed){
                    service.sendCommand("uke17");
                    leftStickUpPressed = true;
                }
                if (fY > -deadZone && leftStickUpPressed){
                    service.sendCommand("dke17");
                    leftStickUpPressed = false;
                }

                deadZone = 0.165;

                float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                if (dpadX < deadZone && dpadX > -deadZone)
                    dpadX = 0;
                if (dpadY < deadZone && dpadY > -deadZone)
                    dpadY = 0;

                // Hat press commands go out on every event while the hat is held; the command pair
                // depends on altHeld.
                if (dpadX > deadZone){
                    axisRightSent = true;
                    if (altHeld)
                        service.sendCommand("uke60");
                    else
                        service.sendCommand("uke44");
                }
                if (dpadX < -deadZone){
                    axisLeftSent = true;
                    if (altHeld)
                        service.sendCommand("uke62");
                    else
                        service.sendCommand("uke15");
                }
                if (dpadY > deadZone){
                    axisUpSent = true;
                    if (altHeld)
                        service.sendCommand("uke61");
                    else
                        service.sendCommand("uke45");
                }
                if (dpadY < -deadZone){
                    axisDownSent = true;
                    if (altHeld)
                        service.sendCommand("uke59");
                    else
                        service.sendCommand("uke56");
                }

                // On centering, altHeld is read again, so the release command matches the press
                // command only if altHeld did not change in between.
                if (dpadX == 0 && dpadY == 0){
                    if (axisRightSent){
                        if (altHeld)
                            service.sendCommand("dke60");
                        else
                            service.sendCommand("dke44");
                        axisRightSent = false;
                    }
                    if (axisLeftSent){
                        if (altHeld)
                            service.sendCommand("dke62");
                        else
                            service.sendCommand("dke15");
                        axisLeftSent = false;
                    }
                    if (axisUpSent){
                        if (altHeld)
                            service.sendCommand("dke61");
                        else
                            service.sendCommand("dke45");
                        axisUpSent = false;
                    }
                    if (axisDownSent){
                        if (altHeld)
                            service.sendCommand("dke59");
                        else
                            service.sendCommand("dke56");
                        axisDownSent = false;
                    }
                }

                // destra
                deadZone = 0.1;

                // The key-mode right stick is trimmed with a 0.1 dead zone but not rescaled; the
                // float values are concatenated as text, e.g. "x0.4y-0.2".
                float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
                float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

                if (fXX < deadZone && fXX > -deadZone)
                    fXX = 0;
                if (fYY < deadZone && fYY > -deadZone)
                    fYY = 0;

                if (fXX > deadZone)
                    fXX -= deadZone;
                if (fXX < -deadZone)
                    fXX += deadZone;

                if (fYY > deadZone)
                    fYY -= deadZone;
                if (fYY < -deadZone)
                    fYY += deadZone;

                if (analogTimer != null){
                    analogTimer.cancel();
                    analogTimer.purge();
                }

                if (fXX != 0 || fYY != 0) {
                    analogTimer = new Timer();
                    service.sendCommand("x" + fXX + "y" + fYY);
                    // AbsoluteMoveTask starts at once and repeats every 20 ms. The old timer was
                    // cancelled above, so only the newest values keep repeating.
                    analogTimer.schedule(new AbsoluteMoveTask(fXX, fYY), 0, 20);
                    rightAxisSent = true;
                }

                if (fXX == 0 && fYY == 0 && rightAxisSent) {
                    if (analogTimer != null){
                        analogTimer.cancel();
                        analogTimer.purge();
                    }
                    rightAxisSent = false;
                }

                // triggers
                int trigger1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 1500);
                // Triggers use the 1500 scale and the 50 threshold. With altHeld, a different key
                // pair is sent, chosen by whether connectionType contains "win".
                int trigger2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

                if (trigger1 > 50 && !leftTriggerHeld){
                    if (altHeld){
                        if (DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("uke158");
                        else
                            service.sendCommand("uke1");
                    }
                    else if (!DroidMoteClientService.connectionType.contains("win"))
                        service.sendCommand("uke273");
                    else
                        service.sendCommand("uke139");
                    leftTriggerHeld = true;
                }
                if (trigger1 < 50 && leftTriggerHeld){
                    if (altHeld){
                        if (DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("dke158");
                        else
                            service.sendCommand("dke1");
                    }
                    else if (!DroidMoteClientService.connectionType.contains("win"))
                        service.sendCommand("dke273");
                    else
                        service.sendCommand("dke139");
                    leftTriggerHeld = false;
                }
                if (trigger2 > 50 && !rightTriggerHeld){
                    if (altHeld)
                        service.sendCommand("uke28");
                    else
                        service.sendCommand("uke272");
                    rightTriggerHeld = true;
                }
                if (trigger2 < 50 && rightTriggerHeld){
                    if (altHeld)
                        service.sendCommand("dke28");
                    else
                        service.sendCommand("dke272");
                    rightTriggerHeld = false;
                }

                handled = true;
            }

            // Inside the outer check the address condition always holds, so every event that
            // reaches this point returns handled here.
            if (keyboardMouseMode || gamepadToTouchEnabled || !gamepadMouseMode
                    || (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
                    && !DroidMoteClientService.serverAddress.contains("127.0.0.1")
                    && !DroidMoteClientService.serverAddress.contentEquals(localIpAddress))) {
                return handled;
            }

            // local address connections
            deadZone = 0.165;

            float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
            float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

            if (fXX < deadZone && fXX > -deadZone)
                fXX = 0;
            if (fYY < deadZone && fYY > -deadZone)
                fYY = 0;

            if (fXX > deadZone)
                fXX -= deadZone;
            if (fXX < -deadZone)
                fXX += deadZone;

            if (fYY > deadZone)
                fYY -= deadZone;
            if (fYY < -deadZone)
                fYY += deadZone;

            if (analogTimer != null){
                analogTimer.cancel();
                analogTimer.purge();
            }

            // Same AnalogStickTask repeat and "stm" rule as the gamepadMouseMode branches above.
            if (fXX != 0 || fYY != 0) {
                analogTimer = new Timer();
                analogTimer.schedule(new AnalogStickTask(fXX, fYY), 1, 2);
                rightAxisSent = true;
            }

            if (fXX == 0 && fYY == 0 && rightAxisSent) {
                if (analogTimer != null){
                    analogTimer.cancel();
                    analogTimer.purge();
                }

                if (touchMouseEnabled && !DroidMoteClientService.connectionType.contains("and") && !DroidMoteClientService.connectionType.contains("afr"))
                    service.sendCommand("stm");

                rightAxisSent = false;
            }

            // triggers
            int trigger1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 1500);
            int trigger2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

            if (trigger1 > 50 && !leftTriggerHeld){
                if (!DroidMoteClientService.connectionType.contains("win"))
                    service.sendCommand("uke273");
                else
                    service.sendCommand("uke139");
                leftTriggerHeld = true;
            }
            if (trigger1 < 50 && leftTriggerHeld){
                if (!DroidMoteClientService.connectionType.contains("win"))
                    service.sendCommand("dke273");
                else
                    service.sendCommand("dke139");
                leftTriggerHeld = false;
            }
            // Right trigger with the same touch-mouse or key choice as above, guarded by
            // rightTriggerHeld.
            if (trigger2 > 50 && !rightTriggerHeld){
                if (touchMouseEnabled){
                    service.sendCommand("z" + Short.toString((short) (int) touchPointX) + "t"
                            + Short.toString((short) (int) touchPointY) + "x0y0");
                    rightTriggerState = 1;
                }
                else
                    service.sendCommand("uke272");
                rightTriggerHeld = true;
            }
            if (trigger2 < 50 && rightTriggerHeld){
                if (touchMouseEnabled){
                    service.sendCommand("sl0");
                    rightTriggerState = 0;
                }
                else
                    service.sendCommand("dke272");
                rightTriggerHeld = false;
            }

            // Returns true while the right stick is deflected or a trigger is held, so the event
            // counts as consumed.
            if (fXX != 0 || fYY != 0 || rightTriggerHeld || leftTriggerHeld) {
                return true;
            }
        }

        // Events that are not from a gamepad or joystick, or that arrive while disconnected or for
        // an excluded address, return false and are left to normal dispatch.
        return false;
    }

    /*
     * Turns key presses into text commands for a remote server, sent through the shared
     * DroidMoteClientService. onKeyDown forwards keys only while the service reports a connection to a
     * server address other than the excluded ones. In that case, shifted keys, Alt combinations, plain
     * keys and gamepad buttons each map to one or more sendCommand strings. A gamepad button sends one
     * of three things: a touch swipe at configured coordinates (gamepad-to-touch with an xml layout),
     * a plain command, or an alternate command in alt pointer mode. Several buttons act differently
     * while gamepadMouseMode is true. Public static fields hold the button mapping and mode flags as one
     * process-wide copy. When not connected, a few keys open settings, an input method picker or the
     * toolbar.
     */
    /**
     * Mode flags and button mappings are static, so every instance of this activity shares one copy.
     * Only the alt-hold and long-press flags, the preferences and the host name are per instance.
     */

	private boolean restoreNeeded;

	/**
	 * Read by first-launch L1 and R2 with touch mouse on. Each value is cut to int and then to
	 * short, so 9.81 gives 9 and 40000.0 wraps to -25536, before being placed in the
	 * "z...t...x0y0" string.
	 */
	/**
	 * cursorPercentX and cursorPercentY hold the cursor as a percentage of screen width and height plus 1, for
	 * example 540 of 1080 pixels gives 51.
	 */
	public static float cursorPercentX;
	public static boolean overlayEnabled;
	/**
	 * L2 sets leftTriggerLevel to 1500 and R2 sets rightTriggerLevel to 1500, each then sending
	 * "g<leftTriggerLevel>f<rightTriggerLevel>". Both start at 0 and are never reset here, so the first L2
	 * sends "g1500f0" and an L2 after any R2 sends "g1500f1500".
	 */
	/**
	 * leftTriggerLevel and rightTriggerLevel are joined as "g" + leftTriggerLevel + "f" + rightTriggerLevel; L2 resets
	 * leftTriggerLevel and R2 resets the delay, both to 0.
	 */
	private static int leftTriggerLevel;

	/**
	 * Returns true when the key was consumed. Default branches, and Alt with an unmapped key, end
	 * in super.onKeyDown so the platform default still applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are only forwarded while connected to a server that is not this device
		if (DroidMoteClientService.connected && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
				&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
				&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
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
						sendSwipe(9, button9X, button9Y, button9Code, button9Label);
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
						sendSwipe(15, arrowLeftX, arrowLeftY, arrowLeftSwipeDistance, arrowLeftSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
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
							if (triggersAsButtons) {
								if (keyboardMouseMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("uke313");
							} else {
								if (keyboardMouseMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("g0f1500");
							}
						} else {
							if (tabHost.getCurrentTab() == 3 && gamepadToTouchEnabled) {
								sendSwipe(9, button9X, button9Y, button9Code, button9Label);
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
							if (triggersAsButtons) {
								if (keyboardMouseMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("uke312");
							} else {
								if (keyboardMouseMode) {
									modeLatched = true;
									return true;
								}
								service.sendCommand("g1500f0");
							}
						} else {
							if (tabHost.getCurrentTab() == 3 && gamepadToTouchEnabled) {
								sendSwipe(8, button8X, button8Y, button8Code, button8Label);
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
					// While gamepadMouseMode holds, A skips its mapping and sends uke28 after the
					// one-time toast.
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(2, buttonAX, buttonAY, buttonASwipeDistance, buttonASwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke304");
							return true;
						}
						// In alt pointer mode the flag START sets picks uke4 over uke33.
						if (keyboardMouseMode) {
							if (altHeld) {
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
					if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("uke305");
						return true;
					}
					if (keyboardMouseMode) {
						if (altHeld) {
							service.sendCommand("uke3");
						} else {
							service.sendCommand("uke19");
						}
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_C:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(16, arrowRightX, arrowRightY, arrowRightSwipeDistance, arrowRightSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("uke306");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_X: {
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(5, buttonXX, buttonXY, buttonXSwipeDistance, buttonXSwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke307");
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(6, buttonYX, buttonYY, buttonYSwipeDistance, buttonYSwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke308");
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("uke309");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_L1:
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(10, arrowNwX, arrowNwY, arrowNwSwipeDistance, arrowNwSwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke310");
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
								service.sendCommand("uke64");
							} else {
								service.sendCommand("uke16");
							}
							return true;
						}
						return false;
					}
					// First-launch L1 with touch mouse on sends the sensor string with zero x and
					// y: cursorPercentX 9.8 and cursorPercentY -3.2 give "z9t-3x0y0". With touch mouse off it
					// sends uke272.
					if (touchMouseEnabled) {
						service.sendCommand("z" + Short.toString((short) (int) cursorPercentX) + "t"
								+ Short.toString((short) (int) cursorPercentY) + "x0y0");
						extendedSend = 1;
						return true;
					}
					service.sendCommand("uke272");
					return true;
				case KeyEvent.KEYCODE_BUTTON_R1: {
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(11, arrowNeX, arrowNeY, arrowNeSwipeDistance, arrowNeSwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke311");
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(8, button8X, button8Y, button8Code, button8Label);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							// L2 fixes the first number at 1500 and keeps whatever delay R2 last
							// stored.
							leftTriggerLevel = 1500;
							service.sendCommand("g" + leftTriggerLevel + "f" + rightTriggerLevel);
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
					// First-launch L2 sends one of these codes only.
					if (!DroidMoteClientService.connectionType.contains("win")) {
						service.sendCommand("uke273");
					} else {
						service.sendCommand("uke139");
					}
					return true;
				case KeyEvent.KEYCODE_BUTTON_R2:
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(9, button9X, button9Y, button9Code, button9Label);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							// R2 fixes the delay at 1500 and keeps whatever first number L2 last
							// stored.
							rightTriggerLevel = 1500;
							service.sendCommand("g" + leftTriggerLevel + "f" + rightTriggerLevel);
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
						service.sendCommand("z" + Short.toString((short) (int) cursorPercentX) + "t"
								+ Short.toString((short) (int) cursorPercentY) + "x0y0");
						extendedSend = 1;
						return true;
					}
					service.sendCommand("uke272");
					return true;
				case KeyEvent.KEYCODE_BUTTON_THUMBL: {
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(17, arrowSwX, arrowSwY, arrowSwSwipeDistance, arrowSwSwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke317");
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							sendSwipe(4, arrowSeX, arrowSeY, arrowSeSwipeDistance, arrowSeSwipe);
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("uke318");
							return true;
						}
						if (keyboardMouseMode) {
							if (altHeld) {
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
					// In alt pointer mode without gamepad-to-touch, START only arms altHeld.
					// Otherwise it starts tracking, so the framework can report a long press and a
					// matching key up for this key.
					if (!gamepadToTouchEnabled && keyboardMouseMode) {
						altHeld = true;
					} else {
						event.startTracking();
						// A press arriving after keyHandled was set cancels the pending long
						// press. Otherwise the press marks one pending and leaves keyHandled
						// false.
						if (keyHandled) {
							longPressPending = false;
						} else {
							longPressPending = true;
							keyHandled = false;
						}
					}
					// START is always consumed, whichever branch ran.
					return true;
				case KeyEvent.KEYCODE_BUTTON_SELECT:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(12, arrowUpX, arrowUpY, arrowUpSwipeDistance, arrowUpSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("uke314");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_MODE:
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						sendSwipe(14, arrowDownX, arrowDownY, arrowDownSwipeDistance, arrowDownSwipe);
						return true;
					}
					if (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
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
				toolbar.showOverflowMenu();
				return true;
			}
		}
		// Reached by default branches and by the Alt path for unmapped keys. Returning the
		// superclass result keeps platform handling for every key not consumed above.
		return super.onKeyDown(keyCode, event);
	}

    /*
     * Turns a run of typed characters, delivered as one multi-character key event, into a timed series
     * of key-code commands sent through the shared static service. onKeyMultiple first compares the
     * event's text with the previous batch held in lastKeys, then posts one delayed task per UTF-16
     * unit on a Handler, 15 ms apart. Each task looks its unit up in a long hex table to get a scan
     * code and modifier flags. Only if service reports a connection at that moment does it send a "ke"
     * command bracketed by modifier commands whose codes depend on service.connectionType. The static
     * fields are shared by every instance of the activity, so the duplicate filter and the service
     * persist for as long as the process does.
     */
    /**
     * Activity whose onKeyMultiple override converts committed text into keystroke commands for
     * service; its static fields hold state that outlives any single instance of the activity.
     */

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    // getCharacters returns text only for an ACTION_MULTIPLE event with KEYCODE_UNKNOWN; for an
    // ordinary repeated key it returns null.
    String keychars = event.getCharacters();
    if (keychars == null) {
      // No text means an ordinary repeated key. That case goes to the default handling, and
      // lastKeys is left untouched.
      return super.onKeyMultiple(keyCode, repeatCount, event);
    }
    // When the text holds a space, only the part from the last space onward is kept, space
    // included, so a batch that repeats earlier words shrinks to its newest word. For example
    // "hello world" becomes " world" and "hi " becomes " ". The leading space is kept and later
    // sent as its own key.
    if (keychars.contains(" ")) {
      keychars = keychars.substring(keychars.lastIndexOf(" "), keychars.length());
      // A trimmed word equal to the previous batch is emptied here. The test on the following
      // lines then compares the empty string with lastKeys, which cannot match, because lastKeys
      // was just shown to equal the non-empty word.
      if (keychars.equals(lastKeys)) {
        keychars = "";
      }
    }
    // Applies the same duplicate test to text without a space, and to spaced text whose tail
    // differed. Example: the batch "ab" arriving twice in a row is sent the first time and dropped
    // the second time. A third "ab" is sent again, because the dropped batch left lastKeys as the
    // empty string.
    if (keychars.equals(lastKeys)) {
      keychars = "";
    }
    // lastKeys records what this call is about to send, including the empty string for a dropped
    // batch. Only an immediately repeated batch is therefore suppressed; any other batch in
    // between resets the comparison.
    lastKeys = keychars;
    // An emptied or dropped batch is handed to the superclass instead of being consumed, so the
    // method returns that call's result rather than true.
    if (keychars == null || keychars.length() == 0) {
      return super.onKeyMultiple(keyCode, repeatCount, event);
    }
    // The array is final because each delayed task reads its own slot from it after this method
    // has returned. It holds UTF-16 code units, so a character outside the Basic Multilingual
    // Plane arrives as two surrogate units, and each unit is looked up on its own.
    final char[] chars = keychars.toCharArray();
    int cCount = 0;
    // Counts the units that are not NUL; the loop's direction does not affect the count. A text
    // made only of NUL units yields 0 and falls through to the superclass.
    for (int i = chars.length - 1; i >= 0; i--) {
      if (chars[i] != 0) {
        cCount++;
      }
    }
    // With nothing sendable, the event is not consumed, and no Handler or task is created.
    if (cCount == 0) {
      return super.onKeyMultiple(keyCode, repeatCount, event);
    }
    // new Handler() binds to the looper of the calling thread, the one delivering this key event.
    // Every task below therefore runs on that same thread, one after another.
    Handler mHandler = new Handler();
    // One task is posted per unit, including NUL units, which do nothing when they run. Delays
    // grow by 15 ms per index, so for "abc" the tasks run about 0, 15 and 30 ms after posting. The
    // increasing delays keep the tasks in text order, and each task sends its whole command
    // sequence before the next task starts.
    for (int i = 0; i < chars.length; i++) {
      // Copies the loop index into a final local, which the anonymous Runnable must capture so
      // that each task keeps its own index after the loop moves on.
      final int position = i;
      // postDelayed queues the Runnable with the delay given after its body, i * 15 ms. This
      // method keeps no reference to the tasks, so none of them is removed from the queue here
      // once posted.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // NUL units were scheduled along with the rest but send nothing when their turn comes.
          if (chars[position] != 0) {
            // Modifier flags chosen by the table below. In the table ctrl and alt are always set
            // together, meta is set alone or with shift, and shift may also appear alone.
            boolean alt = false, shift = false, ctrl = false, meta = false;
            // Maps the character's code point (hex) to a PC keyboard scan code (hex)
            // and the modifiers to hold; anything not listed is sent as scan code 10.
            String postKey = "20";
            // Latin letters, digits and space
            if (Integer.toHexString(chars[position]).equals("71")) {
              // Every test compares Integer.toHexString of the unit, which is lowercase with no
              // leading zeros, so a key must be written as "6f", not "6F" or "006f". The chain is
              // first-match-wins. Example: 'q' is 0x71, giving postKey "10"; it is later parsed as
              // hex 16 and sent as "ke16" with no modifiers.
              postKey = "10";
            } else if (Integer.toHexString(chars[position]).equals("51")) {
              // Uppercase letters reuse the lowercase letter's scan code and add shift. 'Q' (0x51)
              // gives "10" with shift, so the task sends uke42, ke16, dke42.
              postKey = "10";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("77")) {
              postKey = "11";
            } else if (Integer.toHexString(chars[position]).equals("57")) {
              postKey = "11";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("65")) {
              postKey = "12";
            } else if (Integer.toHexString(chars[position]).equals("45")) {
              postKey = "12";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("72")) {
              postKey = "13";
            } else if (Integer.toHexString(chars[position]).equals("52")) {
              postKey = "13";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("74")) {
              postKey = "14";
            } else if (Integer.toHexString(chars[position]).equals("54")) {
              postKey = "14";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("79")) {
              postKey = "15";
            } else if (Integer.toHexString(chars[position]).equals("59")) {
              postKey = "15";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("75")) {
              postKey = "16";
            } else if (Integer.toHexString(chars[position]).equals("55")) {
              postKey = "16";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("69")) {
              postKey = "17";
            } else if (Integer.toHexString(chars[position]).equals("49")) {
              postKey = "17";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6f")) {
              postKey = "18";
            } else if (Integer.toHexString(chars[position]).equals("4f")) {
              postKey = "18";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("70")) {
              postKey = "19";
            } else if (Integer.toHexString(chars[position]).equals("50")) {
              postKey = "19";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("61")) {
              // The next letter row starts here: 'a' (0x61) maps to "1e", which parses to 30. 'A'
              // takes the same code with shift.
              postKey = "1e";
            } else if (Integer.toHexString(chars[position]).equals("41")) {
              postKey = "1e";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("73")) {
              postKey = "1f";
            } else if (Integer.toHexString(chars[position]).equals("53")) {
              postKey = "1f";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("64")) {
              postKey = "20";
            } else if (Integer.toHexString(chars[position]).equals("44")) {
              postKey = "20";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("66")) {
              postKey = "21";
            } else if (Integer.toHexString(chars[position]).equals("46")) {
              postKey = "21";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("67")) {
              postKey = "22";
            } else if (Integer.toHexString(chars[position]).equals("47")) {
              postKey = "22";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("68")) {
              postKey = "23";
            } else if (Integer.toHexString(chars[position]).equals("48")) {
              postKey = "23";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6a")) {
              postKey = "24";
            } else if (Integer.toHexString(chars[position]).equals("4a")) {
              postKey = "24";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6b")) {
              postKey = "25";
            } else if (Integer.toHexString(chars[position]).equals("4b")) {
              postKey = "25";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6c")) {
              postKey = "26";
            } else if (Integer.toHexString(chars[position]).equals("4c")) {
              postKey = "26";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6c")) {
              postKey = "26";
            } else if (Integer.toHexString(chars[position]).equals("4c")) {
              postKey = "26";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("7a")) {
              // 'z' (0x7a) maps to "2c", hex for 44, which starts the last letter row. Its codes
              // run "2c" to "32" through 'm'.
              postKey = "2c";
            } else if (Integer.toHexString(chars[position]).equals("5a")) {
              postKey = "2c";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("78")) {
              postKey = "2d";
            } else if (Integer.toHexString(chars[position]).equals("58")) {
              postKey = "2d";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("63")) {
              postKey = "2e";
            } else if (Integer.toHexString(chars[position]).equals("43")) {
              postKey = "2e";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("76")) {
              postKey = "2f";
            } else if (Integer.toHexString(chars[position]).equals("56")) {
              postKey = "2f";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("62")) {
              postKey = "30";
            } else if (Integer.toHexString(chars[position]).equals("42")) {
              postKey = "30";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6e")) {
              postKey = "31";
            } else if (Integer.toHexString(chars[position]).equals("4e")) {
              postKey = "31";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6d")) {
              postKey = "32";
            } else if (Integer.toHexString(chars[position]).equals("4d")) {
              postKey = "32";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("20")) {
              // Space (0x20) maps to "39", which is sent as ke57. A batch trimmed to " word"
              // therefore begins with this key.
              postKey = "39";
            } else if (Integer.toHexString(chars[position]).equals("27")) {
              postKey = "28";
            } else if (Integer.toHexString(chars[position]).equals("30")) {
              // Digits: '0' (0x30) maps to "b" (11), while '1' to '9' map to "2" through "a" (2 to
              // 10). In scan-code order, '0' therefore comes after '9' rather than before '1'.
              postKey = "b";
            } else if (Integer.toHexString(chars[position]).equals("31")) {
              postKey = "2";
            } else if (Integer.toHexString(chars[position]).equals("32")) {
              postKey = "3";
            } else if (Integer.toHexString(chars[position]).equals("33")) {
              postKey = "4";
            } else if (Integer.toHexString(chars[position]).equals("34")) {
              postKey = "5";
            } else if (Integer.toHexString(chars[position]).equals("35")) {
              postKey = "6";
            } else if (Integer.toHexString(chars[position]).equals("36")) {
              postKey = "7";
            } else if (Integer.toHexString(chars[position]).equals("37")) {
              postKey = "8";
            } else if (Integer.toHexString(chars[position]).equals("38")) {
              postKey = "9";
            } else if (Integer.toHexString(chars[position]).equals("39")) {
              postKey = "a";
            } else if (Integer.toHexString(chars[position]).equals("40")) {
              // Shifted digit-row symbols reuse a digit's scan code with shift: '@' (0x40) goes to
              // "3", the code of '2', and '#' goes to "4", the code of '3'.
              postKey = "3";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("23")) {
              postKey = "4";
              shift = true;
              // punctuation
            } else if (Integer.toHexString(chars[position]).equals("24")) {
              postKey = "5";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("25")) {
              // '%' takes "6", the code of '5', and '&' takes "8", the code of '7', both with
              // shift.
              postKey = "6";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("26")) {
              postKey = "8";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("2d")) {
              // '-' uses "c" (12), and '_' uses the same code with shift; '=' and '+' pair on "d"
              // in the same way.
              postKey = "c";
            } else if (Integer.toHexString(chars[position]).equals("2b")) {
              postKey = "d";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("28")) {
              // '(' and ')' reuse the codes of '9' and '0', "a" and "b", with shift. '*' reuses
              // "9", the code of '8', also with shift.
              postKey = "a";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("29")) {
              postKey = "b";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("2a")) {
              postKey = "9";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("22")) {
              // The double quote (0x22) shares "28" with the apostrophe (0x27), adding shift.
              postKey = "28";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("27")) {
              postKey = "28";
            } else if (Integer.toHexString(chars[position]).equals("3a")) {
              // ':' and ';' share "27"; only ':' adds shift.
              postKey = "27";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3b")) {
              postKey = "27";
            } else if (Integer.toHexString(chars[position]).equals("21")) {
              // '!' takes "2", the code of '1', with shift, and '?' shares "35" with '/'.
              postKey = "2";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3f")) {
              postKey = "35";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("5f")) {
              postKey = "c";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("2f")) {
              postKey = "35";
            } else if (Integer.toHexString(chars[position]).equals("2c")) {
              // ',' and '.' use "33" and "34" (51 and 52), and '<' and '>' reuse them with shift.
              postKey = "33";
            } else if (Integer.toHexString(chars[position]).equals("2e")) {
              postKey = "34";
            } else if (Integer.toHexString(chars[position]).equals("3c")) {
              postKey = "33";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3e")) {
              postKey = "34";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("5b")) {
              // '[' and ']' use "1a" and "1b" (26 and 27), and '{' and '}' reuse them with shift.
              postKey = "1a";
            } else if (Integer.toHexString(chars[position]).equals("5d")) {
              postKey = "1b";
            } else if (Integer.toHexString(chars[position]).equals("7b")) {
              postKey = "1a";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("7d")) {
              postKey = "1b";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3d")) {
              postKey = "d";
            } else if (Integer.toHexString(chars[position]).equals("5e")) {
              // '^' takes "7", the code of '6', with shift.
              postKey = "7";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("5c")) {
              // '\' and '|' share "2b" (43); only '|' adds shift.
              postKey = "2b";
            } else if (Integer.toHexString(chars[position]).equals("7c")) {
              postKey = "2b";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("60")) {
              // '`' and '~' share "29" (41); only '~' adds shift.
              postKey = "29";
            } else if (Integer.toHexString(chars[position]).equals("7e")) {
              postKey = "29";
              shift = true;
              // accented Latin letters
            } else if (Integer.toHexString(chars[position]).equals("e6")) {
              // From here every entry holds ctrl and alt, and the second code point of each pair
              // also adds shift. Example: c6 gives "2" with ctrl, alt and shift. On a
              // connectionType without "lin" or "chr" that task sends uke56, uke29, uke42, ke2,
              // dke42, dke29, dke56.
              postKey = "2";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c6")) {
              postKey = "2";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e3")) {
              postKey = "3";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c3")) {
              postKey = "3";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e5")) {
              postKey = "4";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c5")) {
              postKey = "4";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("101")) {
              // Code points above ff give three hex digits, as "101" does here. In this pair the
              // odd code point is sent without shift, and the one just below it, "100", adds
              // shift.
              postKey = "5";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("100")) {
              postKey = "5";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e0")) {
              postKey = "6";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c0")) {
              postKey = "6";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e1")) {
              postKey = "7";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c1")) {
              postKey = "7";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e2")) {
              postKey = "8";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c2")) {
              postKey = "8";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e4")) {
              postKey = "9";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c4")) {
              postKey = "9";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("113")) {
              postKey = "b";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("112")) {
              postKey = "b";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ea")) {
              // The block then steps through the first letter row's codes "10" to "19" in order,
              // each pair sharing one code.
              postKey = "10";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ca")) {
              postKey = "10";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("eb")) {
              postKey = "11";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cb")) {
              postKey = "11";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e9")) {
              postKey = "12";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c9")) {
              postKey = "12";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e8")) {
              postKey = "13";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c8")) {
              postKey = "13";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ec")) {
              postKey = "14";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cc")) {
              postKey = "14";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ed")) {
              postKey = "15";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cd")) {
              postKey = "15";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("12b")) {
              postKey = "16";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("12a")) {
              postKey = "16";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ef")) {
              postKey = "17";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cf")) {
              postKey = "17";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ee")) {
              postKey = "18";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ce")) {
              postKey = "18";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f5")) {
              postKey = "19";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d5")) {
              postKey = "19";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("14d")) {
              // Next come the second letter row's codes, "1e" to "26", again one pair per code.
              postKey = "1e";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("14c")) {
              postKey = "1e";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f8")) {
              postKey = "1f";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d8")) {
              postKey = "1f";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("153")) {
              postKey = "20";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("152")) {
              postKey = "20";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f3")) {
              postKey = "21";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d3")) {
              postKey = "21";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f2")) {
              postKey = "22";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d2")) {
              postKey = "22";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f6")) {
              postKey = "23";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d6")) {
              postKey = "23";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f4")) {
              postKey = "24";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d4")) {
              postKey = "24";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("16b")) {
              postKey = "25";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("16a")) {
              postKey = "25";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f9")) {
              postKey = "26";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d9")) {
              postKey = "26";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fa")) {
              // Then the last row's codes, "2c" to "2f", before the block moves to meta
              // entries.
              postKey = "2c";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("da")) {
              postKey = "2c";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fc")) {
              postKey = "2d";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("dc")) {
              postKey = "2d";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fb")) {
              postKey = "2e";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("db")) {
              postKey = "2e";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f1")) {
              postKey = "2f";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d1")) {
              postKey = "2f";
              shift = true;
              ctrl = true;
              alt = true;
              // Polish letters
            } else if (Integer.toHexString(chars[position]).equals("105")) {
              // This block sets meta instead of ctrl and alt. It reuses the digit-row codes
              // "2" to "9", so only the modifier tells entries apart. For example, 105 (meta
              // with "2"), e6 (ctrl+alt with "2") and '1' (no modifier) all send ke2.
              postKey = "2";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("104")) {
              postKey = "2";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("119")) {
              postKey = "3";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("118")) {
              postKey = "3";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("107")) {
              postKey = "4";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("106")) {
              postKey = "4";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("142")) {
              postKey = "5";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("141")) {
              postKey = "5";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("144")) {
              postKey = "6";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("143")) {
              postKey = "6";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("15b")) {
              postKey = "7";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("15a")) {
              postKey = "7";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("17a")) {
              postKey = "8";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("179")) {
              postKey = "8";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("17c")) {
              postKey = "9";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("17b")) {
              postKey = "9";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("fd")) {
              // These three pairs go back to ctrl and alt, like the accented block, on scan codes
              // "30", "32" and "31".
              postKey = "30";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("dd")) {
              postKey = "30";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f0")) {
              postKey = "32";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d0")) {
              postKey = "32";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fe")) {
              postKey = "31";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("de")) {
              postKey = "31";
              shift = true;
              ctrl = true;
              alt = true;
              // Greek letters
            } else if (Integer.toHexString(chars[position]).equals("3c2")) {
              // Greek entries all use meta and reuse the letter-row scan codes of the Latin
              // table. For example, "3b1" and "391" both go to "1e", with only "391" adding shift.
              postKey = "11";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("385")) {
              postKey = "11";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b5")) {
              postKey = "12";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("395")) {
              postKey = "12";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c1")) {
              postKey = "13";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a1")) {
              postKey = "13";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c4")) {
              postKey = "14";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a4")) {
              postKey = "14";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c5")) {
              postKey = "15";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a5")) {
              postKey = "15";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b8")) {
              postKey = "16";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("398")) {
              postKey = "16";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b9")) {
              postKey = "17";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("399")) {
              postKey = "17";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3bf")) {
              postKey = "18";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("39f")) {
              postKey = "18";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c0")) {
              postKey = "19";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a0")) {
              postKey = "19";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b1")) {
              postKey = "1e";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("391")) {
              postKey = "1e";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c3")) {
              postKey = "1f";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a3")) {
              postKey = "1f";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b4")) {
              postKey = "20";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("394")) {
              postKey = "20";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c6")) {
              postKey = "21";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a6")) {
              postKey = "21";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b3")) {
              postKey = "22";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("393")) {
              postKey = "22";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b7")) {
              postKey = "23";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("397")) {
              postKey = "23";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3be")) {
              postKey = "24";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("39e")) {
              postKey = "24";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3ba")) {
              postKey = "25";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("39a")) {
              postKey = "25";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3bb")) {
              postKey = "26";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("39b")) {
              postKey = "26";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("301")) {
              // Code points 301 and 308 are placed on "27" with meta; only 308 adds shift.
              postKey = "27";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("308")) {
              postKey = "27";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b6")) {
              postKey = "2c";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("396")) {
              postKey = "2c";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c7")) {
              postKey = "2d";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a7")) {
              postKey = "2d";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c8")) {
              postKey = "2e";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a8")) {
              postKey = "2e";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3c9")) {
              postKey = "2f";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3a9")) {
              postKey = "2f";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b2")) {
              postKey = "30";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("392")) {
              postKey = "30";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3bd")) {
              postKey = "31";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("39d")) {
              postKey = "31";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3bc")) {
              postKey = "32";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("39c")) {
              postKey = "32";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3ac")) {
              // Entries from here use the digit-row scan codes "2" to "7" with meta, and the
              // second entry of each pair adds shift. "3ac" has no shifted partner on "2".
              postKey = "2";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3ad")) {
              postKey = "3";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3cc")) {
              postKey = "3";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3ae")) {
              postKey = "4";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3ce")) {
              postKey = "4";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3af")) {
              postKey = "5";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3ca")) {
              postKey = "5";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("390")) {
              postKey = "6";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3cd")) {
              postKey = "6";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3cb")) {
              postKey = "7";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("3b0")) {
              postKey = "7";
              shift = true;
              meta = true;
              // Arabic layout
            } else if (Integer.toHexString(chars[position]).equals("630")) {
              // Arabic entries also use meta only. The unshifted and shifted code points on
              // one scan code need not be neighbours; for example, "630" and "651" both go to
              // "29".
              postKey = "29";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("651")) {
              postKey = "29";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("661")) {
              // Code points 661 to 669 follow the scan codes of digits '1' to '9', "2" to "a", and
              // 660 takes "b" like '0', all with meta.
              postKey = "2";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("662")) {
              postKey = "3";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("663")) {
              postKey = "4";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("664")) {
              postKey = "5";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("665")) {
              postKey = "6";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("666")) {
              postKey = "7";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("667")) {
              postKey = "8";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("668")) {
              postKey = "9";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("669")) {
              postKey = "a";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("660")) {
              postKey = "b";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("636")) {
              postKey = "10";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("64e")) {
              postKey = "10";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("635")) {
              postKey = "11";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("64b")) {
              postKey = "11";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("62b")) {
              postKey = "12";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("64f")) {
              postKey = "12";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("642")) {
              postKey = "13";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("64c")) {
              postKey = "13";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("641")) {
              postKey = "14";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("fef9")) {
              postKey = "14";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("63a")) {
              postKey = "15";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("625")) {
              postKey = "15";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("639")) {
              postKey = "16";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("2018")) {
              postKey = "16";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("647")) {
              postKey = "17";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("f7")) {
              postKey = "17";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("62e")) {
              postKey = "18";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("d7")) {
              postKey = "18";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("62d")) {
              postKey = "19";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("61b")) {
              postKey = "19";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("62c")) {
              // Scan codes "1a" and "1b" have only an unshifted entry in this block; '[' and ']'
              // in the Latin table use the same codes.
              postKey = "1a";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("62f")) {
              postKey = "1b";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("634")) {
              postKey = "1e";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("650")) {
              postKey = "1e";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("633")) {
              postKey = "1f";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("64d")) {
              postKey = "1f";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("64a")) {
              postKey = "20";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("628")) {
              postKey = "21";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("644")) {
              postKey = "22";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("fef7")) {
              postKey = "22";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("627")) {
              postKey = "23";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("623")) {
              postKey = "23";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("62a")) {
              postKey = "24";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("640")) {
              postKey = "24";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("646")) {
              postKey = "25";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("60c")) {
              postKey = "25";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("645")) {
              postKey = "26";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("643")) {
              postKey = "27";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("637")) {
              postKey = "28";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("626")) {
              postKey = "2c";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("621")) {
              postKey = "2d";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("652")) {
              postKey = "2d";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("624")) {
              postKey = "2e";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("631")) {
              postKey = "2f";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("fefb")) {
              postKey = "30";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("fef5")) {
              postKey = "30";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("649")) {
              postKey = "31";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("622")) {
              postKey = "31";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("629")) {
              postKey = "32";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("2019")) {
              postKey = "32";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("648")) {
              postKey = "33";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("632")) {
              postKey = "34";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("638")) {
              postKey = "35";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("61f")) {
              postKey = "35";
              shift = true;
              meta = true;
              // Cyrillic letters
            } else if (Integer.toHexString(chars[position]).equals("439")) {
              // Cyrillic entries use meta, and each shifted code point is its unshifted
              // partner minus 0x20. For example, "439" and "419" both go to "10".
              postKey = "10";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("419")) {
              postKey = "10";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("446")) {
              postKey = "11";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("426")) {
              postKey = "11";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("443")) {
              postKey = "12";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("423")) {
              postKey = "12";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("43a")) {
              postKey = "13";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("41a")) {
              postKey = "13";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("435")) {
              postKey = "14";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("415")) {
              postKey = "14";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("43d")) {
              postKey = "15";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("41d")) {
              postKey = "15";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("433")) {
              postKey = "16";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("413")) {
              postKey = "16";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("448")) {
              postKey = "17";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("428")) {
              postKey = "17";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("449")) {
              postKey = "18";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("429")) {
              postKey = "18";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("437")) {
              postKey = "19";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("417")) {
              postKey = "19";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("445")) {
              postKey = "1a";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("425")) {
              postKey = "1a";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("44a")) {
              postKey = "1b";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("42a")) {
              postKey = "1b";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("444")) {
              postKey = "1e";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("424")) {
              postKey = "1e";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("44b")) {
              postKey = "1f";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("42b")) {
              postKey = "1f";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("432")) {
              postKey = "20";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("412")) {
              postKey = "20";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("430")) {
              postKey = "21";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("410")) {
              postKey = "21";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("43f")) {
              postKey = "22";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("41f")) {
              postKey = "22";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("440")) {
              postKey = "23";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("420")) {
              postKey = "23";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("43e")) {
              postKey = "24";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("41e")) {
              postKey = "24";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("43b")) {
              postKey = "25";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("41b")) {
              postKey = "25";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("434")) {
              postKey = "26";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("414")) {
              postKey = "26";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("436")) {
              postKey = "27";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("416")) {
              postKey = "27";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("44d")) {
              postKey = "28";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("42d")) {
              postKey = "28";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("451")) {
              // "451" and "401" are the one Cyrillic pair that differ by 0x50 rather than 0x20;
              // both map to "29".
              postKey = "29";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("401")) {
              postKey = "29";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("44f")) {
              postKey = "2c";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("42f")) {
              postKey = "2c";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("447")) {
              postKey = "2d";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("427")) {
              postKey = "2d";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("441")) {
              postKey = "2e";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("421")) {
              postKey = "2e";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("43c")) {
              postKey = "2f";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("41c")) {
              postKey = "2f";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("438")) {
              postKey = "30";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("418")) {
              postKey = "30";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("442")) {
              postKey = "31";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("422")) {
              postKey = "31";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("44c")) {
              postKey = "32";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("42c")) {
              postKey = "32";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("431")) {
              postKey = "33";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("411")) {
              postKey = "33";
              shift = true;
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("44e")) {
              postKey = "34";
              meta = true;
            } else if (Integer.toHexString(chars[position]).equals("42e")) {
              postKey = "34";
              shift = true;
              meta = true;
            } else {
              // A unit that matches no key, including a lone surrogate half, lands here. Because
              // every branch assigns postKey, the initial "20" is never the value that gets sent.
              postKey = "10";
            }

            // connected is read when the task runs, not when the batch was posted. Units whose
            // delay expires after the connection has dropped send nothing, while earlier units of
            // the same batch may already have gone out.
            if (service.connected) {
              // Modifiers open in the order ctrl, alt, meta, shift and close in the reverse
              // order after the key, so each key command is enclosed by every modifier it needs. A
              // connectionType containing "lin" or "chr" selects codes 100, 126 and 126 for ctrl,
              // alt and meta; any other value selects 56, 29 and 119.
              if (ctrl) {
                // contains is a substring test, so any connectionType that includes "lin" or "chr"
                // anywhere takes the first code. A null connectionType would throw
                // NullPointerException here.
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "uke100" : "uke56");
              }
              if (alt) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "uke126" : "uke29");
              }
              // On a "lin" or "chr" connection meta sends the same code, 126, as alt, so the
              // two differ only on other connection types. No table entry sets both flags.
              if (meta) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "uke126" : "uke119");
              }

              // Shift is code 42 for every connection type and is opened last, as the innermost
              // modifier.
              if (shift) {
                service.sendCommand("uke42");
              }
              // postKey holds hex text and is converted to decimal here: "1e" becomes 30 and the
              // command "ke30", and "b" becomes 11. A table value that was not valid hex would
              // throw NumberFormatException inside the task.
              service.sendCommand("ke" + Integer.parseInt(postKey, 16));
              if (shift) {
                // Shift is closed straight after the key and before any outer modifier, mirroring
                // its position as the last one opened.
                service.sendCommand("dke42");
              }

              // meta, alt and ctrl close in that order, the reverse of their opening. With
              // ctrl and alt both set on a "lin" connection, the task ends with dke126 and then
              // dke100.
              if (meta) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "dke126" : "dke119");
              }
              if (alt) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "dke126" : "dke29");
              }
              if (ctrl) {
                // ctrl closes last, so for the ctrl+alt entries it stays open around both alt
                // commands and the key.
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "dke100" : "dke56");
              }
            }
          }
        }
      }, i * 15);
    }
    // Consuming the event stops the superclass from also handling the text. The sending itself
    // happens later in the posted tasks, so true is returned before any command has gone out.
    return true;
  }

    /*
     * Turns options-menu choices and hardware key releases into short text commands sent through the
     * static DroidMoteClientService, and handles cleanup when the screen pauses. onKeyUp first checks
     * that the service is connected and the server address is remote. It then maps each key code to a
     * command string, choosing between gamepad-to-touch "r" commands, direct "dke" key commands and
     * alt-pointer alternates according to static mode flags. Static fields such as service, tabHost,
     * screenWakeLock, gamepadMouseMode and layoutName are shared with other classes, and service and tabHost must
     * be set before any key arrives while connected. onPause releases wake locks and stops sensor
     * listening.
     */
	private float touchScale;
	/**
	 * Passed as the request code when PopListView is started from menu item 1.
	 */
	int pollCount;
	private boolean ready;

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
			// not, unbinds if bound, cancels the notification and releases the static screenWakeLock and
			// motionWakeLock if held, without starting any activity.
			if (DroidMoteClientService.connected) {
				if (isServiceBound) {
					stopService(new Intent(this, DroidMoteClientService.class));

					unbindService(serviceConnection);
					isServiceBound = false;
				} else {
					stopService(new Intent(this, DroidMoteClientService.class));
				}
				cancelNotification();
				if (DroidMoteClientActivity.screenWakeLock != null
						&& DroidMoteClientActivity.screenWakeLock.isHeld()) {
					DroidMoteClientActivity.screenWakeLock.release();
				}
				if (motionWakeLock != null && motionWakeLock.isHeld()) {
					motionWakeLock.release();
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
			BillingManager billing = this.adCallback;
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
				&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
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
						&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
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
			// only clears modeLatched; otherwise triggersAsButtons sends "dke313", and without it "g0f0"
			// is sent. In tab 3 with gamepad-to-touch it sends "r9". Tabs other than 1 and 2
			// consume the key silently, and tabs 1 and 2 fall through to "dke115".
			case KeyEvent.KEYCODE_VOLUME_UP:
				// volume keys coming from a gamepad or joystick are always forwarded
				if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
						&& (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
					if (tabHost.getCurrentTab() == 3 && !gamepadToTouchEnabled) {
						if (triggersAsButtons) {
							if (keyboardMouseMode) {
								modeLatched = false;
								return true;
							}
							service.sendCommand("dke313");
						} else {
							if (keyboardMouseMode) {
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
						if (triggersAsButtons) {
							if (keyboardMouseMode) {
								modeLatched = false;
								return true;
							}
							service.sendCommand("dke312");
						} else {
							if (keyboardMouseMode) {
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
					// While gamepadMouseMode is true, A sends "dke28" and Y sends "dke14" instead of
					// their normal codes.
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r2");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke304");
							return true;
						}
						if (keyboardMouseMode) {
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
					if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("dke305");
						return true;
					}
					if (keyboardMouseMode) {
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
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("dke306");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_X:
					// While gamepadMouseMode is true, X, R1 and both thumb buttons are consumed without
					// sending anything.
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r5");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke307");
							return true;
						}
						if (keyboardMouseMode) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r6");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke308");
							return true;
						}
						if (keyboardMouseMode) {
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
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("dke309");
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_L1:
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r10");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke310");
							return true;
						}
						if (keyboardMouseMode) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r11");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke311");
							return true;
						}
						if (keyboardMouseMode) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r8");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							// leftTriggerLevel is reset before the command is built; both fields start at
							// 0 and are only set to 0 here, so the string sent is "g0f0".
							leftTriggerLevel = 0;
							service.sendCommand("g" + leftTriggerLevel + "f" + rightTriggerLevel);
							return true;
						}
						if (keyboardMouseMode) {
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
					// With gamepadMouseMode true, L2 sends only its own code.
					if (!DroidMoteClientService.connectionType.contains("win")) {
						service.sendCommand("dke273");
						return true;
					}
					service.sendCommand("dke139");
					return true;
				// R2 has no command of its own and runs only the tail below.
				case KeyEvent.KEYCODE_BUTTON_R2:
					break;
				case KeyEvent.KEYCODE_BUTTON_THUMBL:
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r17");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke317");
							return true;
						}
						if (keyboardMouseMode) {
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
					if (!gamepadMouseMode) {
						if (gamepadToTouchEnabled && layoutName.contains("xml")) {
							service.sendCommand("r4");
							return true;
						}
						if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
								&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
								&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
							service.sendCommand("dke318");
							return true;
						}
						if (keyboardMouseMode) {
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
				// only clears altHeld; otherwise, trace from gamepadMouseMode true: the first release
				// sets longPressPending, and the second flips gamepadMouseMode to false.
				case KeyEvent.KEYCODE_BUTTON_START:
					if (!gamepadToTouchEnabled && keyboardMouseMode) {
						altHeld = false;
					} else {
						event.startTracking(); // Needed to track long presses
						// a repeated press toggles the mode
						if (longPressPending) {
							if (gamepadMouseMode != true) {
								gamepadMouseMode = true;
							} else {
								gamepadMouseMode = false;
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
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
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
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						service.sendCommand("dke316");
						return true;
					}
					return false;
				// Keys not listed leave the labelled switch and reach super.onKeyUp.
				default:
					break keys;
				}
				// handling of BUTTON_R2
				if (!gamepadMouseMode) {
					if (gamepadToTouchEnabled && layoutName.contains("xml")) {
						service.sendCommand("r9");
						return true;
					}
					if (!keyboardMouseMode && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
							&& !DroidMoteClientService.serverAddress.contains("127.0.0.1")
							&& !DroidMoteClientService.serverAddress.contentEquals(localIpAddress)) {
						// The gesture delay is reset before sending, so with leftTriggerLevel at 0 the
						// command is "g0f0".
						rightTriggerLevel = 0;
						service.sendCommand("g" + leftTriggerLevel + "f" + rightTriggerLevel);
						return true;
					}
					// In alt-pointer mode, altHeld selects "dke28" and otherwise "dke272" is sent.
					if (keyboardMouseMode) {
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
		if (DroidMoteClientActivity.screenWakeLock != null && DroidMoteClientActivity.screenWakeLock.isHeld()) {
			DroidMoteClientActivity.screenWakeLock.release();
		}
		rewardedAd.F(this);

		// Sensor listening is stopped only when registered, so repeated pauses do not stop it
		// twice.
		if (SensorController.isListening()) {
			SensorController.stopListening();
		}
		if (motionWakeLock != null && motionWakeLock.isHeld()) {
			motionWakeLock.release();
		}
	}

    /*
     * Holds the main remote-control screen, which sends pointer commands to a DroidMoteClientService
     * over a shared static service reference. Lifecycle callbacks load settings, take and release wake
     * and Wi-Fi locks, and start or stop sensor listening. The two TimerTask subclasses turn stick or
     * drag deltas into text commands: relative "x…y…" moves, or, in touch-mouse mode, an absolute
     * cursor kept in static fields, sent as an "l" command and optionally a "z" command. Much state is
     * public static, so the services, tasks and other screens all see the same cursor, rotation and
     * sensitivity values.
     */
    /**
     * Activity fields are mostly static, so their values outlive any one instance and are shared by
     * every timer task it schedules.
     */
    public static int pinchZoomCode;
    public static int motionStop;
    public static int touchMouseX;
    private boolean wifiReady;

    /**
     * Called before each menu display; the menu is cleared first so rebuilt items never pile up as
     * duplicates. The connect item shows Disconnect or Connect from
     * DroidMoteClientService.connected at that moment. The item with id 5 is added only while
     * adShownCount is 0 and the saved "lastserver" value contains one of the listed tags; the
     * default "and" matches, so a fresh install shows it. Item ids 0 to 5 are what the menu
     * selection code sees.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(org.torrelin.droidmoteclient.R.menu.menu, menu);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lastConnectionType = prefs.getString("lastserver", "and");

        menu.add(Menu.NONE, 3, Menu.NONE, org.torrelin.droidmoteclient.R.string.menu_mouse_settings);
        menu.add(Menu.NONE, 1, Menu.NONE,
                 (DroidMoteClientService.connected ? org.torrelin.droidmoteclient.R.string.menu_disconnect : org.torrelin.droidmoteclient.R.string.menu_connect));
        menu.add(Menu.NONE, 4, Menu.NONE, org.torrelin.droidmoteclient.R.string.menu_help);
        menu.add(Menu.NONE, 2, Menu.NONE, org.torrelin.droidmoteclient.R.string.menu_about);

        if ((DroidMoteClientActivity.adShownCount == 0) && (lastConnectionType.contains("lin") || lastConnectionType.contains("chr") || lastConnectionType.contains("win") || lastConnectionType.contains("afr") || lastConnectionType.contains("and"))) {
            menu.add(Menu.NONE, 5, Menu.NONE, org.torrelin.droidmoteclient.R.string.menu_ads);
        }
        menu.add(Menu.NONE, 0, Menu.NONE, org.torrelin.droidmoteclient.R.string.menu_exit);		
        return true;
    }

    /**
     * On each resume, settings and orientation are reloaded before prefs is read. A dim-screen
     * wake lock is acquired only when already connected and "checkstandby" is set, and the new
     * lock replaces the one held in the static screenWakeLock field.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSettings();
        updateOrientation();
        checkStandby = prefs.getBoolean("checkstandby", false);
        if (DroidMoteClientService.connected && checkStandby) {
            PowerManager pm = (PowerManager) getSystemService(android.content.Context.POWER_SERVICE);
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
            screenWakeLock.acquire();
        }
        registerReceiver(finishReceiver, new IntentFilter("droidmoteclientactivity.finish"));
        rewardedAd.B(this);
    }

    /**
     * Releases the Wi-Fi lock and motionWakeLock only if held, and stops sensor listening only if
     * SensorController reports it is registered, so a stop without a matching start does not
     * release twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (SensorController.isListening()) {
            SensorController.stopListening();
        }
        if ((motionWakeLock != null) && motionWakeLock.isHeld()) {
            motionWakeLock.release();
        }
    }

    /**
     * Masking with ACTION_MASK strips the pointer-index bits, so a lift is caught however many
     * fingers were down. While disconnected, each lift opens PopListView for a result, with
     * sendCount as the request code. Returning true consumes every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (!DroidMoteClientService.connected) {
                startActivityForResult(new Intent(this, PopListView.class), sendCount);
            }
        }
        return true;
    }

    /**
     * Reapplies the system UI flags each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applySystemUiVisibility();
        }
    }

    @Override
    public void r0(int event) {
    }

    /**
     * Clamps to 0..screenWidth, for example -12 becomes 0 and 1200 on a 1080-wide screen becomes
     * 1080; clampY does the same with screenHeight.
     */
    float clampX(float value) {
        if (value > screenWidth)
            value = screenWidth;
        if (value < 0)
            value = 0;
        return value;
    }

    float clampY(float value) {
        if (value > screenHeight)
            value = screenHeight;
        if (value < 0)
            value = 0;
        return value;
    }

    /**
     * For a "content" URI, asks the content resolver for the display-name column of the first row.
     * Any exception there, an empty cursor or a null name falls through to the path, trimmed after
     * its last '/', so "/docs/a.txt" gives "a.txt". The cursor is closed in finally on every path.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
    
    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address whose text has no ':', which excludes IPv6 forms. Returns "" when none is found or
     * the enumeration throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        if (!inetAddress.getHostAddress().toString().contains(":")) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /**
     * Maps stored 0-based slider values to runtime factors: sensitivity 50 gives -1.4 and 100
     * gives -2.8; acceleration 50 gives 0.5. Scroll and air-mouse values are inverted from 10, so
     * the default 8 gives 2 and 10 gives 0.
     */
    public void loadMouseSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int sensitivity = prefs.getInt("mouse_sensitivity", 50);
        int acceleration = prefs.getInt("mouse_acceleration", 50);
        int trackpadScroll = prefs.getInt("mouse_scrolling", 8);
        int airSensitivityPercent = prefs.getInt("airmouse_sensitivity", 8);
        mouseSensitivity = (((float) sensitivity) / 50f) * -1.4f;
        mouseAcceleration = (((float) acceleration) / 50f) * 0.5f;
        defaultStickRate = 10 - trackpadScroll;
        airSensitivity = 10 - airSensitivityPercent;
    }

    /**
     * Calls loadRewardedAd first in both branches. With adLoadState 0 it stops the service,
     * unbinding first only when bound and then clearing isServiceBound so a later call does not
     * unbind again. It then cancels the notification, releases screenWakeLock if held, and shows a
     * toast.
     */
    @Override
    public void z0() {
        loadRewardedAd();
        if (adLoadState == 0) {
            if (isServiceBound) {
                stopService( (new Intent(DroidMoteClientActivity.this, DroidMoteClientService.class)) );
                unbindService(serviceConnection);
                isServiceBound = false;
            } else {
                stopService( (new Intent(DroidMoteClientActivity.this, DroidMoteClientService.class)) );
            }
            cancelNotification();
            if ( (screenWakeLock != null) && screenWakeLock.isHeld() ) {
                screenWakeLock.release();
            }
            showToast(getString(org.torrelin.droidmoteclient.R.string.video_reward));
        } else {
            adLoadState = 0;
        }
    }

    /**
     * Scales one delta pair into a command when its timer fires. Relative mode multiplies by 40;
     * touch-mouse mode moves the shared cursor instead.
     */
    class AbsoluteMoveTask extends TimerTask {
        private final float deltaX;
        private final float deltaY;

        AbsoluteMoveTask(float deltaX, float deltaY) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }

        @Override
        public void run() {
            String temp = "";
            if (touchMouseEnabled == false) {
                // Truncation toward zero, so a delta of 0.3 gives "x12y…" and -0.3 gives -12.
                int moveX = (int) (deltaX * 40f);
                int moveY = (int) (deltaY * 40f);
                service.sendCommand("x" + moveX + "y" + moveY);
            } else {
                // The step is cast to int before adding, so any delta with magnitude under about
                // 0.134 does not move the cursor: 0.1 × 7.5 is 0.75, truncated to 0.
                cursorX = cursorX + (int) (deltaX * 7.5);
                cursorY = cursorY + (int) (deltaY * 7.5);
                cursorX = clampX(cursorX);
                cursorY = clampY(cursorY);
                // Percent form used by connections other than "and" or "afr"; a screenWidth of 0
                // would make this division non-finite.
                cursorPercentX = cursorX / ((float) screenWidth) * 100f;
                cursorPercentY = cursorY / ((float) screenHeight) * 100f;
                cursorPercentX = cursorPercentX + 1;
                cursorPercentY = cursorPercentY + 1;

                // absolute coordinates are padded with 'f' to a fixed length
                int padding = 11 - (Short.toString((short) cursorX).length() + Short.toString((short) cursorY).length() + 2);
                String padzeros = "";
                if (padding > 0) {
                    for (int cnt = 0; cnt < padding; cnt++) {
                        padzeros = padzeros + "f";
                    }
                }
                // Unrotated: "and" or "afr" connections get padded pixel coordinates, others get
                // the two percentages.
                if (screenRotation == 0) {
                    temp = "l" + ((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) ? (Short.toString((short) cursorX) + "a" + Short.toString((short) cursorY) + padzeros)
                            : (Short.toString((short) cursorPercentX) + "a" + Short.toString((short) cursorPercentY)));
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) cursorPercentX) + "t"
                                + Short.toString((short) cursorPercentY)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // For 90, the percent pair is rotated: cursorPercentY has its +1 removed, is mirrored to
                // 100 minus itself and swapped with cursorPercentX. From cursorPercentX 51 and cursorPercentY 26 this
                // sends "l75a51" to non-"and" connections.
                if (screenRotation == 90){
                    cursorPercentY = cursorPercentY - 1.0f;
                    cursorPercentY = 100.0f - cursorPercentY;
                    float tempZ = cursorPercentX;
                    cursorPercentX = cursorPercentY;
                    cursorPercentY = tempZ;
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) cursorX) + "a" + Short.toString((short) cursorY) + padzeros;
                    } else {
                        temp = "l" + Short.toString((short) cursorPercentX) + "a" + Short.toString((short) cursorPercentY);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) cursorPercentX) + "t"
                                + Short.toString((short) cursorPercentY)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // For -90, cursorPercentX is the value mirrored to 100 minus itself after removing its +1,
                // then swapped with cursorPercentY; from 51 and 26 it sends "l26a50".
                if (screenRotation == -90) {
                    cursorPercentX = cursorPercentX - 1.0f;
                    cursorPercentX = 100.0f - cursorPercentX;
                    float tempZ = cursorPercentX;
                    cursorPercentX = cursorPercentY;
                    cursorPercentY = tempZ;
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) cursorX) + "a" + Short.toString((short) cursorY) + padzeros;
                    } else {
                        temp = "l" + Short.toString((short) cursorPercentX) + "a" + Short.toString((short) cursorPercentY);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) cursorPercentX) + "t"
                                + Short.toString((short) cursorPercentY)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }
            }
        }
    }

    /**
     * Same command building as AbsoluteMoveTask, but relative mode scales by 5.5 instead of 40, so
     * a delta of 2 sends "x11…".
     */
    class AnalogStickTask extends TimerTask {
        private final float deltaX;
        private final float deltaY;

        AnalogStickTask(float deltaX, float deltaY) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }

        @Override
        public void run() {
            String temp = "";
            if (touchMouseEnabled == false) {
                int moveX = (int) (deltaX * 5.5);
                int moveY = (int) (deltaY * 5.5);
                service.sendCommand("x" + moveX + "y" + moveY);
            } else {
                // Touch-mouse steps use the same 7.5 scale, clamping and percent conversion as
                // AbsoluteMoveTask.
                cursorX = cursorX + (int) (deltaX * 7.5);
                cursorY = cursorY + (int) (deltaY * 7.5);
                cursorX = clampX(cursorX);
                cursorY = clampY(cursorY);
                cursorPercentX = cursorX / ((float) screenWidth) * 100f;
                cursorPercentY = cursorY / ((float) screenHeight) * 100f;
                cursorPercentX = cursorPercentX + 1;
                cursorPercentY = cursorPercentY + 1;

                // absolute coordinates are padded with 'f' to a fixed length
                int padding = 11 - (Short.toString((short) cursorX).length() + Short.toString((short) cursorY).length() + 2);
                String padzeros = "";
                if (padding > 0) {
                    for (int cnt = 0; cnt < padding; cnt++) {
                        padzeros = padzeros + "f";
                    }
                }
                if (screenRotation == 0) {
                    temp = "l" + ((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) ? (Short.toString((short) cursorX) + "a" + Short.toString((short) cursorY) + padzeros)
                            : (Short.toString((short) cursorPercentX) + "a" + Short.toString((short) cursorPercentY)));
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) cursorPercentX) + "t"
                                + Short.toString((short) cursorPercentY)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // Rotates the percent pair for 90 before sending, on every connection type,
                // changing the shared cursorPercentX and cursorPercentY.
                if (screenRotation == 90){
                    cursorPercentY = cursorPercentY - 1.0f;
                    cursorPercentY = 100.0f - cursorPercentY;
                    float tempZ = cursorPercentX;
                    cursorPercentX = cursorPercentY;
                    cursorPercentY = tempZ;
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) cursorX) + "a" + Short.toString((short) cursorY) + padzeros;
                    } else {
                        temp = "l" + Short.toString((short) cursorPercentX) + "a" + Short.toString((short) cursorPercentY);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) cursorPercentX) + "t"
                                + Short.toString((short) cursorPercentY)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // Mirrors cursorPercentX and swaps it with cursorPercentY for -90, once before sending for
                // every connection type.
                if (screenRotation == -90) {
                    cursorPercentX = cursorPercentX - 1.0f;
                    cursorPercentX = 100.0f - cursorPercentX;
                    float tempZ = cursorPercentX;
                    cursorPercentX = cursorPercentY;
                    cursorPercentY = tempZ;
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) cursorX) + "a" + Short.toString((short) cursorY) + padzeros;
                    } else {
                        temp = "l" + Short.toString((short) cursorPercentX) + "a" + Short.toString((short) cursorPercentY);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    // The "z" command is sent only when extendedSend is 1 and uses the pair as
                    // left after the rotation.
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) cursorPercentX) + "t"
                                + Short.toString((short) cursorPercentY)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }
            }
        }
    }

    /*
     * Turns on-screen joystick and button input into short text commands sent through one shared
     * DroidMoteClientService. Configuration lives in public static fields: stick origins and radii in
     * pixels, thresholds, screen size and rotation, and per-button coordinates. The stick position
     * accumulators are instance fields, and only the nested stick tasks write them. Each nested class
     * is a TimerTask: the two stick tasks turn a delta pair into screen percentages and send "t0x…y…"
     * or "t1x…y…", while the key and button tasks call the activity's sendSwipe with fixed arguments.
     * When scheduled on a java.util.Timer they run on its thread, so service, the screen size and the
     * stick modes must be set before any task is scheduled.
     */
    public static boolean rightStickTaskMoving;
    public static boolean featureEnabled;
    public static String extraLabel;
    public static int extraCode;
    public static String selectedOption = "none";
    public static int extraValue;
    /**
     * Left stick horizontal position in stick units, where 150 maps to a full leftStickRadius of
     * pixels. In relative mode it carries over between ticks.
     */
    private float leftX;
    private float leftPosScale;
    private float leftNegScale;
    /**
     * Scratch value for one step; leftPosScale and leftNegScale hold the ratio of the delta to 150
     * that produced it.
     */
    private float flingX;
    private float lastTouchZ;

    /**
     * One tick of the left stick, with the delta pair as the deflection for that tick. In direct
     * mode it is also the position itself.
     */
    class LeftStickTask extends TimerTask {
        private final int xDelta;
        private final int yDelta;

        LeftStickTask(int xDelta, int yDelta) {
            this.xDelta = xDelta;
            this.yDelta = yDelta;
        }

        public void run() {

            // leftStickOriginX è l'origine della coordinata x del joystick sinistro
            // leftStickOriginY è l'origine della coordinata y del joystick sinistro
            // leftStickRadius scala lo spostamento del joystick in pixel
            // leftStickHalfSensitivity aumenta la sensitività


            if (DroidMoteClientActivity.leftStickMode.contains("relative")) {
                // Once an axis has passed ±150, it is pulled back to the threshold on its own
                // side, the other axis is zeroed, and "r0" is sent. These checks run before this
                // tick's step is added, so the position sent can exceed 150 by up to one step
                // before the next tick resets it.
                if (DroidMoteClientActivity.this.leftX > 150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    DroidMoteClientActivity.this.leftY = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                if (DroidMoteClientActivity.this.leftX < -150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    DroidMoteClientActivity.this.leftY = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                if (DroidMoteClientActivity.this.leftY > 150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f;
                    DroidMoteClientActivity.this.leftY = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                if (DroidMoteClientActivity.this.leftY < -150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f;
                    DroidMoteClientActivity.this.leftY = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                // Runs whenever at least one delta is zero, including when both are, which is the
                // no-movement case. A delta that is nonzero but inside the thresholds puts that
                // axis at the threshold, and any accumulated value lying between zero and the
                // threshold is pushed out to it. On axis-aligned input, a position never rests
                // between zero and the threshold.
                if (this.xDelta == 0 || this.yDelta == 0) {
                    if (((float) this.xDelta) < DroidMoteClientActivity.leftStickMaxPositiveValue && this.xDelta > 0) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (((float) this.xDelta) > DroidMoteClientActivity.leftStickMaxNegative && this.xDelta < 0) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                    if (((float) this.yDelta) < DroidMoteClientActivity.leftStickMaxPositiveValue && this.yDelta > 0) {
                        DroidMoteClientActivity.this.leftY = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (((float) this.yDelta) > DroidMoteClientActivity.leftStickMaxNegative && this.yDelta < 0) {
                        DroidMoteClientActivity.this.leftY = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                    if (DroidMoteClientActivity.this.leftX < DroidMoteClientActivity.leftStickMaxPositiveValue && DroidMoteClientActivity.this.leftX > 0.0f) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (DroidMoteClientActivity.this.leftX > DroidMoteClientActivity.leftStickMaxNegative && DroidMoteClientActivity.this.leftX < 0.0f) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                    if (DroidMoteClientActivity.this.leftY < DroidMoteClientActivity.leftStickMaxPositiveValue && DroidMoteClientActivity.this.leftY > 0.0f) {
                        DroidMoteClientActivity.this.leftY = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (DroidMoteClientActivity.this.leftY > DroidMoteClientActivity.leftStickMaxNegative && DroidMoteClientActivity.this.leftY < 0.0f) {
                        DroidMoteClientActivity.this.leftY = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                }
                // The step grows with deflection. With a threshold of 20, xDelta 120 and
                // leftStickHalfSensitivity 10, the scale is 120/150 = 0.8 and leftX grows by 8
                // this tick. A delta of -120 gives -120/-150 = 0.8 as well, and that step is
                // subtracted instead.
                if (((float) this.xDelta) > DroidMoteClientActivity.leftStickMaxPositiveValue) {
                    DroidMoteClientActivity.this.leftPosScale = ((float) this.xDelta) / 150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftPosScale;
                    DroidMoteClientActivity.this.leftX += DroidMoteClientActivity.this.flingX;
                }
                if (((float) this.xDelta) < DroidMoteClientActivity.leftStickMaxNegative) {
                    DroidMoteClientActivity.this.leftNegScale = ((float) this.xDelta) / -150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftNegScale;
                    DroidMoteClientActivity.this.leftX -= DroidMoteClientActivity.this.flingX;
                }
                if (((float) this.yDelta) > DroidMoteClientActivity.leftStickMaxPositiveValue) {
                    DroidMoteClientActivity.this.leftPosScale = ((float) this.yDelta) / 150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftPosScale;
                    DroidMoteClientActivity.this.leftY += DroidMoteClientActivity.this.flingX;
                }
                if (((float) this.yDelta) < DroidMoteClientActivity.leftStickMaxNegative) {
                    DroidMoteClientActivity.this.leftNegScale = ((float) this.yDelta) / -150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftNegScale;
                    DroidMoteClientActivity.this.leftY -= DroidMoteClientActivity.this.flingX;
                }
            } else {
                // Direct mode discards any earlier accumulation and uses this tick's deltas as the
                // position.
                DroidMoteClientActivity.this.leftX = 0.0f + ((float) this.xDelta);
                DroidMoteClientActivity.this.leftY = 0.0f + ((float) this.yDelta);
            }
            // Converts the position to a pixel offset from the stick origin. With radius 100,
            // leftX 75 gives +50 px and leftY 30 gives -20 px.
            float stickOffsetX = DroidMoteClientActivity.this.leftX / 150.0f * ((float) DroidMoteClientActivity.leftStickRadius);
            float stickOffsetY = DroidMoteClientActivity.this.leftY / -150.0f * ((float) DroidMoteClientActivity.leftStickRadius);
            // Origin and offset both become percentages of the screen size. With width 1000 and
            // leftStickOriginX 200, x = 20 + 5 = 25. With height 500 and leftStickOriginY 250, y = 50 - 4 =
            // 46.
            float centerXPercent = (((float) DroidMoteClientActivity.leftStickOriginX) / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float centerYPercent = (((float) DroidMoteClientActivity.leftStickOriginY) / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            float offsetXPercent = (stickOffsetX / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float offsetYPercent = (stickOffsetY / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            // A tick with both deltas zero sends nothing, although relative-mode resets in it may
            // already have sent "r0".
            if (!(this.xDelta == 0 && this.yDelta == 0)) {
                DroidMoteClientActivity.leftStickMoving = true;
                // Only rotations 0, -90 and 90 send a position. Any other value still sets
                // leftStickMoving but sends nothing. Each coordinate is rounded separately before
                // adding, so the sum can differ by one from rounding the total.
                if (DroidMoteClientActivity.screenRotation == 0) {
                    int touchX = Math.round(centerXPercent) + Math.round(offsetXPercent);
                    int touchY = Math.round(centerYPercent) + Math.round(offsetYPercent);
                    DroidMoteClientActivity.service.sendCommand("t0x" + touchX + "y" + touchY);
                }
                // Swaps the axes and mirrors x. Using the example above, x 25 becomes 75 and the
                // command is "t0x46y75". A value of exactly 0 is left at 0 rather than becoming
                // 100.
                if (DroidMoteClientActivity.screenRotation == -90) {
                    int touchX = Math.round(centerXPercent) + Math.round(offsetXPercent);
                    int touchY = Math.round(centerYPercent) + Math.round(offsetYPercent);
                    if (touchX != 0) {
                        touchX = 100 - touchX;
                    }
                    DroidMoteClientActivity.service.sendCommand("t0x" + touchY + "y" + touchX);
                }
                // Swaps the axes and mirrors y. Here y 46 becomes 54 and the command is
                // "t0x54y25". A y of 0 again stays 0.
                if (DroidMoteClientActivity.screenRotation == 90) {
                    int touchX = Math.round(centerXPercent) + Math.round(offsetXPercent);
                    int touchY = Math.round(centerYPercent) + Math.round(offsetYPercent);
                    if (touchY != 0) {
                        touchY = 100 - touchY;
                    }
                    DroidMoteClientActivity.service.sendCommand("t0x" + touchY + "y" + touchX);
                }
            }
        }
    }

    /**
     * Same algorithm as LeftStickTask, but for the second stick. It uses rightStickOriginX and
     * rightStickOriginY as the origin, rightStickTouchRadius as the radius and rightStickHalfSensitivity as the step size, and it
     * sends "r1" and "t1x…y…".
     */
    class RightStickTask extends TimerTask {
        private final int xDelta;
        private final int yDelta;

        RightStickTask(int xDelta, int yDelta) {
            this.xDelta = xDelta;
            this.yDelta = yDelta;
        }

        public void run() {

            // rightStickOriginX è l'origine della coordinata x del joystick destro
            // rightStickOriginY è l'origine della coordinata y del joystick destro
            // rightStickTouchRadius scala lo spostamento del joystick in pixel
            // rightStickHalfSensitivity aumenta la sensitività

            if (DroidMoteClientActivity.rightStickMode.contains("relative")) {
                // Resets an axis that has passed ±150 and sends "r1". As on the left stick, this
                // runs before the step is added.
                if (DroidMoteClientActivity.this.rightStickX > 150.0f) {
                    DroidMoteClientActivity.this.rightStickX = 0.0f + DroidMoteClientActivity.rightStickMaxPositiveValue;
                    DroidMoteClientActivity.this.rightStickY = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                if (DroidMoteClientActivity.this.rightStickX < -150.0f) {
                    DroidMoteClientActivity.this.rightStickX = 0.0f + DroidMoteClientActivity.rightStickMaxNegative;
                    DroidMoteClientActivity.this.rightStickY = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                if (DroidMoteClientActivity.this.rightStickY > 150.0f) {
                    DroidMoteClientActivity.this.rightStickX = 0.0f;
                    DroidMoteClientActivity.this.rightStickY = 0.0f + DroidMoteClientActivity.rightStickMaxPositiveValue;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                if (DroidMoteClientActivity.this.rightStickY < -150.0f) {
                    DroidMoteClientActivity.this.rightStickX = 0.0f;
                    DroidMoteClientActivity.this.rightStickY = 0.0f + DroidMoteClientActivity.rightStickMaxNegative;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                // Pushes a nonzero delta inside the thresholds, or a small accumulated value, out
                // to rightStickMaxPositiveValue or rightStickMaxNegative whenever either delta is zero.
                if (this.xDelta == 0 || this.yDelta == 0) {
                    if (((float) this.xDelta) < DroidMoteClientActivity.rightStickMaxPositiveValue && this.xDelta > 0) {
                        DroidMoteClientActivity.this.rightStickX = 0.0f + DroidMoteClientActivity.rightStickMaxPositiveValue;
                    }
                    if (((float) this.xDelta) > DroidMoteClientActivity.rightStickMaxNegative && this.xDelta < 0) {
                        DroidMoteClientActivity.this.rightStickX = 0.0f + DroidMoteClientActivity.rightStickMaxNegative;
                    }
                    if (((float) this.yDelta) < DroidMoteClientActivity.rightStickMaxPositiveValue && this.yDelta > 0) {
                        DroidMoteClientActivity.this.rightStickY = 0.0f + DroidMoteClientActivity.rightStickMaxPositiveValue;
                    }
                    if (((float) this.yDelta) > DroidMoteClientActivity.rightStickMaxNegative && this.yDelta < 0) {
                        DroidMoteClientActivity.this.rightStickY = 0.0f + DroidMoteClientActivity.rightStickMaxNegative;
                    }
                    if (DroidMoteClientActivity.this.rightStickX < DroidMoteClientActivity.rightStickMaxPositiveValue && DroidMoteClientActivity.this.rightStickX > 0.0f) {
                        DroidMoteClientActivity.this.rightStickX = 0.0f + DroidMoteClientActivity.rightStickMaxPositiveValue;
                    }
                    if (DroidMoteClientActivity.this.rightStickX > DroidMoteClientActivity.rightStickMaxNegative && DroidMoteClientActivity.this.rightStickX < 0.0f) {
                        DroidMoteClientActivity.this.rightStickX = 0.0f + DroidMoteClientActivity.rightStickMaxNegative;
                    }
                    if (DroidMoteClientActivity.this.rightStickY < DroidMoteClientActivity.rightStickMaxPositiveValue && DroidMoteClientActivity.this.rightStickY > 0.0f) {
                        DroidMoteClientActivity.this.rightStickY = 0.0f + DroidMoteClientActivity.rightStickMaxPositiveValue;
                    }
                    if (DroidMoteClientActivity.this.rightStickY > DroidMoteClientActivity.rightStickMaxNegative && DroidMoteClientActivity.this.rightStickY < 0.0f) {
                        DroidMoteClientActivity.this.rightStickY = 0.0f + DroidMoteClientActivity.rightStickMaxNegative;
                    }
                }
                // With rightStickHalfSensitivity 6 and xDelta 75 past the threshold, the ratio is 0.5 and rightStickX
                // grows by 3. A negative delta uses its magnitude and subtracts the step.
                if (((float) this.xDelta) > DroidMoteClientActivity.rightStickMaxPositiveValue) {
                    DroidMoteClientActivity.this.lastTouchZ = ((float) this.xDelta) / 150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.rightStickHalfSensitivity * DroidMoteClientActivity.this.lastTouchZ;
                    DroidMoteClientActivity.this.rightStickX += DroidMoteClientActivity.this.pointer1Step;
                }
                if (((float) this.xDelta) < DroidMoteClientActivity.rightStickMaxNegative) {
                    DroidMoteClientActivity.this.pointer1NegRatio = ((float) this.xDelta) / -150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.rightStickHalfSensitivity * DroidMoteClientActivity.this.pointer1NegRatio;
                    DroidMoteClientActivity.this.rightStickX -= DroidMoteClientActivity.this.pointer1Step;
                }
                if (((float) this.yDelta) > DroidMoteClientActivity.rightStickMaxPositiveValue) {
                    DroidMoteClientActivity.this.lastTouchZ = ((float) this.yDelta) / 150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.rightStickHalfSensitivity * DroidMoteClientActivity.this.lastTouchZ;
                    DroidMoteClientActivity.this.rightStickY += DroidMoteClientActivity.this.pointer1Step;
                }
                if (((float) this.yDelta) < DroidMoteClientActivity.rightStickMaxNegative) {
                    DroidMoteClientActivity.this.pointer1NegRatio = ((float) this.yDelta) / -150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.rightStickHalfSensitivity * DroidMoteClientActivity.this.pointer1NegRatio;
                    DroidMoteClientActivity.this.rightStickY -= DroidMoteClientActivity.this.pointer1Step;
                }
            } else {
                DroidMoteClientActivity.this.rightStickX = 0.0f + ((float) this.xDelta);
                DroidMoteClientActivity.this.rightStickY = 0.0f + ((float) this.yDelta);
            }
            // Pixel offset from the right stick origin, scaled by rightStickTouchRadius; y is negated so
            // that positive rightStickY moves up the screen.
            float stickOffsetX = (DroidMoteClientActivity.this.rightStickX / 150.0f) * ((float) DroidMoteClientActivity.rightStickTouchRadius);
            float stickOffsetY = (DroidMoteClientActivity.this.rightStickY / -150.0f) * ((float) DroidMoteClientActivity.rightStickTouchRadius);
            float centerXPercent = (((float) DroidMoteClientActivity.rightStickOriginX) / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float centerYPercent = (((float) DroidMoteClientActivity.rightStickOriginY) / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            float offsetXPercent = (stickOffsetX / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float offsetYPercent = (stickOffsetY / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            if (!(this.xDelta == 0 && this.yDelta == 0)) {
                DroidMoteClientActivity.rightStickTaskMoving = true;
                if (DroidMoteClientActivity.screenRotation == 0) {
                    // Both values are already whole numbers, so the outer Math.round leaves them
                    // unchanged.
                    int t1X = Math.round(Math.round(centerXPercent) + Math.round(offsetXPercent));
                    int t1Y = Math.round(Math.round(centerYPercent) + Math.round(offsetYPercent));
                    DroidMoteClientActivity.service.sendCommand("t1x" + t1X + "y" + t1Y);
                }
                // Sends the y percentage as x and the mirrored x percentage as y; an x of 0 is not
                // mirrored.
                if (DroidMoteClientActivity.screenRotation == -90) {
                    int t1X = Math.round(Math.round(centerXPercent) + Math.round(offsetXPercent));
                    int t1Y = Math.round(Math.round(centerYPercent) + Math.round(offsetYPercent));
                    if (t1X != 0) {
                        t1X = 100 - t1X;
                    }
                    DroidMoteClientActivity.service.sendCommand("t1x" + t1Y + "y" + t1X);
                }
                // Sends the mirrored y percentage as x and the x percentage as y; a y of 0 is not
                // mirrored.
                if (DroidMoteClientActivity.screenRotation == 90) {
                    int t1X = Math.round(Math.round(centerXPercent) + Math.round(offsetXPercent));
                    int t1Y = Math.round(Math.round(centerYPercent) + Math.round(offsetYPercent));
                    if (t1Y != 0) {
                        t1Y = 100 - t1Y;
                    }
                    DroidMoteClientActivity.service.sendCommand("t1x" + t1Y + "y" + t1X);
                }
            }
        }
    }

    /**
     * Runs one arrow-key press by passing that direction's static coordinates and settings to
     * sendSwipe.
     */
    class DirectionKeyTask extends TimerTask {
        private final String direction;

        DirectionKeyTask(String direction) {
            this.direction = direction;
        }

        public void run() {
            // Matching uses contains, not equality, so a string holding several direction words
            // fires one sendSwipe for each, in the order right, left, up, down.
            if (this.direction.contains("destra")) {
                DroidMoteClientActivity.this.sendSwipe(16, DroidMoteClientActivity.arrowRightX, DroidMoteClientActivity.arrowRightY, DroidMoteClientActivity.arrowRightSwipeDistance, DroidMoteClientActivity.arrowRightSwipe);
            }
            if (this.direction.contains("sinistra")) {
                DroidMoteClientActivity.this.sendSwipe(15, DroidMoteClientActivity.arrowLeftX, DroidMoteClientActivity.arrowLeftY, DroidMoteClientActivity.arrowLeftSwipeDistance, DroidMoteClientActivity.arrowLeftSwipe);
            }
            if (this.direction.contains("alto")) {
                // The up key draws its four values from the arrowUp fields, in the same
                // argument positions the other directions fill with their arrow fields.
                DroidMoteClientActivity.this.sendSwipe(12, DroidMoteClientActivity.arrowUpX, DroidMoteClientActivity.arrowUpY, DroidMoteClientActivity.arrowUpSwipeDistance, DroidMoteClientActivity.arrowUpSwipe);
            }
            if (this.direction.contains("basso")) {
                DroidMoteClientActivity.this.sendSwipe(14, DroidMoteClientActivity.arrowDownX, DroidMoteClientActivity.arrowDownY, DroidMoteClientActivity.arrowDownSwipeDistance, DroidMoteClientActivity.arrowDownSwipe);
            }
        }
    }
}
