/*
 * Drives the client activity under Robolectric and checks which command lines reach the session
 * for soft-keyboard text, voice recognition results, keyboard keys and gamepad buttons. Each test
 * first gives the session the server's reply line. It then produces input and passes
 * session.expect the commands that should have arrived, in order. The key helpers build KeyEvents
 * for the activity's dispatchKeyEvent, while soft-keyboard tests write through an InputConnection
 * from the hidden field or the touchpad.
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
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Typing, voice typing and hardware keys, connected to a remote server played on 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class TypingKeysTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own session.
     */
    private final Host.Session session = new Host.Session();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, so no session stays open into the next
        // test.
        session.close();
    }

    /** The soft keyboard's connection to the hidden field, opened with the keyboard button. */
    private InputConnection softKeyboard() {
        // Selects tab 1 before clicking the keyboard button, then asks the hidden field for a new
        // InputConnection on each call.
        session.tab(1);
        session.activity.findViewById(R.id.btn_keyboard).performClick();
        DmEditText field = session.activity.findViewById(R.id.DmEditText);
        return field.onCreateInputConnection(new EditorInfo());
    }

    /**
     * Down and event time are both now; repeat count, scan code and flags are zero and the device
     * id is the virtual keyboard's, so only action, code, meta state and source vary.
     */
    private boolean key(int action, int code, int meta, int source) {
        long t = SystemClock.uptimeMillis();
        return session.activity.dispatchKeyEvent(new KeyEvent(t, t, action, code, 0, meta,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, source));
    }

    /** A key pressed and released on a keyboard. */
    private void key(int code, int meta) {
        key(KeyEvent.ACTION_DOWN, code, meta, InputDevice.SOURCE_KEYBOARD);
        key(KeyEvent.ACTION_UP, code, meta, InputDevice.SOURCE_KEYBOARD);
    }

    /** A gamepad button pressed and released. */
    private void button(int code) {
        key(KeyEvent.ACTION_DOWN, code, 0, InputDevice.SOURCE_GAMEPAD);
        key(KeyEvent.ACTION_UP, code, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /**
     * Wraps the text as the one-entry EXTRA_RESULTS list a recogniser returns; heard("b$") gives a
     * list holding only "b$".
     */
    private static Intent heard(String text) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
    }

    @Test
    public void softKeyboardTextIsTypedKeyByKey() throws Exception {
        // The input method named here is Google's, so unlike the next test no ke57 follows a
        // committed word.
        Host.keyboard("com.google.android.inputmethod.latin/com.android.inputmethod.latin.LatinIME");
        session.connected("win password ok 160");
        InputConnection ic = softKeyboard();
        ic.commitText("A", 1);
        // A capital is sent as ke30 between uke42 and dke42; "$" below is wrapped the same way
        // around ke5.
        session.expect("uke42", "ke30", "dke42");
        ic.commitText("$", 1);
        session.expect("uke42", "ke5", "dke42");
        ic.commitText("\n", 1);
        // The newline gives ke28 and deleting one character before the cursor gives ke14; both are
        // checked together with "hi" below.
        ic.deleteSurroundingText(1, 0);
        ic.commitText("hi", 1);
        session.expect("ke28", "ke14", "ke35", "ke23");
    }

    /** A keyboard other than Google's gets a space after each word it commits. */
    @Test
    public void wordFromAnotherKeyboardGetsASpace() throws Exception {
        Host.keyboard("com.example.keyboard/.Ime");
        session.connected("win password ok 160");
        softKeyboard().commitText("hi", 1);
        session.expect("ke35", "ke23", "ke57");
    }

    /** Linux and Chrome OS servers take other modifier codes: é is typed with ctrl+alt. */
    @Test
    public void modifierCodesOnLinuxServer() throws Exception {
        session.connected("lin password ok 160");
        softKeyboard().commitText("é", 1);
        // "é" arrives as ke18 inside two nested pairs: uke100 and uke126 open, then dke126 and
        // dke100 close in reverse order.
        session.expect("uke100", "uke126", "ke18", "dke126", "dke100");
    }

    /** The soft keyboard on the touchpad (DroidMoteClientTouchPadLayout) sends words as one multiple-key event. */
    @Test
    public void keyMultipleTypesABatchAndDropsAnIdenticalRepeat() throws Exception {
        session.connected("win password ok 160");
        InputConnection ic = session.activity.findViewById(R.id.touchpad).onCreateInputConnection(new EditorInfo());
        // Trace: the first "ab" gives ke30 and ke48, and the repeat gives nothing. "one tw$" then
        // gives ke57, ke20 and ke17, followed by ke5 between uke42 and dke42.
        for (String batch : new String[] {"ab", "ab", "one tw$"}) {
            ic.commitText(batch, 1);
            session.expect();
        }
        // the repeat sends nothing; of "one tw$" only the last word goes, with its space
        session.expect("ke30", "ke48", "ke57", "ke20", "ke17", "uke42", "ke5", "dke42");
    }

    @Test
    public void voiceDialogTypesTheRecognisedText() throws Exception {
        session.connected("win password ok 160");
        // gamepad X, in the gamepad's mouse mode the app starts in, opens the voice dialog
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 0, InputDevice.SOURCE_GAMEPAD);
        // Only a key down is sent for X; the started intent is taken from the shadow before
        // anything else runs.
        Intent opened = shadowOf(session.activity).getNextStartedActivity();
        assertEquals(LoadVoiceDialog.class.getName(), opened.getComponent().getClassName());
        // and closes the main screen; the service keeps the connection
        Host.idle();
        assertTrue(session.activity.isFinishing());
        session.controller.pause().stop().destroy();
        LoadVoiceDialog dialog = Robolectric.buildActivity(LoadVoiceDialog.class, opened).setup().get();
        // With no recogniser installed, building the dialog shows this toast; it is rebuilt from
        // the same intent once one is installed.
        assertEquals("Recognizer not present", ShadowToast.getTextOfLatestToast());
        Host.recogniserInstalled();
        dialog = Robolectric.buildActivity(LoadVoiceDialog.class, opened).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // "Hi$" traces to ke35 wrapped in uke42/dke42, a plain ke23 and a wrapped ke5, all checked
        // just below.
        shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, heard("Hi$"));
        assertTrue(dialog.isFinishing());
        session.expect("uke42", "ke35", "dke42", "ke23", "uke42", "ke5", "dke42");
    }

    @Test
    public void touchpadMicTypesTheRecognisedText() throws Exception {
        session.connected("win password ok 160");
        Host.recogniserInstalled();
        session.activity.findViewById(R.id.btn_touchpad_mic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(session.activity).getNextStartedActivityForResult();
        // "b$" gives a plain ke48 followed by ke5 between uke42 and dke42.
        shadowOf(session.activity).receiveResult(asked.intent, Activity.RESULT_OK, heard("b$"));
        session.expect("ke48", "uke42", "ke5", "dke42");
    }

    @Test
    public void keyboardKeysGoToTheRemoteServer() throws Exception {
        session.connected("win password ok 160");
        key(KeyEvent.KEYCODE_A, 0);
        // Shift and alt each set both the general and the left-side meta flag; the expect shows
        // shift as 42 and alt as 56 around ke30.
        key(KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        key(KeyEvent.KEYCODE_A, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
        key(KeyEvent.KEYCODE_ENTER, 0);
        key(KeyEvent.KEYCODE_DEL, 0);
        key(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        // Letters and delete go as a single ke, while enter and DPAD_LEFT go as separate down and
        // up lines.
        session.expect("ke30", "uke42", "ke30", "dke42", "uke56", "ke30", "dke56", "uke28", "dke28", "ke14",
                "uke105", "dke105");
    }

    @Test
    public void gamepadButtons() throws Exception {
        session.connected("win password ok 160");
        // the gamepad starts as a mouse: A is enter, L2 the menu key
        button(KeyEvent.KEYCODE_BUTTON_A);
        button(KeyEvent.KEYCODE_BUTTON_L2);
        // START switches to gamepad buttons
        button(KeyEvent.KEYCODE_BUTTON_START);
        button(KeyEvent.KEYCODE_BUTTON_A);
        button(KeyEvent.KEYCODE_BUTTON_B);
        button(KeyEvent.KEYCODE_BUTTON_SELECT);
        // Trace: A and L2 give the pairs 28 and 139; START itself sends nothing; afterwards A, B
        // and SELECT give the pairs 304, 305 and 314.
        session.expect("uke28", "dke28", "uke139", "dke139", "uke304", "dke304", "uke305", "dke305", "uke314", "dke314");
    }

    /** Pref "extrabutt": buttons become keyboard keys; START held picks the second set. */
    @Test
    public void alternatePointerMode() throws Exception {
        Host.prefs("extrabutt", true);
        session.connected("win password ok 160");
        // the stick at rest, as a gamepad reports it
        MotionEvent rest = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        rest.setSource(InputDevice.SOURCE_JOYSTICK);
        session.activity.dispatchGenericMotionEvent(rest);
        button(KeyEvent.KEYCODE_BUTTON_A);
        // START stays down across the second A, which then gives uke4/dke4 instead of the
        // uke33/dke33 of the first A.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START, 0, InputDevice.SOURCE_GAMEPAD);
        button(KeyEvent.KEYCODE_BUTTON_A);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START, 0, InputDevice.SOURCE_GAMEPAD);
        session.expect("uke33", "dke33", "uke4", "dke4");
    }

    @Test
    public void volumeUpPastesOnTheTouchpadTab() throws Exception {
        session.connected("win password ok 160");
        ClipboardManager clipboard = (ClipboardManager) session.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "a1"));
        // The first VOLUME_UP types the clipboard "a1" as ke30 then ke2; after switching to tab 2
        // the same key sends only uke115 and dke115.
        key(KeyEvent.KEYCODE_VOLUME_UP, 0);
        session.tab(2);
        key(KeyEvent.KEYCODE_VOLUME_UP, 0);
        session.expect("ke30", "ke2", "uke115", "dke115");
    }

    /** A server on this device (127.0.0.1) gets typed text but no hardware keys; Y opens the menu as when disconnected. */
    @Test
    public void keysAreNotForwardedToALocalServer() throws Exception {
        // The two-argument form takes the server address first, here this device's loopback.
        session.connected("127.0.0.1", "win password ok 160");
        key(KeyEvent.KEYCODE_A, 0);
        button(KeyEvent.KEYCODE_BUTTON_Y);
        Host.idle();
        // Host.idle runs posted work before the toolbar's overflow menu is checked.
        assertTrue(((Toolbar) session.activity.findViewById(R.id.toolbar)).isOverflowMenuShowing());
        softKeyboard().commitText("b", 1);
        // Only the soft keyboard's ke48 arrives; the A key and the Y button add nothing.
        session.expect("ke48");
    }

    @Test
    public void keysWhileDisconnectedOpenSettingsAndMenu() throws Exception {
        DroidMoteClientActivity activity = Host.launch().get();
        long t = SystemClock.uptimeMillis();
        // The activity is launched without connecting, and this KeyEvent constructor leaves meta
        // state and source at their defaults.
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
        assertEquals(DroidMoteClientPreferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 0));
        // Each getNextStartedActivity call takes the next started intent, so this check sees only
        // what BUTTON_X started.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, 0));
        Host.idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).isOverflowMenuShowing());
    }
}
