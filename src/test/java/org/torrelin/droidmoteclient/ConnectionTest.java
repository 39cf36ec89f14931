/*
 * Drives the client activity and its connection service end to end under Robolectric, against
 * scripted servers on loopback addresses that Host.Session sets up. Every test launches the
 * activity, and most then connect through a tap, the menu or Session.connect. They check what the
 * server receives, the text of the service's foreground notification, toasts, whether the service
 * is bound, and the menu titles. The session owns the activity, the service and the current
 * server, and it is closed after each test. Several checks read static fields of
 * DroidMoteClientService, which the service sets during the same test.
 */
package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.MotionEvent;
import android.view.View;

import java.security.Permission;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: connect, status, signature check, disconnect/exit, local keyboard check, menu dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Created fresh for every test, because JUnit builds a new instance per test method.
     */
    private final Host.Session session = new Host.Session();
    private DroidMoteClientActivity activity;

    @After
    public void tearDown() throws Exception {
        // Runs after each test, even a failing one, so every session the tests open is closed.
        session.close();
    }

    /**
     * passCheck chooses whether the app's signature check passes;
     * copyNotOriginalIsWarnedAndStopped is the only test that launches with false.
     */
    private void launch(boolean passCheck) throws Exception {
        activity = session.launch(passCheck).activity;
    }

    /** Connected, and the service's foreground notification is up. */
    private void awaitConnected() throws InterruptedException {
        session.awaitConnected();
        // The status assertions that follow read the notification, so being connected is not
        // enough; this also waits until a notification with text is posted.
        assertTrue(Host.await(() -> notificationText() != null));
    }

    private static String notificationText() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the service posts it under. A null result means
        // none is showing, which the disconnect and exit tests rely on.
        Notification notification = shadowOf(manager).getNotification(23021);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A tap on the view, as the window delivers it to the activity. */
    private void tapOn(View view) {
        // The view's window position is used to aim at its centre, so the activity routes the tap
        // the way the window would, instead of the test calling the view's listener.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same time and place make a tap with no movement.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** The touchpad's Home button pressed: its key reaches the server. */
    private void assertHomeKeyReachesServer() throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, straight to the button, so the key line must reach the server
        // on the press itself, before any release.
        activity.findViewById(R.id.btn_touchpad_home).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("uke172", session.server.next());
    }

    @Test
    public void tapWhileDisconnectedConnectsAndScreenCommandsReachServer() throws Exception {
        launch(true);
        // The server must exist before the tap, because the tap starts the connect flow and the
        // pick below chooses this address. Its scripted reply uses the type-password-version form
        // that the too-old case below spells out.
        session.server = new Host.Server("127.0.0.2", "and password ok 160");
        tapOn(activity.findViewById(R.id.touchpad));
        session.pick("127.0.0.2");
        // The client's first line carries the password. Here it is the settings default named in
        // failuresShowTheirStatusAndUnbind.
        assertEquals("passwg:password", session.server.next());
        awaitConnected();

        assertEquals("Connected to DroidMote Server", notificationText());
        // What is stored as lastserver is the server type from the reply, not the address.
        assertEquals("and", PreferenceManager.getDefaultSharedPreferences(activity).getString("lastserver", null));
        // Menu item 1 switches between Connect and Disconnect, so its title shows the connection
        // state.
        assertEquals("Disconnect", session.menu().findItem(1).getTitle().toString());
        assertHomeKeyReachesServer();
    }

    @Test
    public void failuresShowTheirStatusAndUnbind() throws Exception {
        launch(true);
        // Session.connect returns the first line the server received. The reply here refuses the
        // password, which must end with a status notification and an unbound service.
        assertEquals("passwg:password", session.connect("127.0.0.2", "password error"));
        assertTrue(Host.await(() -> "Wrong password".equals(notificationText())));
        assertFalse(activity.isServiceBound);
        // This server is closed before the next connect scripts a different reply.
        session.server.close();

        // type afr with version 153 is too old: a toast, no status notification
        session.connect("127.0.0.2", "afr password ok 153");
        assertTrue(Host.await(() -> "DroidMote Server is too old: please update it".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isServiceBound);
        assertFalse(DroidMoteClientService.connected);
        session.server.close();
        // With no server in the session, nothing answers the next attempt at 127.0.0.47.
        session.server = null;

        // nothing listening: the defaults from the settings are used, port 2302 and "password"
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("port").commit();
        assertTrue(session.menu().performIdentifierAction(1, 0));
        session.pick("127.0.0.47");
        assertTrue(Host.await(() -> "Server not reachable".equals(notificationText())));
        // The service's static fields hold the port and password the failed attempt used.
        assertEquals(2302, DroidMoteClientService.serverPort);
        assertEquals("password", DroidMoteClientService.password);
        assertFalse(activity.isServiceBound);
    }

    @Test
    public void serverClosingBeforeItAnswersIsNotReachable() throws Exception {
        launch(true);
        // A null reply scripts a server that closes without answering; the client still sends its
        // password line first.
        assertEquals("passwg:password", session.connect("127.0.0.2", null));
        assertTrue(Host.await(() -> "Server not reachable".equals(notificationText())));
        assertFalse(activity.isServiceBound);
        assertFalse(DroidMoteClientService.connected);
    }

    @Test
    public void copyNotOriginalIsWarnedAndStopped() throws Exception {
        // Launching with false makes the signature check fail, so the connection is made and then
        // refused on the client side with a toast.
        launch(false);
        session.connect("127.0.0.2", "win password ok");
        // This waits on the connection itself rather than on awaitConnected, because this test
        // checks a toast, not the notification.
        session.awaitConnected();
        assertTrue(Host.await(() -> "The app is not original".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isServiceBound);
        // The service reports disconnected, and the server sees the client close, only after the
        // session delivers the stop.
        session.deliverStop();
        assertFalse(DroidMoteClientService.connected);
        assertTrue(Host.await(() -> session.server.closedByClient));
    }

    @Test
    public void disconnectFromMenuStopsServiceAndNotification() throws Exception {
        launch(true);
        session.connect("127.0.0.2", "lin password ok");
        awaitConnected();
        assertTrue(session.menu().performIdentifierAction(1, 0));
        // Disconnecting must not start any activity for a result, unlike the local keyboard check.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isServiceBound);
        session.deliverStop();
        assertTrue(Host.await(() -> session.server.closedByClient));
        // No notification with the service's id remains once the service has stopped.
        assertNull(notificationText());
        assertEquals("Connect", session.menu().findItem(1).getTitle().toString());
    }

    @Test
    public void exitStopsEverythingBeforeLeavingTheProcess() throws Exception {
        launch(true);
        session.connect("127.0.0.2", "chr password ok");
        awaitConnected();
        // The exit menu item calls System.exit. A security manager that refuses checkExit turns
        // that call into a SecurityException the test can catch, so the JVM running the tests
        // keeps going.
        SecurityManager previous = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() {
                // Every other permission is allowed, so exiting is the only thing blocked.
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // Newer JVMs refuse to install a security manager and throw
            // UnsupportedOperationException; the test is then skipped rather than failed.
            Assume.assumeNoException("this JVM cannot stop System.exit", e);
        }
        SecurityException exit = null;
        try {
            // Menu item 0 is exit. Everything it shuts down has to happen before its exit call
            // throws.
            session.menu().performIdentifierAction(0, 0);
        } catch (SecurityException e) {
            exit = e;
        } finally {
            // The previous manager is restored in finally, whether or not the call threw, so later
            // tests run with the JVM's own exit rules.
            System.setSecurityManager(previous);
        }
        // The message carries the status passed to System.exit, so this checks that the app exits
        // with 1.
        assertEquals("exit 1", exit.getMessage());
        assertFalse(activity.isServiceBound);
        session.deliverStop();
        assertTrue(Host.await(() -> session.server.closedByClient));
        assertNull(notificationText());
    }

    /** A connection to a server on this device; the service is ready again after a stop. */
    private void connectLocal() throws Exception {
        // The first call in a test finds no server. Later calls close the previous server and get
        // the service ready again, since the earlier connection was stopped.
        if (session.server != null) {
            session.server.close();
            session.service = Host.serviceReady();
        }
        session.connect("127.0.0.1", "and password ok 160");
        awaitConnected();
    }

    @Test
    public void localServerNeedsTheDroidMoteKeyboardEnabledAndSelected() throws Exception {
        launch(true);
        connectLocal();
        assertEquals("Connected to Local server", notificationText());
        // With the keyboard missing, the client opens the input method settings for a result with
        // request code 2302 and explains why in a toast.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", settings.intent.getAction());
        assertEquals(2302, settings.requestCode);
        assertEquals("Enable the DroidMote keyboard, then connect again", ShadowToast.getTextOfLatestToast());

        // back from the settings with the keyboard still not enabled: the connection is stopped
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertFalse(activity.isServiceBound);
        session.deliverStop();
        assertTrue(Host.await(() -> session.server.closedByClient));

        // enabled, but another keyboard is the default: the picker opens with a message
        String keyboard = Host.enableOwnKeyboard();
        connectLocal();
        assertEquals("Select the DroidMote keyboard as input method", ShadowToast.getTextOfLatestToast());
        // Disconnecting here means the next connectLocal starts from a stopped service.
        assertTrue(session.menu().performIdentifierAction(1, 0));
        session.deliverStop();

        // enabled and selected: the check passes, the connection stays and commands reach the server
        Host.keyboard(keyboard);
        // Toasts from the earlier rounds are cleared, so the null check below only sees this
        // round.
        ShadowToast.reset();
        connectLocal();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isServiceBound && DroidMoteClientService.connected);
        assertHomeKeyReachesServer();
    }

    @Test
    public void menuOpensHelpMouseSettingsAndSettings() throws Exception {
        launch(true);
        // Menu item 4 opens the online guide as a plain view intent, item 3 opens the touchpad
        // settings for a result, and the preferences item opens the settings activity.
        assertTrue(session.menu().performIdentifierAction(4, 0));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https://app-guide.example/dmcguide.htm", guide.getDataString());

        assertTrue(session.menu().performIdentifierAction(3, 0));
        assertEquals(DroidMoteClientTouchPadSetting.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        assertTrue(session.menu().performIdentifierAction(R.id.preferences, 0));
        assertEquals(DroidMoteClientPreferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionFeedbackAndRateWithWebFallback() throws Exception {
        launch(true);
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. This lets the about dialog's store link fail, as it would on
        // a device without a store app.
        shadowOf(Host.app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=org.torrelin.droidmoteclient"));
        Intent feedback = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.example/help"));
        // Only the web page and the feedback link get a resolving browser; the store's own market
        // link is left unresolved.
        for (Intent viewer : new Intent[] {web, feedback}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(viewer, info);
        }
        // Item 2 opens the about dialog, whose message includes the version.
        assertTrue(session.menu().performIdentifierAction(2, 0));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(about).getMessage().toString().contains("Version 1.0"));

        // The negative button is feedback. Host.idle lets the click's work run before the started
        // intent is read.
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals("https://chat.example/help", shadowOf(activity).getNextStartedActivity().getDataString());
        // A fresh dialog is opened so its rate button can be clicked.
        assertTrue(session.menu().performIdentifierAction(2, 0));
        // no store app: the market link fails and the web page opens
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
