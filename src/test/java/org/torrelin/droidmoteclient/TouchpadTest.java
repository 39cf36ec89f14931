/*
 * Exercises the touchpad tab the way a user would. Synthetic touches go through the activity's
 * dispatchTouchEvent, and each test checks the lines the loopback server received in order, the
 * tab icon and button drawables, the sounds created and the stored preferences. Gestures are built
 * on the real layout: padPoint finds the middle of the touch area, and tap, flick and stroke
 * differ mainly in timing and number of moves. That difference decides whether the app sees a
 * click, a single quick move or a slow scroll. The touchpad's modes and cursor are static, so
 * setUp and tearDown zero them around every test.
 */
package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Touchpad tab and mouse settings, as a user works them, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class TouchpadTest {
    private final Host.Session session = new Host.Session();
    private DroidMoteClientActivity activity;
    private Host.Server server;
    /**
     * Down time of the current gesture. Every event after ACTION_DOWN carries it, as in a real
     * gesture.
     */
    private long downTime;

    @Before
    public void setUp() throws Exception {
        resetTouchpad();
    }

    @After
    public void tearDown() throws Exception {
        session.close();
        // Resetting again after close means a test that fails midway leaves no mode set for other
        // test classes.
        resetTouchpad();
    }

    /** The touchpad's modes and the absolute cursor are static: each test starts and ends with none. */
    private static void resetTouchpad() throws Exception {
        DroidMoteClientActivity.cursorX = 0;
        DroidMoteClientActivity.cursorY = 0;
        // Each named field is a static int, so setInt with a null target writes it. A renamed
        // field makes getDeclaredField throw, which fails every test at setup.
        for (String mode : new String[] {"scrollMode", "dragMode", "menuMode", "scrollCounter"}) {
            Field f = TouchpadFragment.class.getDeclaredField(mode);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
    }

    private void connect(String reply) throws Exception {
        // The session owns the activity and the server, and both are copied into fields here, once
        // connected.
        session.connected(reply);
        activity = session.activity;
        server = session.server;
    }

    private void connect() throws Exception {
        // The reply's first word names the server type. Tests pass "and" or "afr" explicitly where
        // the behaviour differs.
        connect("win password ok 200");
    }

    private static int intPref(String key) {
        // -1 marks a key that was never written. Without it, a missing key would look like the
        // stored 0 the acceleration test expects.
        return PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt(key, -1);
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock and runs the delayed callbacks that fall due, such as
        // the long-press timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The middle of the touch area, in window coordinates. */
    private float[] padPoint() {
        View area = activity.findViewById(R.id.relativeLayout);
        int[] at = new int[2];
        area.getLocationInWindow(at);
        // The centre of the area's bounds. For example, a corner at (0, 200) and a 400 x 600 area
        // give (200, 500).
        return new float[] {at[0] + area.getWidth() / 2f, at[1] + area.getHeight() / 2f};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only a down starts a new gesture time. Moves and the up reuse it.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A short one-finger tap on the touch area. */
    private void tap() {
        float[] p = padPoint();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // 50 ms down is far shorter than the 600 ms hold the long-press tests use.
        idleFor(50);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** A quick flick of one finger by (dx, dy) px: one move 20 ms after touching down. */
    private void flick(float dx, float dy) {
        float[] p = padPoint();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        idleFor(20);
        // The move and the up go to the same end point, so the move carries the whole offset and
        // one relative move is sent.
        touch(MotionEvent.ACTION_MOVE, p[0] + dx, p[1] + dy);
        touch(MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy);
    }

    /** A slow stroke: a move of (dx, dy) px every 60 ms, steps times, then the finger lifts. */
    private void stroke(float dx, float dy, int steps) {
        float[] p = padPoint();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 1; i <= steps; i++) {
            idleFor(60);
            // Each position is measured from the start point, so step i is i times the offset.
            // With dy 10 and 6 steps, the finger ends 60 px lower.
            touch(MotionEvent.ACTION_MOVE, p[0] + dx * i, p[1] + dy * i);
        }
        touch(MotionEvent.ACTION_UP, p[0] + dx * steps, p[1] + dy * steps);
    }

    /** Presses and releases a button with a finger. */
    private void press(int id) {
        View button = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The up is 80 ms after the down in event time, with no looper time passing. Since the
        // events go straight to the button, (5, 5) is relative to the button itself.
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 5, 5, 0);
        button.dispatchTouchEvent(down);
        button.dispatchTouchEvent(up);
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource a drawable was created from, so icons are compared by
        // resource id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int tabIcon() {
        View indicator = DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0);
        // The first tab's icon, which the tests expect to change between mouse, mouse_scroll,
        // mouse_left and mouse_right.
        return resId(((ImageView) indicator.findViewById(android.R.id.icon)).getDrawable());
    }

    private int scrollButton() {
        return resId(activity.findViewById(R.id.btn_touchpad_scroll).getBackground());
    }

    /** Records the sound (raw resource) of each player the touchpad creates; any sound can play. */
    private static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets a 300 ms duration with no preparation delay, so any player the app
        // creates can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The list fills as players are created, so this must be set up before connect to catch
        // every sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static List<Integer> sounds(List<ShadowMediaPlayer> players) {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Players without a raw resource report 0 and are left out.
            if (player.getSourceResId() != 0) {
                sounds.add(player.getSourceResId());
            }
        }
        return sounds;
    }

    @Test
    public void oneFingerMoveSendsRelativeMove() throws Exception {
        connect();
        // 30 px right: the default sensitivity 1.4 gives 42; a first stroke has no speed boost
        flick(30, 0);
        assertEquals("x42y0", server.next());
    }

    @Test
    public void tapClicks() throws Exception {
        connect();
        tap();
        // A tap sends a zero move first, then uke272 and dke272, the same pair a button press
        // sends.
        assertEquals("x0y0", server.next());
        assertEquals("uke272", server.next());
        assertEquals("dke272", server.next());
    }

    @Test
    public void scrollButtonTogglesScrollMode() throws Exception {
        connect();
        activity.findViewById(R.id.btn_touchpad_scroll).performClick();
        // One click changes both the tab icon and the button background.
        assertEquals(R.drawable.mouse_scroll, tabIcon());
        assertEquals(R.drawable.btn_scroll_red, scrollButton());
        // finger down scrolls down; with mouse_scrolling 8 the 4th move makes a wheel step, then every 3rd
        stroke(0, 10, 6);
        // Each stroke is checked only by the first line it queues.
        assertEquals("w-1.0", server.next());
        stroke(0, -10, 3);
        assertEquals("w1.0", server.next());
        // a tap ends scroll mode instead of clicking
        tap();
        // Leaving scroll mode sends w0.
        assertEquals("w0", server.next());
        assertEquals(R.drawable.mouse, tabIcon());
        assertEquals(R.drawable.btn_scroll, scrollButton());
        // the button also turns it off again
        activity.findViewById(R.id.btn_touchpad_scroll).performClick();
        // The first click turns scroll mode back on and the second turns it off.
        activity.findViewById(R.id.btn_touchpad_scroll).performClick();
        assertEquals(R.drawable.mouse, tabIcon());
        assertEquals(R.drawable.btn_scroll, scrollButton());
        // moves again (y may carry speed left from the scroll strokes)
        flick(30, 0);
        assertTrue(server.next().startsWith("x42y"));
    }

    @Test
    public void longPressScrollsThenDragsWithSounds() throws Exception {
        // With fastscroll on, the long press plays the scroll sound before the drag sound.
        Host.prefs("fastscroll", true);
        List<ShadowMediaPlayer> players = players();
        connect();
        float[] p = padPoint();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        idleFor(600); // long press: auto-scroll at once, the drag 500 ms later
        // The drag presses 272 while the finger is still down.
        assertEquals("uke272", server.next());
        // Runs the remaining main-looper work so the icon and the sounds are in place before they
        // are checked.
        Host.idle();
        assertEquals(R.drawable.mouse_left, tabIcon());
        assertEquals(List.of(R.raw.scroll, R.raw.drag), sounds(players));
        // Only the last player, the drag sound, is checked as started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        // the button stays held: the next stroke drags, the next tap lets go
        flick(30, 0);
        assertEquals("x42y0", server.next());
        tap();
        // Releasing the button also brings back the plain mouse icon.
        assertEquals("dke272", server.next());
        assertEquals(R.drawable.mouse, tabIcon());
    }

    @Test
    public void mutedLongPressDragsWithoutSound() throws Exception {
        Host.prefs("nosound", true);
        List<ShadowMediaPlayer> players = players();
        connect();
        float[] p = padPoint();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        idleFor(600);
        assertEquals("uke272", server.next());
        Host.idle();
        // nosound means no player is created at all, not even one without a resource.
        assertTrue(players.isEmpty());
    }

    @Test
    public void twoFingersSendBothPointers() throws Exception {
        connect();
        // Two parents up from the touch area is the view the pointer percentages are measured
        // from.
        View pad = (View) activity.findViewById(R.id.relativeLayout).getParent().getParent();
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float[] p = padPoint();
        // The two fingers sit 40 px left or right and 20 px above or below the middle.
        float[][] fingers = {{p[0] - 40, p[1] - 20}, {p[0] + 40, p[1] + 20}};
        long down = SystemClock.uptimeMillis();
        twoFinger(down, MotionEvent.ACTION_DOWN, 1, fingers);
        // For pointer index 1, the index is carried in the action's upper bits.
        twoFinger(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers);
        // Only the second finger moves, 20 px to the right.
        fingers[1][0] += 20;
        twoFinger(down, MotionEvent.ACTION_MOVE, 2, fingers);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Each coordinate is taken relative to that outer view, divided by the full screen size
        // and truncated. For example, 300 px of a 1080 px width is 27.7 and is sent as 27.
        String expected = "m" + percent(fingers[0][0] - at[0], metrics.widthPixels) + "t" + percent(fingers[0][1] - at[1], metrics.heightPixels)
                + "x" + percent(fingers[1][0] - at[0], metrics.widthPixels) + "y" + percent(fingers[1][1] - at[1], metrics.heightPixels);
        assertEquals(expected, server.next());
        twoFinger(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers);
        // Lifting the second finger sends smt.
        assertEquals("smt", server.next());
        idleFor(400);
        // The last finger lifts 400 ms later. The flick's first line must then be a move, with no
        // click before it.
        twoFinger(down, MotionEvent.ACTION_UP, 1, fingers);
        flick(30, 0);
        assertEquals("x42y0", server.next()); // no click after the two-finger gesture
    }

    private static short percent(float local, int size) {
        // The cast truncates toward zero: 27.9 gives 27, and an offset left of the view gives a
        // negative percent.
        return (short) (local / size * 100);
    }

    private void twoFinger(long down, int action, int count, float[][] fingers) {
        // Only the first count fingers are passed, so one array serves both one-pointer and
        // two-pointer events.
        MotionEvent event = Host.fingers(down, action, Arrays.copyOf(fingers, count));
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void buttonsSendTheirKeys() throws Exception {
        connect("and password ok 200");
        int[] buttons = {R.id.btn_touchpad_power, R.id.btn_touchpad_switch, R.id.btn_touchpad_back, R.id.btn_touchpad_home};
        // Parallel arrays: power 116, switch 187, back 158, home 172.
        int[] codes = {116, 187, 158, 172};
        for (int i = 0; i < buttons.length; i++) {
            press(buttons[i]);
            // Each press sends uke and then dke with the button's code.
            assertEquals("uke" + codes[i], server.next());
            assertEquals("dke" + codes[i], server.next());
        }
        activity.findViewById(R.id.btn_touchpad_menu).performClick();
        // The menu button answers a click with a single ke139 line, not a pair.
        assertEquals("ke139", server.next());
        // "menu as right mouse button" on an Android server: the menu button is button 273
        Host.prefs("menumouse", true);
        // Pausing and resuming makes the activity read the changed menumouse preference again.
        session.controller.pause().resume();
        activity.findViewById(R.id.btn_touchpad_menu).performClick();
        assertEquals("ke273", server.next());
    }

    @Test
    public void menuLongPressHoldsRightButtonUntilNextLongPress() throws Exception {
        Host.prefs("menumouse", true);
        Host.prefs("nosound", true);
        connect("afr password ok 200");
        activity.findViewById(R.id.btn_touchpad_menu).performLongClick();
        // A long click sends only uke273 and shows the right-button icon. The button then stays
        // held.
        assertEquals("uke273", server.next());
        assertEquals(R.drawable.mouse_right, tabIcon());
        // a long press on the pad lets the held button go and starts a drag
        float[] p = padPoint();
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        idleFor(600);
        assertEquals("dke273", server.next());
        // The pad long press first releases 273 and then presses 272 for the drag.
        assertEquals("uke272", server.next());
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        tap();
        // After the lift, a tap releases the drag button.
        assertEquals("dke272", server.next());
    }

    @Test
    public void keyboardButtonRaisesSoftKeyboard() throws Exception {
        connect();
        EditText field = activity.findViewById(R.id.DmEditText);
        field.setText("old");
        activity.findViewById(R.id.btn_keyboard).performClick();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(field.hasFocus());
        // Raising the keyboard also focuses the field and empties it, so "old" becomes "".
        assertEquals("", field.getText().toString());
    }

    /** A touch profile for a 1080 x 1920 screen turned by the orientation ("0", "+" for 90, "-" for -90). */
    private static void touchMouseProfile(String orientation) {
        // The content resolver serves this URI from an in-memory XML string, so no file is read.
        Uri profile = Uri.parse("content://com.android.externalstorage.documents/document/touch.xml");
        shadowOf(Host.app().getContentResolver()).registerInputStreamSupplier(profile, () -> new ByteArrayInputStream(
                ("<profile><screen-size x=\"1080\" y=\"1920\" orientation=\"" + orientation + "\"/></profile>").getBytes()));
        Host.prefs("profiles_list", profile.toString());
        // Both preferences are read on connect or resume, so they must be set before either.
        Host.prefs("fckmouse", true);
    }

    @Test
    public void touchMouseWithProfileMovesAbsolutely() throws Exception {
        touchMouseProfile("0");
        connect();
        // the cursor starts mid-screen (540, 960); 42 px right is 582/1080 = 53.9 %, sent as 54, 960/1920 as 51
        flick(30, 0);
        assertEquals("l54a51", server.next());
        // Each touch-mouse move is followed by stm. A tap sends stm, then z with the cursor
        // percentages and x0y0, then sl0.
        assertEquals("stm", server.next());
        tap();
        assertEquals("stm", server.next());
        assertEquals("z54t51x0y0", server.next());
        assertEquals("sl0", server.next());
    }

    /** On a turned screen the cursor's percentages are turned once, for the move and for the tap. */
    @Test
    public void touchMouseOnATurnedScreenTapsWhereItMoved() throws Exception {
        touchMouseProfile("+");
        connect();
        // 54 % across and 51 % down, turned by 90: x = 100 - (51 - 1), y = 54
        flick(30, 0);
        assertEquals("l50a54", server.next());
        assertEquals("stm", server.next());
        tap();
        assertEquals("stm", server.next());
        assertEquals("z50t54x0y0", server.next());
        assertEquals("sl0", server.next());

        touchMouseProfile("-");
        // The -90 profile only takes effect after a pause and resume.
        session.controller.pause().resume();
        flick(30, 0);
        String moved = server.next();
        assertEquals("stm", server.next());
        tap();
        assertEquals("stm", server.next());
        // Whatever the -90 turn gives, the tap reuses it: the move's l and a become z and t.
        assertEquals(moved.replace('l', 'z').replace('a', 't') + "x0y0", server.next());
    }

    @Test
    public void touchMouseOnAndroidServerSendsPaddedPixels() throws Exception {
        touchMouseProfile("0");
        connect("and password ok 200");
        // pixels, padded with f to 11 characters; no "stm" on lifting
        flick(30, 0);
        // 582 and 960 are the cursor in pixels. l582a960 is 8 characters, so fff pads it to 11.
        assertEquals("l582a960fff", server.next());
        tap();
        assertEquals("z54t51x0y0", server.next());
        assertEquals("sl0", server.next());
    }

    @Test
    public void leftHandedLayoutIsMirrored() throws Exception {
        Host.prefs("checkbolefthanded", true);
        connect();
        int[] scroll = new int[2];
        int[] area = new int[2];
        activity.findViewById(R.id.btn_touchpad_scroll).getLocationInWindow(scroll);
        activity.findViewById(R.id.relativeLayout).getLocationInWindow(area);
        // Left-handed mode puts the scroll button left of the touch area. Moves are not mirrored,
        // so 30 px right still sends x42.
        assertTrue(scroll[0] < area[0]);
        flick(30, 0);
        assertEquals("x42y0", server.next());
    }

    @Test
    public void mouseSettingsChangeTheMoves() throws Exception {
        connect();
        // Menu item 3 opens the touchpad settings for a result.
        shadowOf(activity).clickMenuItem(3);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DroidMoteClientTouchPadSetting.class.getName(), open.getComponent().getClassName());
        ActivityController<DroidMoteClientTouchPadSetting> screen = Robolectric.buildActivity(DroidMoteClientTouchPadSetting.class, open);
        // The main screen pauses before the settings screen sets up, as in a real switch, so its
        // resume reads the new values.
        session.controller.pause();
        DroidMoteClientTouchPadSetting settings = screen.setup().get();
        ((SeekBar) settings.findViewById(R.id.mouse_sensitivity_seek)).setProgress(100);
        ((SeekBar) settings.findViewById(R.id.mouse_acceleration_seek)).setProgress(0);
        // The seek bars write their values to preferences as they change, before OK is pressed.
        assertEquals(100, intPref("mouse_sensitivity"));
        assertEquals(0, intPref("mouse_acceleration"));
        settings.findViewById(R.id.touchpad_settings_ok).performClick();
        assertTrue(settings.isFinishing());
        session.controller.resume();
        // sensitivity 100 doubles the factor (2.8) and acceleration 0 drops any speed boost
        flick(30, 0);
        assertEquals("x84y0", server.next());
        flick(30, 0);
        // The second flick also gives 84: with acceleration 0 the repeat gets no speed boost, and
        // 30 times 2.8 stays 84.
        assertEquals("x84y0", server.next());
    }

    @Test
    @Config(shadows = Host.UpNavigation.class)
    public void mouseSettingsDefaultsAndUp() throws Exception {
        // Non-default values are stored first, so the defaults button visibly changes each one.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putInt("mouse_sensitivity", 90)
                .putInt("mouse_acceleration", 10).putInt("airmouse_sensitivity", 2).putInt("mouse_scrolling", 3).commit();
        DroidMoteClientTouchPadSetting settings = Robolectric.buildActivity(DroidMoteClientTouchPadSetting.class).setup().get();
        // The seek bar opens at the stored 90.
        assertEquals(90, ((SeekBar) settings.findViewById(R.id.mouse_sensitivity_seek)).getProgress());
        settings.findViewById(R.id.touchpad_settings_defaults).performClick();
        assertEquals(50, intPref("mouse_sensitivity"));
        assertEquals(50, intPref("mouse_acceleration"));
        assertEquals(8, intPref("airmouse_sensitivity"));
        assertEquals(8, intPref("mouse_scrolling"));
        // The scrolling bar follows its preference back to the default 8.
        assertEquals(8, ((SeekBar) settings.findViewById(R.id.mouse_scrolling_seek)).getProgress());
        ((SeekBar) settings.findViewById(R.id.mouse_sensitivity_seek)).setProgress(70);
        // the toolbar's Up arrow goes back to the main screen declared as parent, the values kept
        Toolbar bar = settings.findViewById(R.id.toolbar2);
        ArrayList<View> up = new ArrayList<>();
        // The Up arrow is found by the toolbar's navigation content description.
        bar.findViewsWithText(up, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(up.get(0).isShown());
        assertTrue(up.get(0).performClick());
        assertEquals(DroidMoteClientActivity.class.getName(), Host.UpNavigation.to.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The 70 set before Up is still stored.
        assertEquals(70, intPref("mouse_sensitivity"));
    }
}
