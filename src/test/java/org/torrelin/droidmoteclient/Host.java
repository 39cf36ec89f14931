package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.j;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host: what a device does around the app and Robolectric leaves out. It gives the package a
 * signing certificate (not the original one), starts and binds DroidMoteClientService when the
 * activity asks for it, and plays a remote-control server on a loopback address. Session is the
 * harness the tests share: the app launched and connected as a user does, and one teardown.
 */
final class Host {
    private Host() {
    }

    static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Installs the app as a device would: with a signing certificate. */
    static void install() {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** The launcher activity, created, started and resumed. */
    static ActivityController<DroidMoteClientActivity> launch() {
        install();
        return Robolectric.buildActivity(DroidMoteClientActivity.class).setup();
    }

    /** Test code alone moves past the signature check: it sets the flag the check wrote. */
    static void passSignatureCheck() throws Exception {
        Field f = DroidMoteClientActivity.class.getDeclaredField("uiInitialized");
        f.setAccessible(true);
        f.set(null, true);
    }

    static void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
    }

    static void prefs(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
    }

    /** The device's default keyboard, as Settings holds it on a device. */
    static void keyboard(String ime) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);
    }

    /**
     * The app's own keyboard, resolved from the manifest, enabled in the device's input-method
     * settings (not yet the default); returns its id.
     */
    static String enableOwnKeyboard() throws Exception {
        List<ResolveInfo> found = app().getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(app().getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        InputMethodInfo keyboard = new InputMethodInfo(app(), found.get(0));
        shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        return keyboard.getId();
    }

    /**
     * The purchases the billing stand-in lists: its own list, which the app only reads and the
     * stand-in keeps empty. Test code alone reaches it to make the app paid.
     */
    @SuppressWarnings("unchecked")
    static List<j> purchases() throws Exception {
        Field f = BillingClient.class.getDeclaredField("purchases");
        f.setAccessible(true);
        return (List<j>) f.get(null);
    }

    /** A speech recogniser is installed. */
    static void recogniserInstalled() {
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.voice";
        recogniser.activityInfo.name = "Recogniser";
        shadowOf(app().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
    }

    /** A touch-screen event with a finger (pointer id 0, 1, ...) at each point. */
    static MotionEvent fingers(long downTime, int action, float[]... at) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[at.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[at.length];
        for (int i = 0; i < at.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** In PopListView: types the address and clicks Connect. */
    static void type(Activity picker, String address) {
        ((EditText) picker.findViewById(R.id.editText_ip)).setText(address);
        picker.findViewById(R.id.button_connect).performClick();
    }

    /** A tap on the preference's row of the settings list. */
    static void clickPreference(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == screen.findPreference(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no row for " + key);
    }

    /** Binds the service the way the system would; call before the activity binds it. */
    static ServiceController<DroidMoteClientService> serviceReady() {
        ServiceController<DroidMoteClientService> controller = Robolectric.buildService(DroidMoteClientService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DroidMoteClientService.class), controller.get().onBind(new Intent()));
        return controller;
    }

    /** Delivers the startService call the activity made to the service. */
    static void deliverStart(ServiceController<DroidMoteClientService> controller) {
        Intent started = shadowOf(app()).getNextStartedService();
        controller.get().onStartCommand(started, 0, 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or 5 s pass. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * The app as a test drives it: launched with the service ready to bind, connected as a user
     * connects it (menu Connect, PopListView, address typed, Connect) to a Server; close() ends it
     * and puts back the statics the tests change.
     */
    static final class Session {
        ServiceController<DroidMoteClientService> service;
        ActivityController<DroidMoteClientActivity> controller;
        DroidMoteClientActivity activity;
        Server server;
        private ShadowActivity.IntentForResult picking;

        /** Launched, past the signature check. */
        Session launch() throws Exception {
            return launch(true);
        }

        Session launch(boolean passCheck) throws Exception {
            // a device always has a default input method (the hidden field's watcher reads it); a test may set another
            if (Settings.Secure.getString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD) == null) {
                keyboard("com.android.inputmethod.latin/.LatinIME");
            }
            service = serviceReady();
            controller = Host.launch();
            activity = controller.get();
            if (passCheck) {
                passSignatureCheck();
            }
            return this;
        }

        /** The toolbar's menu, as the activity prepares it now. */
        Menu menu() {
            activity.invalidateOptionsMenu();
            idle();
            return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        }

        /** The PopListView the main screen opened. */
        PopListView picker() {
            picking = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PopListView.class.getName(), picking.intent.getComponent().getClassName());
            return Robolectric.buildActivity(PopListView.class, picking.intent).setup().get();
        }

        /** Hands the picker's result back to the main screen; the service gets the start it asks for. */
        void picked(PopListView picker) {
            shadowOf(activity).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            deliverStart(service);
        }

        /** In the PopListView the main screen opened: the address typed, Connect clicked. */
        void pick(String address) {
            PopListView picker = picker();
            type(picker, address);
            picked(picker);
        }

        /** Menu Connect, then the address picked; returns the handshake line the server received. */
        String connect(String address, String reply) throws Exception {
            server = new Server(address, reply);
            assertTrue(menu().performIdentifierAction(1, 0));
            pick(address);
            return server.next();
        }

        /** Connected to a remote server on 127.0.0.2. */
        Session connected(String reply) throws Exception {
            return connected("127.0.0.2", reply);
        }

        /** Launched (unless a test launched it), connected with the default password; waits for the connection. */
        Session connected(String address, String reply) throws Exception {
            if (activity == null) {
                launch();
            }
            assertEquals("passwg:password", connect(address, reply));
            awaitConnected();
            return this;
        }

        /**
         * The service connected and bound, and its report handled by the main screen (which saves
         * the server type); back from the server list the screen has the window focus again.
         */
        void awaitConnected() throws InterruptedException {
            assertTrue(await(() -> DroidMoteClientService.connected && DroidMoteClientActivity.service != null
                    && DroidMoteClientService.connectionType.equals(
                            PreferenceManager.getDefaultSharedPreferences(app()).getString("lastserver", null))));
            controller.windowFocusChanged(true);
            idle();
        }

        void tab(int index) {
            DroidMoteClientActivity.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
            idle();
        }

        /** The next lines the server receives, letting delayed typing run first. */
        void expect(String... lines) throws Exception {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            for (String line : lines) {
                assertEquals(line, server.next());
            }
        }

        /** What the system does after stopService + unbindService: the service is destroyed. */
        void deliverStop() {
            assertNotNull(shadowOf(app()).getNextStoppedService());
            service.destroy();
            service = null;
        }

        void close() throws Exception {
            if (server != null) {
                server.close();
            }
            if (service != null) {
                service.destroy();
            }
            // statics outlive the test in Robolectric's sandbox: back to their first values
            DroidMoteClientService.connected = false;
            DroidMoteClientService.connectionType = "nullo";
            DroidMoteClientActivity.service = null;
            DroidMoteClientActivity.serverName = "DroidMote Server";
            DroidMoteClientActivity.pendingServerName = null;
            DroidMoteClientActivity.adShownCount = 0;
            DroidMoteClientActivity.layoutName = "";
            DroidMoteClientActivity.gamepadMouseMode = true;
            DroidMoteClientActivity.lastKeys = null;
            GamePadFragment.centerLatched = false;
            DroidMoteClientActivity.screenRotation = 0;
            purchases().clear();
        }
    }

    /**
     * The system's part of Up navigation, which Robolectric leaves out: the parent the screen asks
     * for comes back to the front and the screen finishes, as on a device.
     */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        static Intent to;
        @RealObject
        private Activity screen;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            to = upIntent;
            screen.finish();
            return true;
        }
    }

    /** A remote-control server on a loopback address: answers the handshake (a null reply: closes), records every line. */
    static final class Server implements Closeable {
        final ServerSocket socket;
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        volatile boolean closedByClient;

        Server(String host, String reply) throws IOException {
            socket = new ServerSocket(0, 5, InetAddress.getByName(host));
            Thread thread = new Thread(() -> {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    lines.add(in.readLine());
                    if (reply == null) {
                        return; // closes without answering
                    }
                    new PrintWriter(client.getOutputStream(), true).println(reply);
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                    closedByClient = true;
                } catch (IOException e) {
                    // closed by the test
                }
            });
            thread.setDaemon(true);
            thread.start();
            prefs("port", String.valueOf(socket.getLocalPort()));
        }

        /** The next line the server received, running the main looper while waiting. */
        String next() throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                idle();
                String line = lines.poll(10, TimeUnit.MILLISECONDS);
                if (line != null) {
                    return line;
                }
            }
            return null;
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
