package org.torrelin.droidmoteclient;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Translates a touch joystick into remote commands. Each mode sends its own command family: the
 * XML mapping sends "r" codes and repeat tasks, keyboard mode sends key codes, and the default
 * sends axis strings. Direction state lives in the *Held flags. Each flag pairs a press command
 * with a matching release command, so a flag must never be cleared without sending its release.
 *
 * Fragment that turns on-screen joystick motion into text commands for the connected service.
 * Eight direction flags track which direction is currently pressed, so that each press is later
 * matched by exactly one release.
 *
 * Fragment that shows a gamepad layout sized to the physical screen and forwards its touches to a
 * GestureDetector.
 */
public class GamePadFragment extends Fragment {
    /**
     * Starts true so the first large deflection can press a direction. It is cleared while the
     * stick is in pointer mode and set again on release.
     */
    public static boolean defaultEnabled = true;
    /**
     * Static, so every instance of the fragment sees the same value.
     */
    public static boolean movingFlag;
    /**
     * Set once a far push selects the digital eight-way mode. While it is set, onMove skips the
     * analog section. Only onFullRelease clears it.
     */
    public static boolean digitalMode;
    /**
     * Set by the analog section. While it is true, the digital section cannot start, because that
     * section requires !padEngaged.
     */
    public static boolean padEngaged;
    public static boolean pointerMode;
    /**
     * Set by every pad release while double tap is on. A second release that finds it still set,
     * before DoubleTapWindowTask clears it, counts as a double tap.
     */
    private static boolean doubleTapArmed;
    /**
     * While true, onMove zeroes the stick coordinates, so the pointer does not move during the
     * double-tap window.
     */
    private static boolean doubleTapWindowOpen;
    /**
     * True after onFullRelease. The digital section needs it to engage, and the analog section clears
     * it.
     */
    public static boolean centerLatched;
    /**
     * The right stick's y; rightStickX holds its x.
     */
    private int rightStickY=0;
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private boolean upHeld = false;
    private boolean downHeld = false;
    private boolean downLeftHeld = false;
    private boolean upLeftHeld = false;
    private boolean buttonBHeld = false;
    private boolean upRightHeld = false;
    private boolean comboHeld = false;
    private boolean rightPending = false;
    private boolean bufferedHeld = false;
    private boolean chordHeld = false;
    private boolean downLeftPending = false;
    private boolean altHeld = false;
    private boolean downRightPending = false;
    private boolean ctrlHeld = false;
    GestureDetector gestureDetector = null;

    private float rightPanY;
    private float downY;
    private float panX;
    private float panY;
    private float ratioX;
    private float ratioNegX;

    private float lastMagnitudeY;
    private int rawX;
    private int rawY;
    private boolean isAttached;
    private float delta;
    private float stepDelta;

    View rootView;

    private Timer moveTimer;
    private boolean commandSent;
    private int rightStickX;
    private boolean busyFlag = false;
    int lastMouseX;

    private boolean autoRepeatActive;
    private Timer doubleTapTimer;
    private boolean centerLock = false;
    private Timer centerTimer;
    private GamePadlayout gamePadLayout;

    private boolean padClickDebounce = false;

    private float rightPanX;

    private boolean quickRightHeld = false;
    private boolean quickLeftHeld = false;
    private boolean quickUpHeld = false;
    private boolean quickDownHeld = false;
    private boolean quickUpLeftHeld = false;
    private boolean quickUpRightHeld = false;
    private boolean quickDownLeftHeld = false;
    private boolean quickDownRightHeld = false;
    Timer leftStickTimer;
    Timer rightStickTimer;
    Timer dpadTimer;
    Timer moveTimer2;
    int lastMouseY=0;
    private boolean holding;
    public static boolean padTouched;
    public static boolean padHeld;
    private float lastTouchY;
    private boolean isScrolling;
    private boolean isPressed;
    private boolean isFlinging;
    private Timer debounceTimer;
    private float iirX;
    private float iirY;
	
	private float downRight;
	private float panDown;
	private float panShift;

    /**
     * Both callbacks are intentionally empty placeholders that satisfy the ActionCallback
     * contract.
     */
    private ActionCallback leftPadClickListener = new ActionCallback() {
        @Override
        public void onPress()
        {

        }

        @Override
        public void onRelease()
        {

        }
    };

    private ActionCallback rightPadClickListener = new ActionCallback() {
        @Override
        public void onPress()
        {

        }

        @Override
        public void onRelease()
        {

        }
    };

    /**
     * Receives stick events from the pad view. onMove may run many times per gesture, so every
     * press below is guarded by its *Held flag and is sent only once per direction change.
     */
    private GamePadMoveListener gestureListener = new GamePadMoveListener()
    {

        // Resets the stick to neutral. It sends the release for every direction that is still
        // held, stops the repeat timers, and restores the neutral artwork. After it runs, the next
        // far push can enter the digital mode again.
        @Override
        public void onFullRelease()
        {
            // A cancelled java.util.Timer cannot be rescheduled, so the field is nulled. onMove
            // then creates a fresh one when it needs one.
            if (centerTimer != null) {
                centerTimer.cancel();
                centerTimer.purge();
                centerTimer = null;
            }
            // Unlocks the hover-centering path in onMove for the next gesture.
            centerLock = false;

            // Clears the accumulated relative-pointer position, so the next gesture starts from
            // the touch centre.
            panX = 0;
            panY = 0;
            // The long-press timer is only cancelled here under the XML mapping. In other modes it
            // keeps whatever state it had.
            if (leftStickTimer != null) {
                if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                    leftStickTimer.cancel();
                    leftStickTimer.purge();
                }
            }

            // If the analog pointer was active under the XML mapping, the axes are zeroed and "r0"
            // is sent before the engagement flags are cleared.
            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                if (padEngaged) {
                    if (DroidMoteClientService.connected) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r0");
                    }
                }
            }
            // These four assignments re-arm the digital section. It engages only when
            // centerLatched is true and padEngaged is false.
            centerLatched = true;
            padEngaged = false;
            digitalMode = false;
            isAttached = false;

            // Each block below follows one pattern. If the direction is held and a connection
            // exists, send the release that matches the press used for it (XML code, alternate or
            // normal key, or axis reset). Then clear the flag. The flag is cleared even when
            // disconnected, so stale state never survives a reconnect.
            if (rightHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r16");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke59");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke29");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("h0f0");
                        }
                    }
                }
                rightHeld = false;
            }
            if (leftHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r15");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke63");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke15");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("h0f0");
                        }
                    }
                }
                leftHeld = false;
            }
            if (upHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r12");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                // Under alternate keys, the up direction uses a different key code
                                // on a "win" connection. The press in onMove makes the same
                                // choice, so the pair always matches.
                                if (DroidMoteClientService.connectionType.contains("win")) {
                                    DroidMoteClientActivity.service.sendCommand("dke158");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke1");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke56");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("h0f0");
                        }
                    }
                }
                upHeld = false;
            }
            if (downHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r14");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke61");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke45");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("h0f0");
                        }
                    }
                }
                downHeld = false;
            }
            if (buttonBHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r4");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke60");
                            } else {
                                // Button B's key depends on the connection type, the same way the
                                // press does.
                                if (!DroidMoteClientService.connectionType.contains("win")) {
                                    DroidMoteClientActivity.service.sendCommand("dke273");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke139");
                                }
                            }
                        } else {
                            // In trigger mode, B is an axis command. If rightPending is set, the
                            // other axis stays at 1500 instead of returning to 0.
                            if (!DroidMoteClientActivity.triggersAsButtons) {
                                if (rightPending) {
                                    DroidMoteClientActivity.service.sendCommand("g0f1500");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke306");
                            }
                        }
                    }
                }
                buttonBHeld = false;
            }
            if (upRightHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r11");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke28");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke18");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("dke311");
                        }
                    }
                }
                upRightHeld = false;
            }
            if (upLeftHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r10");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke64");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke16");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("dke310");
                        }
                    }
                }
                upLeftHeld = false;
            }
            if (downLeftHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setLeftPanX(0);
                        setLeftPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r17");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke62");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke44");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("dke317");
                        }
                    }
                }
                downLeftHeld = false;
            }
            // These flags belong to the keyboard arrow mapping in the analog section. Diagonals
            // held two keys, so they release both.
            if (quickRightHeld) {
                quickRightHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke32");
            }
            if (quickLeftHeld) {
                quickLeftHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke30");
            }
            if (quickUpHeld) {
                quickUpHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke17");
            }
            if (quickDownHeld) {
                quickDownHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke31");
            }
            if (quickUpLeftHeld) {
                quickUpLeftHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke17");
                DroidMoteClientActivity.service.sendCommand("dke30");
            }
            if (quickUpRightHeld) {
                quickUpRightHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke17");
                DroidMoteClientActivity.service.sendCommand("dke32");
            }
            if (quickDownLeftHeld) {
                quickDownLeftHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke30");
                DroidMoteClientActivity.service.sendCommand("dke31");
            }
            if (quickDownRightHeld) {
                quickDownRightHeld = false;
                DroidMoteClientActivity.service.sendCommand("dke31");
                DroidMoteClientActivity.service.sendCommand("dke32");
            }

            // Restores the neutral pad image after all releases are sent.
            gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_back);
            if (DroidMoteClientService.connected) {
                // In pad-click mode, a click that onMove marked as sent (commandSent) gets its
                // release here. aimEnabled adds a second release code.
                if (DroidMoteClientActivity.padClickEnabled) {
                    if (commandSent) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            DroidMoteClientActivity.service.sendCommand("r9");
                            if (DroidMoteClientActivity.aimEnabled) {
                                DroidMoteClientActivity.service.sendCommand("r8");
                            }
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                                if (DroidMoteClientActivity.aimEnabled) {
                                    if (!DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.service.sendCommand("dke273");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke139");
                                    }
                                }
                            } else {
                                // busyFlag chooses whether the first axis release leaves the axis
                                // at 1500 or returns it to 0.
                                if (busyFlag) {
                                    DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    if (DroidMoteClientActivity.aimEnabled) {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                }
                            }
                        }
                        // Cleared so the same click is not released twice.
                        commandSent = false;
                    }
                }
            }
        }
        // A lighter reset than onFullRelease. It only clears the pointer position and the attach flag,
        // and it stops the long-press timer under the XML mapping. Held directions are left
        // untouched.
        @Override
        public void onReset()
        {
                panX = 0;
                panY = 0;
                isAttached = false;
                if (leftStickTimer != null) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        leftStickTimer.cancel();
                        leftStickTimer.purge();
                    }
                }
            }

        // Handles one stick sample. The angle is in radians. Positive degrees point down the
        // screen and negative degrees point up. Offset is the distance from the centre. Beyond 130
        // the stick acts as a digital pad, and below 55 every digital direction is released.
        @Override
        public void onMove(final int rawX1, final int rawY1, final double angle, final double offset)
        {
            isAttached = true;
            // 57.2957795 is 180/pi, which converts radians to degrees. For example, 0.7854 rad
            // gives about 45.0 degrees, which falls in the down-right sector.
            double constant = 57.2957795;
            double degrees = angle * constant;
            rawX=rawX1;
            rawY=rawY1;

            // In pad-click mode with hover enabled, an offset below 130 pins the raw position to
            // (10,10) and starts PadClickTask once. Any larger offset sets centerLock, and the
            // pinning stays off until onFullRelease clears the lock.
            if (DroidMoteClientActivity.padClickEnabled) {
                if (offset < 130 && !centerLock && pointerMode) {
                    autoRepeatActive = true;
                    centerLatched = false;
                    rawX=10;
                    rawY=10;

                    // The null check ensures only one reset task is ever pending. The else branch
                    // nulls the field so this check works again.
                    if (centerTimer == null) {
                        centerTimer = new Timer();
                        centerTimer.schedule(new PadClickTask(), 0);
                    }
                } else {
                    autoRepeatActive = false;
                    if (centerTimer != null) {
                        centerTimer.cancel();
                        centerTimer.purge();
                        centerTimer = null;
                    }
                    centerLock = true;
                }
            }
            // Stick pushed far out: act as an eight-way digital pad
            if (centerLatched && !padEngaged && offset > 130) {
                // Entering the digital mode sets digitalMode. That flag makes the analog section
                // at the end skip for the rest of the gesture.
                digitalMode = true;
                centerLatched = true;
                padEngaged = false;

                // There are eight sectors, each 45 degrees wide, centred on 0, ±45, ±90, ±135 and
                // 180. Their bounds are inclusive, so an angle exactly on a boundary such as 22.5
                // matches two sectors. Both blocks run in order, and the later one wins. An angle
                // of exactly 0 matches no sector, because every test requires degrees != 0.
                if (degrees != 0 && degrees >= -22.5 && degrees <= 22.5 && !rightHeld && offset > 130) {
                    // Before pressing a new direction, every other held direction is released
                    // first. At most one digital direction is ever reported as held.
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientService.connected) {
                                if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                    setLeftPanX(0);
                                    setLeftPanY(0);
                                    DroidMoteClientActivity.service.sendCommand("r11");
                                    if (dpadTimer != null) {
                                        dpadTimer.cancel();
                                        dpadTimer.purge();
                                    }
                                } else {
                                    if (DroidMoteClientActivity.keyboardMouseMode) {
                                        if (DroidMoteClientActivity.altHeld) {
                                            DroidMoteClientActivity.service.sendCommand("dke28");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke18");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke311");
                                    }
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    // Shows the artwork for the direction just chosen. This sector is labelled
                    // with the right-hand image.
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_right);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            // Any previous repeat task is cancelled before a new Timer is created,
                            // because a cancelled Timer cannot be reused. ButtonRepeatTask then
                            // runs immediately and every 51 ms until a release cancels it.
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(16, DroidMoteClientActivity.arrowRightX, DroidMoteClientActivity.arrowRightY, DroidMoteClientActivity.arrowRightSwipeDistance, DroidMoteClientActivity.arrowRightSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke59");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke29");
                                }
                            } else {
                                // Axis strings carry the horizontal value after "h" and the
                                // vertical value after "f". Right is +1500 horizontally, and the
                                // vertical stays at 0.
                                DroidMoteClientActivity.service.sendCommand("h1500f0");
                            }
                        }
                        // Vibration is only triggered while connected, since this call sits inside
                        // the connection check.
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    // The flag is set even when disconnected. A later release still clears it, but
                    // it sends nothing.
                    rightHeld = true;
                }
                // This is the 90-degree sector, which maps to down (image l_down, axis "h0f1500"),
                // because screen y grows downward.
                if (degrees != 0 && degrees >= 67.5 && degrees <= 112.5 && !downHeld && offset > 130) {
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_down);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(14, DroidMoteClientActivity.arrowDownX, DroidMoteClientActivity.arrowDownY, DroidMoteClientActivity.arrowDownSwipeDistance, DroidMoteClientActivity.arrowDownSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke61");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke45");
                                }
                            } else {
                                // Down is +1500 on the vertical axis.
                                DroidMoteClientActivity.service.sendCommand("h0f1500");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    downHeld = true;
                }
                // The left sector wraps around ±180, so it needs an OR across the two ends of the
                // range.
                if (degrees != 0 && (degrees >= 157.5 || degrees <= -157.5) && !leftHeld && offset > 130) {
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_left);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(15, DroidMoteClientActivity.arrowLeftX, DroidMoteClientActivity.arrowLeftY, DroidMoteClientActivity.arrowLeftSwipeDistance, DroidMoteClientActivity.arrowLeftSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke63");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke15");
                                }
                            } else {
                                // Left is -1500 on the horizontal axis.
                                DroidMoteClientActivity.service.sendCommand("h-1500f0");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    leftHeld = true;
                }
                // The -90-degree sector maps to up.
                if (degrees != 0 && degrees >= -112.5 && degrees <= -67.5 && !upHeld && offset > 130) {
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_up);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(12, DroidMoteClientActivity.arrowUpX, DroidMoteClientActivity.arrowUpY, DroidMoteClientActivity.arrowUpSwipeDistance, DroidMoteClientActivity.arrowUpSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    if (DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.service.sendCommand("uke158");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("uke1");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke56");
                                }
                            } else {
                                // Up is -1500 on the vertical axis.
                                DroidMoteClientActivity.service.sendCommand("h0f-1500");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    upHeld = true;
                }
                // The -45-degree sector. It sets upRightHeld and shows l_upright.
                if (degrees != 0 && degrees <= -22.5 && degrees >= -67.5 && !upRightHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    // Under default axis mode, this diagonal sends a button key code rather than
                    // an axis string. Its release in the other blocks sends the matching key code.
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_upright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(11, DroidMoteClientActivity.arrowNeX, DroidMoteClientActivity.arrowNeY, DroidMoteClientActivity.arrowNeSwipeDistance, DroidMoteClientActivity.arrowNeSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke28");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke18");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("uke311");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    upRightHeld = true;
                }
                // The +45-degree sector drives the buttonBHeld flag and shows l_downright. Its
                // press and release use the button-B commands.
                if (degrees != 0 && degrees >= 22.5 && degrees <= 67.5 && !buttonBHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_downright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(4, DroidMoteClientActivity.arrowSeX, DroidMoteClientActivity.arrowSeY, DroidMoteClientActivity.arrowSeSwipeDistance, DroidMoteClientActivity.arrowSeSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke60");
                                } else {
                                    if (!DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.service.sendCommand("uke273");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("uke139");
                                    }
                                }
                            } else {
                                // The trigger-mode press keeps the second axis at 1500 if
                                // rightPending is set, mirroring the release branches.
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (rightPending) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f1500");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke306");
                                }
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    buttonBHeld = true;
                }
                // The +135-degree sector maps to down-left.
                if (degrees != 0 && degrees >= 112.5 && degrees <= 157.5 && !downLeftHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_downleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(17, DroidMoteClientActivity.arrowSwX, DroidMoteClientActivity.arrowSwY, DroidMoteClientActivity.arrowSwSwipeDistance, DroidMoteClientActivity.arrowSwSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke62");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke44");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("uke317");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    downLeftHeld = true;
                }
                // The -135-degree sector maps to up-left.
                if (degrees != 0 && degrees >= -157.5 && degrees <= -112.5 && !upLeftHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.service.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (!DroidMoteClientActivity.triggersAsButtons) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.service.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.service.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setLeftPanX(0);
                                setLeftPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMouseMode) {
                                    if (DroidMoteClientActivity.altHeld) {
                                        DroidMoteClientActivity.service.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_upleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(10, DroidMoteClientActivity.arrowNwX, DroidMoteClientActivity.arrowNwY, DroidMoteClientActivity.arrowNwSwipeDistance, DroidMoteClientActivity.arrowNwSwipe), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("uke64");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("uke16");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("uke310");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.getActivity(), 50L);
                        }
                    }
                    upLeftHeld = true;
                }
            }
            // A pull back to within 55 of the centre releases every digital direction. Between
            // 55 and 130, the current direction stays held and no new one is chosen.
            if (offset < 55.0) {
                if (rightHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r16");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke59");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke29");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("h0f0");
                            }
                        }
                    }
                    rightHeld = false;
                }
                if (leftHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r15");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke63");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke15");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("h0f0");
                            }
                        }
                    }
                    leftHeld = false;
                }
                if (upHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r12");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    if (DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.service.sendCommand("dke158");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke1");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke56");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("h0f0");
                            }
                        }
                    }
                    upHeld = false;
                }
                if (downHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r14");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke61");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke45");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("h0f0");
                            }
                        }
                    }
                    downHeld = false;
                }
                if (buttonBHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r4");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke60");
                                } else {
                                    if (!DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.service.sendCommand("dke273");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("dke139");
                                    }
                                }
                            } else {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (rightPending) {
                                        DroidMoteClientActivity.service.sendCommand("g0f1500");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke306");
                                }
                            }
                        }
                    }
                    buttonBHeld = false;
                }
                if (upRightHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r11");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke28");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke18");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke311");
                            }
                        }
                    }
                    upRightHeld = false;
                }
                if (upLeftHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r10");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke64");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke16");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke310");
                            }
                        }
                    }
                    upLeftHeld = false;
                }
                if (downLeftHeld) {
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            setLeftPanX(0);
                            setLeftPanY(0);
                            DroidMoteClientActivity.service.sendCommand("r17");
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.altHeld) {
                                    DroidMoteClientActivity.service.sendCommand("dke62");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke44");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke317");
                            }
                        }
                    }
                    downLeftHeld = false;
                }
            }
            // Analog stick movement
            if (!digitalMode) {
                padEngaged = true;
                centerLatched = false;
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        // Relative mode accumulates the stick into panX/panY as a moving pointer.
                        // Other modes use the raw position directly.
                        if (DroidMoteClientActivity.leftStickMode.contains("relative")) {
                            // Past ±150, the accumulated position restarts just outside the dead
                            // zone on that axis and the other axis is zeroed. An "r0" is sent
                            // first so the remote releases the old touch.
                            if (panX > 150.0F) {
                                panX = DroidMoteClientActivity.leftStickMaxPositiveValue;
                                panY = 0;
                                DroidMoteClientActivity.service.sendCommand("r0");
                            }
                            if (panX < -150.0F) {
                                panX = DroidMoteClientActivity.leftStickMaxNegative;
                                panY = 0;
                                DroidMoteClientActivity.service.sendCommand("r0");
                            }
                            if (panY > 150.0F) {
                                panX = 0;
                                panY = DroidMoteClientActivity.leftStickMaxPositiveValue;
                                DroidMoteClientActivity.service.sendCommand("r0");
                            }
                            if (panY < -150.0F) {
                                panX = 0;
                                panY = DroidMoteClientActivity.leftStickMaxNegative;
                                DroidMoteClientActivity.service.sendCommand("r0");
                            }
                            // Raw values inside the dead zone stop accumulation on that axis.
                            if (rawX < DroidMoteClientActivity.leftStickMaxPositiveValue && rawX > 0) {
                                panX = 0;
                            }
                            if (rawX > DroidMoteClientActivity.leftStickMaxNegative && rawX < 0) {
                                panX = 0;
                            }
                            if (rawY < DroidMoteClientActivity.leftStickMaxPositiveValue && rawY > 0) {
                                panY = 0;
                            }
                            if (rawY > DroidMoteClientActivity.leftStickMaxNegative && rawY < 0) {
                                panY = 0;
                            }
                            // An accumulated value that is non-zero but inside the dead zone is
                            // pushed out to its edge, so the pointer never rests in the ignored
                            // band.
                            if (panX < DroidMoteClientActivity.leftStickMaxPositiveValue && panX > 0) {
                                panX = DroidMoteClientActivity.leftStickMaxPositiveValue;
                            }
                            if (panX > DroidMoteClientActivity.leftStickMaxNegative && panX < 0) {
                                panX = DroidMoteClientActivity.leftStickMaxNegative;
                            }
                            if (panY < DroidMoteClientActivity.leftStickMaxPositiveValue && panY > 0) {
                                panY = DroidMoteClientActivity.leftStickMaxPositiveValue;
                            }
                            if (panY > DroidMoteClientActivity.leftStickMaxNegative && panY < 0) {
                                panY = DroidMoteClientActivity.leftStickMaxNegative;
                            }
                            // The step scales with the deflection. For example, rawX = 75 gives a
                            // ratio of 0.5, and with leftStickHalfSensitivity 4, panX grows by 2 per sample.
                            if (rawX > DroidMoteClientActivity.leftStickMaxPositiveValue) {
                                ratioX = rawX / 150.0F;
                                stepDelta = DroidMoteClientActivity.leftStickHalfSensitivity * ratioX;
                                panX = panX + stepDelta;
                            }
                            // Dividing by -150 makes the ratio positive for negative raw values,
                            // so the step is subtracted.
                            if (rawX < DroidMoteClientActivity.leftStickMaxNegative) {
                                ratioNegX = rawX / -150.0F;
                                stepDelta = DroidMoteClientActivity.leftStickHalfSensitivity * ratioNegX;
                                panX = panX - stepDelta;
                            }
                            if (rawY > DroidMoteClientActivity.leftStickMaxPositiveValue) {
                                ratioX = rawY / 150.0F;
                                stepDelta = DroidMoteClientActivity.leftStickHalfSensitivity * ratioX;
                                panY = panY + stepDelta;
                            }
                            if (rawY < DroidMoteClientActivity.leftStickMaxNegative) {
                                ratioNegX = rawY / -150.0F;
                                stepDelta = DroidMoteClientActivity.leftStickHalfSensitivity * ratioNegX;
                                panY = panY - stepDelta;
                            }
                        } else {
                            panX = rawX;
                            panY = rawY;
                        }
                        // Converts the stick position to screen pixels. Y is negated so that
                        // pushing up moves the touch point up. For example, panX = 75 with
                        // leftStickRadius 200 gives a scaledX of 100.
                        float scaledX = panX / 150.0F * DroidMoteClientActivity.leftStickRadius;
                        float scaledY = panY / -150.0F * DroidMoteClientActivity.leftStickRadius;
                        // Both the centre and the offset are expressed as percentages of the
                        // screen size. For example, centre x 540 on width 1080 is 50%, and an
                        // offset of 100 px is about 9.26%, so touchX = 50 + 9 = 59.
                        float centerPercentX = (float) DroidMoteClientActivity.leftStickOriginX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float centerPercentY = (float) DroidMoteClientActivity.leftStickOriginY / DroidMoteClientActivity.screenHeight * 100.0F;
                        float offsetPercentX = scaledX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float offsetPercentY = scaledY / DroidMoteClientActivity.screenHeight * 100.0F;
                        // A stick resting exactly at (0,0) sends no touch and leaves the
                        // long-press timer as it was.
                        if (rawX != 0 || rawY != 0) {
                            // Only rotations 0, -90 and 90 produce a touch command. Any other
                            // value sends nothing.
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                int touchX = Math.round(Math.round(centerPercentX) + Math.round(offsetPercentX));
                                int touchY = Math.round(Math.round(centerPercentY) + Math.round(offsetPercentY));
                                DroidMoteClientActivity.service.sendCommand("t0x" + touchX + "y" + touchY);
                            }
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                int touchX = Math.round(Math.round(centerPercentX) + Math.round(offsetPercentX));
                                int touchY = Math.round(Math.round(centerPercentY) + Math.round(offsetPercentY));
                                // For -90, the axes are swapped and the horizontal position is
                                // mirrored (100 - x). A zero coordinate is kept at 0 instead of
                                // becoming 100.
                                int flipped = touchX != 0 ? 100 - touchX : 0;
                                DroidMoteClientActivity.service.sendCommand("t0x" + touchY + "y" + flipped);
                            }
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                int touchX = Math.round(Math.round(centerPercentX) + Math.round(offsetPercentX));
                                int touchY = Math.round(Math.round(centerPercentY) + Math.round(offsetPercentY));
                                // For 90, the mirror is applied to the vertical position before
                                // the swap, again keeping 0 as 0.
                                int flipped = touchY != 0 ? 100 - touchY : 0;
                                DroidMoteClientActivity.service.sendCommand("t0x" + flipped + "y" + touchX);
                            }
                            // Each sample replaces the timer. Only the latest position keeps
                            // driving LeftStickTask, and the old Timer cannot be rescheduled
                            // after cancel.
                            if (leftStickTimer != null) {
                                leftStickTimer.cancel();
                                leftStickTimer.purge();
                            }
                            leftStickTimer = new Timer();
                            if (DroidMoteClientActivity.leftStickMode.contains("relative")) {
                                // Relative mode repeats every 10 ms, so movement keeps
                                // accumulating while the stick is held still. The other mode waits
                                // 50 ms and then repeats every 51 ms.
                                leftStickTimer.schedule(new LeftStickTask(Math.round(rawX), Math.round(rawY)), 10L, 10L);
                            } else {
                                leftStickTimer.schedule(new LeftStickTask(Math.round(rawX), Math.round(rawY)), 50L, 51L);
                            }
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        // The default mode streams the raw stick as axis values scaled by 10, with
                        // Y negated. For example, rawX 75 and rawY -40 send "a750b400".
                        String command = "a" + Integer.toString(rawX * 10) + "b" + Integer.toString(rawY * -10);
                        DroidMoteClientActivity.service.sendCommand(command);
                    } else {
                        // Keyboard mode: map the stick to arrow keys
                        if (degrees != 0 && degrees >= -22.5 && degrees <= 22.5 && !quickRightHeld && offset > 55) {
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickRightHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke32");
                        }
                        // quickLeftHeld is the flag for the left key in this mapping, and onFullRelease
                        // releases it with the matching code.
                        if (degrees != 0 && (degrees >= 157.5 || degrees <= -157.5) && !quickLeftHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickLeftHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke30");
                        }
                        // quickDownHeld is the flag for the down key in this mapping.
                        if (degrees != 0 && degrees >= 67.5 && degrees <= 112.5 && !quickDownHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickDownHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke31");
                        }
                        if (degrees != 0 && degrees >= -112.5 && degrees <= -67.5 && !quickUpHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickUpHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke17");
                        }
                        // Diagonals press two keys at once, so switching away from them sends two
                        // releases.
                        if (degrees != 0 && degrees <= -22.5 && degrees >= -67.5 && !quickUpRightHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickUpRightHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke17");
                            DroidMoteClientActivity.service.sendCommand("uke32");
                        }
                        if (degrees != 0 && degrees >= 22.5 && degrees <= 67.5 && !quickDownRightHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            quickDownRightHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke31");
                            DroidMoteClientActivity.service.sendCommand("uke32");
                        }
                        if (degrees != 0 && degrees >= 112.5 && degrees <= 157.5 && !quickDownLeftHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickDownLeftHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke30");
                            DroidMoteClientActivity.service.sendCommand("uke31");
                        }
                        if (degrees != 0 && degrees >= -157.5 && degrees <= -112.5 && !quickUpLeftHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickLeftHeld) {
                                quickLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                            }
                            if (quickDownHeld) {
                                quickDownHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke17");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke30");
                                DroidMoteClientActivity.service.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.service.sendCommand("dke31");
                                DroidMoteClientActivity.service.sendCommand("dke32");
                            }
                            quickUpLeftHeld = true;
                            DroidMoteClientActivity.service.sendCommand("uke17");
                            DroidMoteClientActivity.service.sendCommand("uke30");
                        }
                    }
                }
            }
        }
    };

    /**
     * Both button listeners do nothing when called.
     */
    private ActionCallback primaryButtonListener = new ActionCallback() {
        @Override
        public void onPress() {}

        @Override
        public void onRelease() {}
    };

    private ActionCallback secondaryButtonListener = new ActionCallback() {
        @Override
        public void onPress() {}

        @Override
        public void onRelease() {}
    };

    // Closes the double-tap window opened when the pad is released
    class DoubleTapWindowTask extends TimerTask {
        /**
         * Runs on the Timer thread. The flags are reset on the UI thread so they never change in
         * the middle of a touch callback that reads them.
         */
        @Override
        public void run() {
            // getActivity() returns null once the fragment is detached, so a window that closes
            // after detach would throw here.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doubleTapArmed = false;
                    busyFlag = false;
                    doubleTapWindowOpen = false;
                }
            });
        }
    }

    private GamePadMoveListener joystickListener = new GamePadMoveListener() {
        @Override
        public void onReset() {
            rightPanX = 0.0F;
            rightPanY = 0.0F;
            holding = false;
            // rightStickTimer only runs in custom mapping mode with an xml mapping file, so it is
            // stopped only under that same condition.
            if (rightStickTimer != null && DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                rightStickTimer.cancel();
                rightStickTimer.purge();
            }
        }

        @Override
        public void onFullRelease() {
            // Resetting the relative pointer accumulators makes the next touch start from the
            // touch center.
            rightPanX = 0.0F;
            rightPanY = 0.0F;
            if (rightStickTimer != null && DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                rightStickTimer.cancel();
                rightStickTimer.purge();
            }
            if (pointerMode && DroidMoteClientActivity.aimEnabled) {
                // Any earlier window is cancelled first, so each release starts a fresh
                // full-length window instead of stacking timers.
                if (doubleTapTimer != null) {
                    doubleTapTimer.cancel();
                    doubleTapTimer.purge();
                    doubleTapTimer = null;
                }
                // doubleTapTimer was set to null just above, so this branch runs on every release.
                if (doubleTapTimer == null) {
                    doubleTapTimer = new Timer();
                    // The double-tap window is 300 ms in keyboard-mouse mode and 250 ms otherwise.
                    if (DroidMoteClientActivity.keyboardMouseMode) {
                        doubleTapTimer.schedule(new DoubleTapWindowTask(), 300L);
                    } else {
                        doubleTapTimer.schedule(new DoubleTapWindowTask(), 250L);
                    }
                    doubleTapWindowOpen = true;
                }
                // A second release inside the window counts as a double tap
                if (doubleTapArmed && !busyFlag) {
                    if (DroidMoteClientService.connected) {
                        busyFlag = true;
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            // Starts the left mapping's CommandTask at once, repeating every 51
                            // ms. After the 150 ms sleep below it has run about three times before
                            // r8 ends it.
                            moveTimer.schedule(new CommandTask(8, DroidMoteClientActivity.button8X, DroidMoteClientActivity.button8Y,
                                    DroidMoteClientActivity.button8Code, DroidMoteClientActivity.button8Label), 0L, 51L);
                            try {
                                // The sleep holds the calling thread, normally the UI thread, for
                                // 150 ms so the press lasts long enough before the release is
                                // sent.
                                Thread.sleep(150L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            DroidMoteClientActivity.service.sendCommand("r8");
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            // commandSent picks which analog value stays at 1500 while the other
                            // channel is pulsed.
                            if (commandSent) {
                                DroidMoteClientActivity.service.sendCommand("g1500f1500");
                                try {
                                    Thread.sleep(150L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                DroidMoteClientActivity.service.sendCommand("g0f1500");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("g1500f0");
                                try {
                                    Thread.sleep(150L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                DroidMoteClientActivity.service.sendCommand("g0f0");
                            }
                        } else if (!DroidMoteClientService.connectionType.contains("win")) {
                            // A uke is followed by the matching dke 150 ms later, which gives a
                            // single press-and-release of the same code. The code differs when
                            // connectionType contains "win".
                            DroidMoteClientActivity.service.sendCommand("uke273");
                            try {
                                Thread.sleep(150L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DroidMoteClientActivity.service.sendCommand("dke273");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke139");
                            try {
                                Thread.sleep(150L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DroidMoteClientActivity.service.sendCommand("dke139");
                        }
                    }
                }
                // Opens the window for the next release. This is set after the check above, so the
                // first release only arms it.
                doubleTapArmed = true;
            }
            // Ends pointer mode for custom mappings: the held state and code go back to 0 and r1
            // is sent.
            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml") && pointerMode) {
                if (DroidMoteClientService.connected) {
                    setRightPanX(0);
                    setRightPanY(0);
                    DroidMoteClientActivity.service.sendCommand("r1");
                }
            }
            // Returns the pad to direction mode for the next touch.
            defaultEnabled = true;
            movingFlag = false;
            pointerMode = false;
            holding = false;
            // Each pressed direction gets its release command once and its flag is cleared, even
            // when disconnected. This way a later reconnect does not replay stale presses.
            if (rightPending) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r9");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        // With analog triggers, the release keeps g at 1500 only while buttonBHeld
                        // is set.
                        if (!DroidMoteClientActivity.triggersAsButtons) {
                            if (!buttonBHeld) {
                                DroidMoteClientActivity.service.sendCommand("g0f0");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("g1500f0");
                            }
                        } else {
                            DroidMoteClientActivity.service.sendCommand("dke313");
                        }
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke4");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke272");
                    }
                }
                rightPending = false;
            }
            if (comboHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r8");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        if (!DroidMoteClientActivity.triggersAsButtons) {
                            DroidMoteClientActivity.service.sendCommand("g0f0");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("dke312");
                        }
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke8");
                    } else if (DroidMoteClientService.connectionType.contains("win")) {
                        DroidMoteClientActivity.service.sendCommand("dke139");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke273");
                    }
                }
                comboHeld = false;
            }
            if (bufferedHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r13");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.service.sendCommand("dke315");
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke2");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke34");
                    }
                }
                bufferedHeld = false;
            }
            if (chordHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r5");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.service.sendCommand("dke307");
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke6");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke46");
                    }
                }
                chordHeld = false;
            }
            if (downRightPending) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r3");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.service.sendCommand("dke305");
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke5");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke19");
                    }
                }
                downRightPending = false;
            }
            if (ctrlHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r6");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.service.sendCommand("dke308");
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke3");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke57");
                    }
                }
                ctrlHeld = false;
            }
            if (altHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r7");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.service.sendCommand("dke318");
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke9");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke42");
                    }
                }
                altHeld = false;
            }
            if (downLeftPending) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        setRightPanX(0);
                        setRightPanY(0);
                        DroidMoteClientActivity.service.sendCommand("r2");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.service.sendCommand("dke304");
                    } else if (DroidMoteClientActivity.altHeld) {
                        DroidMoteClientActivity.service.sendCommand("dke7");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("dke33");
                    }
                }
                downLeftPending = false;
            }
            // The idle image is shown once every direction has been released.
            gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_back);
        }

        @Override
        public void onMove(int x, int y, double angle, double mag) {
            // rightStickX and rightStickY hold the stick's x and y for the pointer code below.
            rightStickX = x;
            rightStickY = y;
            holding = true;
            // angle is in radians
            double ang = 57.2957795 * angle;
            if (doubleTapWindowOpen) {
                rightStickX = 0;
                rightStickY = 0;
            }
            // Direction handling only runs when the pad is not already in pointer mode. A touch
            // that started as pointer stays pointer until release.
            if (defaultEnabled && !pointerMode && mag > 130.0) {
                movingFlag = true;
                defaultEnabled = true;
                pointerMode = false;
                // Right
                if (ang != 0.0 && ang >= -22.5 && ang <= 22.5 && !rightPending && mag > 130.0 && !commandSent) {
                    // Before pressing a new direction, every other held direction is released, so
                    // at most one direction is ever down.
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_right);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            // The previous repeat task is cancelled before a new one is made, so
                            // only one CommandTask runs at a time.
                            moveTimer = new Timer();
                            // The first argument is the slot number whose release command is r
                            // followed by that number. Here 9 is released with r9.
                            moveTimer.schedule(new CommandTask(9, DroidMoteClientActivity.button9X, DroidMoteClientActivity.button9Y,
                                    DroidMoteClientActivity.button9Code, DroidMoteClientActivity.button9Label), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            // With analog triggers, right drives the f channel to 1500. g stays at
                            // 1500 if buttonBHeld is set.
                            if (!DroidMoteClientActivity.triggersAsButtons) {
                                if (buttonBHeld) {
                                    DroidMoteClientActivity.service.sendCommand("g1500f1500");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("g0f1500");
                                }
                            } else {
                                DroidMoteClientActivity.service.sendCommand("uke313");
                            }
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke4");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke272");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    rightPending = true;
                }
                // Down
                if (ang != 0.0 && ang >= 67.5 && ang <= 112.5 && !chordHeld && mag > 130.0) {
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld || DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_down);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(5, DroidMoteClientActivity.buttonXX, DroidMoteClientActivity.buttonXY,
                                    DroidMoteClientActivity.buttonXSwipeDistance, DroidMoteClientActivity.buttonXSwipe), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.service.sendCommand("uke307");
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke6");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke46");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    chordHeld = true;
                }
                // Left
                if (ang != 0.0 && (ang >= 157.5 || ang <= -157.5) && !comboHeld && mag > 130.0) {
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_left);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(8, DroidMoteClientActivity.button8X, DroidMoteClientActivity.button8Y,
                                    DroidMoteClientActivity.button8Code, DroidMoteClientActivity.button8Label), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            if (!DroidMoteClientActivity.triggersAsButtons) {
                                // With analog triggers, left is sent as g=1500 with f=0. Its
                                // release sends g0f0.
                                DroidMoteClientActivity.service.sendCommand("g1500f0");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("uke312");
                            }
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke8");
                        } else if (!DroidMoteClientService.connectionType.contains("win")) {
                            DroidMoteClientActivity.service.sendCommand("uke273");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke139");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    comboHeld = true;
                }
                // Up
                if (ang != 0.0 && ang >= -112.5 && ang <= -67.5 && !bufferedHeld && mag > 130.0) {
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_up);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(13, DroidMoteClientActivity.buttonTriangleX, DroidMoteClientActivity.buttonTriangleY,
                                    DroidMoteClientActivity.buttonTriangleSwipeDistance, DroidMoteClientActivity.buttonTriangleSwipe), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.service.sendCommand("uke315");
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke2");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke34");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    bufferedHeld = true;
                }
                // Up-right
                if (ang != 0.0 && ang <= -22.5 && ang >= -67.5 && !ctrlHeld && mag > 130.0) {
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_upright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(6, DroidMoteClientActivity.buttonYX, DroidMoteClientActivity.buttonYY,
                                    DroidMoteClientActivity.buttonYSwipeDistance, DroidMoteClientActivity.buttonYSwipe), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.service.sendCommand("uke308");
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke3");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke57");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    ctrlHeld = true;
                }
                // Down-right
                if (ang != 0.0 && ang >= 22.5 && ang <= 67.5 && !downRightPending && mag > 130.0) {
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_downright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(3, DroidMoteClientActivity.buttonBX, DroidMoteClientActivity.buttonBY,
                                    DroidMoteClientActivity.buttonBSwipeDistance, DroidMoteClientActivity.buttonBSwipe), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.service.sendCommand("uke305");
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke5");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke19");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    downRightPending = true;
                }
                // Down-left
                if (ang != 0.0 && ang >= 112.5 && ang <= 157.5 && !downLeftPending && mag > 130.0) {
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_downleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(2, DroidMoteClientActivity.buttonAX, DroidMoteClientActivity.buttonAY,
                                    DroidMoteClientActivity.buttonASwipeDistance, DroidMoteClientActivity.buttonASwipe), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.service.sendCommand("uke304");
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke7");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke33");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    downLeftPending = true;
                }
                // Up-left
                if (ang != 0.0 && ang >= -157.5 && ang <= -112.5 && !altHeld && mag > 130.0) {
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.rightPad.setBackgroundResource(R.drawable.r_upleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(7, DroidMoteClientActivity.buttonZX, DroidMoteClientActivity.buttonZY,
                                    DroidMoteClientActivity.buttonZSwipeDistance, DroidMoteClientActivity.buttonZSwipe), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.service.sendCommand("uke318");
                        } else if (DroidMoteClientActivity.altHeld) {
                            DroidMoteClientActivity.service.sendCommand("uke9");
                        } else {
                            DroidMoteClientActivity.service.sendCommand("uke42");
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            GamePadFragment.vibrate(getActivity(), 50L);
                        }
                    }
                    altHeld = true;
                }
                // Below 55 the stick counts as back near center. Every held direction is released
                // but the pad stays in direction mode. The gap up to 130 stops directions from
                // chattering at the edge.
                if (mag < 55.0) {
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.service.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.service.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (!DroidMoteClientActivity.triggersAsButtons) {
                                    DroidMoteClientActivity.service.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.service.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.service.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                                setRightPanX(0);
                                setRightPanY(0);
                                DroidMoteClientActivity.service.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.service.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.altHeld) {
                                DroidMoteClientActivity.service.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.service.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                }
            }
            // Small deflection: the stick moves the pointer instead of pressing directions
            if (!movingFlag && !padClickDebounce) {
                pointerMode = true;
                defaultEnabled = false;
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
                        if (DroidMoteClientActivity.rightStickMode.contains("relative")) {
                            // In relative mode the accumulated position is limited to ±150, the
                            // full stick radius. When it passes that limit it jumps back to the
                            // dead-zone edge and r1 is sent.
                            if (rightPanX > 150.0F) {
                                rightPanX = DroidMoteClientActivity.rightStickMaxPositiveValue + 0.0F;
                                rightPanY = 0.0F;
                                DroidMoteClientActivity.service.sendCommand("r1");
                            }
                            if (rightPanX < -150.0F) {
                                rightPanX = DroidMoteClientActivity.rightStickMaxNegative + 0.0F;
                                rightPanY = 0.0F;
                                DroidMoteClientActivity.service.sendCommand("r1");
                            }
                            if (rightPanY > 150.0F) {
                                rightPanX = 0.0F;
                                rightPanY = DroidMoteClientActivity.rightStickMaxPositiveValue + 0.0F;
                                DroidMoteClientActivity.service.sendCommand("r1");
                            }
                            if (rightPanY < -150.0F) {
                                rightPanX = 0.0F;
                                rightPanY = DroidMoteClientActivity.rightStickMaxNegative + 0.0F;
                                DroidMoteClientActivity.service.sendCommand("r1");
                            }
                            // Stick input inside the dead zone stops the accumulated position on
                            // that axis.
                            if (rightStickX < DroidMoteClientActivity.rightStickMaxPositiveValue && rightStickX > 0) {
                                rightPanX = 0.0F;
                            }
                            if (rightStickX > DroidMoteClientActivity.rightStickMaxNegative && rightStickX < 0) {
                                rightPanX = 0.0F;
                            }
                            if (rightStickY < DroidMoteClientActivity.rightStickMaxPositiveValue && rightStickY > 0) {
                                rightPanY = 0.0F;
                            }
                            if (rightStickY > DroidMoteClientActivity.rightStickMaxNegative && rightStickY < 0) {
                                rightPanY = 0.0F;
                            }
                            // A nonzero accumulated value is never left inside the dead zone. It
                            // is pushed out to the zone edge.
                            if (rightPanX < DroidMoteClientActivity.rightStickMaxPositiveValue && rightPanX > 0.0F) {
                                rightPanX = DroidMoteClientActivity.rightStickMaxPositiveValue + 0.0F;
                            }
                            if (rightPanX > DroidMoteClientActivity.rightStickMaxNegative && rightPanX < 0.0F) {
                                rightPanX = DroidMoteClientActivity.rightStickMaxNegative + 0.0F;
                            }
                            if (rightPanY < DroidMoteClientActivity.rightStickMaxPositiveValue && rightPanY > 0.0F) {
                                rightPanY = DroidMoteClientActivity.rightStickMaxPositiveValue + 0.0F;
                            }
                            if (rightPanY > DroidMoteClientActivity.rightStickMaxNegative && rightPanY < 0.0F) {
                                rightPanY = DroidMoteClientActivity.rightStickMaxNegative + 0.0F;
                            }
                            // The speed scales with deflection. For example, with rightStickHalfSensitivity 10
                            // and x 75, ratio is 0.5 and the position moves by 5 per event.
                            if (rightStickX > DroidMoteClientActivity.rightStickMaxPositiveValue) {
                                ratioX = rightStickX / 150.0F;
                                delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioX;
                                rightPanX = rightPanX + delta;
                            }
                            if (rightStickX < DroidMoteClientActivity.rightStickMaxNegative) {
                                ratioNegX = rightStickX / -150.0F;
                                delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioNegX;
                                rightPanX = rightPanX - delta;
                            }
                            if (rightStickY > DroidMoteClientActivity.rightStickMaxPositiveValue) {
                                ratioX = rightStickY / 150.0F;
                                delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioX;
                                rightPanY = rightPanY + delta;
                            }
                            if (rightStickY < DroidMoteClientActivity.rightStickMaxNegative) {
                                ratioNegX = rightStickY / -150.0F;
                                delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioNegX;
                                rightPanY = rightPanY - delta;
                            }
                        } else {
                            // In absolute mode the pointer simply follows the stick offset.
                            rightPanX = rightStickX;
                            rightPanY = rightStickY;
                        }
                        // Maps a ±150 stick offset to ±rightStickTouchRadius pixels around the touch center.
                        // The y axis is negated. For example, 75/150 × 200 gives 100 px.
                        float touchX = rightPanX / 150.0F * DroidMoteClientActivity.rightStickTouchRadius;
                        float touchY = rightPanY / -150.0F * DroidMoteClientActivity.rightStickTouchRadius;
                        // Positions are sent as percentages of the screen. For example, center 540
                        // on a 1080-wide screen is 50, and a 100 px offset is 9.26, which rounds
                        // to 9, giving x = 59.
                        float screenX1 = (float) DroidMoteClientActivity.rightStickOriginX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float screenY1 = (float) DroidMoteClientActivity.rightStickOriginY / DroidMoteClientActivity.screenHeight * 100.0F;
                        float screenX2 = touchX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float screenY2 = touchY / DroidMoteClientActivity.screenHeight * 100.0F;
                        // When both offsets are 0, which includes the double-tap window, no
                        // position is sent and the position timer is left as it is.
                        if (rightStickX != 0 || rightStickY != 0) {
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                int outX = Math.round(Math.round(screenX1) + Math.round(screenX2));
                                int outY = Math.round(Math.round(screenY1) + Math.round(screenY2));
                                DroidMoteClientActivity.service.sendCommand("t1x" + outX + "y" + outY);
                            }
                            // At -90 the axes swap: x is sent as outY and y as 100 - outX. For
                            // example, (59, 40) is sent as x40 y41.
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                int outX = Math.round(Math.round(screenX1) + Math.round(screenX2));
                                int outY = Math.round(Math.round(screenY1) + Math.round(screenY2));
                                int flipped = outX != 0 ? 100 - outX : 0;  // avoid rotating actual zero into 100
                                DroidMoteClientActivity.service.sendCommand("t1x" + outY + "y" + flipped);
                            }
                            // At 90 the axes swap the other way: x is sent as 100 - outY and y as
                            // outX.
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                int outX = Math.round(Math.round(screenX1) + Math.round(screenX2));
                                int outY = Math.round(Math.round(screenY1) + Math.round(screenY2));
                                int flipped = outY != 0 ? 100 - outY : 0;  // avoid complementing true zero
                                DroidMoteClientActivity.service.sendCommand("t1x" + flipped + "y" + outX);
                            }
                            if (rightStickTimer != null) {
                                rightStickTimer.cancel();
                                rightStickTimer.purge();
                            }
                            // A new RightStickTask replaces the old one on each move. It repeats
                            // every 10 ms in relative mode so the pointer keeps drifting while the
                            // stick is held, and every 51 ms after a 50 ms delay otherwise.
                            rightStickTimer = new Timer();
                            if (DroidMoteClientActivity.rightStickMode.contains("relative")) {
                                rightStickTimer.schedule(new RightStickTask(Math.round(rightStickX), Math.round(rightStickY)), 10L, 10L);
                            } else {
                                rightStickTimer.schedule(new RightStickTask(Math.round(rightStickX), Math.round(rightStickY)), 50L, 51L);
                            }
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        // Gamepad axes scale by 14 and are clamped to ±1500, and y is inverted.
                        // For example, 100 gives 1400 and 120 gives 1680, which is clamped to
                        // 1500.
                        int joystickX = rightStickX * 14;
                        int joystickY = rightStickY * 14 * -1;
                        if (joystickX > 1500) {
                            joystickX = 1500;
                        }
                        if (joystickX < -1500) {
                            joystickX = -1500;
                        }
                        if (joystickY > 1500) {
                            joystickY = 1500;
                        }
                        if (joystickY < -1500) {
                            joystickY = -1500;
                        }
                        String joystickCommand = "c" + Integer.toString(joystickX) + "d" + Integer.toString(joystickY);
                        DroidMoteClientActivity.service.sendCommand(joystickCommand);
                    } else if (rightStickX == 0 && rightStickY == 0) {
                        lastMouseX = 0;
                        lastMouseY = 0;
                        DroidMoteClientActivity.service.sendCommand("x0y0");
                    } else {
                        // Sends the change since the last event, scaled by 5.3. For example, going
                        // from 10 to 30 gives fullX = -20, which is sent as x106.
                        int fullX = lastMouseX - rightStickX;
                        int fullY = lastMouseY - rightStickY;
                        String X = Integer.toString((int) Math.round(-fullX * 5.3));
                        String Y = Integer.toString((int) Math.round(fullY * 5.3));
                        String emulatedCommand = "x" + X + "y" + Y;
                        DroidMoteClientActivity.service.sendCommand(emulatedCommand);
                        lastMouseX = rightStickX;
                        lastMouseY = rightStickY;
                    }
                }
            }
        }
    };
	


	// simplistic function to vibrate the device
	public static void vibrate(Context context, long durationMillis) {
	    // A zero duration returns before the service lookup, so callers can pass 0 to turn
	    // vibration off.
	    if (durationMillis == 0) return;
	    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    // The device may have no vibrator service, in which case the call does nothing.
	    if (vibrator != null) {
	        vibrator.vibrate(durationMillis);
	    }
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		//calculte screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;


		// Diagonal size in inches from pixels and dpi. For example, 1080x1920 at 480 dpi gives
		// sqrt(2.25² + 4²), about 4.59 inches, which uses the default layout.
		double x = Math.pow((double) widthPixels/metrics.xdpi,2);
		double y = Math.pow((double) heightPixels/metrics.ydpi,2);
		double screenInches = Math.sqrt(x+y);


		// A screen of exactly 5.6 inches falls through to the default layout. From 6.8 inches up,
		// the xlarge layout is used.
		if (screenInches > 5.6 && screenInches < 6.8)
		{
			rootView = inflater.inflate(R.layout.gamepadlarge, container, false); //tablet
		}
		else if (screenInches >= 6.8)
		{
			rootView = inflater.inflate(R.layout.gamepadxlarge, container, false); //largetablet
		}
		else
		{
			rootView = inflater.inflate(R.layout.gamepad, container, false);
		}


		gestureDetector = new GestureDetector(getActivity(), gestureListener2);
		// The layout gets both move listeners and both action callbacks. The button and release
		// callbacks do nothing here.
		gamePadLayout = rootView.findViewById(R.id.gamepadView); 
		gamePadLayout.setMoveListeners(gestureListener,joystickListener); 
		gamePadLayout.setClickListeners(leftPadClickListener,rightPadClickListener); 

		// hide the navigation on small and normal screens
		if ( (android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.KITKAT
			&& (((getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
			||((getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)))
		{
			rootView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}		


		// The hideNavEnabled setting applies the same flags on any screen size. Either condition
		// alone is enough.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DroidMoteClientActivity.hideNavEnabled)
		{

			rootView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}


		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the GestureDetector, and its result decides whether the
				// view consumes the event.
				return gestureDetector.onTouchEvent(event);
			}
		});

		return rootView;
	}

	/**
	 * Timer task that replays one touch on the server as percent-of-screen commands: a press at
	 * the start point, a 150 ms pause, then a run of moves, then a release.
	 */
	class CommandTask extends TimerTask
	{
		private final int touchId;
		private final int startX;
		private final int startY;
		private final int distance;
		private final String direction;

		CommandTask(int touchId, int startX, int startY, int distance, String direction)
		{
			this.touchId = touchId;
			this.startX = startX;
			this.startY = startY;
			this.distance = distance;
			this.direction = direction;
		}

		/**
		 * Only runs when connected, touch is enabled and the server type contains "xml"; otherwise
		 * it sends nothing.
		 */
		public void run() {
			//check for drag
			float percentX = 0;
			float percentY = 0;

			if (DroidMoteClientService.connected && DroidMoteClientActivity.gamepadToTouchEnabled )
			{
				if(DroidMoteClientActivity.layoutName.contains("xml")){
					// Positions are sent as percentages of the screen. For example, startX 540 on
					// a screenWidth of 1080 gives 50.
					percentX = (((float) startX / DroidMoteClientActivity.screenWidth * 100));
					percentY = (((float) startY / DroidMoteClientActivity.screenHeight * 100));

					int x = Math.round(percentX);
					int y = Math.round(percentY);

					int distancePercent = 0;

					// Left and right moves scale the distance by the width, and up and down moves
					// scale it by the height. For example, a distance of 216 on a width of 1080
					// gives 20 steps.
					if (direction.contains("left") || direction.contains("right"))
					{
						distancePercent =  Math.round(((float) distance / DroidMoteClientActivity.screenWidth * 100));
					}
					else
					{
						distancePercent =  Math.round(((float) distance / DroidMoteClientActivity.screenHeight * 100));					
					}

					// no direction: send a single touch at the start point
					if (!direction.contains("left") && !direction.contains("right") && !direction.contains("up") && !direction.contains("down"))
					{
						//check rotation
						if (DroidMoteClientActivity.screenRotation == 0)
						{
							x = Math.round(percentX);
							y = Math.round(percentY);
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
						}//portrait
						// At -90 the axes are swapped and the x value is mirrored. A point at
						// 30,40 is sent as x40 y70. A zero x is kept at zero instead of becoming
						// 100.
						if (DroidMoteClientActivity.screenRotation == -90)
						{
							int  roundedX = Math.round(percentX);
							y = Math.round(percentY);
							if (roundedX != 0)
							{
								x = 100-roundedX;
							}
							else
							{
								x = 0;
							}
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
						}//landscape
						// At 90 the axes are swapped and the y value is mirrored. A point at 30,40
						// is sent as x60 y30.
						if (DroidMoteClientActivity.screenRotation == 90)
						{
							x = Math.round(percentX);
							int  roundedY = Math.round(percentY);
							if (roundedY != 0)
							{
								y = 100-roundedY;
							}
							else
							{
								y = 0;
							}
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
						}//reverse landscape		
					}

					// Each direction word is checked on its own. A string holding several words
					// runs every matching block, in the order left, down, up, right, and each
					// block sends its own release.
					if (direction.contains("left"))
					{
						//check rotation
						if (DroidMoteClientActivity.screenRotation == 0)
						{
							x = Math.round(percentX);
							y = Math.round(percentY);
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
							// The pause blocks only the timer thread. It separates the press from
							// the first move so the server sees a hold before the drag.
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }

							// The loop bound is inclusive, so 20 steps send 21 move commands. The
							// last one lands exactly distancePercent percent from the start.
							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX) - i;
								y = Math.round(percentY);
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.screenRotation == -90)
						{
							int  roundedX = Math.round(percentX);
							y = Math.round(percentY);
							x = 100-roundedX;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }

							for (int i = 0; i <= distancePercent; i++)
							{
								roundedX = Math.round(percentX) - i ;
								y = Math.round(percentY);
								x = 100-roundedX;
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.screenRotation == 90)
						{
							x = Math.round(percentX);
							int  roundedY = Math.round(percentY);
							y = 100-roundedY;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }				

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX) - i;
								y = 100-Math.round(percentY);
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape

						// The move timer is stopped before the release so this task does not run
						// again for the same drag.
						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						// The release uses the same touch id as the press and moves, which closes
						// the touch on the server.
						DroidMoteClientActivity.service.sendCommand("r"+Integer.toString(touchId));
						
					}
					if (direction.contains("down"))
					{
						//check rotation
						if (DroidMoteClientActivity.screenRotation == 0)
						{
							// This block reuses x and y from the rounded start point rather than
							// recomputing them.
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }				

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX);
								y = Math.round(percentY)+ i;
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.screenRotation == -90)
						{
							x = 100-x;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX);
								y = Math.round(percentY) + i;
								x = 100-x;
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.screenRotation == 90)
						{
							y = 100-y;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }	
							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX);
								// The step is added before mirroring, so a downward drag moves
								// toward smaller sent values in this rotation.
								y = 100-(Math.round(percentY) + i);
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape

						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						DroidMoteClientActivity.service.sendCommand("r"+Integer.toString(touchId));
						
					}

					if (direction.contains("up"))
					{
						//check rotation
						if (DroidMoteClientActivity.screenRotation == 0)
						{
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX);
								y = Math.round(percentY)- i;
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.screenRotation == -90)
						{
							x = 100-x;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX);
								y = Math.round(percentY) - i;
								x = 100-x;
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.screenRotation == 90)
						{
							y = 100-y;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }
							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX);
								// The step is subtracted before mirroring, so an upward drag moves
								// toward larger sent values in this rotation.
								y = 100-(Math.round(percentY) - i); //invert and maintain position
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape


						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						DroidMoteClientActivity.service.sendCommand("r"+Integer.toString(touchId));
						
					}
					if (direction.contains("right"))
					{
						//check rotation
						if (DroidMoteClientActivity.screenRotation == 0)
						{
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX)+ i;
								y = Math.round(percentY);
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.screenRotation == -90)
						{
							x = 100-x;
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX) + i;
								y = Math.round(percentY);
								x = 100-x;
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.screenRotation == 90)
						{
							// The first command mirrors y inline and leaves y unchanged. The loop
							// then recomputes y as mirrored on every step.
							DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+(100-y)+"y"+x);
							try{Thread.sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }	

							for (int i = 0; i <= distancePercent; i++)
							{
								x = Math.round(percentX) + i;
								y = 100-Math.round(percentY);
								DroidMoteClientActivity.service.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape

						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						DroidMoteClientActivity.service.sendCommand("r"+Integer.toString(touchId));
						
					}
				}
			}

		}	

	}

	/**
	 * Tap and fling handlers check gesturesDisabled and the connection before acting.
	 */
	GestureDetector.OnGestureListener gestureListener2 = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) { 
			if (!DroidMoteClientActivity.gesturesDisabled)
			{
				if (DroidMoteClientService.connected)
				{
					if (DroidMoteClientService.connectionType.contains("and"))
					{
					}
					else if (DroidMoteClientService.connectionType.contains("afr") )
					{
					}	
				}
			}

			return true; 
		}

		@Override
		public boolean onDown(MotionEvent arg0) { 	
			// Returning true from onDown is required so the GestureDetector keeps delivering the
			// rest of the gesture, including flings and double taps.
			return true; }
		@Override       
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY)
		{
			// The first event of a fling can be null, so no distance can be measured in that case.
			if (e1 != null && e2 != null)
			{
				int distanceX = (int) (e2.getX() - e1.getX());
				int distanceY = (int) (e2.getY() - e1.getY());

				// A horizontal fling needs more than 30 px of travel and a horizontal speed
				// greater than its vertical speed. The vertical branch is the mirror of this.
				if (Math.abs(distanceX) > 30 && Math.abs(velocityX) > Math.abs(velocityY))
				{ 
					if (velocityX > 0) 
					{
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}
					else
					{ 
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}

					return true;
				}
				else if (Math.abs(distanceY) > 30 && Math.abs(velocityY) > Math.abs(velocityX))
				{ 
					if (velocityY > 0)
					{
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}
					else
					{ 
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}

					return true;
				}
			}

			// Returning false leaves short or diagonal flings unconsumed.
			return false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports this fragment's class name as the current analytics screen each time it becomes
		// visible.
		DroidMoteClientActivity.analytics.setCurrentScreen(getActivity(), GamePadFragment.class.getSimpleName(), GamePadFragment.class.getSimpleName());
	}

	
	@Override
	public void onStart() {
	  super.onStart();
	}

	@Override
	public void onStop() {
	  super.onStop();
	}

    /**
     * Timer task that replays one button touch as a sequence of "t" commands carrying coordinates
     * as whole percentages of the screen, then a release "r" command. The direction string picks
     * between a single tap and a drag toward left, right, up or down.
     */
    class ButtonRepeatTask extends TimerTask {
        private final int buttonId;
        private final int x;
        private final int y;
        private final int distance;
        private final String direction;

        ButtonRepeatTask(int buttonId, int x, int y, int distance, String direction) {
            this.buttonId = buttonId;
            this.x = x;
            this.y = y;
            this.distance = distance;
            this.direction = direction;
        }

        @Override
        public void run() {

            // Nothing is sent unless the service is connected, touch is enabled and the layout
            // name contains "xml"; otherwise a run of this task does nothing.
            if (DroidMoteClientService.connected) {
                if (DroidMoteClientActivity.gamepadToTouchEnabled) {
                    if (DroidMoteClientActivity.layoutName.contains("xml")) {
                        int Rx;
                        int Ry;
                        // Position as a percentage of the screen size
                        float percentX = (float) x / DroidMoteClientActivity.screenWidth * 100;
                        float percentY = (float) y / DroidMoteClientActivity.screenHeight * 100;

                        Rx = Math.round(percentX);
                        Ry = Math.round(percentY);
                        float distancePercent;
                        // The drag length is scaled by the width for horizontal moves and by the
                        // height for vertical ones. Example: distance 216 on a 1080-wide screen
                        // gives distancePercent = 20, so the loops below send 21 points, from step 0 to
                        // step 20.
                        if (direction.contains("left") || direction.contains("right")) {
                            distancePercent = Math.round((float) distance / DroidMoteClientActivity.screenWidth * 100);
                        } else {
                            distancePercent = Math.round((float) distance / DroidMoteClientActivity.screenHeight * 100);
                        }

                        // A direction that holds none of the four words is sent as a single tap
                        // with no release command from this branch.
                        if (!direction.contains("left") && !direction.contains("right") && !direction.contains("up") && !direction.contains("down")) {

                            // Orientation values other than 0, -90 and 90 match no branch, so
                            // nothing is sent for them.
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                Rx = Math.round(percentX);
                                Ry = Math.round(percentY);

                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                            }
                            // At -90 the percentages are swapped and x is mirrored: the sent x is
                            // the y percentage and the sent y is 100 minus the x percentage.
                            // Example: percentX = 30, percentY = 60 sends x60y70. A rounded x of 0 stays 0
                            // here instead of becoming 100.
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                int roundedX = Math.round(percentX);
                                Ry = Math.round(percentY);

                                if (roundedX != 0) {
                                    Rx = 100 - roundedX;
                                } else {
                                    Rx = 0;
                                }
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                            }
                            // At 90 the sent x is 100 minus the y percentage and the sent y is the
                            // x percentage, with the same special case that keeps 0 at 0.
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                Rx = Math.round(percentX);
                                int roundedY = Math.round(percentY);

                                if (roundedY != 0) {
                                    Ry = 100 - roundedY;
                                } else {
                                    Ry = 0;
                                }
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                            }
                        }

                        // The direction checks below are independent ifs, not else-ifs. A string
                        // holding two direction words runs both drags and sends two releases.
                        if (direction.contains("left")) {
                            // The first point is sent on its own, followed by a 150 ms pause
                            // before the moves. The pause holds the point down so that it
                            // separates from the drag that follows.
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    // This blocks the Timer's single thread, so other tasks on the
                                    // same Timer are delayed by 150 ms per run.
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The loop bound is inclusive, so step 0 sends the start point
                                // again. Points are not clamped, and a long drag can go below 0 or
                                // above 100.
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX) - i;
                                    Ry = Math.round(percentY);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                // Rx was already rounded from percentX above, so this applies the
                                // mirror for the -90 mapping once, before the first point.
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    int roundedX = Math.round(percentX) - i;
                                    Ry = Math.round(percentY);
                                    Rx = 100 - roundedX;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                Ry = 100 - Ry;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX) - i;
                                    Ry = 100 - Math.round(percentY);

                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            // Cancelling dpadTimer stops any further repeats of this task when it
                            // was scheduled on that timer. The current run still finishes and
                            // sends the release below.
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            // The release carries only the button id and ends the touch that was
                            // started by the "t" commands above.
                            DroidMoteClientActivity.service.sendCommand("r" + Integer.toString(buttonId));
                        }

                        // On screen, y grows downward, so "down" adds i to the y percentage.
                        if (direction.contains("down")) {
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX);
                                    Ry = Math.round(percentY) + i;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    int roundedX = Math.round(percentX);
                                    Ry = Math.round(percentY) + i;
                                    Rx = 100 - roundedX;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                Ry = 100 - Ry;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX);
                                    // Under the 90 mapping the sent x is 100 minus y, so a
                                    // downward drag makes the sent x value decrease.
                                    Ry = 100 - (Math.round(percentY) + i);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }

                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            DroidMoteClientActivity.service.sendCommand("r" + Integer.toString(buttonId));
                        }

                        // "up" subtracts i from the y percentage, the opposite of "down".
                        if (direction.contains("up")) {
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX);
                                    Ry = Math.round(percentY) - i;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    int roundedX = Math.round(percentX);
                                    Ry = Math.round(percentY) - i;
                                    Rx = 100 - roundedX;

                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                Ry = 100 - Ry;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX);
                                    // Under the 90 mapping the sent x is 100 minus y, so an upward
                                    // drag makes the sent x value increase.
                                    Ry = 100 - (Math.round(percentY) - i);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }

                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            DroidMoteClientActivity.service.sendCommand("r" + Integer.toString(buttonId));
                        }

                        // "right" adds i to the x percentage. Under -90 this makes the sent y
                        // value fall, because the sent y is 100 minus x.
                        if (direction.contains("right")) {
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    Rx = Math.round(percentX) + i;
                                    Ry = Math.round(percentY);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    int roundedX = Math.round(percentX) + i;
                                    Ry = Math.round(percentY);
                                    Rx = 100 - roundedX;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                // The mirrored value is computed inline here and Ry is left
                                // unchanged, unlike in the other directions. The result matches
                                // their 100 minus y mapping.
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + (100 - Ry) + "y" + Rx);
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= distancePercent; i++) {
                                    int stepX = Math.round(percentX) + i;
                                    int stepY = 100 - Math.round(percentY);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + stepY + "y" + stepX);
                                }
                            }
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            DroidMoteClientActivity.service.sendCommand("r" + Integer.toString(buttonId));
                        }
                    }
                }
            }

        }
    }

	/**
	 * Clears padClickDebounce on the UI thread; scheduled 300 ms after each send in PadClickTask.
	 */
	class ResetDebounceTask extends TimerTask {
		@Override
		public void run() {
			// Timer threads hand work to the UI thread so the flags are only changed there.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					padClickDebounce = false;
				}
			});
		}
	}

	
	class PadClickTask extends TimerTask {
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Fires at most once per press: commandSent blocks repeats until it is cleared
					// elsewhere, and nothing is sent while disconnected, with controls off, or
					// while digitalMode is set. A task whose timer was cancelled (centerTimer
					// nulled by the release or a far push) after it posted this sends nothing.
					if (DroidMoteClientService.connected && DroidMoteClientActivity.padClickEnabled && !digitalMode && !commandSent && centerTimer != null) {
						padClickDebounce = true;
						// Any earlier reset timer is dropped so padClickDebounce is cleared 300 ms after
						// the latest send, not an older one.
						if (debounceTimer != null) {
							debounceTimer.cancel();
							debounceTimer.purge();
							debounceTimer = null;
						}
						if (debounceTimer == null) {
							debounceTimer = new Timer();
							debounceTimer.schedule(new ResetDebounceTask(), 300);
						}
						// For custom xml layouts the press is replayed every 51 ms through
						// dpadTimer instead of sending one command; the old timer is cancelled
						// first so two repeaters never run at once.
						if (DroidMoteClientActivity.gamepadToTouchEnabled && DroidMoteClientActivity.layoutName.contains("xml")) {
							if (dpadTimer != null) {
								dpadTimer.cancel();
								dpadTimer.purge();
							}

							dpadTimer = new Timer();
							dpadTimer.schedule(new ButtonRepeatTask(9, DroidMoteClientActivity.button9X, DroidMoteClientActivity.button9Y,
									DroidMoteClientActivity.button9Code, DroidMoteClientActivity.button9Label), 0, 51);
							if (DroidMoteClientActivity.aimEnabled) {
								dpadTimer.schedule(new ButtonRepeatTask(8, DroidMoteClientActivity.button8X, DroidMoteClientActivity.button8Y,
										DroidMoteClientActivity.button8Code, DroidMoteClientActivity.button8Label), 0, 51);
							}
							commandSent = true;
							if (DroidMoteClientActivity.vibrationEnabled) {
								vibrate(getActivity(), 50);
							}
						} else if (!DroidMoteClientActivity.keyboardMouseMode) {
							// With busyFlag set only the "g1500f1500" command goes out; otherwise
							// "g0f1500" is sent, followed by "g1500f1500" when the secondary
							// button is enabled.
							if (busyFlag) {
								DroidMoteClientActivity.service.sendCommand("g1500f1500");
								commandSent = true;
								if (DroidMoteClientActivity.vibrationEnabled) {
									vibrate(getActivity(), 50);
								}
							} else {
								DroidMoteClientActivity.service.sendCommand("g0f1500");
								commandSent = true;
								if (DroidMoteClientActivity.aimEnabled) {
									DroidMoteClientActivity.service.sendCommand("g1500f1500");
								}
								if (DroidMoteClientActivity.vibrationEnabled) {
									vibrate(getActivity(), 50);
								}
							}
						} else {
							DroidMoteClientActivity.service.sendCommand("uke272");
							commandSent = true;
							if (DroidMoteClientActivity.aimEnabled) {
								// The secondary key code depends on the connection type: "uke139"
								// for connections whose type contains "win", "uke273" for all
								// others.
								if (!DroidMoteClientService.connectionType.contains("win")) {
									DroidMoteClientActivity.service.sendCommand("uke273");
								} else {
									DroidMoteClientActivity.service.sendCommand("uke139");
								}
							}
							if (DroidMoteClientActivity.vibrationEnabled) {
								vibrate(getActivity(), 50);
							}
						}
						// A pending center timer is cancelled once the command is out, so it
						// cannot run after this press.
						if (centerTimer != null) {
							centerTimer.cancel();
							centerTimer.purge();
							centerTimer = null;
						}
					}
				}
			});
		}
	}

	// Sends stick 1's position as percent of the screen, turned to match the screen rotation.
	class RightStickTask extends TimerTask {
		private final int dx;
		private final int dy;
		
		RightStickTask(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public void run() {
			// In relative mode the stick is an accumulator: each tick adds speed times the
			// deflection fraction, so dx 75 with speed 4 adds 2 per tick; rightPanX holds X and
			// rightPanY holds Y.
			if (DroidMoteClientActivity.rightStickMode.contains("relative")) {
				// Once either axis passes 150 the position is pulled back to the dead zone edge
				// and "r1" is sent, so the accumulated value never grows past the stick's full
				// travel.
				if (rightPanX > 150) {
					rightPanX = DroidMoteClientActivity.rightStickMaxPositiveValue + 0;
					rightPanY = 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				if (rightPanX < -150) {
					rightPanX = DroidMoteClientActivity.rightStickMaxNegative + 0;
					rightPanY = 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				if (rightPanY > 150) {
					rightPanX = 0;
					rightPanY = DroidMoteClientActivity.rightStickMaxPositiveValue + 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				if (rightPanY < -150) {
					rightPanX = 0;
					rightPanY = DroidMoteClientActivity.rightStickMaxNegative + 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				// With an axis at rest, small nonzero values are pushed out to the dead zone edge
				// so the next tick starts moving from outside the dead zone.
				if (dx == 0 || dy == 0) {
					if (dx < DroidMoteClientActivity.rightStickMaxPositiveValue && dx > 0) {
						rightPanX = DroidMoteClientActivity.rightStickMaxPositiveValue + 0;
					}
					if (dx > DroidMoteClientActivity.rightStickMaxNegative && dx < 0) {
						rightPanX = DroidMoteClientActivity.rightStickMaxNegative + 0;
					}
					if (dy < DroidMoteClientActivity.rightStickMaxPositiveValue && dy > 0) {
						rightPanY = DroidMoteClientActivity.rightStickMaxPositiveValue + 0;
					}
					if (dy > DroidMoteClientActivity.rightStickMaxNegative && dy < 0) {
						rightPanY = DroidMoteClientActivity.rightStickMaxNegative + 0;
					}
					if (rightPanX < DroidMoteClientActivity.rightStickMaxPositiveValue && rightPanX > 0) {
						rightPanX = DroidMoteClientActivity.rightStickMaxPositiveValue + 0;
					}
					if (rightPanX > DroidMoteClientActivity.rightStickMaxNegative && rightPanX < 0) {
						rightPanX = DroidMoteClientActivity.rightStickMaxNegative + 0;
					}
					if (rightPanY < DroidMoteClientActivity.rightStickMaxPositiveValue && rightPanY > 0) {
						rightPanY = DroidMoteClientActivity.rightStickMaxPositiveValue + 0;
					}
					if (rightPanY > DroidMoteClientActivity.rightStickMaxNegative && rightPanY < 0) {
						rightPanY = DroidMoteClientActivity.rightStickMaxNegative + 0;
					}
				}
				if (dx > DroidMoteClientActivity.rightStickMaxPositiveValue) {
					ratioX = dx / 150.0F;
					delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioX;
					rightPanX = rightPanX + delta;
				}
				if (dx < DroidMoteClientActivity.rightStickMaxNegative) {
					ratioNegX = dx / -150.0F;
					delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioNegX;
					rightPanX = rightPanX - delta;
				}
				if (dy > DroidMoteClientActivity.rightStickMaxPositiveValue) {
					ratioX = dy / 150.0F;
					delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioX;
					rightPanY = rightPanY + delta;
				}
				if (dy < DroidMoteClientActivity.rightStickMaxNegative) {
					ratioNegX = dy / -150.0F;
					delta = DroidMoteClientActivity.rightStickHalfSensitivity * ratioNegX;
					rightPanY = rightPanY - delta;
				}
			} else {
				// In absolute mode the deflection is the position, with nothing kept from earlier
				// ticks.
				rightPanX = dx;
				rightPanY = dy;
			}

			// Y is divided by -150 so a positive dy moves up on screen; full deflection of 150
			// maps to exactly one stick radius.
			float outputX = (rightPanX / 150) * DroidMoteClientActivity.rightStickTouchRadius;
			float outputY = (rightPanY / -150) * DroidMoteClientActivity.rightStickTouchRadius;
			// The center and offset are turned into percent of the screen; with center X 540 on a
			// 1080 wide screen baseX is 50.
			float baseX = ((float) DroidMoteClientActivity.rightStickOriginX / DroidMoteClientActivity.screenWidth) * 100;
			float baseY = ((float) DroidMoteClientActivity.rightStickOriginY / DroidMoteClientActivity.screenHeight) * 100;
			float adjX = (outputX / DroidMoteClientActivity.screenWidth) * 100;
			float adjY = (outputY / DroidMoteClientActivity.screenHeight) * 100;

			// Nothing is sent when both axes are zero.
			if (dx != 0 || dy != 0) {
				pointerMode = true;
				if (DroidMoteClientActivity.screenRotation == 0) {
					// Base and offset are rounded apart before adding, so the result can differ by
					// one from rounding the sum.
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					DroidMoteClientActivity.service.sendCommand("t1x" + cmdX + "y" + cmdY);
				}
				if (DroidMoteClientActivity.screenRotation == -90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					// For -90 the axes are swapped and X is mirrored; a value of exactly 0 is left
					// as 0 rather than becoming 100.
					if(cmdX != 0) {
						cmdX = 100 - cmdX;
					}else {
						cmdX = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t1x" + cmdY + "y" + cmdX);
				}
				if (DroidMoteClientActivity.screenRotation == 90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					// For 90 the axes are swapped and Y is mirrored, again keeping 0 as 0.
					// Rotations other than 0, 90 and -90 send nothing.
					if(cmdY != 0) {
						cmdY = 100 - cmdY;
					}else {
						cmdY = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t1x" + cmdY + "y" + cmdX);
				}
			}
		}
	}

	// Sends stick 0's position as percent of the screen, turned to match the screen rotation.
	class LeftStickTask extends TimerTask {
		private final int dx;
		private final int dy;
		
		LeftStickTask(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public void run() {
			if (DroidMoteClientActivity.leftStickMode.contains("relative")) {

				if (panX > 150) {
					panX = DroidMoteClientActivity.leftStickMaxPositiveValue + 0;
					panY = 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (panX < -150) {
					panX = DroidMoteClientActivity.leftStickMaxNegative + 0;
					panY = 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (panY > 150) {
					panX = 0;
					panY = DroidMoteClientActivity.leftStickMaxPositiveValue + 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (panY < -150) {
					panX = 0;
					panY = DroidMoteClientActivity.leftStickMaxNegative + 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (dx == 0 || dy == 0) {
					if (dx < DroidMoteClientActivity.leftStickMaxPositiveValue && dx > 0) {
						panX = DroidMoteClientActivity.leftStickMaxPositiveValue + 0;
					}
					if (dx > DroidMoteClientActivity.leftStickMaxNegative && dx < 0) {
						panX = DroidMoteClientActivity.leftStickMaxNegative + 0;
					}
					if (dy < DroidMoteClientActivity.leftStickMaxPositiveValue && dy > 0) {
						panY = DroidMoteClientActivity.leftStickMaxPositiveValue + 0;
					}
					if (dy > DroidMoteClientActivity.leftStickMaxNegative && dy < 0) {
						panY = DroidMoteClientActivity.leftStickMaxNegative + 0;
					}
					if (panX < DroidMoteClientActivity.leftStickMaxPositiveValue && panX > 0) {
						panX = DroidMoteClientActivity.leftStickMaxPositiveValue + 0;
					}
					if (panX > DroidMoteClientActivity.leftStickMaxNegative && panX < 0) {
						panX = DroidMoteClientActivity.leftStickMaxNegative + 0;
					}
					if (panY < DroidMoteClientActivity.leftStickMaxPositiveValue && panY > 0) {
						panY = DroidMoteClientActivity.leftStickMaxPositiveValue + 0;
					}
					if (panY > DroidMoteClientActivity.leftStickMaxNegative && panY < 0) {
						panY = DroidMoteClientActivity.leftStickMaxNegative + 0;
					}
				}
				if (dx > DroidMoteClientActivity.leftStickMaxPositiveValue) {
					panDown = dx / 150.0F;
					panShift = DroidMoteClientActivity.leftStickHalfSensitivity * panDown;
					panX = panX + panShift;
				}
				if (dx < DroidMoteClientActivity.leftStickMaxNegative) {
					downRight = dx / -150.0F;
					panShift = DroidMoteClientActivity.leftStickHalfSensitivity * downRight;
					panX = panX - panShift;
				}
				if (dy > DroidMoteClientActivity.leftStickMaxPositiveValue) {
					panDown = dy / 150.0F;
					panShift = DroidMoteClientActivity.leftStickHalfSensitivity * panDown;
					panY = panY + panShift;
				}
				if (dy < DroidMoteClientActivity.leftStickMaxNegative) {
					downRight = dy / -150.0F;
					panShift = DroidMoteClientActivity.leftStickHalfSensitivity * downRight;
					panY = panY - panShift;
				}
			} else {
				panX = dx;
				panY = dy;
			}

			// Same mapping as stick 1: panX and panY play the roles of rightPanX and rightPanY, and
			// "r0" replaces "r1" on overflow.
			float outputX = (panX / 150) * DroidMoteClientActivity.leftStickRadius;
			float outputY = (panY / -150) * DroidMoteClientActivity.leftStickRadius;
			float baseX = ((float) DroidMoteClientActivity.leftStickOriginX / DroidMoteClientActivity.screenWidth) * 100;
			float baseY = ((float) DroidMoteClientActivity.leftStickOriginY / DroidMoteClientActivity.screenHeight) * 100;
			float adjX = (outputX / DroidMoteClientActivity.screenWidth) * 100;
			float adjY = (outputY / DroidMoteClientActivity.screenHeight) * 100;

			if (dx != 0 || dy != 0) {
				padEngaged = true;
				if (DroidMoteClientActivity.screenRotation == 0) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					DroidMoteClientActivity.service.sendCommand("t0x" + cmdX + "y" + cmdY);
				}
				if (DroidMoteClientActivity.screenRotation == -90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					if(cmdX != 0) {
						cmdX = 100 - cmdX;
					}else {
						cmdX = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t0x" + cmdY + "y" + cmdX);
				}
				if (DroidMoteClientActivity.screenRotation == 90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					if(cmdY != 0) {
						cmdY = 100 - cmdY;
					}else {
						cmdY = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t0x" + cmdY + "y" + cmdX);
				}
			}
		}
	}

    // Setters of the stick accumulators that the release paths zero before sending "r0"/"r1":
    // the left stick keeps its relative position in panX/panY (LeftStickTask), the right stick in
    // rightPanX/rightPanY (RightStickTask).
    private void setLeftPanX(float value) {
        panX = value;
    }

    private void setLeftPanY(float value) {
        panY = value;
    }

    private void setRightPanX(float value) {
        rightPanX = value;
    }

    private void setRightPanY(float value) {
        rightPanY = value;
    }
}
