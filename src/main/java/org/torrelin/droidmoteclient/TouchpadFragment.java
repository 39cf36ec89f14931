/*
 * Turns finger gestures on a touchpad view into short text commands sent through
 * DroidMoteClientActivity.service, alongside hold-style hardware buttons, a keyboard shortcut,
 * voice input and typing of recognized speech. Raw touches reach the root view's touch listener,
 * which tracks finger count in touchState and passes single-finger events to a GestureDetector;
 * its listener turns scrolls into relative, scroll or absolute position commands through
 * accumulateMotion, and long presses start timer tasks that switch into scroll or drag mode. The
 * static scrollMode, dragMode and menuMode flags are shared by the gesture callbacks, the buttons
 * and both timer tasks, and a quick tap is the usual way to leave a mode. Speech results from
 * startVoiceInput come back in onActivityResult, which turns each character into key commands
 * posted 15 ms apart. onCreateView must run before touches arrive, since it builds the detector,
 * the sound player and the listeners.
 */
package org.torrelin.droidmoteclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state here is per instance, but the mode flags and the scroll counter are static, so their
 * values outlive a single fragment instance and survive the view rebuilds done by
 * onConfigurationChanged and onResume.
 */
public class TouchpadFragment extends Fragment {
    /**
     * Reassigned on every onCreateView call, including the direct calls from
     * onConfigurationChanged and onResume, so after a rebuild it points at the newest inflated
     * layout; the timer tasks and button handlers find their views through it.
     */
    View rootView;
    /**
     * Built in onCreateView from gestureListener with long press turned on; it stays null until
     * then, and the touch listener that feeds it is only installed in that same method, so no
     * event reaches a null detector.
     */
    GestureDetector gestureDetector = null;
    /**
     * Created once in the constructor and handed to every detector that onCreateView builds, so
     * the gesture callbacks keep working on the same fragment fields across view rebuilds.
     */
    GestureDetector.OnGestureListener gestureListener;
    View touchArea = null;
    /**
     * Motion accumulated by accumulateMotion after sensitivity and acceleration are applied;
     * onScroll sends the value truncated to a short and then zeroes both fields, so fractional
     * remainders are dropped rather than carried over, e.g. 13.7 is sent as 13 and the 0.7 is
     * lost.
     */
    private float deltaX = 0;
    private float deltaY = 0;
    /**
     * Each of the four movement directions keeps its own timestamp so speed in one direction
     * decays independently of the others. They start at 0, so the first movement in a direction
     * sees an elapsed time equal to the whole epoch time and its decayed speed clamps to 0.
     */
    private long lastTimeXPositive = 0;
    private long lastTimeXNegative = 0;
    private long lastTimeYPositive = 0;
    private long lastTimeYNegative = 0;
    /**
     * The stored speed is the value returned by decayedSpeed, which is already multiplied by
     * mouseAcceleration, and it is fed back in on the next call, so acceleration compounds while
     * steps keep arriving close together.
     */
    private float velocityXPositive = 0;
    private float velocityXNegative = 0;
    private float velocityYPositive = 0;
    private float velocityYNegative = 0;
    /**
     * Set to 1 by onFling, which the detector calls while ACTION_UP is being handed to it, and
     * read right after that call to keep a swipe from counting as a tap. It is cleared only at the
     * end of the non-clickOnTouch branch of ACTION_UP.
     */
    private int flingDetected = 0;
    /**
     * onScroll holds this monitor while it builds and sends a command, and calls notify inside the
     * synchronized block because Object.notify may only be called by the thread that owns the
     * monitor.
     */
    private Object lock = new Object();
    /**
     * 1 while a single finger is in play, 2 once a secondary pointer goes down or up or a move
     * carries more than one pointer. The gesture callbacks and both timer tasks act only at 1, and
     * the value returns to 1 only on the next ACTION_DOWN or ACTION_UP, so after a second finger
     * lifts the remaining finger's moves no longer reach the pointer logic.
     */
    private int touchState = 0;
    /**
     * Released and replaced by onCreateView and by the timer tasks before each sound is played,
     * and released in onStop; it stays null until onCreateView runs with sounds unmuted.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Holds the most recent absolute position command built by onScroll in touch mouse mode, just
     * before it is sent.
     */
    String lastCommand = "";
    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so onLongPress cancels and replaces
     * each timer instead of reusing it; ACTION_UP cancels dragTimer to stop a drag that has not
     * started yet.
     */
    private Timer scrollTimer;
    private Timer dragTimer;
    /**
     * 1 while single-finger motion sends scroll commands instead of pointer moves. Set by the
     * scroll button or ScrollTimerTask; cleared by a quick tap (which sends "w0"), the scroll
     * button, a menu long press, the start of a drag, or touch-mouse motion.
     */
    private static int scrollMode;
    /**
     * 1 after DragTimerTask has sent its press; it stays set across finger lifts, so the finger
     * can be lifted and moved again while holding, until a quick tap or a menu long press sends
     * the release and clears it.
     */
    private static int dragMode;
    /**
     * 1 after a menu long press has sent its key press; while set, the scroll button and
     * ScrollTimerTask refuse to enter scroll mode. A menu click or DragTimerTask clears it.
     */
    private static int menuMode;
    /**
     * Counts onScroll calls made in scroll mode so that only every few calls produce a scroll
     * command; being static, the count carries over between scroll sessions.
     */
    private static int scrollCounter;

    /**
     * Fragments need a public constructor with no arguments because the framework recreates them
     * through it; this one only builds the gesture listener, whose callbacks read the fragment's
     * fields when they fire.
     */
    public TouchpadFragment() {
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            // Called by the detector at finger lift when the release speed passes its fling
            // threshold; every call with both events present marks flingDetected, whatever the
            // direction or distance, so the ACTION_UP handler treats the touch as a swipe. It
            // returns true for horizontal swipes longer than 30 px whose horizontal speed beats
            // the vertical one, and for single-pointer vertical swipes longer than 30 px while
            // connected and in touchState 1; otherwise false.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    flingDetected = 1;
                    int distanceX = 0;
                    int distanceY = 0;
                    float flingMinDistance = 30;
                    // Distances run from the first down event to the lift and are truncated to
                    // int; for example a down at x 100 and a lift at x 145.8 give 45, which passes
                    // the 30 px minimum.
                    distanceX = (int) (e2.getX() - e1.getX());
                    distanceY = (int) (e2.getY() - e1.getY());

                    // Example: distanceX 45 with velocityX 900 and velocityY -300 compares 900
                    // against 300, so the swipe counts as horizontal and the method returns true
                    // without looking at the vertical case.
                    if (Math.abs(distanceX) > flingMinDistance && Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (DroidMoteClientActivity.flingEnabled) {
                        }
                        return true;
                    }

                    // The vertical case needs a live connection, touchState 1 and a single pointer
                    // in the first event, so a swipe that began with two fingers falls through to
                    // false.
                    if(DroidMoteClientActivity.service.connected && (touchState == 1) && (e1.getPointerCount() == 1)) {
                        if (Math.abs(distanceY) > flingMinDistance) {
                        }
                        return true;
                    }
                }
                return false;
            }

            // Runs for each single-finger move that the touch listener passes on; multi-finger
            // moves never reach it. The step is scaled by mouseSensitivity, accumulated with
            // acceleration, and then sent as a relative "x..y.." command, a rate-limited scroll
            // command in scroll mode, or an absolute position command in touch mouse mode. It
            // returns true whenever both events are present, even when disconnected or when
            // nothing was sent.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 != null && e2 != null) {
                    if (DroidMoteClientActivity.service.connected) {
                        if (touchState == 1) {
                            if (e1.getPointerCount() == 1) {
                                // Example: a step of 4 px with mouseSensitivity 1.5 passes 6 into
                                // accumulateMotion, which then adds the decayed speed for that
                                // direction.
                                accumulateMotion(distanceX * DroidMoteClientActivity.mouseSensitivity, distanceY * DroidMoteClientActivity.mouseSensitivity);
                                // When both accumulated deltas are zero nothing is sent and the
                                // deltas are not reset, which leaves them at zero anyway.
                                if (deltaX != 0 || deltaY != 0) {
                                    synchronized (lock) {
                                        lock.notify();
                                        // Casting a float to short truncates toward zero, so
                                        // deltaX 13.7 and deltaY -2.9 give "x13y-2". The string is
                                        // built before the mode is known and is only sent on the
                                        // relative path further down.
                                        String command = "x" + Short.toString((short) deltaX) + "y" + Short.toString((short) deltaY);
                                        if (DroidMoteClientActivity.touchMouseEnabled) {
                                            // The cursor moves by the truncated step, not the full
                                            // float delta, so the tracked position stays in whole
                                            // pixels.
                                            DroidMoteClientActivity.cursorX = DroidMoteClientActivity.cursorX + (short) deltaX;
                                            DroidMoteClientActivity.cursorY = DroidMoteClientActivity.cursorY + (short) deltaY;

                                            // Clamping to the screen bounds keeps the cursor at an
                                            // edge instead of running off it, and keeps the
                                            // percent values computed below within range.
                                            DroidMoteClientActivity.cursorX = clampWidth(DroidMoteClientActivity.cursorX);
                                            DroidMoteClientActivity.cursorY = clampHeight(DroidMoteClientActivity.cursorY);
                                            // Position as a percentage of the screen, then shifted
                                            // by 1. Example: cursorX 540 on a 1080-wide screen
                                            // gives 50, sent as 51.
                                            DroidMoteClientActivity.cursorPercentX = (DroidMoteClientActivity.cursorX / DroidMoteClientActivity.screenWidth) * 100f;
                                            DroidMoteClientActivity.cursorPercentY = (DroidMoteClientActivity.cursorY / DroidMoteClientActivity.screenHeight) * 100f;
                                            // The clamp upper bounds are inclusive, so the percent
                                            // values run from 1 to 101: a cursorX equal to
                                            // screenWidth gives 100 and is then sent as 101.
                                            DroidMoteClientActivity.cursorPercentX = DroidMoteClientActivity.cursorPercentX + 1;
                                            DroidMoteClientActivity.cursorPercentY = DroidMoteClientActivity.cursorPercentY + 1;
                                        }
                                        // Scroll commands are only produced with touch mouse off;
                                        // with touch mouse on and scroll mode set, the else branch
                                        // below turns scroll mode off instead.
                                        if ((scrollMode == 1) && (DroidMoteClientActivity.touchMouseEnabled == false)) {
                                            // A positive accumulated deltaY gives -1 unless
                                            // invertScroll is set; zero or negative gives +1. A
                                            // purely horizontal move, with deltaY 0, therefore
                                            // scrolls as +1.
                                            int sign;
                                            if (deltaY > 0) {
                                                sign = DroidMoteClientActivity.invertScroll ? 1 : -1;
                                            } else {
                                                sign = DroidMoteClientActivity.invertScroll ? -1 : 1;
                                            }
                                            // Example with defaultStickRate 3: after a send the
                                            // counter is 1, three calls raise it to 2, 3 and 4,
                                            // and the fourth call sends, so one scroll command
                                            // goes out per four onScroll calls. Float.toString on
                                            // the int sign gives "w-1.0" or "w1.0".
                                            if (scrollCounter > DroidMoteClientActivity.defaultStickRate) {
                                                DroidMoteClientActivity.service.sendCommand("w" + Float.toString(sign));
                                                scrollCounter = 0;
                                            }
                                            scrollCounter++;
                                        } else {
                                            // Reached when touch mouse is on while scroll mode is
                                            // set; scroll mode is dropped and the tab icon and
                                            // scroll button reset, but no "w0" is sent here,
                                            // unlike the tap that leaves scroll mode.
                                            if (scrollMode == 1) {
                                                scrollMode = 0;
                                                ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse));
                                                ((ImageButton) rootView.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll));
                                            }
                                            {
                                                if (DroidMoteClientActivity.touchMouseEnabled) {
                                                    int deltaTotal = 11;
                                                    // The pixel form is padded with 'f' up to 11
                                                    // characters, the +2 counting the "l" and "a".
                                                    // Example: cursorX 540 and cursorY 1200 give 3+4+2 =
                                                    // 9, two 'f' are added, and the command is
                                                    // "l540a1200ff". At 11 characters or more no padding
                                                    // is added.
                                                    int deltaLength = Short.toString((short) DroidMoteClientActivity.cursorX).length() + Short.toString((short) DroidMoteClientActivity.cursorY).length() + 2;
                                                    int paddingNeeded = deltaTotal - deltaLength;
                                                    String padding = "";
                                                    if (paddingNeeded > 0) {
                                                        for (int i = 0; i < paddingNeeded; i++) {
                                                            padding = padding + "f";
                                                        }
                                                    }
                                                    // Only rotations 0, 90 and -90 produce a position
                                                    // command; any other screenRotation value sends
                                                    // nothing for touch-mouse motion. Connection types
                                                    // containing "and" or "afr" get the padded pixel
                                                    // form, all others the percent form.
                                                    if(DroidMoteClientActivity.screenRotation == 0) {
                                                        if (((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")))) {
                                                            lastCommand = "l" + Short.toString((short) DroidMoteClientActivity.cursorX) + "a" + Short.toString((short) DroidMoteClientActivity.cursorY) + padding;
                                                        } else {
                                                            lastCommand = "l" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "a" + Short.toString((short) DroidMoteClientActivity.cursorPercentY);
                                                        }

                                                        DroidMoteClientActivity.service.sendCommand(lastCommand);

                                                        // While dragging in touch mouse mode each move is
                                                        // followed by the "z" command carrying the current
                                                        // percent position, sent after the position command.
                                                        if(dragMode == 1) {
                                                            DroidMoteClientActivity.service.sendCommand("z" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "t" + Short.toString((short) DroidMoteClientActivity.cursorPercentY) + "x0y0");
                                                        }
                                                    }
                                                    // For rotation 90 the +1 shift on Y is undone, Y is
                                                    // mirrored and the axes are swapped. Example:
                                                    // percent (51, 26) turns Y into 100 - 25 = 75, and
                                                    // the swap gives X 75, Y 51. The pixel form for
                                                    // "and"/"afr" still uses the unrotated cursorX and
                                                    // cursorY.
                                                    if(DroidMoteClientActivity.screenRotation == 90) {
                                                        DroidMoteClientActivity.cursorPercentY = DroidMoteClientActivity.cursorPercentY - 1;
                                                        DroidMoteClientActivity.cursorPercentY = 100 - DroidMoteClientActivity.cursorPercentY;
                                                        // The swap writes the rotated values back into the
                                                        // shared cursorPercentX/Y; the next onScroll
                                                        // recomputes them from cursorX/Y, but the ACTION_UP
                                                        // tap and DragTimerTask read them in between and so
                                                        // send the rotated values.
                                                        float tmp = DroidMoteClientActivity.cursorPercentX;
                                                        DroidMoteClientActivity.cursorPercentX = DroidMoteClientActivity.cursorPercentY;
                                                        DroidMoteClientActivity.cursorPercentY = tmp;
                                                        if (((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")))) {
                                                            lastCommand = "l" + Short.toString((short) DroidMoteClientActivity.cursorX) + "a" + Short.toString((short) DroidMoteClientActivity.cursorY) + padding;
                                                        } else {
                                                            lastCommand = "l" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "a" + Short.toString((short) DroidMoteClientActivity.cursorPercentY);
                                                        }

                                                        DroidMoteClientActivity.service.sendCommand(lastCommand);

                                                        if(dragMode == 1) {
                                                            DroidMoteClientActivity.service.sendCommand("z" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "t" + Short.toString((short) DroidMoteClientActivity.cursorPercentY) + "x0y0");
                                                        }
                                                    }
                                                    // For rotation -90 the X value is unshifted,
                                                    // mirrored and swapped instead. Example: percent
                                                    // (51, 26) turns X into 100 - 50 = 50, and the swap
                                                    // gives X 26, Y 50.
                                                    if(DroidMoteClientActivity.screenRotation == -90) {
                                                        DroidMoteClientActivity.cursorPercentX = DroidMoteClientActivity.cursorPercentX - 1;
                                                        DroidMoteClientActivity.cursorPercentX = 100 - DroidMoteClientActivity.cursorPercentX;
                                                        float tmp = DroidMoteClientActivity.cursorPercentX;
                                                        DroidMoteClientActivity.cursorPercentX = DroidMoteClientActivity.cursorPercentY;
                                                        DroidMoteClientActivity.cursorPercentY = tmp;
                                                        if (((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")))) {
                                                            lastCommand = "l" + Short.toString((short) DroidMoteClientActivity.cursorX) + "a" + Short.toString((short) DroidMoteClientActivity.cursorY) + padding;
                                                        } else {
                                                            lastCommand = "l" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "a" + Short.toString((short) DroidMoteClientActivity.cursorPercentY);
                                                        }

                                                        DroidMoteClientActivity.service.sendCommand(lastCommand);

                                                        if(dragMode == 1) {
                                                            DroidMoteClientActivity.service.sendCommand("z" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "t" + Short.toString((short) DroidMoteClientActivity.cursorPercentY) + "x0y0");
                                                        }
                                                    }
                                                }
                                                else {
                                                    // Relative mode sends the truncated step; because
                                                    // the deltas are zeroed right after, each command
                                                    // carries only the motion since the previous one.
                                                    DroidMoteClientActivity.service.sendCommand(command);
                                                }
                                            }
                                        }
                                        // The reset runs on every path, including scroll mode, so
                                        // motion used for scrolling never builds up into a later
                                        // pointer move.
                                        deltaX = 0;
                                        deltaY = 0;
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
                return false;
            }

            // Acts only while connected, with one finger and touchState 1. In relative mode with
            // clickOnTouch off, ScrollTimerTask runs at once and DragTimerTask 500 ms later, so
            // holding first enters scroll mode and then drag; a lift within 1200 ms of the down
            // cancels the pending drag. With clickOnTouch on, relative mode does nothing here, the
            // press having gone out on ACTION_DOWN. In touch mouse mode the drag starts
            // immediately.
            @Override
            public void onLongPress(MotionEvent e1) {
                if(DroidMoteClientActivity.service.connected) {
                    if(touchState == 1) {
                        if(e1.getPointerCount() == 1) {
                            if(DroidMoteClientActivity.touchMouseEnabled == false) {
                                if(DroidMoteClientActivity.clickOnTouch == false) {
                                    // Cancelling and purging drops any task still pending from an
                                    // earlier long press, so at most one scroll task and one drag
                                    // task are outstanding.
                                    if(scrollTimer != null) {
                                        scrollTimer.cancel();
                                        scrollTimer.purge();
                                    }
                                    // Each new Timer runs its own background thread, which is why
                                    // the tasks hop back to the UI thread before touching views.
                                    scrollTimer = new Timer();
                                    scrollTimer.schedule(new ScrollTimerTask(), 0);

                                    if(dragTimer != null) {
                                        dragTimer.cancel();
                                        dragTimer.purge();
                                    }
                                    dragTimer = new Timer();
                                    dragTimer.schedule(new DragTimerTask(), 500);
                                }
                            }
                            else {
                                // In touch mouse mode there is no scroll stage; the drag task is
                                // scheduled with no delay, so the later ACTION_UP cancel finds it
                                // already run.
                                if(dragTimer != null) {
                                    dragTimer.cancel();
                                    dragTimer.purge();
                                }
                                dragTimer = new Timer();
                                dragTimer.schedule(new DragTimerTask(), 0);
                            }
                        }
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e1) {
                if (DroidMoteClientActivity.service.connected) {
                    int state = touchState;
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e1) {
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Speed loses 0.1 per elapsed millisecond, gains the new step, is floored at 0 and is then
     * scaled by mouseAcceleration. Example: velocity 5, 20 ms elapsed, step 3 and acceleration 1.5
     * give 5 - 2 + 3 = 6, returned as 9. A pause longer than ten times velocity plus step, here 80
     * ms, resets the speed to 0.
     */
    private float decayedSpeed(long lastTime, long now, float velocity, float delta) {
        // linear decay over the elapsed milliseconds
        float v = velocity - ((now - lastTime) * .1f) + delta;
        // Without the floor a long pause would yield a negative speed, which accumulateMotion
        // would add against the direction of motion and pull the pointer back.
        if (v < 0) v = 0.0f;
        return v * DroidMoteClientActivity.mouseAcceleration;
    }

    /**
     * Synchronized on the fragment. For each axis the sign of the step picks the positive or
     * negative direction, whose speed and timestamp are updated, and the step plus the speed,
     * signed like the motion, is added to the delta. Example: a step of 6 with speed 9 adds 15, a
     * step of -6 with speed 9 adds -15. A zero step takes the negative branch, so leftover
     * negative speed is still added.
     */
    private synchronized void accumulateMotion(float dX, float dY) {
        // One wall-clock timestamp is shared by both axes within a call, so X and Y decay over the
        // same elapsed time.
        long now = System.currentTimeMillis();
        float v;
        float d;

        if (dX > 0) {
            d = dX;
            v = velocityXPositive = decayedSpeed(lastTimeXPositive, now, velocityXPositive, d);
            lastTimeXPositive = now;
            deltaX += dX + v;
        } else {
            d = Math.abs(dX);
            v = velocityXNegative = decayedSpeed(lastTimeXNegative, now, velocityXNegative, d);
            lastTimeXNegative = now;
            deltaX += dX + (v * -1f);

        }
        if (dY > 0) {
            d = dY;
            v = velocityYPositive = decayedSpeed(lastTimeYPositive, now, velocityYPositive, d);
            lastTimeYPositive = now;
            deltaY += dY + v;
        } else {
            d = Math.abs(dY);
            v = velocityYNegative = decayedSpeed(lastTimeYNegative, now, velocityYNegative, d);
            lastTimeYNegative = now;
            deltaY += dY + (v * -1f);
        }
    }

    /**
     * Static so that the timer tasks and button listeners can call it with any Context. A zero
     * duration returns before the system service is looked up, and a device with no vibrator
     * service is skipped; it uses the single-duration Vibrator.vibrate(long).
     */
    public static void vibrate(Context context, long duration) {
        if (duration == 0) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(duration);
    }

    /**
     * Called by the framework and also directly by onConfigurationChanged and onResume, so each
     * run rebuilds everything: the layout for the current handedness setting, a new detector, a
     * new player and fresh listeners on the new views. The returned view is not attached to the
     * container; the caller attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.touchpad;
        if(DroidMoteClientActivity.leftHanded) {
            layout = R.layout.touchpadleft;
        }

        // attachToRoot is false because the framework, or the rebuild methods through addView,
        // attach the view themselves; attaching here as well would add it twice.
        rootView = inflater.inflate(layout, container, false);

        gestureDetector = new GestureDetector(getActivity(), gestureListener);
        // Long press must be on for onLongPress to fire, and that callback is the only place the
        // scroll and drag timers are started.
        gestureDetector.setIsLongpressEnabled(true);

        touchArea = rootView.findViewById(R.id.relativeLayout);
        touchArea.setFocusable(true);
        touchArea.setFocusableInTouchMode(true);

        // When sounds are muted the player is left untouched; the timer tasks only use it when
        // sounds are unmuted.
        if(DroidMoteClientActivity.soundsMuted == false) {
            // a view built again (tab switch) releases the player of the previous one
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // reset leaves the new player idle; the sounds themselves come from fresh players that
            // the timer tasks build with MediaPlayer.create.
            mediaPlayer.reset();
        }

        // The immersive sticky flag exists from API level 19 on; applied to the window's root view
        // with hide-navigation, it keeps the navigation bar hidden until the user swipes it in.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(DroidMoteClientActivity.hideNavEnabled) {
                rootView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        rootView.setOnTouchListener(new View.OnTouchListener() {

            // Returns false when not connected, so touches are left unhandled, and true otherwise.
            // ACTION_MASK drops the pointer index bits, so secondary pointer down and up events
            // match their cases whichever finger they belong to.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent == null)
                    return false;
                if (DroidMoteClientActivity.service.connected) {
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        // Every new touch starts as single-finger, and the detector sees the down
                        // so it can time long presses and measure later scrolls and flings.
                        case MotionEvent.ACTION_DOWN:
                            touchState = 1;
                            gestureDetector.onTouchEvent(motionEvent);
                            // With clickOnTouch the press goes out on finger down, unless scroll
                            // mode or touch mouse is active; the matching release is sent in
                            // ACTION_UP.
                            if(DroidMoteClientActivity.clickOnTouch == true) {
                                if(scrollMode != 1) {
                                    if(DroidMoteClientActivity.touchMouseEnabled == false) {
                                        DroidMoteClientActivity.service.sendCommand("uke272");
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // With two or more fingers, the first two pointer positions are sent
                            // as percentages of the display size, and the event is not passed to
                            // the detector, so no scroll happens. Example on a 1080x2400 display:
                            // pointers at (540, 600) and (270, 1200) give "m50t25x25y50".
                            // getX/getY are view-relative but are divided by the full display
                            // size.
                            if (motionEvent.getPointerCount() > 1) {
                                touchState = 2;
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int height = displayMetrics.heightPixels;
                                int width = displayMetrics.widthPixels;
                                // clampPercent keeps each value within 0 to 100 even when a finger
                                // lies outside the display's bounds as measured here.
                                float x1 = clampPercent((motionEvent.getX(0) / width) * 100 * 1);
                                float y1 = clampPercent((motionEvent.getY(0) / height) * 100 * 1);
                                float x2 = clampPercent((motionEvent.getX(1) / width) * 100 * 1);
                                float y2 = clampPercent((motionEvent.getY(1) / height) * 100 * 1);
                                String command = "m" + Short.toString((short) x1) + "t" + Short.toString((short) y1) + "x" + Short.toString((short) x2) + "y" + Short.toString((short) y2);
                                if (DroidMoteClientActivity.service.connected)
                                    DroidMoteClientActivity.service.sendCommand(command);
                            } else {
                                gestureDetector.onTouchEvent(motionEvent);
                            }
                            break;
                        // The detector gets the lift before any checks, so onFling can set
                        // flingDetected in time for the tap test below.
                        case MotionEvent.ACTION_UP:
                            touchState = 1;
                            gestureDetector.onTouchEvent(motionEvent);

                            // The clickOnTouch path only releases the press sent on ACTION_DOWN
                            // and skips the drag cancel, the tap and mode handling and the
                            // flingDetected reset below.
                            if(DroidMoteClientActivity.clickOnTouch == true && scrollMode != 1 && DroidMoteClientActivity.touchMouseEnabled == false) {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            } else {
                                if(DroidMoteClientActivity.touchMouseEnabled == true) {
                                    // In touch mouse mode with a connection type containing
                                    // neither "and" nor "afr", each lift outside a drag sends
                                    // "stm".
                                    if ((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) == false) {
                                        if (dragMode == 0) {
                                            DroidMoteClientActivity.service.sendCommand("stm");
                                        }
                                    }
                                }

                                // A lift within 1200 ms of the down cancels a DragTimerTask still
                                // pending from a long press; a longer hold lets it run.
                                if((motionEvent.getEventTime() - motionEvent.getDownTime()) < 1200) {
                                    if(dragTimer != null) {
                                        dragTimer.cancel();
                                        dragTimer.purge();
                                    }
                                }

                                // A tap means a press shorter than 300 ms with no fling. Outside
                                // scroll and drag mode it clicks: touch mouse sends "z" at the
                                // current percent position and then "sl0"; relative mode sends
                                // "x0y0", the press, and then the release.
                                if((motionEvent.getEventTime() - motionEvent.getDownTime() < 300) && (flingDetected == 0)) {
                                    if((scrollMode == 0) && (dragMode == 0)) {
                                        if(DroidMoteClientActivity.touchMouseEnabled) {
                                            DroidMoteClientActivity.service.sendCommand("z" + Short.toString((short) DroidMoteClientActivity.cursorPercentX) + "t" + Short.toString((short) DroidMoteClientActivity.cursorPercentY) + "x0y0");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("x0y0");
                                            DroidMoteClientActivity.service.sendCommand("uke272");
                                        }

                                        // The 100 ms sleep spaces the two commands apart, but it
                                        // runs on the UI thread that delivered the event, so the
                                        // interface is blocked for that time.
                                        try {
                                            Thread.currentThread();
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        if(DroidMoteClientActivity.touchMouseEnabled) {
                                            DroidMoteClientActivity.service.sendCommand("sl0");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke272");
                                        }
                                    } else {
                                        // A quick tap while in a mode leaves the mode instead of
                                        // clicking: scroll mode sends "w0", and drag mode sends
                                        // "sl0" or "dke272" depending on the current
                                        // touchMouseEnabled; both icons then reset.
                                        if (scrollMode == 1) {
                                            scrollMode = 0;
                                            DroidMoteClientActivity.service.sendCommand("w0");
                                        }

                                        if (dragMode == 1) {
                                            dragMode = 0;
                                            if(DroidMoteClientActivity.touchMouseEnabled) {
                                                DroidMoteClientActivity.service.sendCommand("sl0");
                                            } else {
                                                DroidMoteClientActivity.service.sendCommand("dke272");
                                            }
                                        }
                                        ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse));
                                        ((ImageButton) view.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll));
                                    }
                                }

                                // Cleared so the next touch starts without a swipe mark.
                                flingDetected = 0;
                            }
                            break;
                        // A second finger puts touchState at 2, which stops onScroll, onLongPress
                        // and both timer tasks from acting until the next down or up.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            touchState = 2;
                            break;
                        // Each secondary lift sends "smt"; touchState stays at 2, so the remaining
                        // finger moves nothing until it lifts too.
                        case MotionEvent.ACTION_POINTER_UP:
                            touchState = 2;
                            if(DroidMoteClientActivity.service.connected) {
                                DroidMoteClientActivity.service.sendCommand("smt");
                            }
                            break;
                        // Other actions, such as a cancel, still go to the detector so it can
                        // clear its pending gesture state.
                        default:
                            gestureDetector.onTouchEvent(motionEvent);
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        // Focuses the DmEditText found in the activity's layout, not in this fragment's view,
        // clears its text, and toggles the soft keyboard, which shows it when hidden and hides it
        // when shown.
        rootView.findViewById(R.id.btn_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                EditText editText = (DmEditText) getActivity().findViewById(R.id.DmEditText);
                editText.requestFocus();

                editText.setText("");
                imm.toggleSoftInput(0, 0);
            }
        });

        // Scans the enabled input methods for a package name containing this class's package name.
        // If one is found the system picker opens; otherwise the system input method settings open
        // so it can be enabled. Returning true keeps the click from firing too.
        rootView.findViewById(R.id.btn_keyboard).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> inputs = imm.getEnabledInputMethodList();
                int numInputMethods = inputs.size();
                boolean droidMoteImeEnabled = false;
                for(int i = 0; i < numInputMethods; i++) {
                    if(inputs.get(i).getPackageName().contains("org.torrelin.droidmoteclient")) {
                        droidMoteImeEnabled = true;
                        break;
                    }
                }
                if(droidMoteImeEnabled) {
                    imm.showInputMethodPicker();
                } else {
                    startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                }
                return true;
            }
        });

        // Only acts while connected. Checking that some activity can handle the recognizer intent
        // first means startVoiceInput is never called with no handler present; an empty list shows
        // a long toast instead.
        rootView.findViewById(R.id.btn_touchpad_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DroidMoteClientActivity.service.connected) {
                    PackageManager pm = getActivity().getPackageManager();

                    // verify that a speech recognizer is available
                    List<ResolveInfo> activities = pm.queryIntentActivities(
                            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                    if (activities.size() != 0) {
                        // Listen button pressed, start voice recognition
                        startVoiceInput();
                    } else {
                        showToast("Recognizer not present");
                    }

                }
            }
        });

        // Not every layout need contain this button, so it is wired only when findViewById finds
        // it. Press goes out on touch down with a 50 ms vibration if enabled, release on touch up;
        // getAction is compared without masking. Returning true takes the whole gesture, so no
        // click is generated.
        if(rootView.findViewById(R.id.btn_touchpad_power) != null) {
            rootView.findViewById(R.id.btn_touchpad_power).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (DroidMoteClientActivity.service.connected) {
                                DroidMoteClientActivity.service.sendCommand("uke116");
                                if (DroidMoteClientActivity.vibrationEnabled)
                                    vibrate(getActivity(), 50);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (DroidMoteClientActivity.service.connected) {
                                DroidMoteClientActivity.service.sendCommand("dke116");
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // Same press-on-down, release-on-up pattern as the power button with a different key code,
        // again wired only when the inflated layout contains the button.
        if(rootView.findViewById(R.id.btn_touchpad_switch) != null) {
            rootView.findViewById(R.id.btn_touchpad_switch).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (DroidMoteClientActivity.service.connected) {
                                DroidMoteClientActivity.service.sendCommand("uke187");
                                if (DroidMoteClientActivity.vibrationEnabled)
                                    vibrate(getActivity(), 50);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (DroidMoteClientActivity.service.connected) {
                                DroidMoteClientActivity.service.sendCommand("dke187");
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // Same press and release pattern, but looked up without a null check, unlike the power and
        // switch buttons.
        rootView.findViewById(R.id.btn_touchpad_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (DroidMoteClientActivity.service.connected) {
                            DroidMoteClientActivity.service.sendCommand("uke158");
                            if (DroidMoteClientActivity.vibrationEnabled)
                                vibrate(getActivity(), 50);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (DroidMoteClientActivity.service.connected) {
                            DroidMoteClientActivity.service.sendCommand("dke158");
                        }
                        break;
                }
                return true;
            }
        });

        // Enters scroll mode only when connected with no drag or menu mode active, leaves it when
        // it is set and connected, and otherwise returns without touching the icons or vibrating.
        // Nothing is sent to the service here; scroll commands come from onScroll.
        rootView.findViewById(R.id.btn_touchpad_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DroidMoteClientActivity.service.connected && scrollMode == 0 && dragMode == 0 && menuMode == 0) {
                    scrollMode = 1;
                } else {
                    if(scrollMode == 1 && DroidMoteClientActivity.service.connected) {
                        scrollMode = 0;
                    }else {
                        return;
                    }
                }

                // The tab icon and the scroll button background both track scrollMode, so the two
                // always change together here.
                if(scrollMode == 1) {
                    ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse_scroll));
                    ((ImageButton) rootView.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll_red));
                } else {
                    ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse));
                    ((ImageButton) rootView.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll));
                }
                if(DroidMoteClientActivity.vibrationEnabled) {
                    vibrate(getActivity(), 50);
                }
            }
        });

        // A held menu state is cleared first, then a full key stroke is sent. The key code follows
        // the same rule as the long press and DragTimerTask: connection types containing "and" or
        // "afr" with menuMouse use 273, all others 139.
        rootView.findViewById(R.id.btn_touchpad_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DroidMoteClientActivity.service.connected) {
                    if(menuMode == 1) {
                        menuMode = 0;
                        ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse));
                    }
                    if((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) && DroidMoteClientActivity.menuMouse) {
                        DroidMoteClientActivity.service.sendCommand("ke273");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("ke139");
                    }
                    if (DroidMoteClientActivity.vibrationEnabled) {
                        vibrate(getActivity(), 50);
                    }
                }
            }
        });

        // Sends only the press form of the menu key and sets menuMode, then drops scroll mode and
        // drag mode; the drag release is "dke272" even in touch mouse mode. Returning true keeps
        // onClick from also running after the long press.
        rootView.findViewById(R.id.btn_touchpad_menu).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(DroidMoteClientActivity.service.connected) {
                    if ((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) && DroidMoteClientActivity.menuMouse) {
                        DroidMoteClientActivity.service.sendCommand("uke273");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("uke139");
                    }

                    menuMode = 1;
                    ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse_right));

                    if(scrollMode == 1) {
                        scrollMode = 0;
                        ((ImageButton) rootView.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll));
                    }

                    if(dragMode == 1) {
                        DroidMoteClientActivity.service.sendCommand("dke272");
                        dragMode = 0;
                    }

                    if (DroidMoteClientActivity.vibrationEnabled) {
                        vibrate(getActivity(), 50);
                    }
                }
                return true;
            }
        });

        // Same press-on-down, release-on-up pattern as the back button, with no null check.
        rootView.findViewById(R.id.btn_touchpad_home).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (DroidMoteClientActivity.service.connected) {
                            DroidMoteClientActivity.service.sendCommand("uke172");
                            if (DroidMoteClientActivity.vibrationEnabled)
                                vibrate(getActivity(), 50);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (DroidMoteClientActivity.service.connected) {
                            DroidMoteClientActivity.service.sendCommand("dke172");
                        }
                        break;
                }
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment's existing view serves as the container: its children are removed without a
        // layout request and a freshly inflated layout is added inside it, rebuilding the layout
        // choice and every listener. rootView then points at that inner layout. getView must be
        // non-null here.
        ViewGroup container = (ViewGroup) getView();
        container.removeAllViewsInLayout();
        container.addView(onCreateView(getActivity().getLayoutInflater(), container, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same rebuild runs on every resume, so changes to handedness, sound and navigation
        // settings made while paused take effect; then the screen name is reported to
        // DroidMoteClientActivity.analytics.
        ViewGroup container = (ViewGroup) getView();
        container.removeAllViewsInLayout();
        container.addView(onCreateView(getActivity().getLayoutInflater(), container, null));
        DroidMoteClientActivity.analytics.setCurrentScreen(getActivity(), TouchpadFragment.class.getSimpleName(), TouchpadFragment.class.getSimpleName());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player when the fragment stops; the next onCreateView, run from onResume,
        // replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Limits a value to 0..100, e.g. 104.2 becomes 100 and -3 becomes 0. NaN is returned unchanged
     * because both comparisons are false.
     */
    float clampPercent(float percent) {
        if(percent > 100) {
            percent = 100;
        }

        if(percent < 0) {
            percent = 0;
        }
        return percent;
    }

    /**
     * Limits a cursor X to 0..screenWidth inclusive; with a width of 1080, 1100 becomes 1080 and
     * -5 becomes 0.
     */
    float clampWidth(float dwidth) {
        if(dwidth > (float)DroidMoteClientActivity.screenWidth) {
            dwidth = (float)DroidMoteClientActivity.screenWidth;
        }

        if(dwidth < 0) {
            dwidth = 0;
        }
        return dwidth;
    }

    /**
     * Limits a cursor Y to 0..screenHeight inclusive, matching clampWidth.
     */
    float clampHeight(float dheight) {
        if(dheight > (float)DroidMoteClientActivity.screenHeight) {
            dheight = (float)DroidMoteClientActivity.screenHeight;
        }

        if(dheight < 0) {
            dheight = 0;
        }
        return dheight;
    }

    /**
     * Shows a long toast using the attached activity as context.
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on its Timer's background thread and moves to the UI thread because it changes views.
     * It acts only while connected with one finger: it drops scroll mode, releases a held menu
     * key, sends the drag press ("uke272" in relative mode, "z" at the percent position in touch
     * mouse mode), vibrates 150 ms, plays a sound and sets dragMode. A quick tap or a menu long
     * press later sends the release.
     */
    class DragTimerTask extends TimerTask {

        public void run() {

            getActivity().runOnUiThread(new Runnable(){

                public void run() {
                    if (DroidMoteClientActivity.service.connected) {
                        if (touchState == 1) {
                            // Only the scroll button is reset here; the tab icon is replaced
                            // further down anyway.
                            if (scrollMode == 1) {
                                scrollMode = 0;
                                ((ImageButton) rootView.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll));
                            }

                            // A held menu key is released before the drag press, with the code the
                            // long press used.
                            if (menuMode == 1) {
                                if((DroidMoteClientService.connectionType.contains("and") || DroidMoteClientService.connectionType.contains("afr")) && DroidMoteClientActivity.menuMouse) {
                                    DroidMoteClientActivity.service.sendCommand("dke273");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke139");
                                }
                                menuMode = 0;
                            }

                            if(DroidMoteClientActivity.touchMouseEnabled == false) {
                                DroidMoteClientActivity.service.sendCommand("uke272");
                            }
                            else {
                                DroidMoteClientActivity.service.sendCommand("z" + Short.toString((short)DroidMoteClientActivity.cursorPercentX) + "t" + Short.toString((short)DroidMoteClientActivity.cursorPercentY) + "x0y0");
                            }

                            // This vibration runs whatever vibrationEnabled says, unlike the
                            // button handlers.
                            vibrate(getActivity(), 150);

                            // The old player is released before a new one is built, so only one
                            // player holds resources at a time; MediaPlayer.create returns a
                            // prepared player, so start can follow directly.
                            if(DroidMoteClientActivity.soundsMuted == false) {
                                mediaPlayer.release();
                                mediaPlayer = MediaPlayer.create(getActivity().getBaseContext(), R.raw.drag);
                                mediaPlayer.start();
                            }

                            dragMode = 1;
                            ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse_left));
                        }
                    }
                }
            });
        }
    }

    class ScrollTimerTask extends TimerTask {
        public void run() {
            // Scheduled with no delay at a long press. On the UI thread it enters scroll mode only
            // when connected, single-finger, with no drag or menu mode, fastScrollEnabled set and
            // scroll mode not already on; then it updates both icons, vibrates 75 ms and plays a
            // sound. Otherwise it does nothing, and the drag task 500 ms later still proceeds.
            getActivity().runOnUiThread(new Runnable(){
                public void run() {
                    if(DroidMoteClientActivity.service.connected) {
                        if(touchState == 1) {
                            if(dragMode == 0) {
                                if(menuMode == 0) {
                                    if(DroidMoteClientActivity.fastScrollEnabled) {
                                        if(scrollMode == 0) {
                                            scrollMode = 1;
                                            ((ImageView) DroidMoteClientActivity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.mouse_scroll));
                                            ((ImageButton) rootView.findViewById(R.id.btn_touchpad_scroll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_scroll_red));
                                            vibrate(getActivity(), 75);
                                            if(DroidMoteClientActivity.soundsMuted == false) {
                                                mediaPlayer.release();
                                                mediaPlayer = MediaPlayer.create(getActivity().getBaseContext(), R.raw.scroll);
                                                mediaPlayer.start();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called only from the mic handler after a recognizer activity has been found.
     */
    public void startVoiceInput() {
        // The silence length extra is set, and the result comes back to
        // onActivityResult under request code 1001.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, Long.valueOf(5000L));
        // At most one result is requested, so matches in onActivityResult normally holds a single
        // string.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, 1001);
    }

    /**
     * Ignores other request codes and cancelled results, but passes every call on to the
     * superclass at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Each match is appended followed by a tab, e.g. a list holding "hi" yields "hi\t".
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String result = "";
            for(String match: matches) {
                result = result + match + "\t";
            }

            if(result != null)
            {
                final char[] chars = result.toCharArray();

                // The Handler is bound to the thread running this callback, the UI thread, so the
                // posted runnables run there one at a time, in order of their due times.
                final Handler handler = new Handler();
                // The loop stops before the last character, which with a non-empty list is the tab
                // appended after the final match, so that tab is never typed; an empty list leaves
                // length 0 and no iterations. Tabs between several matches would still pass
                // through the table.
                for (int i = 0; i < chars.length - 1; i++)
                {
                    // A final copy of the index is needed because the anonymous runnable can only
                    // capture final or effectively final locals.
                    final int j = i;
                    // Character i is due i*3*5 = 15*i ms from now, so characters go out in order
                    // at 15 ms steps, e.g. the fourth one (i = 3) at 45 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            char c = chars[j];
                            // NUL characters are skipped entirely, with no key sent.
                            if(c != 0) {
                                // scan code (hex) of the key to type and the modifiers to hold while typing it
                                String ukeKeyCode = "20";
                                boolean shift = false;
                                boolean altKey = false;
                                boolean ctrlKey = false;
                                boolean metaKey = false;

                                // Each branch compares the character's code, as lowercase hex
                                // without leading zeros, against one entry; a value of 0x0a gives
                                // "a", not "0a". The first equal branch wins and sets the hex key
                                // code and the modifier flags, and the hex string is computed
                                // again for every comparison.
                                if (Integer.toHexString(c).equals("71")) {
                                    // The entries from here up to the space case come in pairs
                                    // sharing one key code, the second of each pair adding shift
                                    // alone.
                                    ukeKeyCode = "10";
                                } else if (Integer.toHexString(c).equals("51")) {
                                    ukeKeyCode = "10";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("77")) {
                                    ukeKeyCode = "11";
                                } else if (Integer.toHexString(c).equals("57")) {
                                    ukeKeyCode = "11";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("65")) {
                                    ukeKeyCode = "12";
                                } else if (Integer.toHexString(c).equals("45")) {
                                    ukeKeyCode = "12";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("72")) {
                                    ukeKeyCode = "13";
                                } else if (Integer.toHexString(c).equals("52")) {
                                    ukeKeyCode = "13";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("74")) {
                                    ukeKeyCode = "14";
                                } else if (Integer.toHexString(c).equals("54")) {
                                    ukeKeyCode = "14";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("79")) {
                                    ukeKeyCode = "15";
                                } else if (Integer.toHexString(c).equals("59")) {
                                    ukeKeyCode = "15";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("75")) {
                                    ukeKeyCode = "16";
                                } else if (Integer.toHexString(c).equals("55")) {
                                    ukeKeyCode = "16";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("69")) {
                                    ukeKeyCode = "17";
                                } else if (Integer.toHexString(c).equals("49")) {
                                    ukeKeyCode = "17";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6f")) {
                                    ukeKeyCode = "18";
                                } else if (Integer.toHexString(c).equals("4f")) {
                                    ukeKeyCode = "18";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("70")) {
                                    ukeKeyCode = "19";
                                } else if (Integer.toHexString(c).equals("50")) {
                                    ukeKeyCode = "19";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("61")) {
                                    ukeKeyCode = "1e";
                                } else if (Integer.toHexString(c).equals("41")) {
                                    ukeKeyCode = "1e";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("73")) {
                                    ukeKeyCode = "1f";
                                } else if (Integer.toHexString(c).equals("53")) {
                                    ukeKeyCode = "1f";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("64")) {
                                    ukeKeyCode = "20";
                                } else if (Integer.toHexString(c).equals("44")) {
                                    ukeKeyCode = "20";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("66")) {
                                    ukeKeyCode = "21";
                                } else if (Integer.toHexString(c).equals("46")) {
                                    ukeKeyCode = "21";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("67")) {
                                    ukeKeyCode = "22";
                                } else if (Integer.toHexString(c).equals("47")) {
                                    ukeKeyCode = "22";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("68")) {
                                    ukeKeyCode = "23";
                                } else if (Integer.toHexString(c).equals("48")) {
                                    ukeKeyCode = "23";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6a")) {
                                    ukeKeyCode = "24";
                                } else if (Integer.toHexString(c).equals("4a")) {
                                    ukeKeyCode = "24";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6b")) {
                                    ukeKeyCode = "25";
                                } else if (Integer.toHexString(c).equals("4b")) {
                                    ukeKeyCode = "25";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6c")) {
                                    ukeKeyCode = "26";
                                } else if (Integer.toHexString(c).equals("4c")) {
                                    ukeKeyCode = "26";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6c")) {
                                    ukeKeyCode = "26";
                                } else if (Integer.toHexString(c).equals("4c")) {
                                    ukeKeyCode = "26";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("7a")) {
                                    ukeKeyCode = "2c";
                                } else if (Integer.toHexString(c).equals("5a")) {
                                    ukeKeyCode = "2c";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("78")) {
                                    ukeKeyCode = "2d";
                                } else if (Integer.toHexString(c).equals("58")) {
                                    ukeKeyCode = "2d";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("63")) {
                                    ukeKeyCode = "2e";
                                } else if (Integer.toHexString(c).equals("43")) {
                                    ukeKeyCode = "2e";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("76")) {
                                    ukeKeyCode = "2f";
                                } else if (Integer.toHexString(c).equals("56")) {
                                    ukeKeyCode = "2f";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("62")) {
                                    ukeKeyCode = "30";
                                } else if (Integer.toHexString(c).equals("42")) {
                                    ukeKeyCode = "30";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6e")) {
                                    ukeKeyCode = "31";
                                } else if (Integer.toHexString(c).equals("4e")) {
                                    ukeKeyCode = "31";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("6d")) {
                                    ukeKeyCode = "32";
                                } else if (Integer.toHexString(c).equals("4d")) {
                                    ukeKeyCode = "32";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("20")) {
                                    // From here on, entries with and without shift follow one
                                    // another without strict pairing; shift is still the only
                                    // modifier set.
                                    ukeKeyCode = "39";
                                } else if (Integer.toHexString(c).equals("27")) {
                                    ukeKeyCode = "28";
                                } else if (Integer.toHexString(c).equals("30")) {
                                    ukeKeyCode = "b";
                                } else if (Integer.toHexString(c).equals("31")) {
                                    ukeKeyCode = "2";
                                } else if (Integer.toHexString(c).equals("32")) {
                                    ukeKeyCode = "3";
                                } else if (Integer.toHexString(c).equals("33")) {
                                    ukeKeyCode = "4";
                                } else if (Integer.toHexString(c).equals("34")) {
                                    ukeKeyCode = "5";
                                } else if (Integer.toHexString(c).equals("35")) {
                                    ukeKeyCode = "6";
                                } else if (Integer.toHexString(c).equals("36")) {
                                    ukeKeyCode = "7";
                                } else if (Integer.toHexString(c).equals("37")) {
                                    ukeKeyCode = "8";
                                } else if (Integer.toHexString(c).equals("38")) {
                                    ukeKeyCode = "9";
                                } else if (Integer.toHexString(c).equals("39")) {
                                    ukeKeyCode = "a";
                                } else if (Integer.toHexString(c).equals("40")) {
                                    ukeKeyCode = "3";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("23")) {
                                    ukeKeyCode = "4";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("24")) {
                                    ukeKeyCode = "5";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("25")) {
                                    ukeKeyCode = "6";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("26")) {
                                    ukeKeyCode = "8";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("2d")) {
                                    ukeKeyCode = "c";
                                } else if (Integer.toHexString(c).equals("2b")) {
                                    ukeKeyCode = "d";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("28")) {
                                    ukeKeyCode = "a";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("29")) {
                                    ukeKeyCode = "b";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("2a")) {
                                    ukeKeyCode = "9";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("22")) {
                                    ukeKeyCode = "28";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("27")) {
                                    ukeKeyCode = "28";
                                } else if (Integer.toHexString(c).equals("3a")) {
                                    ukeKeyCode = "27";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("3b")) {
                                    ukeKeyCode = "27";
                                } else if (Integer.toHexString(c).equals("21")) {
                                    ukeKeyCode = "2";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("3f")) {
                                    ukeKeyCode = "35";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("5f")) {
                                    ukeKeyCode = "c";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("2f")) {
                                    ukeKeyCode = "35";
                                } else if (Integer.toHexString(c).equals("2c")) {
                                    ukeKeyCode = "33";
                                } else if (Integer.toHexString(c).equals("2e")) {
                                    ukeKeyCode = "34";
                                } else if (Integer.toHexString(c).equals("3c")) {
                                    ukeKeyCode = "33";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("3e")) {
                                    ukeKeyCode = "34";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("5b")) {
                                    ukeKeyCode = "1a";
                                } else if (Integer.toHexString(c).equals("5d")) {
                                    ukeKeyCode = "1b";
                                } else if (Integer.toHexString(c).equals("7b")) {
                                    ukeKeyCode = "1a";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("7d")) {
                                    ukeKeyCode = "1b";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("3d")) {
                                    ukeKeyCode = "d";
                                } else if (Integer.toHexString(c).equals("5e")) {
                                    ukeKeyCode = "7";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("5c")) {
                                    ukeKeyCode = "2b";
                                } else if (Integer.toHexString(c).equals("7c")) {
                                    ukeKeyCode = "2b";
                                    shift = true;
                                } else if (Integer.toHexString(c).equals("60")) {
                                    ukeKeyCode = "29";
                                } else if (Integer.toHexString(c).equals("7e")) {
                                    ukeKeyCode = "29";
                                    shift = true;

                                } else if (Integer.toHexString(c).equals("e6")) {
                                    // From here through the last entry before the first meta case,
                                    // every branch sets altKey and ctrlKey together, in pairs
                                    // where the second also sets shift.
                                    ukeKeyCode = "2";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c6")) {
                                    ukeKeyCode = "2";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e3")) {
                                    ukeKeyCode = "3";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c3")) {
                                    ukeKeyCode = "3";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e5")) {
                                    ukeKeyCode = "4";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c5")) {
                                    ukeKeyCode = "4";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("101")) {
                                    ukeKeyCode = "5";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("100")) {
                                    ukeKeyCode = "5";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e0")) {
                                    ukeKeyCode = "6";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c0")) {
                                    ukeKeyCode = "6";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e1")) {
                                    ukeKeyCode = "7";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c1")) {
                                    ukeKeyCode = "7";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e2")) {
                                    ukeKeyCode = "8";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c2")) {
                                    ukeKeyCode = "8";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e4")) {
                                    ukeKeyCode = "9";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c4")) {
                                    ukeKeyCode = "9";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("113")) {
                                    ukeKeyCode = "b";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("112")) {
                                    ukeKeyCode = "b";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ea")) {
                                    ukeKeyCode = "10";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ca")) {
                                    ukeKeyCode = "10";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("eb")) {
                                    ukeKeyCode = "11";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("cb")) {
                                    ukeKeyCode = "11";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e9")) {
                                    ukeKeyCode = "12";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c9")) {
                                    ukeKeyCode = "12";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("e8")) {
                                    ukeKeyCode = "13";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("c8")) {
                                    ukeKeyCode = "13";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ec")) {
                                    ukeKeyCode = "14";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("cc")) {
                                    ukeKeyCode = "14";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ed")) {
                                    ukeKeyCode = "15";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("cd")) {
                                    ukeKeyCode = "15";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("12b")) {
                                    ukeKeyCode = "16";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("12a")) {
                                    ukeKeyCode = "16";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ef")) {
                                    ukeKeyCode = "17";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("cf")) {
                                    ukeKeyCode = "17";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ee")) {
                                    ukeKeyCode = "18";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("ce")) {
                                    ukeKeyCode = "18";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f5")) {
                                    ukeKeyCode = "19";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d5")) {
                                    ukeKeyCode = "19";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("14d")) {
                                    ukeKeyCode = "1e";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("14c")) {
                                    ukeKeyCode = "1e";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f8")) {
                                    ukeKeyCode = "1f";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d8")) {
                                    ukeKeyCode = "1f";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("153")) {
                                    ukeKeyCode = "20";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("152")) {
                                    ukeKeyCode = "20";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f3")) {
                                    ukeKeyCode = "21";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d3")) {
                                    ukeKeyCode = "21";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f2")) {
                                    ukeKeyCode = "22";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d2")) {
                                    ukeKeyCode = "22";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f6")) {
                                    ukeKeyCode = "23";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d6")) {
                                    ukeKeyCode = "23";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f4")) {
                                    ukeKeyCode = "24";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d4")) {
                                    ukeKeyCode = "24";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("16b")) {
                                    ukeKeyCode = "25";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("16a")) {
                                    ukeKeyCode = "25";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f9")) {
                                    ukeKeyCode = "26";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d9")) {
                                    ukeKeyCode = "26";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("fa")) {
                                    ukeKeyCode = "2c";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("da")) {
                                    ukeKeyCode = "2c";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("fc")) {
                                    ukeKeyCode = "2d";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("dc")) {
                                    ukeKeyCode = "2d";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("fb")) {
                                    ukeKeyCode = "2e";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("db")) {
                                    ukeKeyCode = "2e";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f1")) {
                                    ukeKeyCode = "2f";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d1")) {
                                    ukeKeyCode = "2f";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("105")) {
                                    // This run sets metaKey instead of alt and ctrl, again in
                                    // pairs where the second adds shift.
                                    ukeKeyCode = "2";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("104")) {
                                    ukeKeyCode = "2";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("119")) {
                                    ukeKeyCode = "3";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("118")) {
                                    ukeKeyCode = "3";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("107")) {
                                    ukeKeyCode = "4";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("106")) {
                                    ukeKeyCode = "4";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("142")) {
                                    ukeKeyCode = "5";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("141")) {
                                    ukeKeyCode = "5";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("144")) {
                                    ukeKeyCode = "6";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("143")) {
                                    ukeKeyCode = "6";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("15b")) {
                                    ukeKeyCode = "7";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("15a")) {
                                    ukeKeyCode = "7";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("17a")) {
                                    ukeKeyCode = "8";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("179")) {
                                    ukeKeyCode = "8";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("17c")) {
                                    ukeKeyCode = "9";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("17b")) {
                                    ukeKeyCode = "9";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("fd")) {
                                    // Three more pairs set altKey and ctrlKey, as in the earlier
                                    // run.
                                    ukeKeyCode = "30";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("dd")) {
                                    ukeKeyCode = "30";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("f0")) {
                                    ukeKeyCode = "32";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("d0")) {
                                    ukeKeyCode = "32";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("fe")) {
                                    ukeKeyCode = "31";
                                    altKey = true;
                                    ctrlKey = true;
                                } else if (Integer.toHexString(c).equals("de")) {
                                    ukeKeyCode = "31";
                                    shift = true;
                                    altKey = true;
                                    ctrlKey = true;

                                } else if (Integer.toHexString(c).equals("3c2")) {
                                    // From here to the final else, every branch sets metaKey, with
                                    // shift added on some entries; the key code strings reuse
                                    // values from the entries above.
                                    ukeKeyCode = "11";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("385")) {
                                    ukeKeyCode = "11";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b5")) {
                                    ukeKeyCode = "12";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("395")) {
                                    ukeKeyCode = "12";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c1")) {
                                    ukeKeyCode = "13";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a1")) {
                                    ukeKeyCode = "13";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c4")) {
                                    ukeKeyCode = "14";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a4")) {
                                    ukeKeyCode = "14";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c5")) {
                                    ukeKeyCode = "15";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a5")) {
                                    ukeKeyCode = "15";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b8")) {
                                    ukeKeyCode = "16";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("398")) {
                                    ukeKeyCode = "16";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b9")) {
                                    ukeKeyCode = "17";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("399")) {
                                    ukeKeyCode = "17";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3bf")) {
                                    ukeKeyCode = "18";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("39f")) {
                                    ukeKeyCode = "18";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c0")) {
                                    ukeKeyCode = "19";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a0")) {
                                    ukeKeyCode = "19";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b1")) {
                                    ukeKeyCode = "1e";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("391")) {
                                    ukeKeyCode = "1e";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c3")) {
                                    ukeKeyCode = "1f";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a3")) {
                                    ukeKeyCode = "1f";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b4")) {
                                    ukeKeyCode = "20";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("394")) {
                                    ukeKeyCode = "20";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c6")) {
                                    ukeKeyCode = "21";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a6")) {
                                    ukeKeyCode = "21";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b3")) {
                                    ukeKeyCode = "22";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("393")) {
                                    ukeKeyCode = "22";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b7")) {
                                    ukeKeyCode = "23";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("397")) {
                                    ukeKeyCode = "23";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3be")) {
                                    ukeKeyCode = "24";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("39e")) {
                                    ukeKeyCode = "24";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3ba")) {
                                    ukeKeyCode = "25";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("39a")) {
                                    ukeKeyCode = "25";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3bb")) {
                                    ukeKeyCode = "26";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("39b")) {
                                    ukeKeyCode = "26";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("301")) {
                                    ukeKeyCode = "27";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("308")) {
                                    ukeKeyCode = "27";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b6")) {
                                    ukeKeyCode = "2c";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("396")) {
                                    ukeKeyCode = "2c";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c7")) {
                                    ukeKeyCode = "2d";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a7")) {
                                    ukeKeyCode = "2d";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c8")) {
                                    ukeKeyCode = "2e";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a8")) {
                                    ukeKeyCode = "2e";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3c9")) {
                                    ukeKeyCode = "2f";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3a9")) {
                                    ukeKeyCode = "2f";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b2")) {
                                    ukeKeyCode = "30";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("392")) {
                                    ukeKeyCode = "30";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3bd")) {
                                    ukeKeyCode = "31";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("39d")) {
                                    ukeKeyCode = "31";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3bc")) {
                                    ukeKeyCode = "32";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("39c")) {
                                    ukeKeyCode = "32";
                                    shift = true;
                                    metaKey = true;

                                } else if (Integer.toHexString(c).equals("3ac")) {
                                    // This run is not strictly paired: some key codes appear once
                                    // and some twice, the second then adding shift.
                                    ukeKeyCode = "2";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3ad")) {
                                    ukeKeyCode = "3";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3cc")) {
                                    ukeKeyCode = "3";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3ae")) {
                                    ukeKeyCode = "4";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3ce")) {
                                    ukeKeyCode = "4";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3af")) {
                                    ukeKeyCode = "5";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3ca")) {
                                    ukeKeyCode = "5";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("390")) {
                                    ukeKeyCode = "6";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3cd")) {
                                    ukeKeyCode = "6";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3cb")) {
                                    ukeKeyCode = "7";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("3b0")) {
                                    ukeKeyCode = "7";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("630")) {
                                    ukeKeyCode = "29";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("651")) {
                                    ukeKeyCode = "29";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("661")) {
                                    // These ten entries set metaKey alone, never shift.
                                    ukeKeyCode = "2";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("662")) {
                                    ukeKeyCode = "3";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("663")) {
                                    ukeKeyCode = "4";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("664")) {
                                    ukeKeyCode = "5";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("665")) {
                                    ukeKeyCode = "6";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("666")) {
                                    ukeKeyCode = "7";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("667")) {
                                    ukeKeyCode = "8";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("668")) {
                                    ukeKeyCode = "9";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("669")) {
                                    ukeKeyCode = "a";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("660")) {
                                    ukeKeyCode = "b";
                                    metaKey = true;

                                } else if (Integer.toHexString(c).equals("636")) {
                                    // The pairing resumes here but not throughout: some key codes
                                    // have no shifted partner.
                                    ukeKeyCode = "10";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("64e")) {
                                    ukeKeyCode = "10";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("635")) {
                                    ukeKeyCode = "11";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("64b")) {
                                    ukeKeyCode = "11";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("62b")) {
                                    ukeKeyCode = "12";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("64f")) {
                                    ukeKeyCode = "12";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("642")) {
                                    ukeKeyCode = "13";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("64c")) {
                                    ukeKeyCode = "13";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("641")) {
                                    ukeKeyCode = "14";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("fef9")) {
                                    ukeKeyCode = "14";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("63a")) {
                                    ukeKeyCode = "15";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("625")) {
                                    ukeKeyCode = "15";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("639")) {
                                    ukeKeyCode = "16";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("2018")) {
                                    ukeKeyCode = "16";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("647")) {
                                    ukeKeyCode = "17";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("f7")) {
                                    ukeKeyCode = "17";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("62e")) {
                                    ukeKeyCode = "18";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("d7")) {
                                    ukeKeyCode = "18";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("62d")) {
                                    ukeKeyCode = "19";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("61b")) {
                                    ukeKeyCode = "19";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("62c")) {
                                    ukeKeyCode = "1a";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("62f")) {
                                    ukeKeyCode = "1b";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("634")) {
                                    ukeKeyCode = "1e";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("650")) {
                                    ukeKeyCode = "1e";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("633")) {
                                    ukeKeyCode = "1f";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("64d")) {
                                    ukeKeyCode = "1f";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("64a")) {
                                    ukeKeyCode = "20";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("628")) {
                                    ukeKeyCode = "21";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("644")) {
                                    ukeKeyCode = "22";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("fef7")) {
                                    ukeKeyCode = "22";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("627")) {
                                    ukeKeyCode = "23";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("623")) {
                                    ukeKeyCode = "23";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("62a")) {
                                    ukeKeyCode = "24";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("640")) {
                                    ukeKeyCode = "24";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("646")) {
                                    ukeKeyCode = "25";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("60c")) {
                                    ukeKeyCode = "25";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("645")) {
                                    ukeKeyCode = "26";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("643")) {
                                    ukeKeyCode = "27";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("637")) {
                                    ukeKeyCode = "28";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("626")) {
                                    ukeKeyCode = "2c";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("621")) {
                                    ukeKeyCode = "2d";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("652")) {
                                    ukeKeyCode = "2d";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("624")) {
                                    ukeKeyCode = "2e";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("631")) {
                                    ukeKeyCode = "2f";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("fefb")) {
                                    ukeKeyCode = "30";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("fef5")) {
                                    ukeKeyCode = "30";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("649")) {
                                    ukeKeyCode = "31";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("622")) {
                                    ukeKeyCode = "31";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("629")) {
                                    ukeKeyCode = "32";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("2019")) {
                                    ukeKeyCode = "32";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("648")) {
                                    ukeKeyCode = "33";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("632")) {
                                    ukeKeyCode = "34";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("638")) {
                                    ukeKeyCode = "35";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("61f")) {
                                    ukeKeyCode = "35";
                                    shift = true;
                                    metaKey = true;

                                } else if (Integer.toHexString(c).equals("439")) {
                                    // Another paired run with metaKey, the second of each pair
                                    // adding shift.
                                    ukeKeyCode = "10";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("419")) {
                                    ukeKeyCode = "10";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("446")) {
                                    ukeKeyCode = "11";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("426")) {
                                    ukeKeyCode = "11";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("443")) {
                                    ukeKeyCode = "12";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("423")) {
                                    ukeKeyCode = "12";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("43a")) {
                                    ukeKeyCode = "13";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("41a")) {
                                    ukeKeyCode = "13";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("435")) {
                                    ukeKeyCode = "14";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("415")) {
                                    ukeKeyCode = "14";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("43d")) {
                                    ukeKeyCode = "15";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("41d")) {
                                    ukeKeyCode = "15";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("433")) {
                                    ukeKeyCode = "16";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("413")) {
                                    ukeKeyCode = "16";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("448")) {
                                    ukeKeyCode = "17";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("428")) {
                                    ukeKeyCode = "17";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("449")) {
                                    ukeKeyCode = "18";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("429")) {
                                    ukeKeyCode = "18";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("437")) {
                                    ukeKeyCode = "19";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("417")) {
                                    ukeKeyCode = "19";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("445")) {
                                    ukeKeyCode = "1a";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("425")) {
                                    ukeKeyCode = "1a";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("44a")) {
                                    ukeKeyCode = "1b";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("42a")) {
                                    ukeKeyCode = "1b";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("444")) {
                                    ukeKeyCode = "1e";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("424")) {
                                    ukeKeyCode = "1e";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("44b")) {
                                    ukeKeyCode = "1f";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("42b")) {
                                    ukeKeyCode = "1f";
                                    shift = true;
                                    metaKey = true;

                                } else if (Integer.toHexString(c).equals("432")) {
                                    // The paired metaKey run continues here through the last
                                    // listed entry.
                                    ukeKeyCode = "20";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("412")) {
                                    ukeKeyCode = "20";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("430")) {
                                    ukeKeyCode = "21";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("410")) {
                                    ukeKeyCode = "21";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("43f")) {
                                    ukeKeyCode = "22";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("41f")) {
                                    ukeKeyCode = "22";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("440")) {
                                    ukeKeyCode = "23";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("420")) {
                                    ukeKeyCode = "23";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("43e")) {
                                    ukeKeyCode = "24";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("41e")) {
                                    ukeKeyCode = "24";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("43b")) {
                                    ukeKeyCode = "25";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("41b")) {
                                    ukeKeyCode = "25";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("434")) {
                                    ukeKeyCode = "26";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("414")) {
                                    ukeKeyCode = "26";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("436")) {
                                    ukeKeyCode = "27";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("416")) {
                                    ukeKeyCode = "27";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("44d")) {
                                    ukeKeyCode = "28";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("42d")) {
                                    ukeKeyCode = "28";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("451")) {
                                    ukeKeyCode = "29";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("401")) {
                                    ukeKeyCode = "29";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("44f")) {
                                    ukeKeyCode = "2c";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("42f")) {
                                    ukeKeyCode = "2c";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("447")) {
                                    ukeKeyCode = "2d";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("427")) {
                                    ukeKeyCode = "2d";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("441")) {
                                    ukeKeyCode = "2e";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("421")) {
                                    ukeKeyCode = "2e";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("43c")) {
                                    ukeKeyCode = "2f";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("41c")) {
                                    ukeKeyCode = "2f";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("438")) {
                                    ukeKeyCode = "30";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("418")) {
                                    ukeKeyCode = "30";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("442")) {
                                    ukeKeyCode = "31";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("422")) {
                                    ukeKeyCode = "31";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("44c")) {
                                    ukeKeyCode = "32";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("42c")) {
                                    ukeKeyCode = "32";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("431")) {
                                    ukeKeyCode = "33";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("411")) {
                                    ukeKeyCode = "33";
                                    shift = true;
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("44e")) {
                                    ukeKeyCode = "34";
                                    metaKey = true;
                                } else if (Integer.toHexString(c).equals("42e")) {
                                    ukeKeyCode = "34";
                                    shift = true;
                                    metaKey = true;
                                } else {
                                    // Any character not listed above types key code "10", which
                                    // becomes "ke16", with no modifiers.
                                    ukeKeyCode = "10";
                                }

                                // Checked inside each runnable when it runs, so a disconnect
                                // part-way through the text stops the remaining characters from
                                // being sent.
                                if (DroidMoteClientService.connected) {
                                    // When connectionType contains "lin" or "chr", alt, ctrl and
                                    // meta use codes 100, 126 and 126 instead of 56, 29 and 119;
                                    // ctrl and meta then share 126. Shift is 42 in both cases.
                                    boolean rightModifiers = DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr");

                                    // press the modifiers, type the key, then release them in reverse order
                                    if (altKey) {
                                        if (rightModifiers) {
                                            DroidMoteClientActivity.service.sendCommand("uke100");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("uke56");
                                        }
                                    }
                                    if (ctrlKey) {
                                        if (rightModifiers) {
                                            DroidMoteClientActivity.service.sendCommand("uke126");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("uke29");
                                        }
                                    }
                                    if (metaKey) {
                                        if (rightModifiers) {
                                            DroidMoteClientActivity.service.sendCommand("uke126");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("uke119");
                                        }
                                    }
                                    if (shift) {
                                        DroidMoteClientActivity.service.sendCommand("uke42");
                                    }

                                    // The hex key code string is converted to decimal for the
                                    // command, e.g. "1e" becomes "ke30" and "b" becomes "ke11".
                                    DroidMoteClientActivity.service.sendCommand("ke" + Integer.parseInt(ukeKeyCode, 16));

                                    if (shift) {
                                        DroidMoteClientActivity.service.sendCommand("dke42");
                                    }
                                    if (metaKey) {
                                        if (rightModifiers) {
                                            DroidMoteClientActivity.service.sendCommand("dke126");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke119");
                                        }
                                    }
                                    if (ctrlKey) {
                                        if (rightModifiers) {
                                            DroidMoteClientActivity.service.sendCommand("dke126");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke29");
                                        }
                                    }
                                    if (altKey) {
                                        if (rightModifiers) {
                                            DroidMoteClientActivity.service.sendCommand("dke100");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke56");
                                        }
                                    }
                                }
                            }
                        }
                    }, i*3*5);
                }
            }
        }
        // Every result, including those handled above, is passed on to the superclass after this
        // method's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
