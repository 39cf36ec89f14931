package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Gamepad tab (GamePadFragment's two GamePadView pads), a physical gamepad's sticks
 * (onGenericMotionEvent) and touch profiles (settings picker, LoadProfileDialog, loadSettings),
 * each used as a user would against a loopback server on 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadTest {
    // A touch profile as a user keeps it in a document provider; x/y are screen pixels.
    private static final String PROFILE = "<profile>"
            + "<screen-size x=\"1000\" y=\"500\" orientation=\"%s\"/>"
            + "<left-stick x=\"200\" y=\"300\" radius=\"100\" mode=\"absolute\" deadzone=\"10\" sensitivity=\"%s\"/>"
            + "<right-stick x=\"800\" y=\"300\" radius=\"100\" mode=\"absolute\" deadzone=\"10\" sensitivity=\"8\"/>"
            + "<button-circle x=\"900\" y=\"400\" swipe=\"none\" sw-distance=\"0\"/>"
            + "<arrow-right x=\"300\" y=\"250\" swipe=\"right\" sw-distance=\"20\"/>"
            + "</profile>";
    /**
     * The one document address that every profile test picks or presets.
     */
    private static final Uri PROFILE_URI =
            Uri.parse("content://com.android.externalstorage.documents/document/primary%3Adroidmote%2Fpad.xml");

    private final Host.Session session = new Host.Session();
    private DroidMoteClientActivity activity;
    /**
     * Set on each ACTION_DOWN in touch and reused by the moves, ups and two-finger events of the
     * same gesture.
     */
    private long downTime;

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    // ---- Gamepad tab ----

    @Test
    public void leftPadIsAnalogNearTheCentreAndADpadAtTheEdge() throws Exception {
        GamePadlayout pads = connectAndOpenGamepadTab();
        // The vibrator shadow records the length of the last vibration, and 0 when there was none.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.6f, 0.5f);   // lands near the centre: analog
        touch(MotionEvent.ACTION_MOVE, pads.leftPad, 0.7f, 0.4f);
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.7f, 0.4f);
        // In these expectations, 0.1 of the pad off centre gives 300 on that axis and 0.2 gives
        // 600; lifting the finger sends a zero line.
        expectExactly("a300b0", "a600b300", "a0b0");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.99f, 0.52f); // lands at the edge: d-pad right
        // At the edge the pad acts as a d-pad: one full-scale line, the background switching to
        // the matching arrow, and a 50 ms vibration.
        expectExactly("h1500f0");
        assertEquals(R.drawable.l_right, shadowOf(pads.leftPad.getBackground()).getCreatedFromResId());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        touch(MotionEvent.ACTION_MOVE, pads.leftPad, 0.5f, 0.01f);  // slides round to up
        // Sliding to another direction first releases the old one with a zero line and then
        // presses the new one.
        expectExactly("h0f0", "h0f-1500");
        assertEquals(R.drawable.l_up, shadowOf(pads.leftPad.getBackground()).getCreatedFromResId());
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.5f, 0.01f);
        expectExactly("h0f0");
        // Lifting the finger restores the plain background.
        assertEquals(R.drawable.l_back, shadowOf(pads.leftPad.getBackground()).getCreatedFromResId());

        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.99f, 0.52f); // d-pad right again
        touch(MotionEvent.ACTION_MOVE, pads.leftPad, 0.52f, 0.5f);  // pulled back near the centre, still down
        // Once the d-pad is pressed, moving back near the centre only releases it; it does not
        // turn into analog values.
        expectExactly("h1500f0", "h0f0");
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.52f, 0.5f);
    }

    @Test
    public void padsHaveTheirSizeAfterOneLayoutPass() {
        // The layout is built without an activity and given one measure and layout pass by hand,
        // at 1000 by 200.
        GamePadlayout pads = new GamePadlayout(Host.app(), null);
        pads.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pads.layout(0, 0, 1000, 200);
        // each pad as wide as the layout is high, the spacer between them
        assertEquals(200, pads.leftPad.getWidth());
        assertEquals(200, pads.leftPad.getHeight());
        // 800 is 1000 minus the right pad's width of 200.
        assertEquals(800, pads.rightPad.getLeft());
        assertEquals(200, pads.rightPad.getWidth());
    }

    @Test
    public void rightPadGivesTriggersButtonsPointerAndDoubleTap() throws Exception {
        Host.prefs("aim", true); // double tap on
        GamePadlayout pads = connectAndOpenGamepadTab();

        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.99f, 0.52f); // right edge: right trigger
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.99f, 0.52f);
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.5f, 0.99f);  // bottom edge: button A
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.5f, 0.99f);
        // The right edge presses and releases the g line, and the bottom button gives a uke then
        // dke pair.
        expectExactly("g0f1500", "g0f0", "uke307", "dke307");

        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.6f, 0.45f);  // near the centre: pointer
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.6f, 0.45f);
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.6f, 0.45f);  // tapped again at once
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.6f, 0.45f);
        // The pointer tap sends its value and then a zero line. The second tap at the same spot
        // comes right away, counts as a double tap, and adds a press and a release on the g line.
        expectExactly("c420d210", "c0d0", "c0d0", "c0d0", "g1500f0", "g0f0");
    }

    @Test
    public void padClickIsPressedOnceAndReleasedOnceWhenTheLeftThumbLifts() throws Exception {
        Host.prefs("fps", true); // pad click on
        GamePadlayout pads = connectAndOpenGamepadTab();

        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.6f, 0.45f);  // right thumb aims (pointer)
        expectExactly("c420d210");
        // The left thumb lands while the right finger stays down, as pointer index 1 of the same
        // gesture.
        send(twoFingers(MotionEvent.ACTION_POINTER_DOWN, pads, 0.55f));
        expectExactly("a100b-100", "g0f1500");                       // left thumb taps the centre: click
        send(twoFingers(MotionEvent.ACTION_POINTER_UP, pads, 0.55f));
        // The pause and the idle let any delayed release run before the end marker, so a late
        // second press would be caught.
        Thread.sleep(100);
        Host.idle();
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.6f, 0.45f);
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.5f, 0.99f);  // a button as an end marker
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.5f, 0.99f);
        // These are all the lines up to the marker button's release. The click has to be released
        // exactly once and never pressed again.
        List<String> rest = linesUntil("dke307");
        assertEquals(1, rest.stream().filter("g0f0"::equals).count());
        assertFalse("pressed again after its release: " + rest, rest.contains("g0f1500"));
    }

    @Test
    public void keyboardModesSendKeysAndMouseMoves() throws Exception {
        Host.prefs("extrabutt", true); // keyboard / keyboard-with-mouse mode
        GamePadlayout pads = connectAndOpenGamepadTab();

        // In keyboard mode, pushing the left stick up sends a key pair instead of an analog line,
        // and the right pad sends mouse moves on x and y lines.
        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.5f, 0.2f);    // left stick up: W
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.5f, 0.2f);
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.6f, 0.45f);  // right pad: mouse
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.6f, 0.45f);
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.99f, 0.52f); // right edge: left click
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.99f, 0.52f);
        expectExactly("uke17", "dke17", "x159y80", "x0y0", "uke272", "dke272");

        // The physical stick follows the same mode: pushed right it sends a key pair, which is
        // released when the stick rests.
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, 1f)); // physical stick: D
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        expectExactly("uke32", "dke32");
    }

    // ---- Physical gamepad ----

    @Test
    public void physicalGamepadAxesAreSentRawAndReleasedOnce() throws Exception {
        connect();
        // In these expectations a half push gives 746 and a full push gives 1500. The first rest
        // event releases the axes and the second sends nothing, so the release goes out once.
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -1f));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_GAMEPAD, MotionEvent.AXIS_HAT_Y, 1f));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_GAMEPAD));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_GAMEPAD));
        expectExactly("a746b-1500", "a0b0", "h0f1500", "h0f0");

        key(KeyEvent.KEYCODE_BUTTON_START); // leaves gamepad-as-mouse mode: right stick and triggers raw
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_Z, 1f, MotionEvent.AXIS_RZ, 0.5f,
                MotionEvent.AXIS_LTRIGGER, 1f));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        // Z and RZ come through as the right stick and the left trigger as a raw line, and the
        // next rest releases both.
        expectExactly("c1500d746", "g1500f0", "c0d0", "g0f0");
    }

    // ---- Touch profiles ----

    @Test
    public void profileChosenInSettingsTurnsPadsAndSticksIntoTouches() throws Exception {
        Host.prefs("checkG2T", true);
        provideProfile(String.format(PROFILE, "-", "8")); // a profile for a screen turned by -90
        activity = session.launch().activity;

        // The settings activity is built by hand from the intent the menu started. The main
        // activity is paused and stopped as it would be behind settings, then restarted and
        // resumed once settings is destroyed, which is when it reads the profile.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.preferences));
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityController<DroidMoteClientPreferences> settings =
                Robolectric.buildActivity(DroidMoteClientPreferences.class, open).setup();
        session.controller.pause().stop();
        // Storage access is granted here, before the profile preference is clicked and the picker
        // opens.
        grantAskedPermission(settings.get());
        Host.clickPreference(settings.get(), "profiles_list");
        pickDocument(settings.get());
        assertReadGrantKept();
        settings.pause().stop().destroy();
        session.controller.restart().resume(); // back on the main screen: the profile is read
        // The layout name is the picked document's file name.
        assertEquals("pad.xml", DroidMoteClientActivity.layoutName);

        session.connected("lin password ok 200");
        GamePadlayout pads = openGamepadTab();
        // With a profile active, the pads send numbered t lines instead of axis lines, and each is
        // ended by an r line with the same number.
        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.6f, 0.5f);    // left stick: touch 0, turned
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.6f, 0.5f);
        expectInOrder("t0x60y78", "r0");
        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.99f, 0.52f);  // d-pad right: arrow-right swipe
        // A d-pad direction that has a swipe in the profile sends a short series of t lines for
        // one touch number before its r line.
        expectInOrder("t16x50y70", "t16x50y70", "t16x50y69", "t16x50y68", "r16");
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.99f, 0.52f);
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.99f, 0.52f); // right edge: circle button
        expectInOrder("t9x80y10");
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.99f, 0.52f);
        expectInOrder("r9");
        touch(MotionEvent.ACTION_DOWN, pads.rightPad, 0.6f, 0.45f);  // right pointer: touch 1
        touch(MotionEvent.ACTION_UP, pads.rightPad, 0.6f, 0.45f);
        expectInOrder("t1x62y18", "r1");

        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, 1f)); // physical stick
        expectInOrder("t0x60y70");
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        expectInOrder("r0");
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_GAMEPAD, MotionEvent.AXIS_HAT_X, 1f)); // hat: sendSwipe
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_GAMEPAD));
        expectInOrder("t16x50y70", "t16x50y70", "t16x50y69", "t16x50y68", "r15", "r16");
    }

    @Test
    public void thumbLChoosesAProfileThatLoadsWhenTheDialogCloses() throws Exception {
        // Orientation 0 and left sensitivity 8, so no turn is applied here.
        provideProfile(String.format(PROFILE, "0", "8"));
        connect();

        key(KeyEvent.KEYCODE_BUTTON_THUMBL); // gamepad-as-mouse mode: THUMBL opens the profile chooser
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadProfileDialog.class.getName(), open.getComponent().getClassName());
        // The main activity is paused while the chooser is in front and resumed afterwards, which
        // is when the profile loads.
        session.controller.pause();
        LoadProfileDialog dialog = Robolectric.buildActivity(LoadProfileDialog.class, open).setup().get();
        grantAskedPermission(dialog);
        pickDocument(dialog);
        assertReadGrantKept();
        assertTrue("the chooser stays open over the main screen", dialog.isFinishing());
        session.controller.resume();
        assertEquals("pad.xml", DroidMoteClientActivity.layoutName);

        key(KeyEvent.KEYCODE_BUTTON_THUMBR); // THUMBR turns gamepad-to-touch on with it
        // The toast joins the enabled message and the profile's name without its extension,
        // separated by CR LF.
        assertEquals(activity.getString(R.string.gamepad2touch_enabled) + "\r\npad", ShadowToast.getTextOfLatestToast());
        // A full push down on the physical left stick now becomes touch 0.
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_Y, 1f));
        expectInOrder("t0x20y80");
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        expectInOrder("r0");
        // the right trigger held over several events is one press (the gamepad is still a mouse)
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_RTRIGGER, 1f));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_RTRIGGER, 1f));
        activity.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK));
        expectExactly("uke272", "dke272");
    }

    @Test
    public void profileWithABadValueShowsTheErrorAndLeavesTouchOff() throws Exception {
        Host.prefs("checkG2T", true);
        // The profile address is preset, so the activity loads it as soon as it starts, without a
        // picker.
        Host.prefs("profiles_list", PROFILE_URI.toString());
        // A non-numeric sensitivity makes the profile fail to load.
        provideProfile(String.format(PROFILE, "0", "fast"));
        GamePadlayout pads = connectAndOpenGamepadTab();

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.touchprofile_error)));
        assertFalse(DroidMoteClientActivity.gamepadToTouchEnabled);
        touch(MotionEvent.ACTION_DOWN, pads.leftPad, 0.6f, 0.5f);
        touch(MotionEvent.ACTION_UP, pads.leftPad, 0.6f, 0.5f);
        // Touch stays off, so the left pad sends the same analog lines as in the first test.
        expectExactly("a300b0", "a0b0");
    }

    // ---- helpers ----

    private GamePadlayout connectAndOpenGamepadTab() throws Exception {
        connect();
        return openGamepadTab();
    }

    private void connect() throws Exception {
        activity = session.connected("lin password ok 200").activity;
    }

    private GamePadlayout openGamepadTab() {
        // Tab 3 is the gamepad tab.
        session.tab(3);
        return activity.findViewById(R.id.gamepadView);
    }

    /** The user allows what the activity asked for (storage, request 62). */
    private static void grantAskedPermission(Activity asking) {
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The permission is granted in the shadow first, so later permission checks pass, and then
        // the activity is told the request succeeded.
        shadowOf(Host.app()).grantPermissions(asked.requestedPermissions);
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** The document provider behind PROFILE_URI serves this text. */
    private static void provideProfile(String xml) {
        // The supplier builds a new stream each time the address is opened, so the profile can be
        // read more than once.
        shadowOf(Host.app().getContentResolver()).registerInputStreamSupplier(PROFILE_URI,
                () -> new ByteArrayInputStream(xml.getBytes()));
    }

    /** The app keeps its read grant on the picked profile, for its later starts. */
    private static void assertReadGrantKept() {
        // Exactly one persisted grant, with read access to the profile, so the app can open it
        // again after a restart.
        List<UriPermission> kept = Host.app().getContentResolver().getPersistedUriPermissions();
        assertEquals(1, kept.size());
        assertEquals(PROFILE_URI, kept.get(0).getUri());
        assertTrue(kept.get(0).isReadPermission());
    }

    /** The user picks the profile in the system document picker the activity opened. */
    private static void pickDocument(Activity from) {
        ShadowActivity.IntentForResult picker = shadowOf(from).getNextStartedActivityForResult();
        // The activity must have opened the system document picker for a result; the reply hands
        // back PROFILE_URI as its data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PROFILE_URI));
    }

    private void key(int code) {
        // Down then up, then idle, so work posted by the key runs before the next check.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.idle();
    }

    /** One finger on a pad, at a fraction of the pad's size, through the window. */
    private void touch(int action, View pad, float fx, float fy) {
        // Only a down starts a new gesture time; moves and ups keep it, as a real finger's events
        // do.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        float[] at = at(pad, fx, fy);
        send(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
    }

    /** Right finger held near the right pad's centre, second finger on the left pad (index 1). */
    private MotionEvent twoFingers(int action, GamePadlayout pads, float leftX) {
        // Combining the action with pointer index 1, shifted into place, makes the second finger
        // on the left pad the one going down or up.
        return Host.fingers(downTime, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                at(pads.rightPad, 0.6f, 0.45f), at(pads.leftPad, leftX, 0.5f));
    }

    private static float[] at(View pad, float fx, float fy) {
        int[] loc = new int[2];
        pad.getLocationInWindow(loc);
        // The window position plus a fraction of the pad's size; 0.5 and 0.5 is the pad's centre.
        return new float[] {loc[0] + fx * pad.getWidth(), loc[1] + fy * pad.getHeight()};
    }

    /** Dispatched without running the main looper: taps in a row stay as quick as a finger's. */
    private void send(MotionEvent event) {
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    /** A gamepad motion event with the given (axis, value) pairs; axes not given rest at 0. */
    private static MotionEvent stick(int source, float... axisValues) {
        // One pointer whose coordinates carry the axes. Axis ids arrive as floats in the varargs
        // and are cast back to int, and every other axis stays at 0.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        for (int i = 0; i < axisValues.length; i += 2) {
            coords[0].setAxisValue((int) axisValues[i], axisValues[i + 1]);
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    /** The server receives exactly these lines next. */
    private void expectExactly(String... lines) throws InterruptedException {
        for (String line : lines) {
            // Each next line must match in turn, so an extra or missing line fails.
            assertEquals(line, session.server.next());
        }
    }

    /** The server receives these lines in this order; repeats of touch tasks may come between. */
    private void expectInOrder(String... lines) throws InterruptedException {
        for (String line : lines) {
            String got;
            // Lines that do not match are skipped until the wanted one arrives. A null from next
            // means nothing more came, and the assertion fails naming the missing line.
            do {
                got = session.server.next();
                assertNotNull("no " + line, got);
            } while (!got.equals(line));
        }
    }

    private List<String> linesUntil(String last) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // Collects the lines before last, without last itself. Running out first fails with the
        // lines seen so far.
        for (String got = session.server.next(); !last.equals(got); got = session.server.next()) {
            assertNotNull("no " + last + " after " + seen, got);
            seen.add(got);
        }
        return seen;
    }
}
