/*
 * Turns gamepad and joystick motion events into text commands sent through the shared
 * DroidMoteClientService. Static flags pick one of three translations for each event: emulated
 * touch swipes when gamepadToTouchEnabled is set and layoutName contains "xml", raw scaled axis
 * values when neither touch nor keyboard mode is on, and press and release key commands when
 * keyboardModeEnabled is set. Each path trims a dead zone from the stick, hat and trigger axes,
 * then checks boolean fields kept between events, so a release command goes out once when an axis
 * returns to zero. Output that repeats while an axis is held comes from java.util.Timer fields,
 * each cancelled and replaced on the next event, whose TimerTask classes call service or sendSwipe
 * from the timer thread. The static configuration fields must hold layout, screen size, rotation
 * and mode values before events arrive.
 */
package org.torrelin.droidmoteclient;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Almost all configuration is held in public static fields, so every instance of this activity and
 * any other class read and write the same values.
 */
public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,
        com.google.android.gms.ads.b0.d_2 {

    /**
     * Touch coordinates, swipe distance and label for the hat directions, passed to sendSwipe in
     * the touch path; the alto* fields serve the negative hat Y direction with the same argument
     * order.
     */
    public static int arrowDownX;
    /**
     * Lower threshold of the relative left-stick mode. The range checks against it only match when
     * it is below zero; scaled inputs between it and zero clear the accumulated position.
     */
    public static float leftStickMaxNegative;
    public static int arrowDownY;
    /**
     * Step the relative left stick adds to its accumulated position on each event at full
     * deflection; smaller deflections scale it by deflection / 150.
     */
    public static float leftStickHalfSensitivity;
    public static int arrowLeftX;
    /**
     * True from the first nonzero left-stick event in the touch path until the stick returns to
     * center; while it is false, the next movement starts with the 140 ms double send.
     */
    public static boolean leftStickMoving;
    public static boolean touchMouseEnabled;
    public static int arrowLeftY;
    /**
     * Set while the right stick is deflected in the touch path, so the release handling runs once
     * when the stick centers.
     */
    public static boolean analogSentV;
    public static int arrowRightX;
    public static int arrowRightY;
    public static boolean ctrlHeld;
    public static boolean gamepadToTouchEnabled;
    /**
     * The touch path runs only if this contains "xml"; the empty default keeps it off.
     */
    public static String layoutName = "";
    public static boolean keyboardModeEnabled;
    /**
     * Only 0, -90 and 90 produce a "t" command in the touch path; any other rotation sends no
     * stick position.
     */
    public static int screenRotation;
    /**
     * Chooses the branch inside each path. While it is true, the right stick drives
     * AnalogStickTask and the triggers send key commands. The keyboard path sets it false on every
     * event, which switches the branch the other paths take on later events.
     */
    public static boolean firstLaunch = true;
    /**
     * Written 1 when the touch-mouse trigger command goes out and 0 when its release command goes
     * out.
     */
    private static int rightTriggerState;
    /**
     * Point sent with the right-trigger touch-mouse command. It is cast to int and then to short,
     * so values outside -32768..32767 wrap, e.g. 40000 becomes -25536.
     */
    public static float touchPointX;
    public static String button9Label;
    public static float touchPointY;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Left stick center X in pixels for the touch path, converted to a percent of screenWidth; 540
     * on a 1080 wide screen gives 50.
     */
    public static int axisXRange;
    public static String button8Label;
    public static int axisYRange;
    /**
     * Pixel radius of the emulated left stick: full deflection moves the touch point this far,
     * expressed as a percent of the screen size.
     */
    public static int leftStickRadius;
    public static String altoCommand;
    public static String arrowDownSwipe;
    public static String arrowLeftSwipe;
    public static int pointer1OriginX;
    public static String arrowRightSwipe;
    /**
     * Right-stick center Y in pixels for the touch path; pointer1OriginX is the center X.
     */
    public static int charCount;
    /**
     * Right-stick pixel radius in the touch path, the same role leftStickRadius plays for the left
     * stick.
     */
    public static int gestureTimeout;
    public static String arrowSwSwipe;
    public static int spareCode;
    public static int bufferSize;
    public static String arrowSeSwipe = "none";
    public static int pointer1OriginY;
    public static int button9Code;
    public static int button9X;
    public static int button9Y;
    public static int button8Code;
    public static int altoCode;
    public static int arrowDownSwipeDistance;
    public static int arrowLeftSwipeDistance;
    public static int arrowRightSwipeDistance;
    /**
     * Receives every command. It is reached both from the event thread and from timer threads, so
     * it must be set before any event or timer fires.
     */
    public static DroidMoteClientService service;
    public static int button8X;
    public static int button8Y;
    public static String leftStickMode;
    /**
     * Thresholds of the relative right-stick mode, the counterparts of leftStickMaxPositiveValue
     * and leftStickMaxNegative.
     */
    public static float absoluteClampMax;
    /**
     * Matched with contains: "relative" accumulates the position, anything else maps the stick
     * directly, and only values containing "normal" get the initial double send.
     */
    public static String rightStickMode = "normal";
    public static float absoluteClampMin;
    public static int altoParamA;
    /**
     * Step the relative right stick adds per event at full deflection, the counterpart of
     * leftStickHalfSensitivity.
     */
    public static float offsetY;
    public static int altoParamB;
    /**
     * Upper threshold of the relative left-stick mode: deflections above it advance the
     * accumulated position, and smaller positive ones reset it.
     */
    public static float leftStickMaxPositiveValue;
    private float pointer1NegRatio;
    private float pointer1Step;
    /**
     * Left stick position on the ±150 scale of the touch path, accumulated in relative mode or
     * copied from the stick otherwise; zeroed on release.
     */
    private float last_x;
    private float last_y;
    private float leftPosRatio;
    private float leftNegRatio;
    private float leftStep;
    /**
     * Each Timer field holds at most one live timer. The handler cancels and purges the old one
     * before creating a new one, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer leftTimer;
    Timer rightTimer;
    Timer leftTriggerTimer;
    Timer rightTriggerTimer;
    Timer leftResetTimer;
    Timer rightResetTimer;
    Timer dpadTimer;
    private com.google.android.gms.ads.b0.c_2 mobileAd;
    /**
     * Keyboard-path flags recording which left-stick direction key is down, so each press and each
     * release command is sent once.
     */
    private boolean leftStickRightPressed;
    private boolean leftStickLeftPressed;
    private boolean leftStickDownPressed;
    private boolean leftStickUpPressed;
    Timer analogTimer;
    private String hostName;
    SharedPreferences prefs;
    int state;
    /**
     * Right-stick counterpart of last_x and last_y, on the same ±150 scale.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float pointer1PosRatio;
    /**
     * Shared dead zone, reassigned as each block begins: 0.165 for touch and key input, 0.005 for
     * raw axes, 0.1 for the key-mode right stick. Code later in a block reads whatever value was
     * stored last.
     */
    private double deadZone;
    /**
     * Hat direction flags, set on press and cleared once the closing command is sent after the hat
     * centers. The touch and keyboard paths share them.
     */
    private boolean axisRightSent;
    private boolean axisLeftSent;
    private boolean axisDownSent;
    private boolean axisUpSent;
    /**
     * Record that a nonzero value went out, so exactly one zero or release follows when the axis
     * centers.
     */
    private boolean rightAxisSent;
    private boolean leftAxisSent;
    private boolean hatAxisSent;
    /**
     * Left and right trigger held flags, shared by all paths; a press seen in one path and a
     * release seen in another clear the same flag.
     */
    private boolean dragging;
    private boolean scrolling;
    private boolean altHeld;

    /**
     * Scheduled once, 140 ms after the right stick centers in non-relative touch mode. A new
     * deflection before then cancels rightResetTimer, so the command is then never sent.
     */
    class SendR1Task extends TimerTask {
        @Override
        public void run() {
            service.sendCommand("r1");
        }
    }

    /**
     * Left-stick counterpart of SendR1Task, scheduled on leftResetTimer and cancelled the same way
     * by a new deflection.
     */
    class SendR0Task extends TimerTask {
        @Override
        public void run() {
            service.sendCommand("r0");
        }
    }

    /**
     * Repeats the right-trigger swipe every 50 ms from the timer thread while the trigger stays
     * past its threshold in the touch path.
     */
    class Button9Task extends TimerTask {
        @Override
        public void run() {
            sendSwipe(9, button9X, button9Y, button9Code, button9Label);
        }
    }

    /**
     * Repeats the left-trigger swipe every 50 ms while the left trigger stays pressed in the touch
     * path.
     */
    class Button8Task extends TimerTask {
        @Override
        public void run() {
            sendSwipe(8, button8X, button8Y, button8Code, button8Label);
        }
    }

    // ------------------------------------------------------
    // Generica
    @Override
    @SuppressLint("NewApi")
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Runs only while connected to a server whose address contains neither listed address and
        // differs from hostName, and only for events whose source equals SOURCE_JOYSTICK or
        // SOURCE_GAMEPAD exactly; a combined source bitmask fails the equality test. serverAddress
        // and hostName must be non-null, or contains and contentEquals throw.
        if (DroidMoteClientService.connected && !DroidMoteClientService.serverAddress.contains("100.115.92.1")
                && !DroidMoteClientService.serverAddress.contains("127.0.0.1") && !DroidMoteClientService.serverAddress.contentEquals(hostName)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                && (event.getSource() == InputDevice.SOURCE_JOYSTICK || event.getSource() == InputDevice.SOURCE_GAMEPAD)) {
            boolean handled;

            // leveette
            if (gamepadToTouchEnabled && layoutName.contains("xml")) {
                // Values in (-0.165, 0.165) become 0. Beyond that the dead zone is subtracted and
                // the rest rescaled so full deflection reaches 150. Example: 0.5 gives (0.5 -
                // 0.165) / 0.835 * 150 ≈ 60.2.
                deadZone = 0.165;

                float fX = event.getAxisValue(MotionEvent.AXIS_X);
                float fY = event.getAxisValue(MotionEvent.AXIS_Y);

                if (fX < deadZone && fX > -deadZone)
                    fX = 0;
                if (fY < deadZone && fY > -deadZone)
                    fY = 0;

                if (fX > deadZone)
                    fX -= deadZone;
                if (fX < -deadZone)
                    fX += deadZone;

                if (fY > deadZone)
                    fY -= deadZone;
                if (fY < -deadZone)
                    fY += deadZone;

                fX = (float) (fX * (1 / (1 - deadZone)) * 150);
                // The Y factor is negative, so pushing down (positive AXIS_Y) gives a negative fY;
                // tempoB divides by -150 later, which flips the sign back.
                fY = (float) (fY * (1 / (1 - deadZone)) * -150);

                // Hat axes get the same dead-zone test but no rescale; only which side of the dead
                // zone they fall on matters below.
                float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                if (dpadX < deadZone && dpadX > -deadZone)
                    dpadX = 0;
                if (dpadY < deadZone && dpadY > -deadZone)
                    dpadY = 0;

                // Each hat direction sends one swipe, then sends "r" plus the sendSwipe id of the
                // opposite direction (15 for right's 16), clears that direction's flag and
                // restarts dpadTimer with a DirectionKeyTask every 50 ms after 50 ms. One
                // dpadTimer serves all directions, so on a diagonal only the direction checked
                // last keeps repeating.
                if (dpadX > deadZone){
                    dpadX -= deadZone;
                    sendSwipe(16, arrowRightX, arrowRightY, arrowRightSwipeDistance, arrowRightSwipe);
                    axisRightSent = true;

                    service.sendCommand("r15");
                    axisLeftSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("destra"), 50, 50);
                }
                if (dpadX < -deadZone){
                    dpadX += deadZone;
                    sendSwipe(15, arrowLeftX, arrowLeftY, arrowLeftSwipeDistance, arrowLeftSwipe);
                    axisLeftSent = true;

                    service.sendCommand("r16");
                    axisRightSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("sinistra"), 50, 50);
                }
                // Positive hat Y uses swipe id 14 and sets axisUpSent; the release block answers
                // axisUpSent with "r14", so each closing command names the id that direction
                // swiped with.
                if (dpadY > deadZone){
                    dpadY -= deadZone;
                    sendSwipe(14, arrowDownX, arrowDownY, arrowDownSwipeDistance, arrowDownSwipe);
                    axisUpSent = true;

                    service.sendCommand("r12");
                    axisDownSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("basso"), 50, 50);
                }
                if (dpadY < -deadZone){
                    dpadY += deadZone;
                    sendSwipe(12, altoParamA, altoParamB, altoCode, altoCommand);
                    axisDownSent = true;

                    service.sendCommand("r14");
                    axisUpSent = false;

                    if (dpadTimer != null){
                        dpadTimer.cancel();
                        dpadTimer.purge();
                    }
                    dpadTimer = new Timer();
                    dpadTimer.schedule(new DirectionKeyTask("alto"), 50, 50);
                }

                // Hat centered: each flag still set gets "r" plus its own swipe id, and the
                // repeating dpadTimer stops.
                if (dpadX == 0 && dpadY == 0){
                    if (axisRightSent){
                        service.sendCommand("r16");
                        axisRightSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                    if (axisLeftSent){
                        service.sendCommand("r15");
                        axisLeftSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                    if (axisDownSent){
                        service.sendCommand("r12");
                        axisDownSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                    if (axisUpSent){
                        service.sendCommand("r14");
                        axisUpSent = false;
                        if (dpadTimer != null){
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    }
                }

                // Relative mode turns the stick into a velocity: deflection past the threshold
                // adds a step to last_x or last_y on each event instead of setting the position
                // directly.
                if (leftStickMode.contains("relative")){
                    // If an earlier event pushed the accumulator past ±150, it snaps back to the
                    // threshold on that axis, zeroes the other axis and sends "r0", so the
                    // emulated drag starts again from the start of the ring.
                    if (last_x > 150){
                        last_x = (float) (leftStickMaxPositiveValue + 0);
                        last_y = 0;
                        service.sendCommand("r0");
                    }
                    if (last_x < -150){
                        last_x = (float) (leftStickMaxNegative + 0);
                        last_y = 0;
                        service.sendCommand("r0");
                    }
                    if (last_y > 150){
                        last_x = 0;
                        last_y = (float) (leftStickMaxPositiveValue + 0);
                        service.sendCommand("r0");
                    }
                    if (last_y < -150){
                        last_x = 0;
                        last_y = (float) (leftStickMaxNegative + 0);
                        service.sendCommand("r0");
                    }

                    // A deflection between zero and a threshold clears that axis's accumulator.
                    // Any nonzero accumulator inside the threshold band is then raised to the
                    // threshold, so motion always begins at the threshold.
                    if (fX < leftStickMaxPositiveValue && fX > 0){
                        last_x = 0;
                    }
                    if (fX > leftStickMaxNegative && fX < 0){
                        last_x = 0;
                    }
                    if (fY < leftStickMaxPositiveValue && fY > 0){
                        last_y = 0;
                    }
                    if (fY > leftStickMaxNegative && fY < 0){
                        last_y = 0;
                    }

                    if (last_x < leftStickMaxPositiveValue && last_x > 0){
                        last_x = (float) (leftStickMaxPositiveValue + 0);
                    }
                    if (last_x > leftStickMaxNegative && last_x < 0){
                        last_x = (float) (leftStickMaxNegative + 0);
                    }
                    if (last_y < leftStickMaxPositiveValue && last_y > 0){
                        last_y = (float) (leftStickMaxPositiveValue + 0);
                    }
                    if (last_y > leftStickMaxNegative && last_y < 0){
                        last_y = (float) (leftStickMaxNegative + 0);
                    }

                    // Example with threshold 20, step 10 and fX 75: the ratio is 0.5, so each step
                    // is 5. last_x goes 0 to 5 on the first event, then 20 + 5 = 25, then 30 and
                    // so on, until a value above 150 is reset on the next event.
                    if (fX > leftStickMaxPositiveValue){
                        leftPosRatio = fX / 150;
                        leftStep = leftStickHalfSensitivity * leftPosRatio;
                        last_x += leftStep;
                    }
                    if (fX < leftStickMaxNegative){
                        leftNegRatio = fX / -150;
                        leftStep = leftStickHalfSensitivity * leftNegRatio;
                        last_x -= leftStep;
                    }
                    if (fY > leftStickMaxPositiveValue){
                        leftPosRatio = fY / 150;
                        leftStep = leftStickHalfSensitivity * leftPosRatio;
                        last_y += leftStep;
                    }
                    if (fY < leftStickMaxNegative){
                        leftNegRatio = fY / -150;
                        leftStep = leftStickHalfSensitivity * leftNegRatio;
                        last_y -= leftStep;
                    }
                }
                else{
                    // Outside relative mode the position follows the scaled stick directly.
                    last_x = fX;
                    last_y = fY;
                }

                // Maps the ±150 position to screen percents. Example: last_x 75 gives tempoA 0.5;
                // radius 216 on a 1080 wide screen adds 0.5 * 216 / 1080 * 100 = 10 to a base of
                // 50, giving x 60.
                float tempoA = last_x / 150;
                float tempoB = last_y / -150 * leftStickRadius;

                // screenWidth and screenHeight must be nonzero. Otherwise the float division
                // yields infinity or NaN, and Math.round turns these into Integer.MAX_VALUE or 0.
                float left_panXBase = (float) axisXRange / screenWidth * 100;
                float left_panYBase = (float) axisYRange / screenHeight * 100;

                float left_panXPercent = tempoA * leftStickRadius / screenWidth * 100;
                float left_panYPercent = tempoB / screenHeight * 100;

                // Any deflection first cancels a pending delayed release, so re-deflecting within
                // 140 ms of centering keeps the same emulated touch.
                if (fX != 0 || fY != 0) {

                    if (leftResetTimer != null){
                        leftResetTimer.cancel();
                        leftResetTimer.purge();
                    }

                    if (leftTimer != null){
                        leftTimer.cancel();
                        leftTimer.purge();
                    }

                    // Relative mode repeats LeftStickTask every 6 ms after 5 ms, other modes every
                    // 51 ms after 50 ms; the task gets the scaled deflection rounded to int.
                    leftTimer = new Timer();
                    if (leftStickMode.contains("relative")){
                        leftTimer.schedule(new LeftStickTask(Math.round(fX), Math.round(fY)), 5, 6);
                    }
                    else{
                        leftTimer.schedule(new LeftStickTask(Math.round(fX), Math.round(fY)), 50, 51);
                    }

                    // First event of a movement in "normal" mode: the start point is sent, and the
                    // calling thread is blocked for 140 ms before the same point is sent again
                    // below.
                    if (!leftStickMoving && leftStickMode.contains("normal")) {

                        if (screenRotation == 0)
                            service.sendCommand("t" + "0" + "x" + (Math.round(Math.round(left_panXBase) + Math.round(left_panXPercent))) + "y" + (Math.round(Math.round(left_panYBase) + Math.round(left_panYPercent))));
                        // Rotation -90 swaps the axes and mirrors the old X, unless it is 0.
                        // Example: x 60, y 56 is sent as x56y40.
                        if (screenRotation == -90)
                        {
                            int lpXbase = Math.round(Math.round(left_panXBase) + Math.round(left_panXPercent));
                            int lpYbase = Math.round(Math.round(left_panYBase) + Math.round(left_panYPercent));
                            if (lpXbase != 0)
                                lpXbase = 100 - lpXbase;
                            service.sendCommand("t" + "0" + "x" + (lpYbase) + "y" + (lpXbase));
                        }
                        // Rotation 90 swaps the axes and mirrors the old Y, unless it is 0.
                        // Example: x 60, y 56 is sent as x44y60.
                        if (screenRotation == 90)
                        {
                            int lpXbase = Math.round(Math.round(left_panXBase) + Math.round(left_panXPercent));
                            int lpYbase = Math.round(Math.round(left_panYBase) + Math.round(left_panYPercent));
                            if (lpYbase != 0)
                                lpYbase = 100 - lpYbase;
                            service.sendCommand("t" + "0" + "x" + (lpYbase) + "y" + (lpXbase));
                        }

                        if (leftStickMode.contains("normal")){
                            try {
                                Thread.currentThread().sleep(140);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    leftStickMoving = true;

                    // Every nonzero event sends the current point for pointer "0" with the same
                    // rotation mapping as above.
                    if (screenRotation == 0)
                        service.sendCommand("t" + "0" + "x" + (Math.round(Math.round(left_panXBase) + Math.round(left_panXPercent))) + "y" + (Math.round(Math.round(left_panYBase) + Math.round(left_panYPercent))));
                    if (screenRotation == -90)
                    {
                        int lpXbase = Math.round(Math.round(left_panXBase) + Math.round(left_panXPercent));
                        int lpYbase = Math.round(Math.round(left_panYBase) + Math.round(left_panYPercent));
                        if (lpXbase != 0)
                            lpXbase = 100 - lpXbase;
                        service.sendCommand("t" + "0" + "x" + (lpYbase) + "y" + (lpXbase));
                    }
                    if (screenRotation == 90)
                    {
                        int lpXbase = Math.round(Math.round(left_panXBase) + Math.round(left_panXPercent));
                        int lpYbase = Math.round(Math.round(left_panYBase) + Math.round(left_panYPercent));
                        if (lpYbase != 0)
                            lpYbase = 100 - lpYbase;
                        service.sendCommand("t" + "0" + "x" + (lpYbase) + "y" + (lpXbase));
                    }
                }
                // The stick has centered after moving: the state resets once, guarded by
                // leftStickMoving.
                if (fX == 0 && fY == 0){
                    if (leftStickMoving){

                        if (leftStickMode.contains("relative")){
                            service.sendCommand("r0");
                        }
                        else{
                            // Non-relative modes send "r0" 140 ms later through leftResetTimer
                            // instead of at once; relative mode sends it immediately.
                            if (leftResetTimer != null){
                                leftResetTimer.cancel();
                                leftResetTimer.purge();
                            }
                            leftResetTimer = new Timer();
                            leftResetTimer.schedule(new SendR0Task(), 140);
                        }

                        leftStickMoving = false;

                        last_x = 0;
                        last_y = 0;

                        if (leftTimer != null){
                            leftTimer.cancel();
                            leftTimer.purge();
                        }
                    }
                }

                // destra
                float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
                // The right stick in touch mode needs firstLaunch cleared; until then it goes to
                // the AnalogStickTask branch further down.
                float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

                if (!firstLaunch){
                    if (fXX < deadZone && fXX > -deadZone)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    fXX = (float) (fXX * (1 / (1 - deadZone)) * 150);
                    fYY = (float) (fYY * (1 / (1 - deadZone)) * -150);

                    // Length of the scaled right-stick vector, used below to skip the initial
                    // double send for tiny deflections; e.g. 3 and 4 give exactly 5, which does
                    // not pass the > 5 test.
                    double r = Math.sqrt(fXX*fXX + fYY*fYY);

                    // Same accumulate, snap and reset scheme as the left stick, using
                    // absoluteClampMax, absoluteClampMin and offsetY, and sending "r1".
                    if (rightStickMode.contains("relative")){
                        if (lastTouchX > 150){
                            lastTouchX = (float) (absoluteClampMax + 0);
                            lastTouchY = 0;
                            service.sendCommand("r1");
                        }
                        if (lastTouchX < -150){
                            lastTouchX = (float) (absoluteClampMin + 0);
                            lastTouchY = 0;
                            service.sendCommand("r1");
                        }
                        if (lastTouchY > 150){
                            lastTouchX = 0;
                            lastTouchY = (float) (absoluteClampMax + 0);
                            service.sendCommand("r1");
                        }
                        if (lastTouchY < -150){
                            lastTouchX = 0;
                            lastTouchY = (float) (absoluteClampMin + 0);
                            service.sendCommand("r1");
                        }

                        if (fXX < absoluteClampMax && fXX > 0){
                            lastTouchX = 0;
                        }
                        if (fXX > absoluteClampMin && fXX < 0){
                            lastTouchX = 0;
                        }
                        if (fYY < absoluteClampMax && fYY > 0){
                            lastTouchY = 0;
                        }
                        if (fYY > absoluteClampMin && fYY < 0){
                            lastTouchY = 0;
                        }

                        if (lastTouchX < absoluteClampMax && lastTouchX > 0){
                            lastTouchX = (float) (absoluteClampMax + 0);
                        }
                        if (lastTouchX > absoluteClampMin && lastTouchX < 0){
                            lastTouchX = (float) (absoluteClampMin + 0);
                        }
                        if (lastTouchY < absoluteClampMax && lastTouchY > 0){
                            lastTouchY = (float) (absoluteClampMax + 0);
                        }
                        if (lastTouchY > absoluteClampMin && lastTouchY < 0){
                            lastTouchY = (float) (absoluteClampMin + 0);
                        }

                        if (fXX > absoluteClampMax){
                            pointer1PosRatio = fXX / 150;
                            pointer1Step = offsetY * pointer1PosRatio;
                            lastTouchX += pointer1Step;
                        }
                        if (fXX < absoluteClampMin){
                            pointer1NegRatio = fXX / -150;
                            pointer1Step = offsetY * pointer1NegRatio;
                            lastTouchX -= pointer1Step;
                        }
                        if (fYY > absoluteClampMax){
                            pointer1PosRatio = fYY / 150;
                            pointer1Step = offsetY * pointer1PosRatio;
                            lastTouchY += pointer1Step;
                        }
                        if (fYY < absoluteClampMin){
                            pointer1NegRatio = fYY / -150;
                            pointer1Step = offsetY * pointer1NegRatio;
                            lastTouchY -= pointer1Step;
                        }

                    }
                    else{
                        lastTouchX = fXX;
                        lastTouchY = fYY;
                    }

                    // Same percent mapping as the left stick, with pointer1OriginX and charCount
                    // as the center and gestureTimeout as the radius.
                    float tempoA2 = lastTouchX / 150;
                    float tempoB2 = lastTouchY / -150 * gestureTimeout;

                    float left_panXBase2 = (float) pointer1OriginX / screenWidth * 100;
                    float left_panYBase2 = (float) charCount / screenHeight * 100;

                    float left_panXPercent2 = tempoA2 * gestureTimeout / screenWidth * 100;
                    float left_panYPercent2 = tempoB2 / screenHeight * 100;

                    // Any right-stick deflection cancels the pending delayed "r1" and restarts
                    // rightTimer at the same rates as the left stick.
                    if (fXX != 0 || fYY != 0) {

                        if (rightResetTimer != null){
                            rightResetTimer.cancel();
                            rightResetTimer.purge();
                        }

                        if (rightTimer != null){
                            rightTimer.cancel();
                            rightTimer.purge();
                        }

                        rightTimer = new Timer();

                        if (rightStickMode.contains("relative")){
                            rightTimer.schedule(new RightStickTask(Math.round(fXX), Math.round(fYY)), 5, 6);
                        }
                        else{
                            rightTimer.schedule(new RightStickTask(Math.round(fXX), Math.round(fYY)), 50, 51);
                        }

                        // The initial double send needs a "normal" mode, the stick not already
                        // moving and r above 5; it blocks the thread for 140 ms like the
                        // left-stick case.
                        if (!analogSentV && rightStickMode.contains("normal") && r > 5) {
                            if (screenRotation == 0)
                                service.sendCommand("t" + "1" + "x" + (Math.round(Math.round(left_panXBase2) + Math.round(left_panXPercent2))) + "y" + (Math.round(Math.round(left_panYBase2) + Math.round(left_panYPercent2))));
                            if (screenRotation == -90)
                            {
                                int lpXbase = Math.round(Math.round(left_panXBase2) + Math.round(left_panXPercent2));
                                int lpYbase = Math.round(Math.round(left_panYBase2) + Math.round(left_panYPercent2));
                                if (lpXbase != 0)
                                    lpXbase = 100 - lpXbase;
                                service.sendCommand("t" + "1" + "x" + (lpYbase) + "y" + (lpXbase));
                            }
                            if (screenRotation == 90)
                            {
                                int lpXbase = Math.round(Math.round(left_panXBase2) + Math.round(left_panXPercent2));
                                int lpYbase = Math.round(Math.round(left_panYBase2) + Math.round(left_panYPercent2));
                                if (lpYbase != 0)
                                    lpYbase = 100 - lpYbase;
                                service.sendCommand("t" + "1" + "x" + (lpYbase) + "y" + (lpXbase));
                            }

                            try {
                                Thread.currentThread().sleep(140);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Every nonzero event then sends the current point for pointer "1", mapped
                        // by rotation in the same way as pointer "0".
                        analogSentV = true;

                        if (screenRotation == 0)
                            service.sendCommand("t" + "1" + "x" + (Math.round(Math.round(left_panXBase2) + Math.round(left_panXPercent2))) + "y" + (Math.round(Math.round(left_panYBase2) + Math.round(left_panYPercent2))));
                        if (screenRotation == -90)
                        {
                            int lpXbase = Math.round(Math.round(left_panXBase2) + Math.round(left_panXPercent2));
                            int lpYbase = Math.round(Math.round(left_panYBase2) + Math.round(left_panYPercent2));
                            if (lpXbase != 0)
                                lpXbase = 100 - lpXbase;
                            service.sendCommand("t" + "1" + "x" + (lpYbase) + "y" + (lpXbase));
                        }
                        if (screenRotation == 90)
                        {
                            int lpXbase = Math.round(Math.round(left_panXBase2) + Math.round(left_panXPercent2));
                            int lpYbase = Math.round(Math.round(left_panYBase2) + Math.round(left_panYPercent2));
                            if (lpYbase != 0)
                                lpYbase = 100 - lpYbase;
                            service.sendCommand("t" + "1" + "x" + (lpYbase) + "y" + (lpXbase));
                        }
                    }

                    // On centering, relative mode sends "r1" at once and other modes schedule it
                    // after 140 ms; the accumulator and rightTimer reset.
                    if (fXX == 0 && fYY == 0){

                        if (analogSentV){
                            if (rightStickMode.contains("relative")){
                                service.sendCommand("r1");
                            }
                            else{
                                if (rightResetTimer != null){
                                    rightResetTimer.cancel();
                                    rightResetTimer.purge();
                                }
                                rightResetTimer = new Timer();
                                rightResetTimer.schedule(new SendR1Task(), 140);
                            }

                            analogSentV = false;

                            lastTouchX = 0;
                            lastTouchY = 0;

                            if (rightTimer != null){
                                rightTimer.cancel();
                                rightTimer.purge();
                            }
                        }
                    }
                }
                else{
                    // firstLaunch branch: values are trimmed but not rescaled, so AnalogStickTask
                    // gets at most about ±0.835 and is repeated every 2 ms after 1 ms.
                    deadZone = .165;

                    if (fXX < 0.165 && fXX > -0.165)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    if (analogTimer != null){
                        analogTimer.cancel();
                        analogTimer.purge();
                    }

                    if ((fXX != 0) || (fYY != 0)) {
                        analogTimer = new Timer();
                        analogTimer.schedule(new AnalogStickTask(fXX, fYY), 1, 2);
                        analogSentV = true;
                    }

                    if (fXX == 0 && fYY == 0) {

                        if (analogSentV){
                            if (analogTimer != null){
                                analogTimer.cancel();
                                analogTimer.purge();
                            }

                            // On centering, "stm" is sent only with touchMouseEnabled and a
                            // connectionType containing neither "and" nor "afr".
                            if (touchMouseEnabled && !DroidMoteClientService.connectionType.contains("and") && !DroidMoteClientService.connectionType.contains("afr"))
                                service.sendCommand("stm");

                            analogSentV = false;
                        }
                    }
                }

                // triggers
                int inverted_val1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * -1500);
                // The left trigger is scaled by -1500, so pressing it gives a negative value; a
                // 0.5 pull gives -750, past the -50 threshold.
                int inverted_val2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

                if (!firstLaunch){
                    // Every event with the left trigger pulled resends the button-8 swipe and
                    // restarts the 50 ms Button8Task repeat.
                    if (inverted_val1 < (-50)){
                        sendSwipe(8, button8X, button8Y, button8Code, button8Label);
                        dragging = true;

                        if (leftTriggerTimer != null){
                            leftTriggerTimer.cancel();
                            leftTriggerTimer.purge();
                        }
                        leftTriggerTimer = new Timer();
                        leftTriggerTimer.schedule(new Button8Task(), 50, 50);
                    }
                    // On release, "r8" is sent once, guarded by dragging, and the repeat stops.
                    if (inverted_val1 > (-50) && dragging){
                        service.sendCommand("r8");
                        dragging = false;

                        if (leftTriggerTimer != null){
                            leftTriggerTimer.cancel();
                            leftTriggerTimer.purge();
                        }
                    }
                }
                else{
                    // firstLaunch branch: one key command on press and the matching one on
                    // release; the pair depends on whether connectionType contains "win".
                    if (inverted_val1 < (-50) && !dragging){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("uke273");
                        else
                            service.sendCommand("uke139");
                        dragging = true;
                    }
                    if (inverted_val1 > (-50) && dragging){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("dke273");
                        else
                            service.sendCommand("dke139");
                        dragging = false;
                    }
                }

                if (!firstLaunch){
                    // The right trigger scaled by 1500 must exceed 50, i.e. a pull above about
                    // 0.033; each such event resends the swipe and restarts Button9Task.
                    if (inverted_val2 > 50){
                        sendSwipe(9, button9X, button9Y, button9Code, button9Label);
                        scrolling = true;

                        if (rightTriggerTimer != null){
                            rightTriggerTimer.cancel();
                            rightTriggerTimer.purge();
                        }
                        rightTriggerTimer = new Timer();

                        rightTriggerTimer.schedule(new Button9Task(), 50, 50);
                    }

                    if (inverted_val2 < 50 && scrolling){
                        service.sendCommand("r9");
                        scrolling = false;

                        if (rightTriggerTimer != null){
                            rightTriggerTimer.cancel();
                            rightTriggerTimer.purge();
                        }
                    }
                }
                else{
                    // Unlike the left trigger, this press branch does not test scrolling, so each
                    // event with the trigger held sends the press command again.
                    if (inverted_val2 > 50){
                        if (touchMouseEnabled){
                            service.sendCommand("z" + Short.toString((short) (int) touchPointX) + "t"
                                    + Short.toString((short) (int) touchPointY) + "x0y0");
                            rightTriggerState = 1;
                        }
                        else
                            service.sendCommand("uke272");
                        scrolling = true;
                    }
                    if (inverted_val2 < 50 && scrolling){
                        if (touchMouseEnabled){
                            service.sendCommand("sl0");
                            rightTriggerState = 0;
                        }
                        else
                            service.sendCommand("dke272");
                        scrolling = false;
                    }
                }

                // handled is true only when the touch path ran; later blocks may set it to true.
                handled = true;
            }
            else{
                handled = false;
            }

            // raw axis values sent to the server
            if (!keyboardModeEnabled && !DroidMoteClientService.serverAddress.contains("100.115.92.1") && !gamepadToTouchEnabled
                    && !DroidMoteClientService.serverAddress.contains("127.0.0.1") && !DroidMoteClientService.serverAddress.contentEquals(hostName)) {
                // Inside the outer check the address tests repeat, so this path runs whenever
                // neither keyboard nor touch mode is on. Axes are rescaled to ±1500: 0.5 gives
                // (0.5 - 0.005) / 0.995 * 1500 ≈ 746, sent as "a746b…".
                deadZone = 0.005;

                float fX = event.getAxisValue(MotionEvent.AXIS_X);
                float fY = event.getAxisValue(MotionEvent.AXIS_Y);

                if (fX < deadZone && fX > -deadZone)
                    fX = 0;
                if (fY < deadZone && fY > -deadZone)
                    fY = 0;

                if (fX > deadZone)
                    fX -= deadZone;
                if (fX < -deadZone)
                    fX += deadZone;

                if (fY > deadZone)
                    fY -= deadZone;
                if (fY < -deadZone)
                    fY += deadZone;

                fX = (float) (fX * (1 / (1 - deadZone)) * 1500);
                // Unlike the touch path, Y keeps its sign here.
                fY = (float) (fY * (1 / (1 - deadZone)) * 1500);

                // Nonzero values go out on every event; the zero pair goes out once when the stick
                // centers, guarded by leftAxisSent.
                if (fX != 0 || fY != 0){
                    service.sendCommand("a" + Math.round(fX) + "b" + Math.round(fY));
                    leftAxisSent = true;
                }
                if (fX == 0 && fY == 0 && leftAxisSent){
                    service.sendCommand("a" + Math.round(fX) + "b" + Math.round(fY));
                    leftAxisSent = false;
                }

                // destra
                float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
                float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

                // Right stick as "c…d…" on the same ±1500 scale, but only once firstLaunch has
                // been cleared.
                if (!firstLaunch){
                    if (fXX < deadZone && fXX > -deadZone)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    fXX = (float) (fXX * (1 / (1 - deadZone)) * 1500);
                    fYY = (float) (fYY * (1 / (1 - deadZone)) * 1500);

                    if (fXX != 0 || fYY != 0){
                        service.sendCommand("c" + Math.round(fXX) + "d" + Math.round(fYY));
                        rightAxisSent = true;
                    }
                    if (fXX == 0 && fYY == 0 && rightAxisSent){
                        service.sendCommand("c" + Math.round(fXX) + "d" + Math.round(fYY));
                        rightAxisSent = false;
                    }
                }
                else{
                    // firstLaunch branch: same AnalogStickTask handling and "stm" rule as in the
                    // touch path, tracked by rightAxisSent.
                    deadZone = .165;

                    if (fXX < 0.165 && fXX > -0.165)
                        fXX = 0;
                    if (fYY < deadZone && fYY > -deadZone)
                        fYY = 0;

                    if (fXX > deadZone)
                        fXX -= deadZone;
                    if (fXX < -deadZone)
                        fXX += deadZone;

                    if (fYY > deadZone)
                        fYY -= deadZone;
                    if (fYY < -deadZone)
                        fYY += deadZone;

                    if (analogTimer != null){
                        analogTimer.cancel();
                        analogTimer.purge();
                    }

                    if ((fXX != 0) || (fYY != 0)) {
                        analogTimer = new Timer();
                        analogTimer.schedule(new AnalogStickTask(fXX, fYY), 1, 2);
                        rightAxisSent = true;
                    }

                    if (fXX == 0 && fYY == 0 && rightAxisSent) {
                        if (analogTimer != null){
                            analogTimer.cancel();
                            analogTimer.purge();
                        }

                        if (touchMouseEnabled && !DroidMoteClientService.connectionType.contains("and") && !DroidMoteClientService.connectionType.contains("afr"))
                            service.sendCommand("stm");

                        rightAxisSent = false;
                    }
                }

                // triggers
                int trigger1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 1500);
                // Both triggers share one "g…f…" message carrying both values, whichever trigger
                // changed.
                int trigger2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

                if (!firstLaunch){
                    // A pulled left trigger sends on every event; a single message with zero
                    // follows its release.
                    if (trigger1 != 0){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        dragging = true;
                    }
                    if (trigger1 == 0 && dragging){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        dragging = false;
                    }
                }
                else{
                    if (trigger1 > 50 && !dragging){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("uke273");
                        else
                            service.sendCommand("uke139");
                        dragging = true;
                    }
                    if (trigger1 < 50 && dragging){
                        if (!DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("dke273");
                        else
                            service.sendCommand("dke139");
                        dragging = false;
                    }
                }

                if (!firstLaunch){
                    if (trigger2 != 0){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        scrolling = true;
                    }
                    if (trigger2 == 0 && scrolling){
                        service.sendCommand("g" + trigger1 + "f" + trigger2);
                        scrolling = false;
                    }
                }
                else{
                    if (trigger2 > 50 && !scrolling){
                        if (touchMouseEnabled){
                            service.sendCommand("z" + Short.toString((short) (int) touchPointX) + "t"
                                    + Short.toString((short) (int) touchPointY) + "x0y0");
                            rightTriggerState = 1;
                        }
                        else
                            service.sendCommand("uke272");
                        scrolling = true;
                    }
                    if (trigger2 < 50 && scrolling){
                        if (touchMouseEnabled){
                            service.sendCommand("sl0");
                            rightTriggerState = 0;
                        }
                        else
                            service.sendCommand("dke272");
                        scrolling = false;
                    }
                }

                // The hat reuses whatever deadZone is stored last: 0.005 after the right-stick
                // branch, 0.165 after the firstLaunch branch. Full deflection of 1 scales to 1500
                // either way.
                float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                if (dpadX < deadZone && dpadX > -deadZone)
                    dpadX = 0;
                if (dpadY < deadZone && dpadY > -deadZone)
                    dpadY = 0;

                if (dpadX > deadZone)
                    dpadX -= deadZone;
                if (dpadX < -deadZone)
                    dpadX += deadZone;

                if (dpadY > deadZone)
                    dpadY -= deadZone;
                if (dpadY < -deadZone)
                    dpadY += deadZone;

                dpadX = (float) (dpadX * (1 / (1 - deadZone)) * 1500);
                dpadY = (float) (dpadY * (1 / (1 - deadZone)) * 1500);

                // The hat is sent as "h…f…" while off center, then once more with zeros when it
                // centers.
                if (dpadX != 0 || dpadY != 0){
                    service.sendCommand("h" + Math.round(dpadX) + "f" + Math.round(dpadY));
                    hatAxisSent = true;
                }
                if (dpadX == 0 && dpadY == 0 && hatAxisSent){
                    service.sendCommand("h" + Math.round(dpadX) + "f" + Math.round(dpadY));
                    hatAxisSent = false;
                }

                handled = true;
            }

            // gamepad mapped to keyboard keys
            if (!gamepadToTouchEnabled && keyboardModeEnabled) {
                // Clearing the shared firstLaunch here changes which branch the touch and raw
                // paths take on later events.
                firstLaunch = false;
                deadZone = 0.165;

                float fX = event.getAxisValue(MotionEvent.AXIS_X);
                float fY = event.getAxisValue(MotionEvent.AXIS_Y);

                if (fX < deadZone && fX > -deadZone)
                    fX = 0;
                if (fY < deadZone && fY > -deadZone)
                    fY = 0;

                // Each left-stick direction sends its key-down command when it crosses the dead
                // zone and the matching release command once it falls back, guarded by the four
                // pressed flags.
                if (fX > deadZone && !leftStickRightPressed){
                    service.sendCommand("uke32");
                    leftStickRightPressed = true;
                }
                if (fX < deadZone && leftStickRightPressed){
                    service.sendCommand("dke32");
                    leftStickRightPressed = false;
                }
                if (fX < -deadZone && !leftStickLeftPressed){
                    service.sendCommand("uke30");
                    leftStickLeftPressed = true;
                }
                if (fX > -deadZone && leftStickLeftPressed){
                    service.sendCommand("dke30");
                    leftStickLeftPressed = false;
                }
                if (fY > deadZone && !leftStickDownPressed){
                    service.sendCommand("uke31");
                    leftStickDownPressed = true;
                }
                if (fY < deadZone && leftStickDownPressed){
                    service.sendCommand("dke31");
                    leftStickDownPressed = false;
                }
                if (fY < -deadZone && !leftStickUpPressed){
                    service.sendCommand("uke17");
                    leftStickUpPressed = true;
                }
                if (fY > -deadZone && leftStickUpPressed){
                    service.sendCommand("dke17");
                    leftStickUpPressed = false;
                }

                deadZone = 0.165;

                float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                if (dpadX < deadZone && dpadX > -deadZone)
                    dpadX = 0;
                if (dpadY < deadZone && dpadY > -deadZone)
                    dpadY = 0;

                // Hat press commands go out on every event while the hat is held; the command pair
                // depends on altHeld.
                if (dpadX > deadZone){
                    axisRightSent = true;
                    if (altHeld)
                        service.sendCommand("uke60");
                    else
                        service.sendCommand("uke44");
                }
                if (dpadX < -deadZone){
                    axisLeftSent = true;
                    if (altHeld)
                        service.sendCommand("uke62");
                    else
                        service.sendCommand("uke15");
                }
                if (dpadY > deadZone){
                    axisUpSent = true;
                    if (altHeld)
                        service.sendCommand("uke61");
                    else
                        service.sendCommand("uke45");
                }
                if (dpadY < -deadZone){
                    axisDownSent = true;
                    if (altHeld)
                        service.sendCommand("uke59");
                    else
                        service.sendCommand("uke56");
                }

                // On centering, altHeld is read again, so the release command matches the press
                // command only if altHeld did not change in between.
                if (dpadX == 0 && dpadY == 0){
                    if (axisRightSent){
                        if (altHeld)
                            service.sendCommand("dke60");
                        else
                            service.sendCommand("dke44");
                        axisRightSent = false;
                    }
                    if (axisLeftSent){
                        if (altHeld)
                            service.sendCommand("dke62");
                        else
                            service.sendCommand("dke15");
                        axisLeftSent = false;
                    }
                    if (axisUpSent){
                        if (altHeld)
                            service.sendCommand("dke61");
                        else
                            service.sendCommand("dke45");
                        axisUpSent = false;
                    }
                    if (axisDownSent){
                        if (altHeld)
                            service.sendCommand("dke59");
                        else
                            service.sendCommand("dke56");
                        axisDownSent = false;
                    }
                }

                // destra
                deadZone = 0.1;

                // The key-mode right stick is trimmed with a 0.1 dead zone but not rescaled; the
                // float values are concatenated as text, e.g. "x0.4y-0.2".
                float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
                float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

                if (fXX < deadZone && fXX > -deadZone)
                    fXX = 0;
                if (fYY < deadZone && fYY > -deadZone)
                    fYY = 0;

                if (fXX > deadZone)
                    fXX -= deadZone;
                if (fXX < -deadZone)
                    fXX += deadZone;

                if (fYY > deadZone)
                    fYY -= deadZone;
                if (fYY < -deadZone)
                    fYY += deadZone;

                if (analogTimer != null){
                    analogTimer.cancel();
                    analogTimer.purge();
                }

                if (fXX != 0 || fYY != 0) {
                    analogTimer = new Timer();
                    service.sendCommand("x" + fXX + "y" + fYY);
                    // RightStickKeyTask starts at once and repeats every 20 ms. The old timer was
                    // cancelled above, so only the newest values keep repeating.
                    analogTimer.schedule(new RightStickKeyTask(fXX, fYY), 0, 20);
                    rightAxisSent = true;
                }

                if (fXX == 0 && fYY == 0 && rightAxisSent) {
                    if (analogTimer != null){
                        analogTimer.cancel();
                        analogTimer.purge();
                    }
                    rightAxisSent = false;
                }

                // triggers
                int trigger1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 1500);
                // Triggers use the 1500 scale and the 50 threshold. With altHeld, a different key
                // pair is sent, chosen by whether connectionType contains "win".
                int trigger2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

                if (trigger1 > 50 && !dragging){
                    if (altHeld){
                        if (DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("uke158");
                        else
                            service.sendCommand("uke1");
                    }
                    else if (!DroidMoteClientService.connectionType.contains("win"))
                        service.sendCommand("uke273");
                    else
                        service.sendCommand("uke139");
                    dragging = true;
                }
                if (trigger1 < 50 && dragging){
                    if (altHeld){
                        if (DroidMoteClientService.connectionType.contains("win"))
                            service.sendCommand("dke158");
                        else
                            service.sendCommand("dke1");
                    }
                    else if (!DroidMoteClientService.connectionType.contains("win"))
                        service.sendCommand("dke273");
                    else
                        service.sendCommand("dke139");
                    dragging = false;
                }
                if (trigger2 > 50 && !scrolling){
                    if (altHeld)
                        service.sendCommand("uke28");
                    else
                        service.sendCommand("uke272");
                    scrolling = true;
                }
                if (trigger2 < 50 && scrolling){
                    if (altHeld)
                        service.sendCommand("dke28");
                    else
                        service.sendCommand("dke272");
                    scrolling = false;
                }

                handled = true;
            }

            // Inside the outer check the address condition always holds, so every event that
            // reaches this point returns handled here.
            if (keyboardModeEnabled || gamepadToTouchEnabled || !firstLaunch
                    || (!DroidMoteClientService.serverAddress.contains("100.115.92.1")
                    && !DroidMoteClientService.serverAddress.contains("127.0.0.1")
                    && !DroidMoteClientService.serverAddress.contentEquals(hostName))) {
                return handled;
            }

            // local address connections
            deadZone = 0.165;

            float fXX = event.getAxisValue(MotionEvent.AXIS_Z);
            float fYY = event.getAxisValue(MotionEvent.AXIS_RZ);

            if (fXX < deadZone && fXX > -deadZone)
                fXX = 0;
            if (fYY < deadZone && fYY > -deadZone)
                fYY = 0;

            if (fXX > deadZone)
                fXX -= deadZone;
            if (fXX < -deadZone)
                fXX += deadZone;

            if (fYY > deadZone)
                fYY -= deadZone;
            if (fYY < -deadZone)
                fYY += deadZone;

            if (analogTimer != null){
                analogTimer.cancel();
                analogTimer.purge();
            }

            // Same AnalogStickTask repeat and "stm" rule as the firstLaunch branches above.
            if (fXX != 0 || fYY != 0) {
                analogTimer = new Timer();
                analogTimer.schedule(new AnalogStickTask(fXX, fYY), 1, 2);
                rightAxisSent = true;
            }

            if (fXX == 0 && fYY == 0 && rightAxisSent) {
                if (analogTimer != null){
                    analogTimer.cancel();
                    analogTimer.purge();
                }

                if (touchMouseEnabled && !DroidMoteClientService.connectionType.contains("and") && !DroidMoteClientService.connectionType.contains("afr"))
                    service.sendCommand("stm");

                rightAxisSent = false;
            }

            // triggers
            int trigger1 = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 1500);
            int trigger2 = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * 1500);

            if (trigger1 > 50 && !dragging){
                if (!DroidMoteClientService.connectionType.contains("win"))
                    service.sendCommand("uke273");
                else
                    service.sendCommand("uke139");
                dragging = true;
            }
            if (trigger1 < 50 && dragging){
                if (!DroidMoteClientService.connectionType.contains("win"))
                    service.sendCommand("dke273");
                else
                    service.sendCommand("dke139");
                dragging = false;
            }
            // Right trigger with the same touch-mouse or key choice as above, guarded by
            // scrolling.
            if (trigger2 > 50 && !scrolling){
                if (touchMouseEnabled){
                    service.sendCommand("z" + Short.toString((short) (int) touchPointX) + "t"
                            + Short.toString((short) (int) touchPointY) + "x0y0");
                    rightTriggerState = 1;
                }
                else
                    service.sendCommand("uke272");
                scrolling = true;
            }
            if (trigger2 < 50 && scrolling){
                if (touchMouseEnabled){
                    service.sendCommand("sl0");
                    rightTriggerState = 0;
                }
                else
                    service.sendCommand("dke272");
                scrolling = false;
            }

            // Returns true while the right stick is deflected or a trigger is held, so the event
            // counts as consumed.
            if (fXX != 0 || fYY != 0 || scrolling || dragging) {
                return true;
            }
        }

        // Events that are not from a gamepad or joystick, or that arrive while disconnected or for
        // an excluded address, return false and are left to normal dispatch.
        return false;
    }
}
