/*
 * Turns on-screen joystick and button input into short text commands sent through one shared
 * DroidMoteClientService. Configuration lives in public static fields: stick origins and radii in
 * pixels, thresholds, screen size and rotation, and per-button coordinates. The stick position
 * accumulators are instance fields, and only the nested stick tasks write them. Each nested class
 * is a TimerTask: the two stick tasks turn a delta pair into screen percentages and send "t0x…y…"
 * or "t1x…y…", while the key and button tasks call the activity's sendSwipe with fixed arguments.
 * When scheduled on a java.util.Timer they run on its thread, so service, the screen size and the
 * stick modes must be set before any task is scheduled.
 */
package org.torrelin.droidmoteclient;

import androidx.appcompat.app.AppCompatActivity;
import java.util.TimerTask;

public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,
        com.google.android.gms.ads.b0.d_2 {
    public static int arrowDownX;
    public static float leftStickMaxNegative;
    public static int arrowDownY;
    public static float leftStickHalfSensitivity;
    public static int arrowLeftX;
    public static boolean leftStickMoving;
    public static int arrowLeftY;
    public static boolean adsLoaded;
    public static int arrowRightX;
    public static int arrowRightY;
    public static boolean featureEnabled;
    public static int screenRotation;
    public static String button9Label;
    public static int screenWidth;
    public static int screenHeight;
    public static int axisXRange;
    public static String button8Label;
    public static int axisYRange;
    public static int leftStickRadius;
    public static String altoCommand;
    public static String arrowDownSwipe;
    public static String arrowLeftSwipe;
    public static int pointer1OriginX;
    public static String arrowRightSwipe;
    public static int charCount;
    public static String extraLabel;
    public static int gestureTimeout;
    public static int extraCode;
    public static String selectedOption = "none";
    public static int extraValue;
    public static int button9Code;
    public static int button9X;
    public static int button9Y;
    public static int button8Code;
    public static int altoCode;
    public static int arrowDownSwipeDistance;
    public static int arrowLeftSwipeDistance;
    public static int arrowRightSwipeDistance;
    /**
     * Every task sends through this single static reference, so it must be non-null before any
     * task runs.
     */
    public static DroidMoteClientService service;
    public static int button8X;
    public static int button8Y;
    /**
     * Tested with contains("relative"): any value holding that word selects accumulated movement,
     * and anything else selects direct mapping. It has no initializer, so it must be assigned
     * before a LeftStickTask runs, or the contains call throws.
     */
    public static String leftStickMode;
    /**
     * Together with absoluteClampMin, this is the positive and negative threshold pair for the
     * right stick in relative mode. Deltas between them add no step, and small accumulator values
     * are pushed out to them.
     */
    public static float absoluteClampMax;
    /**
     * The default "normal" lacks "relative", so RightStickTask starts in direct mode.
     */
    public static String rightStickMode = "normal";
    public static float absoluteClampMin;
    public static int altoParamA;
    public static float offsetY;
    public static int altoParamB;
    /**
     * Together with leftStickMaxNegative, this is the threshold pair for the left stick in
     * relative mode, used the same way as absoluteClampMax and absoluteClampMin are for the right
     * stick.
     */
    public static float leftStickMaxPositiveValue;
    private float pointer1NegRatio;
    private float pointer1Step;
    /**
     * Left stick horizontal position in stick units, where 150 maps to a full leftStickRadius of
     * pixels. In relative mode it carries over between ticks.
     */
    private float leftX;
    /**
     * Left stick vertical position, in the same units as leftX. A positive value moves the point
     * up the screen, because it is divided by -150.
     */
    private float lastX;
    private float leftPosScale;
    private float leftNegScale;
    /**
     * Scratch value for one step; leftPosScale and leftNegScale hold the ratio of the delta to 150
     * that produced it.
     */
    private float flingX;
    private com.google.android.gms.ads.b0.c_2 mAdView;
    int state;
    /**
     * Right stick horizontal and vertical positions (lastTouchX, lastTouchY), kept like leftX and
     * lastX. lastTouchZ, pointer1NegRatio and pointer1Step are scratch values for one step.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float lastTouchZ;

    /**
     * One tick of the left stick, with the delta pair as the deflection for that tick. In direct
     * mode it is also the position itself.
     */
    class LeftStickTask extends TimerTask {
        private final int xDelta;
        private final int yDelta;

        LeftStickTask(int i, int i2) {
            this.xDelta = i;
            this.yDelta = i2;
        }

        public void run() {

            // axisXRange è l'origine della coordinata x del joystick sinistro
            // axisYRange è l'origine della coordinata y del joystick sinistro
            // leftStickRadius scala lo spostamento del joystick in pixel
            // leftStickHalfSensitivity aumenta la sensitività


            if (DroidMoteClientActivity.leftStickMode.contains("relative")) {
                // Once an axis has passed ±150, it is pulled back to the threshold on its own
                // side, the other axis is zeroed, and "r0" is sent. These checks run before this
                // tick's step is added, so the position sent can exceed 150 by up to one step
                // before the next tick resets it.
                if (DroidMoteClientActivity.this.leftX > 150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    DroidMoteClientActivity.this.lastX = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                if (DroidMoteClientActivity.this.leftX < -150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    DroidMoteClientActivity.this.lastX = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                if (DroidMoteClientActivity.this.lastX > 150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f;
                    DroidMoteClientActivity.this.lastX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                if (DroidMoteClientActivity.this.lastX < -150.0f) {
                    DroidMoteClientActivity.this.leftX = 0.0f;
                    DroidMoteClientActivity.this.lastX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    DroidMoteClientActivity.service.sendCommand("r0");
                }
                // Runs whenever at least one delta is zero, including when both are, which is the
                // no-movement case. A delta that is nonzero but inside the thresholds puts that
                // axis at the threshold, and any accumulated value lying between zero and the
                // threshold is pushed out to it. On axis-aligned input, a position never rests
                // between zero and the threshold.
                if (this.xDelta == 0 || this.yDelta == 0) {
                    if (((float) this.xDelta) < DroidMoteClientActivity.leftStickMaxPositiveValue && this.xDelta > 0) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (((float) this.xDelta) > DroidMoteClientActivity.leftStickMaxNegative && this.xDelta < 0) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                    if (((float) this.yDelta) < DroidMoteClientActivity.leftStickMaxPositiveValue && this.yDelta > 0) {
                        DroidMoteClientActivity.this.lastX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (((float) this.yDelta) > DroidMoteClientActivity.leftStickMaxNegative && this.yDelta < 0) {
                        DroidMoteClientActivity.this.lastX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                    if (DroidMoteClientActivity.this.leftX < DroidMoteClientActivity.leftStickMaxPositiveValue && DroidMoteClientActivity.this.leftX > 0.0f) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (DroidMoteClientActivity.this.leftX > DroidMoteClientActivity.leftStickMaxNegative && DroidMoteClientActivity.this.leftX < 0.0f) {
                        DroidMoteClientActivity.this.leftX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                    if (DroidMoteClientActivity.this.lastX < DroidMoteClientActivity.leftStickMaxPositiveValue && DroidMoteClientActivity.this.lastX > 0.0f) {
                        DroidMoteClientActivity.this.lastX = 0.0f + DroidMoteClientActivity.leftStickMaxPositiveValue;
                    }
                    if (DroidMoteClientActivity.this.lastX > DroidMoteClientActivity.leftStickMaxNegative && DroidMoteClientActivity.this.lastX < 0.0f) {
                        DroidMoteClientActivity.this.lastX = 0.0f + DroidMoteClientActivity.leftStickMaxNegative;
                    }
                }
                // The step grows with deflection. With a threshold of 20, xDelta 120 and
                // leftStickHalfSensitivity 10, the scale is 120/150 = 0.8 and leftX grows by 8
                // this tick. A delta of -120 gives -120/-150 = 0.8 as well, and that step is
                // subtracted instead.
                if (((float) this.xDelta) > DroidMoteClientActivity.leftStickMaxPositiveValue) {
                    DroidMoteClientActivity.this.leftPosScale = ((float) this.xDelta) / 150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftPosScale;
                    DroidMoteClientActivity.this.leftX += DroidMoteClientActivity.this.flingX;
                }
                if (((float) this.xDelta) < DroidMoteClientActivity.leftStickMaxNegative) {
                    DroidMoteClientActivity.this.leftNegScale = ((float) this.xDelta) / -150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftNegScale;
                    DroidMoteClientActivity.this.leftX -= DroidMoteClientActivity.this.flingX;
                }
                if (((float) this.yDelta) > DroidMoteClientActivity.leftStickMaxPositiveValue) {
                    DroidMoteClientActivity.this.leftPosScale = ((float) this.yDelta) / 150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftPosScale;
                    DroidMoteClientActivity.this.lastX += DroidMoteClientActivity.this.flingX;
                }
                if (((float) this.yDelta) < DroidMoteClientActivity.leftStickMaxNegative) {
                    DroidMoteClientActivity.this.leftNegScale = ((float) this.yDelta) / -150.0f;
                    DroidMoteClientActivity.this.flingX = DroidMoteClientActivity.leftStickHalfSensitivity * DroidMoteClientActivity.this.leftNegScale;
                    DroidMoteClientActivity.this.lastX -= DroidMoteClientActivity.this.flingX;
                }
            } else {
                // Direct mode discards any earlier accumulation and uses this tick's deltas as the
                // position.
                DroidMoteClientActivity.this.leftX = 0.0f + ((float) this.xDelta);
                DroidMoteClientActivity.this.lastX = 0.0f + ((float) this.yDelta);
            }
            // Converts the position to a pixel offset from the stick origin. With radius 100,
            // leftX 75 gives +50 px and lastX 30 gives -20 px.
            float stickOffsetX = DroidMoteClientActivity.this.leftX / 150.0f * ((float) DroidMoteClientActivity.leftStickRadius);
            float stickOffsetY = DroidMoteClientActivity.this.lastX / -150.0f * ((float) DroidMoteClientActivity.leftStickRadius);
            // Origin and offset both become percentages of the screen size. With width 1000 and
            // axisXRange 200, x = 20 + 5 = 25. With height 500 and axisYRange 250, y = 50 - 4 =
            // 46.
            float f = (((float) DroidMoteClientActivity.axisXRange) / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float f2 = (((float) DroidMoteClientActivity.axisYRange) / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            float f3 = (stickOffsetX / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float f4 = (stickOffsetY / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            // A tick with both deltas zero sends nothing, although relative-mode resets in it may
            // already have sent "r0".
            if (!(this.xDelta == 0 && this.yDelta == 0)) {
                DroidMoteClientActivity.leftStickMoving = true;
                // Only rotations 0, -90 and 90 send a position. Any other value still sets
                // leftStickMoving but sends nothing. Each coordinate is rounded separately before
                // adding, so the sum can differ by one from rounding the total.
                if (DroidMoteClientActivity.screenRotation == 0) {
                    int f6 = Math.round(f) + Math.round(f3);
                    int f7 = Math.round(f2) + Math.round(f4);
                    DroidMoteClientActivity.service.sendCommand("t0x" + f6 + "y" + f7);
                }
                // Swaps the axes and mirrors x. Using the example above, x 25 becomes 75 and the
                // command is "t0x46y75". A value of exactly 0 is left at 0 rather than becoming
                // 100.
                if (DroidMoteClientActivity.screenRotation == -90) {
                    int f8 = Math.round(f) + Math.round(f3);
                    int f9 = Math.round(f2) + Math.round(f4);
                    if (f8 != 0) {
                        f8 = 100 - f8;
                    }
                    DroidMoteClientActivity.service.sendCommand("t0x" + f9 + "y" + f8);
                }
                // Swaps the axes and mirrors y. Here y 46 becomes 54 and the command is
                // "t0x54y25". A y of 0 again stays 0.
                if (DroidMoteClientActivity.screenRotation == 90) {
                    int f10 = Math.round(f) + Math.round(f3);
                    int f11 = Math.round(f2) + Math.round(f4);
                    if (f11 != 0) {
                        f11 = 100 - f11;
                    }
                    DroidMoteClientActivity.service.sendCommand("t0x" + f11 + "y" + f10);
                }
            }
        }
    }

    /**
     * Same algorithm as LeftStickTask, but for the second stick. It uses pointer1OriginX and
     * charCount as the origin, gestureTimeout as the radius and offsetY as the step size, and it
     * sends "r1" and "t1x…y…".
     */
    class RightStickTask extends TimerTask {
        private final int xDelta;
        private final int yDelta;

        RightStickTask(int i, int i2) {
            this.xDelta = i;
            this.yDelta = i2;
        }

        public void run() {

            // pointer1OriginX è l'origine della coordinata x del joystick destro
            // charCount è l'origine della coordinata y del joystick destro
            // gestureTimeout scala lo spostamento del joystick in pixel
            // offsetY aumenta la sensitività

            if (DroidMoteClientActivity.rightStickMode.contains("relative")) {
                // Resets an axis that has passed ±150 and sends "r1". As on the left stick, this
                // runs before the step is added.
                if (DroidMoteClientActivity.this.lastTouchX > 150.0f) {
                    DroidMoteClientActivity.this.lastTouchX = 0.0f + DroidMoteClientActivity.absoluteClampMax;
                    DroidMoteClientActivity.this.lastTouchY = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                if (DroidMoteClientActivity.this.lastTouchX < -150.0f) {
                    DroidMoteClientActivity.this.lastTouchX = 0.0f + DroidMoteClientActivity.absoluteClampMin;
                    DroidMoteClientActivity.this.lastTouchY = 0.0f;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                if (DroidMoteClientActivity.this.lastTouchY > 150.0f) {
                    DroidMoteClientActivity.this.lastTouchX = 0.0f;
                    DroidMoteClientActivity.this.lastTouchY = 0.0f + DroidMoteClientActivity.absoluteClampMax;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                if (DroidMoteClientActivity.this.lastTouchY < -150.0f) {
                    DroidMoteClientActivity.this.lastTouchX = 0.0f;
                    DroidMoteClientActivity.this.lastTouchY = 0.0f + DroidMoteClientActivity.absoluteClampMin;
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
                // Pushes a nonzero delta inside the thresholds, or a small accumulated value, out
                // to absoluteClampMax or absoluteClampMin whenever either delta is zero.
                if (this.xDelta == 0 || this.yDelta == 0) {
                    if (((float) this.xDelta) < DroidMoteClientActivity.absoluteClampMax && this.xDelta > 0) {
                        DroidMoteClientActivity.this.lastTouchX = 0.0f + DroidMoteClientActivity.absoluteClampMax;
                    }
                    if (((float) this.xDelta) > DroidMoteClientActivity.absoluteClampMin && this.xDelta < 0) {
                        DroidMoteClientActivity.this.lastTouchX = 0.0f + DroidMoteClientActivity.absoluteClampMin;
                    }
                    if (((float) this.yDelta) < DroidMoteClientActivity.absoluteClampMax && this.yDelta > 0) {
                        DroidMoteClientActivity.this.lastTouchY = 0.0f + DroidMoteClientActivity.absoluteClampMax;
                    }
                    if (((float) this.yDelta) > DroidMoteClientActivity.absoluteClampMin && this.yDelta < 0) {
                        DroidMoteClientActivity.this.lastTouchY = 0.0f + DroidMoteClientActivity.absoluteClampMin;
                    }
                    if (DroidMoteClientActivity.this.lastTouchX < DroidMoteClientActivity.absoluteClampMax && DroidMoteClientActivity.this.lastTouchX > 0.0f) {
                        DroidMoteClientActivity.this.lastTouchX = 0.0f + DroidMoteClientActivity.absoluteClampMax;
                    }
                    if (DroidMoteClientActivity.this.lastTouchX > DroidMoteClientActivity.absoluteClampMin && DroidMoteClientActivity.this.lastTouchX < 0.0f) {
                        DroidMoteClientActivity.this.lastTouchX = 0.0f + DroidMoteClientActivity.absoluteClampMin;
                    }
                    if (DroidMoteClientActivity.this.lastTouchY < DroidMoteClientActivity.absoluteClampMax && DroidMoteClientActivity.this.lastTouchY > 0.0f) {
                        DroidMoteClientActivity.this.lastTouchY = 0.0f + DroidMoteClientActivity.absoluteClampMax;
                    }
                    if (DroidMoteClientActivity.this.lastTouchY > DroidMoteClientActivity.absoluteClampMin && DroidMoteClientActivity.this.lastTouchY < 0.0f) {
                        DroidMoteClientActivity.this.lastTouchY = 0.0f + DroidMoteClientActivity.absoluteClampMin;
                    }
                }
                // With offsetY 6 and xDelta 75 past the threshold, the ratio is 0.5 and lastTouchX
                // grows by 3. A negative delta uses its magnitude and subtracts the step.
                if (((float) this.xDelta) > DroidMoteClientActivity.absoluteClampMax) {
                    DroidMoteClientActivity.this.lastTouchZ = ((float) this.xDelta) / 150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.offsetY * DroidMoteClientActivity.this.lastTouchZ;
                    DroidMoteClientActivity.this.lastTouchX += DroidMoteClientActivity.this.pointer1Step;
                }
                if (((float) this.xDelta) < DroidMoteClientActivity.absoluteClampMin) {
                    DroidMoteClientActivity.this.pointer1NegRatio = ((float) this.xDelta) / -150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.offsetY * DroidMoteClientActivity.this.pointer1NegRatio;
                    DroidMoteClientActivity.this.lastTouchX -= DroidMoteClientActivity.this.pointer1Step;
                }
                if (((float) this.yDelta) > DroidMoteClientActivity.absoluteClampMax) {
                    DroidMoteClientActivity.this.lastTouchZ = ((float) this.yDelta) / 150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.offsetY * DroidMoteClientActivity.this.lastTouchZ;
                    DroidMoteClientActivity.this.lastTouchY += DroidMoteClientActivity.this.pointer1Step;
                }
                if (((float) this.yDelta) < DroidMoteClientActivity.absoluteClampMin) {
                    DroidMoteClientActivity.this.pointer1NegRatio = ((float) this.yDelta) / -150.0f;
                    DroidMoteClientActivity.this.pointer1Step = DroidMoteClientActivity.offsetY * DroidMoteClientActivity.this.pointer1NegRatio;
                    DroidMoteClientActivity.this.lastTouchY -= DroidMoteClientActivity.this.pointer1Step;
                }
            } else {
                DroidMoteClientActivity.this.lastTouchX = 0.0f + ((float) this.xDelta);
                DroidMoteClientActivity.this.lastTouchY = 0.0f + ((float) this.yDelta);
            }
            // Pixel offset from the right stick origin, scaled by gestureTimeout; y is negated so
            // that positive lastTouchY moves up the screen.
            float f7 = (DroidMoteClientActivity.this.lastTouchX / 150.0f) * ((float) DroidMoteClientActivity.gestureTimeout);
            float f8 = (DroidMoteClientActivity.this.lastTouchY / -150.0f) * ((float) DroidMoteClientActivity.gestureTimeout);
            float f9 = (((float) DroidMoteClientActivity.pointer1OriginX) / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float f10 = (((float) DroidMoteClientActivity.charCount) / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            float f11 = (f7 / ((float) DroidMoteClientActivity.screenWidth)) * 100.0f;
            float f122 = (f8 / ((float) DroidMoteClientActivity.screenHeight)) * 100.0f;
            if (!(this.xDelta == 0 && this.yDelta == 0)) {
                DroidMoteClientActivity.adsLoaded = true;
                if (DroidMoteClientActivity.screenRotation == 0) {
                    // Both values are already whole numbers, so the outer Math.round leaves them
                    // unchanged.
                    int t1X = Math.round(Math.round(f9) + Math.round(f11));
                    int t1Y = Math.round(Math.round(f10) + Math.round(f122));
                    DroidMoteClientActivity.service.sendCommand("t1x" + t1X + "y" + t1Y);
                }
                // Sends the y percentage as x and the mirrored x percentage as y; an x of 0 is not
                // mirrored.
                if (DroidMoteClientActivity.screenRotation == -90) {
                    int t1X = Math.round(Math.round(f9) + Math.round(f11));
                    int t1Y = Math.round(Math.round(f10) + Math.round(f122));
                    if (t1X != 0) {
                        t1X = 100 - t1X;
                    }
                    DroidMoteClientActivity.service.sendCommand("t1x" + t1Y + "y" + t1X);
                }
                // Sends the mirrored y percentage as x and the x percentage as y; a y of 0 is not
                // mirrored.
                if (DroidMoteClientActivity.screenRotation == 90) {
                    int t1X = Math.round(Math.round(f9) + Math.round(f11));
                    int t1Y = Math.round(Math.round(f10) + Math.round(f122));
                    if (t1Y != 0) {
                        t1Y = 100 - t1Y;
                    }
                    DroidMoteClientActivity.service.sendCommand("t1x" + t1Y + "y" + t1X);
                }
            }
        }
    }

    /**
     * Runs one arrow-key press by passing that direction's static coordinates and settings to
     * sendSwipe.
     */
    class DirectionKeyTask extends TimerTask {
        private final String direction;

        DirectionKeyTask(String str) {
            this.direction = str;
        }

        public void run() {
            // Matching uses contains, not equality, so a string holding several direction words
            // fires one sendSwipe for each, in the order right, left, up, down.
            if (this.direction.contains("destra")) {
                DroidMoteClientActivity.this.sendSwipe(16, DroidMoteClientActivity.arrowRightX, DroidMoteClientActivity.arrowRightY, DroidMoteClientActivity.arrowRightSwipeDistance, DroidMoteClientActivity.arrowRightSwipe);
            }
            if (this.direction.contains("sinistra")) {
                DroidMoteClientActivity.this.sendSwipe(15, DroidMoteClientActivity.arrowLeftX, DroidMoteClientActivity.arrowLeftY, DroidMoteClientActivity.arrowLeftSwipeDistance, DroidMoteClientActivity.arrowLeftSwipe);
            }
            if (this.direction.contains("alto")) {
                // The up key draws its four values from the alto-named fields, in the same
                // argument positions the other directions fill with their arrow fields.
                DroidMoteClientActivity.this.sendSwipe(12, DroidMoteClientActivity.altoParamA, DroidMoteClientActivity.altoParamB, DroidMoteClientActivity.altoCode, DroidMoteClientActivity.altoCommand);
            }
            if (this.direction.contains("basso")) {
                DroidMoteClientActivity.this.sendSwipe(14, DroidMoteClientActivity.arrowDownX, DroidMoteClientActivity.arrowDownY, DroidMoteClientActivity.arrowDownSwipeDistance, DroidMoteClientActivity.arrowDownSwipe);
            }
        }
    }

    /**
     * Sends the same "r0" command that the left stick sends on a relative-mode reset, but as a
     * task of its own.
     */
    class SendR0Task extends TimerTask {
        SendR0Task() {
        }

        public void run() {
            DroidMoteClientActivity.service.sendCommand("r0");
        }
    }

    /**
     * The right-stick counterpart of SendR0Task, sending "r1".
     */
    class SendR1Task extends TimerTask {
        SendR1Task() {
        }

        public void run() {
            DroidMoteClientActivity.service.sendCommand("r1");
        }
    }

    /**
     * Sends button 8 through sendSwipe, with its coordinates, code and label read when the task
     * runs, not when it is created.
     */
    class Button8Task extends TimerTask {
        Button8Task() {
        }

        public void run() {
            DroidMoteClientActivity.this.sendSwipe(8, DroidMoteClientActivity.button8X, DroidMoteClientActivity.button8Y, DroidMoteClientActivity.button8Code, DroidMoteClientActivity.button8Label);
        }
    }

    /**
     * Same as Button8Task, but with the button 9 fields and the fixed first argument 9.
     */
    class Button9Task extends TimerTask {
        Button9Task() {
        }

        public void run() {
            DroidMoteClientActivity.this.sendSwipe(9, DroidMoteClientActivity.button9X, DroidMoteClientActivity.button9Y, DroidMoteClientActivity.button9Code, DroidMoteClientActivity.button9Label);
        }
    }
}
