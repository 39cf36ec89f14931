package org.torrelin.droidmoteclient;
import android.view.GestureDetector;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Timer;

/**
 * Translates a touch joystick into remote commands. Each mode sends its own command family: the
 * XML mapping sends "r" codes and repeat tasks, keyboard mode sends key codes, and the default
 * sends axis strings. Direction state lives in the *Held flags. Each flag pairs a press command
 * with a matching release command, so a flag must never be cleared without sending its release.
 */
public class GamePadFragment extends Fragment {
    public static boolean defaultEnabled = true;
    /**
     * Static, so every instance of the fragment sees the same value.
     */
    public static boolean movingFlag;
    /**
     * Set once a far push selects the digital eight-way mode. While it is set, onMove skips the
     * analog section. In the code shown, only onPress clears it.
     */
    public static boolean downRightFlag;
    /**
     * Set by the analog section. While it is true, the digital section cannot start, because that
     * section requires !padEngaged.
     */
    public static boolean padEngaged;
    public static boolean hoverEnabled;
    private static boolean sendPending;
    private static boolean centerFlag;
    /**
     * True after onPress. The digital section needs it to engage, and the analog section clears
     * it.
     */
    public static boolean centerLatched;
    /**
     * Not read or written by the methods shown here.
     */
    private int lastKeyCode=0;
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

    private float downX;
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

    View gamePadView;

    private Timer moveTimer;
    private boolean commandSent;
    private int activePointer;
    private boolean busyFlag = false;
    int lastPointerId;

    private boolean autoRepeatActive;
    private Timer repeatTimer;
    private boolean centerLock = false;
    private Timer centerTimer;
    private GamePadlayout gamePadLayout;

    private boolean isDragging = false;

    private float lastTouchX;

    private boolean quickRightHeld = false;
    private boolean legacyMode = false;
    private boolean quickUpHeld = false;
    private boolean holdEnabled = false;
    private boolean quickUpLeftHeld = false;
    private boolean quickUpRightHeld = false;
    private boolean quickDownLeftHeld = false;
    private boolean quickDownRightHeld = false;
    Timer longPressTimer;
    Timer flickTimer;
    Timer dpadTimer;
    Timer moveTimer2;
    int lastY=0;
    private boolean holding;

    /**
     * Both callbacks are intentionally empty placeholders that satisfy the ActionCallback
     * contract.
     */
    private ActionCallback buttonListener = new ActionCallback() {
        @Override
        public void onPress()
        {

        }

        @Override
        public void onRelease()
        {

        }
    };

    private ActionCallback releaseListener = new ActionCallback() {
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
        public void onPress()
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
            if (longPressTimer != null) {
                if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                    longPressTimer.cancel();
                    longPressTimer.purge();
                }
            }

            // If the analog pointer was active under the XML mapping, the axes are zeroed and "r0"
            // is sent before the engagement flags are cleared.
            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                if (padEngaged) {
                    if (DroidMoteClientService.connected) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r0");
                    }
                }
            }
            // These four assignments re-arm the digital section. It engages only when
            // centerLatched is true and padEngaged is false.
            centerLatched = true;
            padEngaged = false;
            downRightFlag = false;
            isAttached = false;

            // Each block below follows one pattern. If the direction is held and a connection
            // exists, send the release that matches the press used for it (XML code, alternate or
            // normal key, or axis reset). Then clear the flag. The flag is cleared even when
            // disconnected, so stale state never survives a reconnect.
            if (rightHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r16");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke59");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke29");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("h0f0");
                        }
                    }
                }
                rightHeld = false;
            }
            if (leftHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r15");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke63");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke15");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("h0f0");
                        }
                    }
                }
                leftHeld = false;
            }
            if (upHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r12");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                // Under alternate keys, the up direction uses a different key code
                                // on a "win" connection. The press in onMove makes the same
                                // choice, so the pair always matches.
                                if (DroidMoteClientService.connectionType.contains("win")) {
                                    DroidMoteClientActivity.clientService.sendCommand("dke158");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke1");
                                }
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke56");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("h0f0");
                        }
                    }
                }
                upHeld = false;
            }
            if (downHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r14");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke61");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke45");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("h0f0");
                        }
                    }
                }
                downHeld = false;
            }
            if (buttonBHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r4");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke60");
                            } else {
                                // Button B's key depends on the connection type, the same way the
                                // press does.
                                if (!DroidMoteClientService.connectionType.contains("win")) {
                                    DroidMoteClientActivity.clientService.sendCommand("dke273");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke139");
                                }
                            }
                        } else {
                            // In trigger mode, B is an axis command. If rightPending is set, the
                            // other axis stays at 1500 instead of returning to 0.
                            if (DroidMoteClientActivity.triggerMode) {
                                if (rightPending) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                }
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke306");
                            }
                        }
                    }
                }
                buttonBHeld = false;
            }
            if (upRightHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r11");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke28");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke18");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("dke311");
                        }
                    }
                }
                upRightHeld = false;
            }
            if (upLeftHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r10");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke64");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke16");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("dke310");
                        }
                    }
                }
                upLeftHeld = false;
            }
            if (downLeftHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        setAxisX(0);
                        setAxisY(0);
                        DroidMoteClientActivity.clientService.sendCommand("r17");
                        if (dpadTimer != null) {
                            dpadTimer.cancel();
                            dpadTimer.purge();
                        }
                    } else {
                        if (DroidMoteClientActivity.keyboardMode) {
                            if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke62");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke44");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("dke317");
                        }
                    }
                }
                downLeftHeld = false;
            }
            // These flags belong to the keyboard arrow mapping in the analog section. Diagonals
            // held two keys, so they release both.
            if (quickRightHeld) {
                quickRightHeld = false;
                DroidMoteClientActivity.clientService.sendCommand("dke32");
            }
            if (legacyMode) {
                legacyMode = false;
                DroidMoteClientActivity.clientService.sendCommand("dke30");
            }
            if (quickUpHeld) {
                quickUpHeld = false;
                DroidMoteClientActivity.clientService.sendCommand("dke17");
            }
            if (holdEnabled) {
                holdEnabled = false;
                DroidMoteClientActivity.clientService.sendCommand("dke31");
            }
            if (quickUpLeftHeld) {
                quickUpLeftHeld = false;
                DroidMoteClientActivity.clientService.sendCommand("dke17");
                DroidMoteClientActivity.clientService.sendCommand("dke30");
            }
            if (quickUpRightHeld) {
                quickUpRightHeld = false;
                DroidMoteClientActivity.clientService.sendCommand("dke17");
                DroidMoteClientActivity.clientService.sendCommand("dke32");
            }
            if (quickDownLeftHeld) {
                quickDownLeftHeld = false;
                DroidMoteClientActivity.clientService.sendCommand("dke30");
                DroidMoteClientActivity.clientService.sendCommand("dke31");
            }
            if (quickDownRightHeld) {
                quickDownRightHeld = false;
                DroidMoteClientActivity.clientService.sendCommand("dke31");
                DroidMoteClientActivity.clientService.sendCommand("dke32");
            }

            // Restores the neutral pad image after all releases are sent.
            gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_back);
            if (DroidMoteClientService.connected) {
                // In pad-click mode, a click that onMove marked as sent (commandSent) gets its
                // release here. secondClickEnabled adds a second release code.
                if (DroidMoteClientActivity.padClickMode) {
                    if (commandSent) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            DroidMoteClientActivity.clientService.sendCommand("r9");
                            if (DroidMoteClientActivity.secondClickEnabled) {
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                            }
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                                if (DroidMoteClientActivity.secondClickEnabled) {
                                    if (!DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke273");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke139");
                                    }
                                }
                            } else {
                                // busyFlag chooses whether the first axis release leaves the axis
                                // at 1500 or returns it to 0.
                                if (busyFlag) {
                                    DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    if (DroidMoteClientActivity.secondClickEnabled) {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                }
                            }
                        }
                        // Cleared so the same click is not released twice.
                        commandSent = false;
                    }
                }
            }
        }
        // A lighter reset than onPress. It only clears the pointer position and the attach flag,
        // and it stops the long-press timer under the XML mapping. Held directions are left
        // untouched.
        @Override
        public void onRelease()
        {
                panX = 0;
                panY = 0;
                isAttached = false;
                if (longPressTimer != null) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        longPressTimer.cancel();
                        longPressTimer.purge();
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
            // (10,10) and starts CenterResetTask once. Any larger offset sets centerLock, and the
            // pinning stays off until onPress clears the lock.
            if (DroidMoteClientActivity.padClickMode) {
                if (offset < 130 && !centerLock && hoverEnabled) {
                    autoRepeatActive = true;
                    centerLatched = false;
                    rawX=10;
                    rawY=10;

                    // The null check ensures only one reset task is ever pending. The else branch
                    // nulls the field so this check works again.
                    if (centerTimer == null) {
                        centerTimer = new Timer();
                        centerTimer.schedule(new CenterResetTask(), 0);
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
                // Entering the digital mode sets downRightFlag. That flag makes the analog section
                // at the end skip for the rest of the gesture.
                downRightFlag = true;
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
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientService.connected) {
                                if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                    setAxisX(0);
                                    setAxisY(0);
                                    DroidMoteClientActivity.clientService.sendCommand("r11");
                                    if (dpadTimer != null) {
                                        dpadTimer.cancel();
                                        dpadTimer.purge();
                                    }
                                } else {
                                    if (DroidMoteClientActivity.keyboardMode) {
                                        if (DroidMoteClientActivity.alternateKeys) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke28");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke18");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke311");
                                    }
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    // Shows the artwork for the direction just chosen. This sector is labelled
                    // with the right-hand image.
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_right);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            // Any previous repeat task is cancelled before a new Timer is created,
                            // because a cancelled Timer cannot be reused. ButtonRepeatTask then
                            // runs immediately and every 51 ms until a release cancels it.
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(16, DroidMoteClientActivity.rightAnalogIndex, DroidMoteClientActivity.rightDigitalIndex, DroidMoteClientActivity.rightCommandIndex, DroidMoteClientActivity.rightXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke59");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke29");
                                }
                            } else {
                                // Axis strings carry the horizontal value after "h" and the
                                // vertical value after "f". Right is +1500 horizontally, and the
                                // vertical stays at 0.
                                DroidMoteClientActivity.clientService.sendCommand("h1500f0");
                            }
                        }
                        // Vibration is only triggered while connected, since this call sits inside
                        // the connection check.
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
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
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_down);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(14, DroidMoteClientActivity.downAnalogIndex, DroidMoteClientActivity.downDigitalIndex, DroidMoteClientActivity.downCommandIndex, DroidMoteClientActivity.downXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke61");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke45");
                                }
                            } else {
                                // Down is +1500 on the vertical axis.
                                DroidMoteClientActivity.clientService.sendCommand("h0f1500");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    downHeld = true;
                }
                // The left sector wraps around ±180, so it needs an OR across the two ends of the
                // range.
                if (degrees != 0 && (degrees >= 157.5 || degrees <= -157.5) && !leftHeld && offset > 130) {
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_left);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(15, DroidMoteClientActivity.leftAnalogIndex, DroidMoteClientActivity.leftDigitalIndex, DroidMoteClientActivity.leftCommandIndex, DroidMoteClientActivity.leftXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke63");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke15");
                                }
                            } else {
                                // Left is -1500 on the horizontal axis.
                                DroidMoteClientActivity.clientService.sendCommand("h-1500f0");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    leftHeld = true;
                }
                // The -90-degree sector maps to up.
                if (degrees != 0 && degrees >= -112.5 && degrees <= -67.5 && !upHeld && offset > 130) {
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_up);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(12, DroidMoteClientActivity.upAnalogIndex, DroidMoteClientActivity.upDigitalIndex, DroidMoteClientActivity.upCommandIndex, DroidMoteClientActivity.upXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    if (DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.clientService.sendCommand("uke158");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("uke1");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke56");
                                }
                            } else {
                                // Up is -1500 on the vertical axis.
                                DroidMoteClientActivity.clientService.sendCommand("h0f-1500");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    upHeld = true;
                }
                // The -45-degree sector. It sets upRightHeld and shows l_upright.
                if (degrees != 0 && degrees <= -22.5 && degrees >= -67.5 && !upRightHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    // Under default axis mode, this diagonal sends a button key code rather than
                    // an axis string. Its release in the other blocks sends the matching key code.
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_upright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(11, DroidMoteClientActivity.upRightAnalogIndex, DroidMoteClientActivity.upRightDigitalIndex, DroidMoteClientActivity.upRightCommandIndex, DroidMoteClientActivity.upRightXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke28");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke18");
                                }
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("uke311");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    upRightHeld = true;
                }
                // The +45-degree sector drives the buttonBHeld flag and shows l_downright. Its
                // press and release use the button-B commands.
                if (degrees != 0 && degrees >= 22.5 && degrees <= 67.5 && !buttonBHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_downright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(4, DroidMoteClientActivity.downRightAnalogIndex, DroidMoteClientActivity.downRightDigitalIndex, DroidMoteClientActivity.downRightCommandIndex, DroidMoteClientActivity.downRightXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke60");
                                } else {
                                    if (!DroidMoteClientService.connectionType.contains("win")) {
                                        DroidMoteClientActivity.clientService.sendCommand("uke273");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("uke139");
                                    }
                                }
                            } else {
                                // The trigger-mode press keeps the second axis at 1500 if
                                // rightPending is set, mirroring the release branches.
                                if (DroidMoteClientActivity.triggerMode) {
                                    if (rightPending) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f1500");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke306");
                                }
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    buttonBHeld = true;
                }
                // The +135-degree sector maps to down-left.
                if (degrees != 0 && degrees >= 112.5 && degrees <= 157.5 && !downLeftHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_downleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(17, DroidMoteClientActivity.downLeftAnalogIndex, DroidMoteClientActivity.downLeftDigitalIndex, DroidMoteClientActivity.downLeftCommandIndex, DroidMoteClientActivity.downLeftXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke62");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke44");
                                }
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("uke317");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    downLeftHeld = true;
                }
                // The -135-degree sector maps to up-left.
                if (degrees != 0 && degrees >= -157.5 && degrees <= -112.5 && !upLeftHeld && offset > 130) {
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                    gamePadLayout.leftPad.setBackgroundResource(R.drawable.l_upleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                            if (dpadTimer != null) {
                                dpadTimer.cancel();
                                dpadTimer.purge();
                            }
                            dpadTimer = new Timer();
                            dpadTimer.schedule(new ButtonRepeatTask(10, DroidMoteClientActivity.upLeftAnalogIndex, DroidMoteClientActivity.upLeftDigitalIndex, DroidMoteClientActivity.upLeftCommandIndex, DroidMoteClientActivity.upLeftXmlIndex), 0L, 51L);
                        } else {
                            if (DroidMoteClientActivity.keyboardMode) {
                                if (DroidMoteClientActivity.alternateKeys) {
                                    DroidMoteClientActivity.clientService.sendCommand("uke64");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("uke16");
                                }
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("uke310");
                            }
                        }
                        if (DroidMoteClientActivity.vibrationEnabled) {
                            vibrate(GamePadFragment.this.h(), 50L);
                        }
                    }
                    upLeftHeld = true;
                }
                // A pull back to within 55 of the centre releases every digital direction. Between
                // 55 and 130, the current direction stays held and no new one is chosen.
                if (offset < 55.0) {
                    if (rightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r16");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke59");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke29");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        rightHeld = false;
                    }
                    if (leftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r15");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke63");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke15");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        leftHeld = false;
                    }
                    if (upHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r12");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        if (DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke158");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke1");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke56");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        upHeld = false;
                    }
                    if (downHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r14");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke61");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke45");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("h0f0");
                                }
                            }
                        }
                        downHeld = false;
                    }
                    if (buttonBHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r4");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke60");
                                    } else {
                                        if (!DroidMoteClientService.connectionType.contains("win")) {
                                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                                        }
                                    }
                                } else {
                                    if (DroidMoteClientActivity.triggerMode) {
                                        if (rightPending) {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                        } else {
                                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                        }
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke306");
                                    }
                                }
                            }
                        }
                        buttonBHeld = false;
                    }
                    if (upRightHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r11");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke28");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke18");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke311");
                                }
                            }
                        }
                        upRightHeld = false;
                    }
                    if (upLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r10");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke64");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke16");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke310");
                                }
                            }
                        }
                        upLeftHeld = false;
                    }
                    if (downLeftHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                                setAxisX(0);
                                setAxisY(0);
                                DroidMoteClientActivity.clientService.sendCommand("r17");
                                if (dpadTimer != null) {
                                    dpadTimer.cancel();
                                    dpadTimer.purge();
                                }
                            } else {
                                if (DroidMoteClientActivity.keyboardMode) {
                                    if (DroidMoteClientActivity.alternateKeys) {
                                        DroidMoteClientActivity.clientService.sendCommand("dke62");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("dke44");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke317");
                                }
                            }
                        }
                        downLeftHeld = false;
                    }
                }
            }
            // Analog stick movement
            if (!downRightFlag) {
                padEngaged = true;
                centerLatched = false;
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.mappingEnabled && DroidMoteClientActivity.mappingFormat.contains("xml")) {
                        // Relative mode accumulates the stick into panX/panY as a moving pointer.
                        // Other modes use the raw position directly.
                        if (DroidMoteClientActivity.pointerMode.contains("relative")) {
                            // Past ±150, the accumulated position restarts just outside the dead
                            // zone on that axis and the other axis is zeroed. An "r0" is sent
                            // first so the remote releases the old touch.
                            if (panX > 150.0F) {
                                panX = DroidMoteClientActivity.deadZonePositive;
                                panY = 0;
                                DroidMoteClientActivity.clientService.sendCommand("r0");
                            }
                            if (panX < -150.0F) {
                                panX = DroidMoteClientActivity.deadZoneNegative;
                                panY = 0;
                                DroidMoteClientActivity.clientService.sendCommand("r0");
                            }
                            if (panY > 150.0F) {
                                panX = 0;
                                panY = DroidMoteClientActivity.deadZonePositive;
                                DroidMoteClientActivity.clientService.sendCommand("r0");
                            }
                            if (panY < -150.0F) {
                                panX = 0;
                                panY = DroidMoteClientActivity.deadZoneNegative;
                                DroidMoteClientActivity.clientService.sendCommand("r0");
                            }
                            // Raw values inside the dead zone stop accumulation on that axis.
                            if (rawX < DroidMoteClientActivity.deadZonePositive && rawX > 0) {
                                panX = 0;
                            }
                            if (rawX > DroidMoteClientActivity.deadZoneNegative && rawX < 0) {
                                panX = 0;
                            }
                            if (rawY < DroidMoteClientActivity.deadZonePositive && rawY > 0) {
                                panY = 0;
                            }
                            if (rawY > DroidMoteClientActivity.deadZoneNegative && rawY < 0) {
                                panY = 0;
                            }
                            // An accumulated value that is non-zero but inside the dead zone is
                            // pushed out to its edge, so the pointer never rests in the ignored
                            // band.
                            if (panX < DroidMoteClientActivity.deadZonePositive && panX > 0) {
                                panX = DroidMoteClientActivity.deadZonePositive;
                            }
                            if (panX > DroidMoteClientActivity.deadZoneNegative && panX < 0) {
                                panX = DroidMoteClientActivity.deadZoneNegative;
                            }
                            if (panY < DroidMoteClientActivity.deadZonePositive && panY > 0) {
                                panY = DroidMoteClientActivity.deadZonePositive;
                            }
                            if (panY > DroidMoteClientActivity.deadZoneNegative && panY < 0) {
                                panY = DroidMoteClientActivity.deadZoneNegative;
                            }
                            // The step scales with the deflection. For example, rawX = 75 gives a
                            // ratio of 0.5, and with pointerSpeed 4, panX grows by 2 per sample.
                            if (rawX > DroidMoteClientActivity.deadZonePositive) {
                                ratioX = rawX / 150.0F;
                                stepDelta = DroidMoteClientActivity.pointerSpeed * ratioX;
                                panX = panX + stepDelta;
                            }
                            // Dividing by -150 makes the ratio positive for negative raw values,
                            // so the step is subtracted.
                            if (rawX < DroidMoteClientActivity.deadZoneNegative) {
                                ratioNegX = rawX / -150.0F;
                                stepDelta = DroidMoteClientActivity.pointerSpeed * ratioNegX;
                                panX = panX - stepDelta;
                            }
                            if (rawY > DroidMoteClientActivity.deadZonePositive) {
                                ratioX = rawY / 150.0F;
                                stepDelta = DroidMoteClientActivity.pointerSpeed * ratioX;
                                panY = panY + stepDelta;
                            }
                            if (rawY < DroidMoteClientActivity.deadZoneNegative) {
                                ratioNegX = rawY / -150.0F;
                                stepDelta = DroidMoteClientActivity.pointerSpeed * ratioNegX;
                                panY = panY - stepDelta;
                            }
                        } else {
                            panX = rawX;
                            panY = rawY;
                        }
                        // Converts the stick position to screen pixels. Y is negated so that
                        // pushing up moves the touch point up. For example, panX = 75 with
                        // touchRange 200 gives a scaledX of 100.
                        float scaledX = panX / 150.0F * DroidMoteClientActivity.touchRange;
                        float scaledY = panY / -150.0F * DroidMoteClientActivity.touchRange;
                        // Both the centre and the offset are expressed as percentages of the
                        // screen size. For example, centre x 540 on width 1080 is 50%, and an
                        // offset of 100 px is about 9.26%, so touchX = 50 + 9 = 59.
                        float centerPercentX = (float) DroidMoteClientActivity.touchCenterX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float centerPercentY = (float) DroidMoteClientActivity.touchCenterY / DroidMoteClientActivity.screenHeight * 100.0F;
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
                                DroidMoteClientActivity.clientService.sendCommand("t0x" + touchX + "y" + touchY);
                            }
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                int touchX = Math.round(Math.round(centerPercentX) + Math.round(offsetPercentX));
                                int touchY = Math.round(Math.round(centerPercentY) + Math.round(offsetPercentY));
                                // For -90, the axes are swapped and the horizontal position is
                                // mirrored (100 - x). A zero coordinate is kept at 0 instead of
                                // becoming 100.
                                int flipped = touchX != 0 ? 100 - touchX : 0;
                                DroidMoteClientActivity.clientService.sendCommand("t0x" + touchY + "y" + flipped);
                            }
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                int touchX = Math.round(Math.round(centerPercentX) + Math.round(offsetPercentX));
                                int touchY = Math.round(Math.round(centerPercentY) + Math.round(offsetPercentY));
                                // For 90, the mirror is applied to the vertical position before
                                // the swap, again keeping 0 as 0.
                                int flipped = touchY != 0 ? 100 - touchY : 0;
                                DroidMoteClientActivity.clientService.sendCommand("t0x" + flipped + "y" + touchX);
                            }
                            // Each sample replaces the timer. Only the latest position keeps
                            // driving PointerMoveTask, and the old Timer cannot be rescheduled
                            // after cancel.
                            if (longPressTimer != null) {
                                longPressTimer.cancel();
                                longPressTimer.purge();
                            }
                            longPressTimer = new Timer();
                            if (DroidMoteClientActivity.pointerMode.contains("relative")) {
                                // Relative mode repeats every 10 ms, so movement keeps
                                // accumulating while the stick is held still. The other mode waits
                                // 50 ms and then repeats every 51 ms.
                                longPressTimer.schedule(new PointerMoveTask(Math.round(rawX), Math.round(rawY)), 10L, 10L);
                            } else {
                                longPressTimer.schedule(new PointerMoveTask(Math.round(rawX), Math.round(rawY)), 50L, 51L);
                            }
                        }
                    } else if (!DroidMoteClientActivity.keyboardMode) {
                        // The default mode streams the raw stick as axis values scaled by 10, with
                        // Y negated. For example, rawX 75 and rawY -40 send "a750b400".
                        String command = "a" + Integer.toString(rawX * 10) + "b" + Integer.toString(rawY * -10);
                        DroidMoteClientActivity.clientService.sendCommand(command);
                    } else {
                        // Keyboard mode: map the stick to arrow keys
                        if (degrees != 0 && degrees >= -22.5 && degrees <= 22.5 && !quickRightHeld && offset > 55) {
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            quickRightHeld = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke32");
                        }
                        // legacyMode is the flag for the left key in this mapping, and onPress
                        // releases it with the matching code.
                        if (degrees != 0 && (degrees >= 157.5 || degrees <= -157.5) && !legacyMode && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            legacyMode = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke30");
                        }
                        // holdEnabled is the flag for the down key in this mapping.
                        if (degrees != 0 && degrees >= 67.5 && degrees <= 112.5 && !holdEnabled && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            holdEnabled = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke31");
                        }
                        if (degrees != 0 && degrees >= -112.5 && degrees <= -67.5 && !quickUpHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            quickUpHeld = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke17");
                        }
                        // Diagonals press two keys at once, so switching away from them sends two
                        // releases.
                        if (degrees != 0 && degrees <= -22.5 && degrees >= -67.5 && !quickUpRightHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            quickUpRightHeld = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke17");
                            DroidMoteClientActivity.clientService.sendCommand("uke32");
                        }
                        if (degrees != 0 && degrees >= 22.5 && degrees <= 67.5 && !quickDownRightHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            quickDownRightHeld = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke31");
                            DroidMoteClientActivity.clientService.sendCommand("uke32");
                        }
                        if (degrees != 0 && degrees >= 112.5 && degrees <= 157.5 && !quickDownLeftHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpLeftHeld) {
                                quickUpLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            quickDownLeftHeld = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke30");
                            DroidMoteClientActivity.clientService.sendCommand("uke31");
                        }
                        if (degrees != 0 && degrees >= -157.5 && degrees <= -112.5 && !quickUpLeftHeld && offset > 55) {
                            if (quickRightHeld) {
                                quickRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (legacyMode) {
                                legacyMode = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                            }
                            if (quickUpHeld) {
                                quickUpHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                            }
                            if (holdEnabled) {
                                holdEnabled = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickUpRightHeld) {
                                quickUpRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke17");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            if (quickDownLeftHeld) {
                                quickDownLeftHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke30");
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                            }
                            if (quickDownRightHeld) {
                                quickDownRightHeld = false;
                                DroidMoteClientActivity.clientService.sendCommand("dke31");
                                DroidMoteClientActivity.clientService.sendCommand("dke32");
                            }
                            quickUpLeftHeld = true;
                            DroidMoteClientActivity.clientService.sendCommand("uke17");
                            DroidMoteClientActivity.clientService.sendCommand("uke30");
                        }
                    }
                }
            }
        }
    };
}
