package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import java.security.Permission;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: connect, status, signature check, disconnect/exit, local keyboard check, menu dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private Host.Server server;
    private ServiceController<DroidMoteClientService> service;
    private DroidMoteClientActivity activity;

    @After
    public void tearDown() throws Exception {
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
    }

    private void launch(boolean passCheck) throws Exception {
        service = Host.serviceReady();
        activity = Host.launch().get();
        if (passCheck) {
            Host.passSignatureCheck();
        }
    }

    private Menu menu() {
        activity.invalidateOptionsMenu();
        Host.idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** In PopListView (opened by the main screen) types the address and clicks Connect; hands the pick back. */
    private void pick(String address) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PopListView.class.getName(), opened.intent.getComponent().getClassName());
        PopListView list = Robolectric.buildActivity(PopListView.class, opened.intent).setup().get();
        ((EditText) list.findViewById(R.id.editText_ip)).setText(address);
        list.findViewById(R.id.button_connect).performClick();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Host.deliverStart(service);
    }

    /** Menu Connect, then the address picked; returns the handshake line the server received. */
    private String connect(String address, String reply) throws Exception {
        server = new Host.Server(address, reply);
        assertTrue(menu().performIdentifierAction(1, 0));
        pick(address);
        return server.next();
    }

    /**
     * The service reports a success before it sets its connected flag; the handler reads the flag,
     * so the main looper runs only once the flag is set, as it almost always is on a device.
     */
    private void awaitConnectedFlag() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!DroidMoteClientService.connected && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Host.idle();
    }

    /** Connected, and the service's foreground notification is up. */
    private void awaitConnected() throws InterruptedException {
        awaitConnectedFlag();
        assertTrue(Host.await(() -> notificationText() != null));
    }

    private static String notificationText() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(23021);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** What the system does after stopService + unbindService: the service is destroyed. */
    private void deliverStop() {
        assertNotNull(shadowOf(Host.app()).getNextStoppedService());
        service.destroy();
        service = null;
    }

    /** A tap on the view, as the window delivers it to the activity. */
    private void tapOn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void tapWhileDisconnectedConnectsAndScreenCommandsReachServer() throws Exception {
        launch(true);
        server = new Host.Server("127.0.0.2", "and password ok 160");
        tapOn(activity.findViewById(R.id.touchpad));
        pick("127.0.0.2");
        assertEquals("passwg:password", server.next());
        awaitConnected();

        assertEquals("Connected to DroidMote Server", notificationText());
        assertEquals("and", PreferenceManager.getDefaultSharedPreferences(activity).getString("lastserver", null));
        assertEquals("Disconnect", menu().findItem(1).getTitle().toString());
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.btn_touchpad_home).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("uke172", server.next());
    }

    @Test
    public void failuresShowTheirStatusAndUnbind() throws Exception {
        launch(true);
        assertEquals("passwg:password", connect("127.0.0.2", "password error"));
        assertTrue(Host.await(() -> "Wrong password".equals(notificationText())));
        assertFalse(activity.isServiceBound);
        server.close();

        // type afr with version 153 is too old: a toast, no status notification
        connect("127.0.0.2", "afr password ok 153");
        assertTrue(Host.await(() -> "DroidMote Server is too old: please update it".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isServiceBound);
        assertFalse(DroidMoteClientService.connected);
        server.close();
        server = null;

        // nothing listening: the defaults from the settings are used, port 2302 and "password"
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("port").commit();
        assertTrue(menu().performIdentifierAction(1, 0));
        pick("127.0.0.47");
        assertTrue(Host.await(() -> "Server not reachable".equals(notificationText())));
        assertEquals(2302, DroidMoteClientService.serverPort);
        assertEquals("password", DroidMoteClientService.password);
        assertFalse(activity.isServiceBound);
    }

    @Test
    public void copyNotOriginalIsWarnedAndStopped() throws Exception {
        launch(false);
        connect("127.0.0.2", "win password ok");
        awaitConnectedFlag();
        assertTrue(Host.await(() -> "The app is not original".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isServiceBound);
        deliverStop();
        assertFalse(DroidMoteClientService.connected);
        assertTrue(Host.await(() -> server.closedByClient));
    }

    @Test
    public void disconnectFromMenuStopsServiceAndNotification() throws Exception {
        launch(true);
        connect("127.0.0.2", "lin password ok");
        awaitConnected();
        assertTrue(menu().performIdentifierAction(1, 0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isServiceBound);
        deliverStop();
        assertTrue(Host.await(() -> server.closedByClient));
        assertNull(notificationText());
        assertEquals("Connect", menu().findItem(1).getTitle().toString());
    }

    @Test
    public void exitStopsEverythingBeforeLeavingTheProcess() throws Exception {
        launch(true);
        connect("127.0.0.2", "chr password ok");
        awaitConnected();
        SecurityManager previous = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("this JVM cannot stop System.exit", e);
        }
        SecurityException exit = null;
        try {
            menu().performIdentifierAction(0, 0);
        } catch (SecurityException e) {
            exit = e;
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("exit 1", exit.getMessage());
        assertFalse(activity.isServiceBound);
        deliverStop();
        assertTrue(Host.await(() -> server.closedByClient));
        assertNull(notificationText());
    }

    @Test
    public void localServerWithoutTheKeyboardOpensInputMethodSettings() throws Exception {
        launch(true);
        connect("127.0.0.1", "and password ok 160");
        awaitConnected();
        assertEquals("Connected to Local server", notificationText());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", settings.intent.getAction());
        assertEquals(2302, settings.requestCode);
        assertEquals("Enable the DroidMote keyboard, then connect again", ShadowToast.getTextOfLatestToast());

        // back from the settings with the keyboard still not enabled: the connection is stopped
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertFalse(activity.isServiceBound);
        deliverStop();
        assertTrue(Host.await(() -> server.closedByClient));
    }

    @Test
    public void menuOpensHelpMouseSettingsAndSettings() throws Exception {
        launch(true);
        assertTrue(menu().performIdentifierAction(4, 0));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https://app-guide.example/dmcguide.htm", guide.getDataString());

        assertTrue(menu().performIdentifierAction(3, 0));
        assertEquals(DroidMoteClientTouchPadSetting.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        assertTrue(menu().performIdentifierAction(R.id.preferences, 0));
        assertEquals(DroidMoteClientPreferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionFeedbackAndRateWithWebFallback() throws Exception {
        launch(true);
        shadowOf(Host.app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=org.torrelin.droidmoteclient"));
        Intent feedback = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.example/help"));
        for (Intent viewer : new Intent[] {web, feedback}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(viewer, info);
        }
        assertTrue(menu().performIdentifierAction(2, 0));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(about).getMessage().toString().contains("Version 1.0"));

        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals("https://chat.example/help", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(menu().performIdentifierAction(2, 0));
        // no store app: the market link fails and the web page opens
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
