/*
 * Exercises the D-pad and media tabs against a scripted remote server at 127.0.0.2. Each test
 * connects through Host.Session with a reply naming the server type, picks a tab, and then presses
 * buttons, swipes or double taps on the tab's root. session.expect checks the lines the server
 * receives. The touch helpers build MotionEvents with fixed times, so the speed of a gesture and
 * the gap between taps do not depend on the real clock. In these expectations most pressed buttons
 * show as a uke and dke pair, while clicked buttons and the camera button show as a single ke
 * line.
 */
package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** D-pad and media tabs, connected to a remote server played on 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class DpadMediaTest {
    /**
     * A fresh session for every test; tearDown closes it.
     */
    private final Host.Session session = new Host.Session();

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    private View view(int id) {
        return session.activity.findViewById(id);
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // The down time is fixed at 0 and only the event time varies, so listeners see gestures
        // lasting exactly the times given. Each event is recycled once dispatched, since nothing
        // uses it again.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases a view. */
    private void press(int id) {
        // Down at 0 ms and up at 50 ms, at a point just inside the view.
        touch(view(id), MotionEvent.ACTION_DOWN, 1, 1, 0);
        touch(view(id), MotionEvent.ACTION_UP, 1, 1, 50);
    }

    /** A quick swipe on the free area (the root's padding) of a tab. */
    private static void swipe(View root, float dx, float dy) {
        // The swipe starts at (2,2), inside the root's padding so no button takes the touch. It
        // moves halfway at 20 ms and ends dx, dy away at 40 ms, so 150 px takes 40 ms.
        touch(root, MotionEvent.ACTION_DOWN, 2, 2, 0);
        touch(root, MotionEvent.ACTION_MOVE, 2 + dx / 2, 2 + dy / 2, 20);
        touch(root, MotionEvent.ACTION_UP, 2 + dx, 2 + dy, 40);
    }

    private static void doubleTap(View root) {
        // Two 50 ms taps at the same point, with 100 ms between the first up and the second down.
        touch(root, MotionEvent.ACTION_DOWN, 2, 2, 1000);
        touch(root, MotionEvent.ACTION_UP, 2, 2, 1050);
        touch(root, MotionEvent.ACTION_DOWN, 2, 2, 1150);
        touch(root, MotionEvent.ACTION_UP, 2, 2, 1200);
    }

    @Test
    public void dpadKeys() throws Exception {
        session.connected("win password ok 160");
        session.tab(1);
        press(R.id.btn_key_up);
        press(R.id.btn_key_down);
        press(R.id.btn_key_left);
        press(R.id.btn_key_right);
        press(R.id.btn_key_enter);
        // Each press yields a uke line and then a dke line with the same number, in the order the
        // buttons were pressed.
        session.expect("uke103", "dke103", "uke108", "dke108", "uke105", "dke105", "uke106", "dke106", "uke28", "dke28");
        press(R.id.btn_home);
        press(R.id.btn_back);
        press(R.id.btn_shutdown);
        press(R.id.btn_switch);
        // Menu and search are clicked, not touched, and each sends one ke line.
        view(R.id.btn_menu).performClick();
        view(R.id.btn_search).performClick();
        session.expect("uke172", "dke172", "uke158", "dke158", "uke116", "dke116", "uke187", "dke187", "ke139", "ke217");
    }

    @Test
    public void dpadEnterAndDoubleTapOnAndroidServer() throws Exception {
        // With a server of type and, both the enter key and a double tap on the pad send one
        // number, different from the number enter sends to win in dpadKeys.
        session.connected("and password ok 160");
        session.tab(1);
        press(R.id.btn_key_enter);
        doubleTap(view(R.id.dpadView));
        session.expect("uke353", "dke353", "uke353", "dke353");
    }

    @Test
    public void dpadSwipes() throws Exception {
        session.connected("win password ok 160");
        session.tab(1);
        View root = view(R.id.dpadView);
        // Right, left, down, up: each swipe sends the same pair as the matching arrow key in
        // dpadKeys.
        swipe(root, 150, 0);
        swipe(root, -150, 0);
        swipe(root, 0, 150);
        swipe(root, 0, -150);
        session.expect("uke106", "dke106", "uke105", "dke105", "uke108", "dke108", "uke103", "dke103");
    }

    @Test
    public void dpadKeyboardButtonShowsTheSoftKeyboardOnTheHiddenField() throws Exception {
        session.connected("win password ok 160");
        session.tab(1);
        view(R.id.btn_keyboard).performClick();
        // The click moves focus to the hidden edit field and shows the soft keyboard on it.
        assertTrue(view(R.id.DmEditText).hasFocus());
        InputMethodManager imm = (InputMethodManager) session.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // a long press opens the keyboard settings, the app's own keyboard not being enabled
        view(R.id.btn_keyboard).performLongClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(session.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void dpadMicTypesTheRecognisedText() throws Exception {
        session.connected("win password ok 160");
        session.tab(1);
        view(R.id.btn_mic).performClick();
        // Until a recogniser is installed, the click only shows a toast and starts nothing.
        assertEquals("Recognizer not present", ShadowToast.getTextOfLatestToast());
        Host.recogniserInstalled();
        view(R.id.btn_mic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(session.activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The first result is typed. In the expected lines, H and $ each come wrapped in the same
        // uke and dke pair, while i is a single ke line.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Hi$")));
        shadowOf(session.activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        session.expect("uke42", "ke35", "dke42", "ke23", "uke42", "ke5", "dke42");
    }

    @Test
    public void dpadPasteTypesTheClipboard() throws Exception {
        session.connected("win password ok 160");
        session.tab(1);
        // the phone turned to landscape: the tab shows the layout with the paste key
        RuntimeEnvironment.setQualifiers("+land");
        session.controller.configurationChange();
        ClipboardManager clipboard = (ClipboardManager) session.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "a1"));
        view(R.id.imageButton44).performClick();
        // Each character on the clipboard becomes one ke line.
        session.expect("ke30", "ke2");
    }

    @Test
    public void mediaKeys() throws Exception {
        session.connected("win password ok 160");
        session.tab(2);
        press(R.id.btn_key_rewind);
        view(R.id.btn_key_stop).performClick();
        view(R.id.btn_key_play).performClick();
        press(R.id.btn_key_forward);
        press(R.id.btn_vol_up);
        press(R.id.btn_vol_down);
        view(R.id.btn_key_mute).performClick();
        view(R.id.btn_next).performClick();
        view(R.id.btn_previous).performClick();
        press(R.id.btn_camera);
        // Presses give pairs and clicks give single lines, except the camera button, which sends
        // one ke line even though it is pressed.
        session.expect("uke168", "dke168", "ke166", "ke164", "uke208", "dke208", "uke115", "dke115",
                "uke114", "dke114", "ke113", "ke163", "ke165", "ke99");
    }

    @Test
    public void mediaSwipesAndDoubleTap() throws Exception {
        session.connected("win password ok 160");
        session.tab(2);
        View root = view(R.id.mediaplayerView);
        swipe(root, 150, 0);
        swipe(root, 0, -150);
        doubleTap(root);
        // On the media tab a swipe maps to the arrow keys, and a double tap sends the same pair as
        // the enter key in dpadKeys.
        session.expect("uke106", "dke106", "uke103", "dke103", "uke28", "dke28");
    }

    /** With slide gestures off (pref checkboxSlide) swipes and double taps send nothing; buttons still work. */
    @Test
    public void gesturesOffSendNothing() throws Exception {
        // The preference is set before connecting and before either tab is opened.
        Host.prefs("checkboxSlide", true);
        session.connected("win password ok 160");
        session.tab(1);
        swipe(view(R.id.dpadView), 150, 0);
        doubleTap(view(R.id.dpadView));
        session.tab(2);
        swipe(view(R.id.mediaplayerView), 150, 0);
        doubleTap(view(R.id.mediaplayerView));
        view(R.id.btn_key_mute).performClick();
        // Only the mute click reaches the server.
        session.expect("ke113");
    }
}
