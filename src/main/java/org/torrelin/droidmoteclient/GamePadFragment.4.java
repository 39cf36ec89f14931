package org.torrelin.droidmoteclient;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class GamePadFragment extends Fragment {
    public static boolean downRightFlag;
    private float iirX;
    private float iirY;
    int lastPointerId;
    private Timer holdTimer;
    private Timer repeatTimer;
    Timer dpadTimer;
    private boolean downRightPending = false;
    private boolean isDragging = false;

    private ButtonListener buttonListener = new ButtonListener() {
        @Override
        public void onPress() {

        }

        @Override
        public void onRelease() {

        }

    };

    private ButtonListener releaseListener = new ButtonListener() {
        @Override
        public void onPress() {

        }

        @Override
        public void onRelease() {

        }

    };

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
                if (DroidMoteClientActivity.touchEnabled) {
                    if (DroidMoteClientActivity.layoutName.contains("xml")) {
                        int Rx;
                        int Ry;
                        // Position as a percentage of the screen size
                        float x99 = (float) x / DroidMoteClientActivity.screenWidth * 100;
                        float y99 = (float) y / DroidMoteClientActivity.screenHeight * 100;

                        Rx = Math.round(x99);
                        Ry = Math.round(y99);
                        float delta99;
                        // The drag length is scaled by the width for horizontal moves and by the
                        // height for vertical ones. Example: distance 216 on a 1080-wide screen
                        // gives delta99 = 20, so the loops below send 21 points, from step 0 to
                        // step 20.
                        if (direction.contains("left") || direction.contains("right")) {
                            delta99 = Math.round((float) distance / DroidMoteClientActivity.screenWidth * 100);
                        } else {
                            delta99 = Math.round((float) distance / DroidMoteClientActivity.screenHeight * 100);
                        }

                        // A direction that holds none of the four words is sent as a single tap
                        // with no release command from this branch.
                        if (!direction.contains("left") && !direction.contains("right") && !direction.contains("up") && !direction.contains("down")) {

                            // Orientation values other than 0, -90 and 90 match no branch, so
                            // nothing is sent for them.
                            if (DroidMoteClientActivity.orientation == 0) {
                                Rx = Math.round(x99);
                                Ry = Math.round(y99);

                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                            }
                            // At -90 the percentages are swapped and x is mirrored: the sent x is
                            // the y percentage and the sent y is 100 minus the x percentage.
                            // Example: x99 = 30, y99 = 60 sends x60y70. A rounded x of 0 stays 0
                            // here instead of becoming 100.
                            if (DroidMoteClientActivity.orientation == -90) {
                                int tempRx = Math.round(x99);
                                Ry = Math.round(y99);

                                if (tempRx != 0) {
                                    Rx = 100 - tempRx;
                                } else {
                                    Rx = 0;
                                }
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                            }
                            // At 90 the sent x is 100 minus the y percentage and the sent y is the
                            // x percentage, with the same special case that keeps 0 at 0.
                            if (DroidMoteClientActivity.orientation == 90) {
                                Rx = Math.round(x99);
                                int tempRy = Math.round(y99);

                                if (tempRy != 0) {
                                    Ry = 100 - tempRy;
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
                            if (DroidMoteClientActivity.orientation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.currentThread();
                                    // This blocks the Timer's single thread, so other tasks on the
                                    // same Timer are delayed by 150 ms per run.
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The loop bound is inclusive, so step 0 sends the start point
                                // again. Points are not clamped, and a long drag can go below 0 or
                                // above 100.
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99) - i;
                                    Ry = Math.round(y99);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == -90) {
                                // Rx was already rounded from x99 above, so this applies the
                                // mirror for the -90 mapping once, before the first point.
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    int tempRx = Math.round(x99) - i;
                                    Ry = Math.round(y99);
                                    Rx = 100 - tempRx;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == 90) {
                                Ry = 100 - Ry;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99) - i;
                                    Ry = 100 - Math.round(y99);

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
                            if (DroidMoteClientActivity.orientation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99);
                                    Ry = Math.round(y99) + i;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == -90) {
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    int tempRx = Math.round(x99);
                                    Ry = Math.round(y99) + i;
                                    Rx = 100 - tempRx;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == 90) {
                                Ry = 100 - Ry;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99);
                                    // Under the 90 mapping the sent x is 100 minus y, so a
                                    // downward drag makes the sent x value decrease.
                                    Ry = 100 - (Math.round(y99) + i);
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
                            if (DroidMoteClientActivity.orientation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99);
                                    Ry = Math.round(y99) - i;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == -90) {
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    int tempRx = Math.round(x99);
                                    Ry = Math.round(y99) - i;
                                    Rx = 100 - tempRx;

                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == 90) {
                                Ry = 100 - Ry;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99);
                                    // Under the 90 mapping the sent x is 100 minus y, so an upward
                                    // drag makes the sent x value increase.
                                    Ry = 100 - (Math.round(y99) - i);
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
                            if (DroidMoteClientActivity.orientation == 0) {
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    Rx = Math.round(x99) + i;
                                    Ry = Math.round(y99);
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Rx + "y" + Ry);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == -90) {
                                Rx = 100 - Rx;
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    int tempRx = Math.round(x99) + i;
                                    Ry = Math.round(y99);
                                    Rx = 100 - tempRx;
                                    DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + Ry + "y" + Rx);
                                }
                            }
                            if (DroidMoteClientActivity.orientation == 90) {
                                // The mirrored value is computed inline here and Ry is left
                                // unchanged, unlike in the other directions. The result matches
                                // their 100 minus y mapping.
                                DroidMoteClientActivity.service.sendCommand("t" + buttonId + "x" + (100 - Ry) + "y" + Rx);
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i <= delta99; i++) {
                                    int stepX = Math.round(x99) + i;
                                    int stepY = 100 - Math.round(y99);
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

}
