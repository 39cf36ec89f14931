/*
 * Drives the real main screen and settings screen under Robolectric and checks what each one
 * stores, reads back and sends. Each test builds its own Host.Session. That session launches the
 * main screen and connects it to a loopback server, and it is closed after every test. The
 * settings tests open DroidMoteClientPreferences through openSettings and change preferences by
 * clicking them. They then check the result in the shared preferences, in the next handshake or in
 * the next key sent. The ad tests use reflection to put RecordedAd in place of the activity's
 * rewardedAd field, then compare the ordered list of calls it records.
 */
package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.NavUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.j;
import com.google.android.gms.ads.b0.b_2;
import com.google.android.gms.ads.b0.c_2;
import com.google.android.gms.ads.e;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the settings screen and its read-back, the ads listener and gate, the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets a fresh session.
     */
    private final Host.Session session = new Host.Session();
    private ActivityController<DroidMoteClientActivity> controller;
    private DroidMoteClientActivity activity;

    @After
    public void tearDown() throws Exception {
        // This runs after every test, including the settings-only test that never calls launch.
        session.close();
    }

    private void launch() throws Exception {
        // Must run before anything reads controller or activity, because both fields stay null
        // until the session has launched.
        session.launch();
        controller = session.controller;
        activity = session.activity;
    }

    /** Menu Connect, the address typed in PopListView, the handshake; waits for the connection. */
    private String connect(String reply) throws Exception {
        // Returns the handshake line the server received, so a test can check the password it
        // carried. The wait that follows means later steps can assume the connection is up.
        String handshake = session.connect("127.0.0.2", reply);
        session.awaitConnected();
        return handshake;
    }

    /** The settings screen; the system's storage-permission screen it asks for is set aside. */
    private static DroidMoteClientPreferences openSettings(Intent intent) {
        // setup runs create, start and resume, and the screen asks for the storage permission
        // while it opens.
        DroidMoteClientPreferences screen = Robolectric.buildActivity(DroidMoteClientPreferences.class, intent).setup().get();
        // The permission request is queued as an activity started for result with code 62. Taking
        // it off the queue here means later queue reads only see what the test itself triggers.
        assertEquals(62, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // Also empties the plain started-activity queue, so a caller's next read returns only
        // activities started after the screen opened.
        shadowOf(screen).getNextStartedActivity();
        return screen;
    }

    @Test
    public void settingsScreenHoldsEveryPreferenceTheCodeReadsWithItsDefault() {
        DroidMoteClientPreferences screen = openSettings(new Intent());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // Each key must be a two-state preference and must already be stored as false once the
        // screen has loaded. getAll returns null for a key that was never written, so a missing
        // default fails here rather than reading as false.
        String[] falseByDefault = {"checkboxSlide", "checkboxhidenav", "fastscroll", "fckmouse", "menumouse",
            "checkbolefthanded", "checkG2T", "invertscroll", "lockRotation", "nosound", "checkboxAcc", "extrabutt",
            "fps", "aim", "triggers", "checkstandby"};
        for (String key : falseByDefault) {
            assertTrue(key, screen.findPreference(key) instanceof TwoStatePreference);
            assertEquals(key, Boolean.FALSE, prefs.getAll().get(key));
        }
        assertTrue(screen.findPreference("checkboxVibr") instanceof CheckBoxPreference);
        // Vibration is the only checked switch whose stored default is true.
        assertEquals(Boolean.TRUE, prefs.getAll().get("checkboxVibr"));
        assertTrue(screen.findPreference("port") instanceof EditTextPreference);
        assertEquals("2302", prefs.getString("port", null));
        assertTrue(screen.findPreference("password") instanceof EditTextPreference);
        assertEquals("password", prefs.getString("password", null));
        // from API 20 a document picker, not a list (a ListPreference without entries throws on click)
        assertNotNull(screen.findPreference("profiles_list"));
        assertFalse(screen.findPreference("profiles_list") instanceof ListPreference);
        // No document has been picked yet, so the key has no stored value at all.
        assertNull(prefs.getString("profiles_list", null));
    }

    @Test
    public void profilePickerNeedsStorageThenStoresTheDocumentForTheMainScreen() throws Exception {
        DroidMoteClientPreferences screen = openSettings(new Intent());
        // The screen asked for storage while opening. The same request is answered by hand below,
        // first denied and then granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(62, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        Host.clickPreference(screen, "profiles_list");
        // Before any answer, clicking the picker starts nothing, so opening the picker needs the
        // permission already granted.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // A denial only shows the toast. The grant that follows is what lets the next click open
        // the picker.
        screen.onRequestPermissionsResult(62, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission denied: touch profiles cannot be read", ShadowToast.getTextOfLatestToast());
        screen.onRequestPermissionsResult(62, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Host.clickPreference(screen, "profiles_list");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(42, picker.requestCode);
        // The second of the offered MIME types is text/xml, the profile format.
        assertEquals("text/xml", picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[1]);

        Uri profile = Uri.parse("content://org.example.documents/document/pad.xml");
        // Returns the picker's answer as RESULT_OK with the document in the data field. The screen
        // stores it as the URI's string form.
        shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(profile));
        assertEquals(profile.toString(), PreferenceManager.getDefaultSharedPreferences(screen).getString("profiles_list", null));
        // Launching afterwards shows that the main screen reads the stored URI at start and
        // shortens it to the name pad.xml.
        launch();
        assertEquals("pad.xml", DroidMoteClientActivity.layoutName);
    }

    @Test
    public void changedSettingsAreReadBackOnResumeByConnectionAndTabs() throws Exception {
        launch();
        // Menu item R.id.preferences starts the settings screen. Its intent is passed to
        // openSettings so the screen opens the same way the app opened it.
        assertTrue(session.menu().performIdentifierAction(R.id.preferences, 0));
        DroidMoteClientPreferences screen = openSettings(shadowOf(activity).getNextStartedActivity());
        // The main screen is paused and stopped as it would be behind the settings screen, so its
        // later restart and resume go through the read-back path.
        controller.pause().stop();
        EditTextPreference password = (EditTextPreference) screen.findPreference("password");
        Host.clickPreference(screen, "password");
        // The typed text is stored only when the dialog's OK button is pressed. Setting the
        // EditText alone changes nothing.
        password.getEditText().setText("new pass");
        ((android.app.AlertDialog) password.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper work before the next click.
        Host.idle();
        // This click turns vibration from its default true to false.
        Host.clickPreference(screen, "checkboxVibr");

        // Up goes to the parent the manifest names (Robolectric does not carry out navigateUpTo),
        // the main screen, which reads the settings again when it comes back
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(DroidMoteClientActivity.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
        controller.restart().resume();

        // The new password travels with its space encoded as a plus sign: "new pass" becomes
        // passwg:new+pass.
        assertEquals("passwg:new+pass", connect("and password ok 160"));
        View home = activity.findViewById(R.id.btn_touchpad_home);
        long t = SystemClock.uptimeMillis();
        // Touching Home down sends uke172 at once, with no lift needed.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("uke172", session.server.next());
        // With vibration now off, the press leaves the vibrator unused, so it records zero
        // milliseconds.
        assertEquals(0, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** The ads SDK's rewarded ad as the stand-in answers (nothing loads), recording the calls. */
    static final class RecordedAd extends c_2 {
        /**
         * Labels of the overridden calls, in the order the activity made them. Tests compare the
         * whole list, so any extra, missing or reordered call fails.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Records the load and loads nothing.
         */
        @Override
        public void A(String adUnitId, e request) {
            calls.add("load");
        }

        @Override
        public boolean z() {
            calls.add("isLoaded");
            // The only override that calls its superclass, so the answer given is still the
            // superclass's while the call is recorded.
            return super.z();
        }

        @Override
        public void D() {
            // This override and the three after it only record their label.
            calls.add("show");
        }

        @Override
        public void B(Context context) {
            calls.add("resume");
        }

        @Override
        public void F(Context context) {
            calls.add("pause");
        }

        @Override
        public void C(Context context) {
            calls.add("destroy");
        }
    }

    private RecordedAd recordAds() throws Exception {
        // Must run after launch, because it reads the activity's private rewardedAd field.
        Field field = DroidMoteClientActivity.class.getDeclaredField("rewardedAd");
        field.setAccessible(true);
        Field listener = c_2.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The object already in place must hold the activity itself in its listener field, which
        // shows the activity registered itself while it was being created.
        assertSame(activity, listener.get(field.get(activity)));
        RecordedAd ad = new RecordedAd();
        // From here on, only calls made to the new RecordedAd are recorded.
        field.set(activity, ad);
        return ad;
    }

    @Test
    public void adsFollowTheLifecycleAndNoLoadedAdKeepsTheConnection() throws Exception {
        launch();
        RecordedAd ad = recordAds();
        // One pause and one resume show the ad following the lifecycle, recording pause then
        // resume.
        controller.pause().resume();
        // Connecting asks once, and records isLoaded. Nothing is loaded, so the connection stays.
        connect("win password ok");
        assertTrue(activity.isServiceBound);
        assertNull(shadowOf(Host.app()).getNextStoppedService());
        controller.pause().stop().destroy();
        // Trace: pause and resume from the cycle above, isLoaded from connecting, then pause and
        // destroy from this teardown. Stopping records nothing.
        assertEquals(List.of("pause", "resume", "isLoaded", "pause", "destroy"), ad.calls);
    }

    @Test
    public void adClosedWithoutRewardDisconnectsAndRewardKeepsTheConnection() throws Exception {
        launch();
        RecordedAd ad = recordAds();
        connect("lin password ok");
        // Calls L0 with an empty b_2 subclass before the first z0. With it, that z0 keeps the
        // connection, while the later z0 with no new L0 call disconnects.
        activity.L0(new b_2() {
        });
        activity.z0();
        // isLoaded comes from connecting, and load from this z0.
        assertEquals(List.of("isLoaded", "load"), ad.calls);
        assertTrue(activity.isServiceBound);
        assertNull(shadowOf(Host.app()).getNextStoppedService());

        // the next ad closed without a reward
        activity.z0();
        assertEquals("Watch the whole video to stay connected", ShadowToast.getTextOfLatestToast());
        // The second z0 stops the service, unbinds it and records one more load.
        assertNotNull(shadowOf(Host.app()).getNextStoppedService());
        assertFalse(activity.isServiceBound);
        assertEquals(List.of("isLoaded", "load", "load"), ad.calls);
    }

    @Test
    public void adsMenuItemOnlyUnpaidAndAfterAKnownServerType() throws Exception {
        launch();
        assertNotNull(session.menu().findItem(5));
        // With the unknown server type nullo stored, menu item 5 is hidden.
        Host.prefs("lastserver", "nullo");
        assertNull(session.menu().findItem(5));
        Host.prefs("lastserver", "win");
        // adShownCount is static. With the known type win, a count of 1 still hides the item.
        DroidMoteClientActivity.adShownCount = 1;
        assertNull(session.menu().findItem(5));
    }

    @Test
    public void purchaseWithUnverifiedSignatureIsSkippedAndAdsItemConsumesIt() throws Exception {
        // A purchase for the product noads whose signature does not verify.
        Host.purchases().add(new j("{\"productId\":\"noads\"}", "c2lnbmF0dXJl"));
        launch();
        assertEquals(0, DroidMoteClientActivity.adShownCount);
        // The skipped purchase leaves adShownCount at 0. The first log line under tag dmc reports
        // the skip.
        assertTrue(ShadowLog.getLogsForTag("dmc").get(0).msg.endsWith("but signature is bad. Skipping..."));

        // Item 5 still shows and handles the click. Afterwards neither the activity's ad callback
        // nor a new billing client holds any purchase, and the count stays 0.
        assertTrue(session.menu().performIdentifierAction(5, 0));
        assertTrue(activity.adCallback.purchases.isEmpty());
        assertTrue(new BillingClient(activity).queryPurchases().isEmpty());
        assertEquals(0, DroidMoteClientActivity.adShownCount);
    }
}
