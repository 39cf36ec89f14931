/*
 * Holds the main remote-control screen, which sends pointer commands to a DroidMoteClientService
 * over a shared static service reference. Lifecycle callbacks load settings, take and release wake
 * and Wi-Fi locks, and start or stop sensor listening. The two TimerTask subclasses turn stick or
 * drag deltas into text commands: relative "x…y…" moves, or, in touch-mouse mode, an absolute
 * cursor kept in static fields, sent as an "l" command and optionally a "z" command. Much state is
 * public static, so the services, tasks and other screens all see the same cursor, rotation and
 * sensitivity values.
 */
package org.torrelin.droidmoteclient;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.TimerTask;

/**
 * Activity fields are mostly static, so their values outlive any one instance and are shared by
 * every timer task it schedules.
 */
public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,
        com.google.android.gms.ads.b0.d_2 {

    /**
     * Mouse tuning fields start at the values loadMouseSettings computes from its defaults of 50,
     * 50, 8 and 8.
     */
    public static boolean autoConnect = true;
    public static boolean fpsEnabled;
    public static boolean touchMouseEnabled;
    public static boolean gamepadToTouchEnabled;
    public static String lastCommand = "";
    /**
     * z0 takes its full branch only while this is 0; a nonzero value is reset to 0 there, so the
     * next call takes the full branch.
     */
    private static int adLoadState;
    /**
     * While this is 0, onPrepareOptionsMenu may add the menu item with id 5.
     */
    public static int adShownCount;
    public static boolean isRunning;
    /**
     * The touch-mouse tasks branch only on 0, 90 and -90; any other value sends no "l" or "z"
     * command.
     */
    public static int screenRotation;
    /**
     * In touch-mouse mode accelX and accelY hold the cursor in pixels, clamped to 0..screenWidth
     * and 0..screenHeight.
     */
    public static float accelX;
    /**
     * When this equals 1, each touch-mouse update also sends a "z…t…x0y0" command after the "l"
     * command.
     */
    private static int extendedSend;
    public static float accelY;
    /**
     * accelZ and gravityX hold the cursor as a percentage of screen width and height plus 1, for
     * example 540 of 1080 pixels gives 51.
     */
    public static float accelZ;
    private static PowerManager.WakeLock screenWakeLock;
    public static float gravityX;
    public static int screenWidth;
    public static int screenHeight;
    public static int charCount;
    public static int bufferSize;
    public static int displayFlag;
    public static String layoutName;
    public static int pinchZoomCode;
    public static int motionStop;
    public static int button8Code;
    public static int button9Code;
    public static int button9Y;
    public static int touchMouseX;
    public static DroidMoteClientService service;
    public static int pointer1OriginX;
    public static int gestureTimeout;
    public static FragmentTabHost tabHost;
    public static PowerManager.WakeLock wakeLock;
    /**
     * Negative by default, matching loadMouseSettings' formula for a stored sensitivity of 50.
     */
    public static float mouseSensitivity = -1.4f;
    public static int airSensitivity = 2;
    public static float mouseAcceleration = 0.5f;
    public static int defaultStickRate = 2;
    public static boolean hideNavEnabled;

    private static CharSequence appTitle = "DroidMote Client";

    private com.google.android.gms.ads.b0.c_2 adView;
    SharedPreferences prefs;
    int sendCount;
    WifiManager.WifiLock wifiLock;
    private boolean checkStandby;
    private boolean wifiReady;
    boolean isServiceBound;
    /**
     * Keeps the last "l" command the touch-mouse tasks sent.
     */
    String lastCommandText;
    private ServiceConnection serviceConnection;
    final Handler handler;
    private BroadcastReceiver finishReceiver;

    /**
     * Runs sendSwipe with the button-9 fields each time its timer fires.
     */
    class Button9Task extends TimerTask {
        @Override
        public void run() {
            sendSwipe(9, button9X, button9Y, button9Code, button9Label);
        }
    }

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
     * lock replaces the one held in the static wakeLock field.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSettings();
        updateOrientation();
        checkStandby = prefs.getBoolean("checkstandby", false);
        if (DroidMoteClientService.connected && checkStandby) {
            PowerManager pm = (PowerManager) getSystemService(android.content.Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
            wakeLock.acquire();
        }
        registerReceiver(finishReceiver, new IntentFilter("droidmoteclientactivity.finish"));
        adView.B(this);
    }

    /**
     * Releases the Wi-Fi lock and screenWakeLock only if held, and stops sensor listening only if
     * SensorController reports it is registered, so a stop without a matching start does not
     * release twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (SensorController.isRegistered()) {
            SensorController.stopListening();
        }
        if ((screenWakeLock != null) && screenWakeLock.isHeld()) {
            screenWakeLock.release();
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
    float clampX(float accelX) {
        if (accelX > screenWidth)
            accelX = screenWidth;
        if (accelX < 0)
            accelX = 0;
        return accelX;
    }

    float clampY(float accelY) {
        if (accelY > screenHeight)
            accelY = screenHeight;
        if (accelY < 0)
            accelY = 0;
        return accelY;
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
            int cut = result.lastIndexOf( 47 ); // '/'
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
     * Calls loadBannerAd first in both branches. With adLoadState 0 it stops the service,
     * unbinding first only when bound and then clearing isServiceBound so a later call does not
     * unbind again. It then cancels the notification, releases wakeLock if held, and shows a
     * toast.
     */
    @Override
    public void z0() {
        loadBannerAd();
        if (adLoadState == 0) {
            if (isServiceBound) {
                stopService( (new Intent(DroidMoteClientActivity.this, DroidMoteClientService.class)) );
                unbindService(serviceConnection);
                isServiceBound = false;
            } else {
                stopService( (new Intent(DroidMoteClientActivity.this, DroidMoteClientService.class)) );
            }
            cancelNotification();
            if ( (wakeLock != null) && wakeLock.isHeld() ) {
                wakeLock.release();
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
                accelX = accelX + (int) (deltaX * 7.5);
                accelY = accelY + (int) (deltaY * 7.5);
                accelX = clampX(accelX);
                accelY = clampY(accelY);
                // Percent form used by connections other than "and" or "afr"; a screenWidth of 0
                // would make this division non-finite.
                accelZ = accelX / ((float) screenWidth) * 100f;
                gravityX = accelY / ((float) screenHeight) * 100f;
                accelZ = accelZ + 1;
                gravityX = gravityX + 1;

                // absolute coordinates are padded with 'f' to a fixed length
                int padding = 11 - (Short.toString((short) accelX).length() + Short.toString((short) accelY).length() + 2);
                String padzeros = "";
                if (padding > 0) {
                    for (int cnt = 0; cnt < padding; cnt++) {
                        padzeros = padzeros + "f";
                    }
                }
                // Unrotated: "and" or "afr" connections get padded pixel coordinates, others get
                // the two percentages.
                if (screenRotation == 0) {
                    temp = "l" + ((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) ? (Short.toString((short) accelX) + "a" + Short.toString((short) accelY) + padzeros)
                            : (Short.toString((short) accelZ) + "a" + Short.toString((short) gravityX)));
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) accelZ) + "t"
                                + Short.toString((short) gravityX)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // For 90, the percent pair is rotated: gravityX has its +1 removed, is mirrored to
                // 100 minus itself and swapped with accelZ. From accelZ 51 and gravityX 26 this
                // sends "l75a51" to non-"and" connections.
                if (screenRotation == 90){
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) accelX) + "a" + Short.toString((short) accelY) + padzeros;
                    } else {
                        gravityX = gravityX - 1.0f;
                        gravityX = 100.0f - gravityX;
                        float tempZ = accelZ;
                        accelZ = gravityX;
                        gravityX = tempZ;
                        temp = "l" + Short.toString((short) accelZ) + "a" + Short.toString((short) gravityX);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    // The same rotation runs again after sending, on the shared static fields. For
                    // "and"/"afr" the "z" command therefore sees values rotated once; otherwise
                    // twice, so 75 and 51 become 50 and 75.
                    gravityX = gravityX - 1.0f;
                    gravityX = 100.0f - gravityX;
                    float tempZ = accelZ;
                    accelZ = gravityX;
                    gravityX = tempZ;
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) accelZ) + "t"
                                + Short.toString((short) gravityX)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // For -90, accelZ is the value mirrored to 100 minus itself after removing its +1,
                // then swapped with gravityX; from 51 and 26 it sends "l26a50".
                if (screenRotation == -90) {
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) accelX) + "a" + Short.toString((short) accelY) + padzeros;
                    } else {
                        accelZ = accelZ - 1.0f;
                        accelZ = 100.0f - accelZ;
                        float tempZ = accelZ;
                        accelZ = gravityX;
                        gravityX = tempZ;
                        temp = "l" + Short.toString((short) accelZ) + "a" + Short.toString((short) gravityX);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    // Repeats the -90 rotation after sending, so the "z" command sees the
                    // twice-rotated pair for non-"and" connections.
                    accelZ = accelZ - 1.0f;
                    accelZ = 100.0f - accelZ;
                    float tempZ = accelZ;
                    accelZ = gravityX;
                    gravityX = tempZ;
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) accelZ) + "t"
                                + Short.toString((short) gravityX)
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
                accelX = accelX + (int) (deltaX * 7.5);
                accelY = accelY + (int) (deltaY * 7.5);
                accelX = clampX(accelX);
                accelY = clampY(accelY);
                accelZ = accelX / ((float) screenWidth) * 100f;
                gravityX = accelY / ((float) screenHeight) * 100f;
                accelZ = accelZ + 1;
                gravityX = gravityX + 1;

                // absolute coordinates are padded with 'f' to a fixed length
                int padding = 11 - (Short.toString((short) accelX).length() + Short.toString((short) accelY).length() + 2);
                String padzeros = "";
                if (padding > 0) {
                    for (int cnt = 0; cnt < padding; cnt++) {
                        padzeros = padzeros + "f";
                    }
                }
                if (screenRotation == 0) {
                    temp = "l" + ((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) ? (Short.toString((short) accelX) + "a" + Short.toString((short) accelY) + padzeros)
                            : (Short.toString((short) accelZ) + "a" + Short.toString((short) gravityX)));
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) accelZ) + "t"
                                + Short.toString((short) gravityX)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // Rotates the percent pair for 90 before sending to non-"and" connections and
                // again after sending, changing the shared accelZ and gravityX.
                if (screenRotation == 90){
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) accelX) + "a" + Short.toString((short) accelY) + padzeros;
                    } else {
                        gravityX = gravityX - 1.0f;
                        gravityX = 100.0f - gravityX;
                        float tempZ = accelZ;
                        accelZ = gravityX;
                        gravityX = tempZ;
                        temp = "l" + Short.toString((short) accelZ) + "a" + Short.toString((short) gravityX);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    gravityX = gravityX - 1.0f;
                    gravityX = 100.0f - gravityX;
                    float tempZ = accelZ;
                    accelZ = gravityX;
                    gravityX = tempZ;
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) accelZ) + "t"
                                + Short.toString((short) gravityX)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }

                // Mirrors accelZ and swaps it with gravityX for -90, once before sending for
                // non-"and" connections and once after sending in all cases.
                if (screenRotation == -90) {
                    if (DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) {
                        temp = "l" + Short.toString((short) accelX) + "a" + Short.toString((short) accelY) + padzeros;
                    } else {
                        accelZ = accelZ - 1.0f;
                        accelZ = 100.0f - accelZ;
                        float tempZ = accelZ;
                        accelZ = gravityX;
                        gravityX = tempZ;
                        temp = "l" + Short.toString((short) accelZ) + "a" + Short.toString((short) gravityX);
                    }
                    lastCommandText = temp;
                    service.sendCommand(lastCommandText);
                    accelZ = accelZ - 1.0f;
                    accelZ = 100.0f - accelZ;
                    float tempZ = accelZ;
                    accelZ = gravityX;
                    gravityX = tempZ;
                    // The "z" command is sent only when extendedSend is 1 and uses the pair as
                    // left after the second rotation.
                    if (DroidMoteClientActivity.extendedSend == 1) {
                        temp = "z" + Short.toString((short) accelZ) + "t"
                                + Short.toString((short) gravityX)
                                + "x0y0";
                        service.sendCommand(temp);
                    }
                }
            }
        }
    }
}
