package org.torrelin.droidmoteclient;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that turns on-screen joystick motion into text commands for the connected service.
 * Eight direction flags track which direction is currently pressed, so that each press is later
 * matched by exactly one release.
 */
public class GamePadFragment extends Fragment {
    public static boolean padEngaged;
    public static boolean movingFlag;
    public static boolean padTouched;
    public static boolean hoverEnabled;
    public static boolean padHeld;
    /**
     * Starts true so the first large deflection can press a direction. It is cleared while the
     * stick is in pointer mode and set again on release.
     */
    public static boolean defaultEnabled = true;
    /**
     * Set by every pad release while double tap is on. A second release that finds it still set,
     * before ClearFlagsTask clears it, counts as a double tap.
     */
    private static boolean sendPending;
    /**
     * While true, onPadMoved zeroes the stick coordinates, so the pointer does not move during the
     * double-tap window.
     */
    private static boolean centerFlag;
    private float lastTouchX;
    private float downX;
    private float ratioX;
    private float ratioNegX;
    private float delta;
    private float lastTouchY;
    private float downY;
    private boolean isScrolling;
    private boolean isPressed;
    private boolean isFlinging;
    int lastPointerId;
    private boolean commandSent;
    private boolean holding;
    private Timer holdTimer;
    private int activePointer;
    private Timer repeatTimer;
    private GamePadlayout gamePadLayout;
    Timer flickTimer;
    Timer moveTimer;
    private int lastKeyCode = 0;
    private boolean quickUpHeld = false;
    private boolean buttonBHeld = false;
    private boolean comboHeld = false;
    private boolean rightPending = false;
    private boolean bufferedHeld = false;
    private boolean chordHeld = false;
    private boolean downLeftPending = false;
    private boolean altHeld = false;
    private boolean downRightPending = false;
    private boolean ctrlHeld = false;
    private boolean isDragging = false;
    int lastY = 0;
    private boolean busyFlag = false;
    /**
     * Both button listeners do nothing when called.
     */
    private ButtonListener primaryButtonListener = new ButtonListener() {
        @Override
        public void onPressed() {}

        @Override
        public void onReleased() {}
    };
    private ButtonListener secondaryButtonListener = new ButtonListener() {
        @Override
        public void onPressed() {}

        @Override
        public void onReleased() {}
    };

    // Closes the double-tap window opened when the pad is released
    class ClearFlagsTask extends TimerTask {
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
                    sendPending = false;
                    busyFlag = false;
                    centerFlag = false;
                }
            });
        }
    }
    private JoystickListener joystickListener = new JoystickListener() {
        @Override
        public void onPadCancelled() {
            lastTouchX = 0.0F;
            downX = 0.0F;
            holding = false;
            // flickTimer only runs in custom mapping mode with an xml mapping file, so it is
            // stopped only under that same condition.
            if (flickTimer != null && DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                flickTimer.cancel();
                flickTimer.purge();
            }
        }

        @Override
        public void onPadReleased() {
            // Resetting the relative pointer accumulators makes the next touch start from the
            // touch center.
            lastTouchX = 0.0F;
            downX = 0.0F;
            if (flickTimer != null && DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                flickTimer.cancel();
                flickTimer.purge();
            }
            if (hoverEnabled && DroidMoteClientActivity.doubleTapEnabled) {
                // Any earlier window is cancelled first, so each release starts a fresh
                // full-length window instead of stacking timers.
                if (repeatTimer != null) {
                    repeatTimer.cancel();
                    repeatTimer.purge();
                    repeatTimer = null;
                }
                // repeatTimer was set to null just above, so this branch runs on every release.
                if (repeatTimer == null) {
                    repeatTimer = new Timer();
                    // The double-tap window is 300 ms in keyboard-mouse mode and 250 ms otherwise.
                    if (DroidMoteClientActivity.keyboardMouseMode) {
                        repeatTimer.schedule(new ClearFlagsTask(), 300L);
                    } else {
                        repeatTimer.schedule(new ClearFlagsTask(), 250L);
                    }
                    centerFlag = true;
                }
                // A second release inside the window counts as a double tap
                if (sendPending && !busyFlag) {
                    if (DroidMoteClientService.connected) {
                        busyFlag = true;
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            // Starts the left mapping's CommandTask at once, repeating every 51
                            // ms. After the 150 ms sleep below it has run about three times before
                            // r8 ends it.
                            moveTimer.schedule(new CommandTask(8, DroidMoteClientActivity.leftFirstCommand, DroidMoteClientActivity.leftSecondCommand,
                                    DroidMoteClientActivity.leftHoldTime, DroidMoteClientActivity.leftRepeatDelay), 0L, 51L);
                            try {
                                Thread.currentThread();
                                // The sleep holds the calling thread, normally the UI thread, for
                                // 150 ms so the press lasts long enough before the release is
                                // sent.
                                Thread.sleep(150L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            DroidMoteClientActivity.clientService.sendCommand("r8");
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            // commandSent picks which analog value stays at 1500 while the other
                            // channel is pulsed.
                            if (commandSent) {
                                DroidMoteClientActivity.clientService.sendCommand("g1500f1500");
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                DroidMoteClientActivity.clientService.sendCommand("g0f0");
                            }
                        } else if (!DroidMoteClientService.connectionType.contains("win")) {
                            // A uke is followed by the matching dke 150 ms later, which gives a
                            // single press-and-release of the same code. The code differs when
                            // connectionType contains "win".
                            DroidMoteClientActivity.clientService.sendCommand("uke273");
                            try {
                                Thread.currentThread();
                                Thread.sleep(150L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DroidMoteClientActivity.clientService.sendCommand("dke273");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke139");
                            try {
                                Thread.currentThread();
                                Thread.sleep(150L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DroidMoteClientActivity.clientService.sendCommand("dke139");
                        }
                    }
                }
                // Opens the window for the next release. This is set after the check above, so the
                // first release only arms it.
                sendPending = true;
            }
            // Ends pointer mode for custom mappings: the held state and code go back to 0 and r1
            // is sent.
            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml") && hoverEnabled) {
                if (DroidMoteClientService.connected) {
                    GamePadFragment.setHeldState(0);
                    GamePadFragment.setHeldCode(0);
                    DroidMoteClientActivity.clientService.sendCommand("r1");
                }
            }
            // Returns the pad to direction mode for the next touch.
            defaultEnabled = true;
            movingFlag = false;
            hoverEnabled = false;
            holding = false;
            // Each pressed direction gets its release command once and its flag is cleared, even
            // when disconnected. This way a later reconnect does not replay stale presses.
            if (rightPending) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r9");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        // With analog triggers, the release keeps g at 1500 only while buttonBHeld
                        // is set.
                        if (DroidMoteClientActivity.analogTriggers) {
                            if (!buttonBHeld) {
                                DroidMoteClientActivity.clientService.sendCommand("g0f0");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                            }
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("dke313");
                        }
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke4");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke272");
                    }
                }
                rightPending = false;
            }
            if (comboHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r8");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        if (DroidMoteClientActivity.analogTriggers) {
                            DroidMoteClientActivity.clientService.sendCommand("g0f0");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("dke312");
                        }
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke8");
                    } else if (DroidMoteClientService.connectionType.contains("win")) {
                        DroidMoteClientActivity.clientService.sendCommand("dke139");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke273");
                    }
                }
                comboHeld = false;
            }
            if (bufferedHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r13");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.clientService.sendCommand("dke315");
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke2");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke34");
                    }
                }
                bufferedHeld = false;
            }
            if (chordHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r5");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.clientService.sendCommand("dke307");
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke6");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke46");
                    }
                }
                chordHeld = false;
            }
            if (downRightPending) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r3");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.clientService.sendCommand("dke305");
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke5");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke19");
                    }
                }
                downRightPending = false;
            }
            if (ctrlHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r6");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.clientService.sendCommand("dke308");
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke3");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke57");
                    }
                }
                ctrlHeld = false;
            }
            if (altHeld) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r7");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.clientService.sendCommand("dke318");
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke9");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke42");
                    }
                }
                altHeld = false;
            }
            if (downLeftPending) {
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        GamePadFragment.setHeldState(0);
                        GamePadFragment.setHeldCode(0);
                        DroidMoteClientActivity.clientService.sendCommand("r2");
                        if (moveTimer != null) {
                            moveTimer.cancel();
                            moveTimer.purge();
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        DroidMoteClientActivity.clientService.sendCommand("dke304");
                    } else if (DroidMoteClientActivity.alternateKeys) {
                        DroidMoteClientActivity.clientService.sendCommand("dke7");
                    } else {
                        DroidMoteClientActivity.clientService.sendCommand("dke33");
                    }
                }
                downLeftPending = false;
            }
            // The idle image is shown once every direction has been released.
            gamePadLayout.padView.setBackgroundResource(R.drawable.r_back);
        }

        @Override
        public void onPadMoved(int x, int y, double angle, double mag) {
            Timer tempTimer;
            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                tempTimer = flickTimer;
            }
            // activePointer and lastKeyCode hold the stick's x and y for the pointer code below.
            // They are not pointer ids or key codes.
            activePointer = x;
            lastKeyCode = y;
            holding = true;
            // angle is in radians
            double ang = 57.2957795 * angle;
            if (centerFlag) {
                activePointer = 0;
                lastKeyCode = 0;
            }
            // Direction handling only runs when the pad is not already in pointer mode. A touch
            // that started as pointer stays pointer until release.
            if (defaultEnabled && !hoverEnabled && mag > 130.0) {
                movingFlag = true;
                defaultEnabled = true;
                hoverEnabled = false;
                // Right
                if (ang != 0.0 && ang >= -22.5 && ang <= 22.5 && !rightPending && mag > 130.0 && !commandSent) {
                    // Before pressing a new direction, every other held direction is released, so
                    // at most one direction is ever down.
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_right);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            // The previous repeat task is cancelled before a new one is made, so
                            // only one CommandTask runs at a time.
                            moveTimer = new Timer();
                            // The first argument is the slot number whose release command is r
                            // followed by that number. Here 9 is released with r9.
                            moveTimer.schedule(new CommandTask(9, DroidMoteClientActivity.rightFirstCommand, DroidMoteClientActivity.rightSecondCommand,
                                    DroidMoteClientActivity.rightHoldTime, DroidMoteClientActivity.rightRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            // With analog triggers, right drives the f channel to 1500. g stays at
                            // 1500 if buttonBHeld is set.
                            if (DroidMoteClientActivity.analogTriggers) {
                                if (buttonBHeld) {
                                    DroidMoteClientActivity.clientService.sendCommand("g1500f1500");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f1500");
                                }
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("uke313");
                            }
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke4");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke272");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys || DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_down);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(5, DroidMoteClientActivity.downFirstCommand, DroidMoteClientActivity.downSecondCommand,
                                    DroidMoteClientActivity.downHoldTime, DroidMoteClientActivity.downRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.clientService.sendCommand("uke307");
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke6");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke46");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_left);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(8, DroidMoteClientActivity.leftFirstCommand, DroidMoteClientActivity.leftSecondCommand,
                                    DroidMoteClientActivity.leftHoldTime, DroidMoteClientActivity.leftRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            if (DroidMoteClientActivity.analogTriggers) {
                                // With analog triggers, left is sent as g=1500 with f=0. Its
                                // release sends g0f0.
                                DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("uke312");
                            }
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke8");
                        } else if (!DroidMoteClientService.connectionType.contains("win")) {
                            DroidMoteClientActivity.clientService.sendCommand("uke273");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke139");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_up);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(13, DroidMoteClientActivity.upFirstCommand, DroidMoteClientActivity.upSecondCommand,
                                    DroidMoteClientActivity.upHoldTime, DroidMoteClientActivity.upRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.clientService.sendCommand("uke315");
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke2");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke34");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_upright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(6, DroidMoteClientActivity.upRightFirstCommand, DroidMoteClientActivity.upRightSecondCommand,
                                    DroidMoteClientActivity.upRightHoldTime, DroidMoteClientActivity.upRightRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.clientService.sendCommand("uke308");
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke3");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke57");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_downright);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(3, DroidMoteClientActivity.downRightFirstCommand, DroidMoteClientActivity.downRightSecondCommand,
                                    DroidMoteClientActivity.downRightHoldTime, DroidMoteClientActivity.downRightRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.clientService.sendCommand("uke305");
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke5");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke19");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_downleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(2, DroidMoteClientActivity.downLeftFirstCommand, DroidMoteClientActivity.downLeftSecondCommand,
                                    DroidMoteClientActivity.downLeftHoldTime, DroidMoteClientActivity.downLeftRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.clientService.sendCommand("uke304");
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke7");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke33");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (rightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                    gamePadLayout.padView.setBackgroundResource(R.drawable.r_upleft);
                    if (DroidMoteClientService.connected) {
                        if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                            if (moveTimer != null) {
                                moveTimer.cancel();
                                moveTimer.purge();
                            }
                            moveTimer = new Timer();
                            moveTimer.schedule(new CommandTask(7, DroidMoteClientActivity.upLeftFirstCommand, DroidMoteClientActivity.upLeftSecondCommand,
                                    DroidMoteClientActivity.upLeftHoldTime, DroidMoteClientActivity.upLeftRepeatDelay), 0L, 51L);
                        } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                            DroidMoteClientActivity.clientService.sendCommand("uke318");
                        } else if (DroidMoteClientActivity.alternateKeys) {
                            DroidMoteClientActivity.clientService.sendCommand("uke9");
                        } else {
                            DroidMoteClientActivity.clientService.sendCommand("uke42");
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
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r9");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    if (buttonBHeld) {
                                        DroidMoteClientActivity.clientService.sendCommand("g1500f0");
                                    } else {
                                        DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                    }
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke313");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke4");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke272");
                            }
                        }
                        rightPending = false;
                    }
                    if (comboHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r8");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                if (DroidMoteClientActivity.analogTriggers) {
                                    DroidMoteClientActivity.clientService.sendCommand("g0f0");
                                } else {
                                    DroidMoteClientActivity.clientService.sendCommand("dke312");
                                }
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke8");
                            } else if (!DroidMoteClientService.connectionType.contains("win")) {
                                DroidMoteClientActivity.clientService.sendCommand("dke273");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke139");
                            }
                        }
                        comboHeld = false;
                    }
                    if (bufferedHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r13");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke315");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke2");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke34");
                            }
                        }
                        bufferedHeld = false;
                    }
                    if (chordHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r5");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke307");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke6");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke46");
                            }
                        }
                        chordHeld = false;
                    }
                    if (downRightPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r3");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke305");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke5");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke19");
                            }
                        }
                        downRightPending = false;
                    }
                    if (ctrlHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r6");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke308");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke3");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke57");
                            }
                        }
                        ctrlHeld = false;
                    }
                    if (altHeld) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r7");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke318");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke9");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke42");
                            }
                        }
                        altHeld = false;
                    }
                    if (downLeftPending) {
                        if (DroidMoteClientService.connected) {
                            if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                                GamePadFragment.setHeldState(0);
                                GamePadFragment.setHeldCode(0);
                                DroidMoteClientActivity.clientService.sendCommand("r2");
                                if (moveTimer != null) {
                                    moveTimer.cancel();
                                    moveTimer.purge();
                                }
                            } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                                DroidMoteClientActivity.clientService.sendCommand("dke304");
                            } else if (DroidMoteClientActivity.alternateKeys) {
                                DroidMoteClientActivity.clientService.sendCommand("dke7");
                            } else {
                                DroidMoteClientActivity.clientService.sendCommand("dke33");
                            }
                        }
                        downLeftPending = false;
                    }
                }
            }
            // Small deflection: the stick moves the pointer instead of pressing directions
            if (!movingFlag && !isDragging) {
                hoverEnabled = true;
                defaultEnabled = false;
                if (DroidMoteClientService.connected) {
                    if (DroidMoteClientActivity.customMappingEnabled && DroidMoteClientActivity.mappingFile.contains("xml")) {
                        if (DroidMoteClientActivity.pointerMode.contains("relative")) {
                            // In relative mode the accumulated position is limited to ±150, the
                            // full stick radius. When it passes that limit it jumps back to the
                            // dead-zone edge and r1 is sent.
                            if (lastTouchX > 150.0F) {
                                lastTouchX = DroidMoteClientActivity.deadZonePositive + 0.0F;
                                downX = 0.0F;
                                DroidMoteClientActivity.clientService.sendCommand("r1");
                            }
                            if (lastTouchX < -150.0F) {
                                lastTouchX = DroidMoteClientActivity.deadZoneNegative + 0.0F;
                                downX = 0.0F;
                                DroidMoteClientActivity.clientService.sendCommand("r1");
                            }
                            if (downX > 150.0F) {
                                lastTouchX = 0.0F;
                                downX = DroidMoteClientActivity.deadZonePositive + 0.0F;
                                DroidMoteClientActivity.clientService.sendCommand("r1");
                            }
                            if (downX < -150.0F) {
                                lastTouchX = 0.0F;
                                downX = DroidMoteClientActivity.deadZoneNegative + 0.0F;
                                DroidMoteClientActivity.clientService.sendCommand("r1");
                            }
                            // Stick input inside the dead zone stops the accumulated position on
                            // that axis.
                            if (activePointer < DroidMoteClientActivity.deadZonePositive && activePointer > 0) {
                                lastTouchX = 0.0F;
                            }
                            if (activePointer > DroidMoteClientActivity.deadZoneNegative && activePointer < 0) {
                                lastTouchX = 0.0F;
                            }
                            if (lastKeyCode < DroidMoteClientActivity.deadZonePositive && lastKeyCode > 0) {
                                downX = 0.0F;
                            }
                            if (lastKeyCode > DroidMoteClientActivity.deadZoneNegative && lastKeyCode < 0) {
                                downX = 0.0F;
                            }
                            // A nonzero accumulated value is never left inside the dead zone. It
                            // is pushed out to the zone edge.
                            if (lastTouchX < DroidMoteClientActivity.deadZonePositive && lastTouchX > 0.0F) {
                                lastTouchX = DroidMoteClientActivity.deadZonePositive + 0.0F;
                            }
                            if (lastTouchX > DroidMoteClientActivity.deadZoneNegative && lastTouchX < 0.0F) {
                                lastTouchX = DroidMoteClientActivity.deadZoneNegative + 0.0F;
                            }
                            if (downX < DroidMoteClientActivity.deadZonePositive && downX > 0.0F) {
                                downX = DroidMoteClientActivity.deadZonePositive + 0.0F;
                            }
                            if (downX > DroidMoteClientActivity.deadZoneNegative && downX < 0.0F) {
                                downX = DroidMoteClientActivity.deadZoneNegative + 0.0F;
                            }
                            // The speed scales with deflection. For example, with pointerSpeed 10
                            // and x 75, ratio is 0.5 and the position moves by 5 per event.
                            if (activePointer > DroidMoteClientActivity.deadZonePositive) {
                                ratioX = activePointer / 150.0F;
                                delta = DroidMoteClientActivity.pointerSpeed * ratioX;
                                lastTouchX = lastTouchX + delta;
                            }
                            if (activePointer < DroidMoteClientActivity.deadZoneNegative) {
                                ratioNegX = activePointer / -150.0F;
                                delta = DroidMoteClientActivity.pointerSpeed * ratioNegX;
                                lastTouchX = lastTouchX - delta;
                            }
                            if (lastKeyCode > DroidMoteClientActivity.deadZonePositive) {
                                ratioX = lastKeyCode / 150.0F;
                                delta = DroidMoteClientActivity.pointerSpeed * ratioX;
                                downX = downX + delta;
                            }
                            if (lastKeyCode < DroidMoteClientActivity.deadZoneNegative) {
                                ratioNegX = lastKeyCode / -150.0F;
                                delta = DroidMoteClientActivity.pointerSpeed * ratioNegX;
                                downX = downX - delta;
                            }
                        } else {
                            // In absolute mode the pointer simply follows the stick offset.
                            lastTouchX = activePointer;
                            downX = lastKeyCode;
                        }
                        // Maps a ±150 stick offset to ±touchRadius pixels around the touch center.
                        // The y axis is negated. For example, 75/150 × 200 gives 100 px.
                        float touchX = lastTouchX / 150.0F * DroidMoteClientActivity.touchRadius;
                        float touchY = downX / -150.0F * DroidMoteClientActivity.touchRadius;
                        // Positions are sent as percentages of the screen. For example, center 540
                        // on a 1080-wide screen is 50, and a 100 px offset is 9.26, which rounds
                        // to 9, giving x = 59.
                        float screenX1 = (float) DroidMoteClientActivity.touchCenterX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float screenY1 = (float) DroidMoteClientActivity.touchCenterY / DroidMoteClientActivity.screenHeight * 100.0F;
                        float screenX2 = touchX / DroidMoteClientActivity.screenWidth * 100.0F;
                        float screenY2 = touchY / DroidMoteClientActivity.screenHeight * 100.0F;
                        // When both offsets are 0, which includes the double-tap window, no
                        // position is sent and the position timer is left as it is.
                        if (activePointer != 0 || lastKeyCode != 0) {
                            if (DroidMoteClientActivity.screenRotation == 0) {
                                int outX = Math.round(Math.round(screenX1) + Math.round(screenX2));
                                int outY = Math.round(Math.round(screenY1) + Math.round(screenY2));
                                DroidMoteClientActivity.clientService.sendCommand("t1x" + outX + "y" + outY);
                            }
                            // At -90 the axes swap: x is sent as outY and y as 100 - outX. For
                            // example, (59, 40) is sent as x40 y41.
                            if (DroidMoteClientActivity.screenRotation == -90) {
                                int outX = Math.round(Math.round(screenX1) + Math.round(screenX2));
                                int outY = Math.round(Math.round(screenY1) + Math.round(screenY2));
                                int flipped = outX != 0 ? 100 - outX : 0;  // avoid rotating actual zero into 100
                                DroidMoteClientActivity.clientService.sendCommand("t1x" + outY + "y" + flipped);
                            }
                            // At 90 the axes swap the other way: x is sent as 100 - outY and y as
                            // outX.
                            if (DroidMoteClientActivity.screenRotation == 90) {
                                int outX = Math.round(Math.round(screenX1) + Math.round(screenX2));
                                int outY = Math.round(Math.round(screenY1) + Math.round(screenY2));
                                int flipped = outY != 0 ? 100 - outY : 0;  // avoid complementing true zero
                                DroidMoteClientActivity.clientService.sendCommand("t1x" + flipped + "y" + outX);
                            }
                            if (flickTimer != null) {
                                flickTimer.cancel();
                                flickTimer.purge();
                            }
                            // A new PositionTask replaces the old one on each move. It repeats
                            // every 10 ms in relative mode so the pointer keeps drifting while the
                            // stick is held, and every 51 ms after a 50 ms delay otherwise.
                            flickTimer = new Timer();
                            if (DroidMoteClientActivity.pointerMode.contains("relative")) {
                                flickTimer.schedule(new PositionTask(Math.round(activePointer), Math.round(lastKeyCode)), 10L, 10L);
                            } else {
                                flickTimer.schedule(new PositionTask(Math.round(activePointer), Math.round(lastKeyCode)), 50L, 51L);
                            }
                        }
                    } else if (!DroidMoteClientActivity.keyboardMouseMode) {
                        // Gamepad axes scale by 14 and are clamped to ±1500, and y is inverted.
                        // For example, 100 gives 1400 and 120 gives 1680, which is clamped to
                        // 1500.
                        int joystickX = activePointer * 14;
                        int joystickY = lastKeyCode * 14 * -1;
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
                        DroidMoteClientActivity.clientService.sendCommand(joystickCommand);
                    } else if (activePointer == 0 && lastKeyCode == 0) {
                        lastPointerId = 0;
                        lastY = 0;
                        DroidMoteClientActivity.clientService.sendCommand("x0y0");
                    } else {
                        // Sends the change since the last event, scaled by 5.3. For example, going
                        // from 10 to 30 gives fullX = -20, which is sent as x106.
                        int fullX = lastPointerId - activePointer;
                        int fullY = lastY - lastKeyCode;
                        String X = Integer.toString((int) Math.round(-fullX * 5.3));
                        String Y = Integer.toString((int) Math.round(fullY * 5.3));
                        String emulatedCommand = "x" + X + "y" + Y;
                        DroidMoteClientActivity.clientService.sendCommand(emulatedCommand);
                        lastPointerId = activePointer;
                        lastY = lastKeyCode;
                    }
                }
            }
        }
    };
}
