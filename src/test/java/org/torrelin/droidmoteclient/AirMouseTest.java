package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The air mouse: motion sensor events become pointer commands on the touchpad and gamepad tabs. */
@RunWith(RobolectricTestRunner.class)
public class AirMouseTest {
    private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;
    private final Host.Session session = new Host.Session();

    @Before
    public void setUp() throws Exception {
        // turns are measured from the previous event; start from no reference
        Field reference = SensorController.class.getDeclaredField("rotationMatrix");
        reference.setAccessible(true);
        reference.set(null, new float[16]);
        // the phone has both sensors; the air mouse is switched on in the settings
        sensors = shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(rotation);
        sensors.addSensor(accelerometer);
        Host.prefs("checkboxAcc", true);
    }

    @After
    public void tearDown() throws Exception {
        session.close();
        SensorController.stopListening();
    }

    /** A rotation-vector event for the phone turned by angle radians about its x axis. */
    private void tilt(double angle) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {(float) Math.sin(angle / 2), 0, 0, (float) Math.cos(angle / 2)})
                .setTimestamp(System.nanoTime()).build());
    }

    private void accelerate(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    /** Checks a relative move "x<yaw>y<pitch>" for a turn about the phone's x axis. */
    private static void assertPitch(double expected, String command) {
        assertTrue(command, command.startsWith("x"));
        assertEquals(0, Float.parseFloat(command.substring(1, command.indexOf('y'))), 0.5);
        assertEquals(expected, Math.abs(Float.parseFloat(command.substring(command.indexOf('y') + 1))), 0.5);
    }

    @Test
    public void touchpadTabTurnsRotationIntoMoves() throws Exception {
        session.connected("win password ok 200");
        assertTrue(SensorController.isListening());
        tilt(0);
        // a turn of 0.0005 rad (1.6 units) stays under the air-mouse threshold (10 - 8 = 2)
        tilt(0.0005);
        // 0.02 rad more is 0.02 / pi * 10000 = 63.7 units of pitch
        tilt(0.0205);
        assertPitch(63.7, session.server.next());
    }

    @Test
    public void gamepadTabTurnsTiltIntoPointerCommands() throws Exception {
        session.connected("win password ok 200");
        session.tab(3);
        assertEquals("e0f0", session.server.next());
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), accelerometer));
        // x -0.3 gives 0.3 * 60 = 18; y -3 gives -1800, clamped to -1500
        accelerate(-0.3f, -3f, 9.8f);
        assertEquals("e18f-1500", session.server.next());
        session.tab(0);
        assertEquals("e0f0", session.server.next());
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), rotation));
    }

    @Test
    public void gamepadTabInAimModeUsesRotation() throws Exception {
        Host.prefs("extrabutt", true);
        session.connected("win password ok 200");
        session.tab(3);
        assertEquals("x0y0", session.server.next());
        tilt(0);
        tilt(0.02);
        assertPitch(63.7, session.server.next());
    }

    @Test
    public void localServerGetsNoAirMouse() throws Exception {
        session.connected("127.0.0.1", "win password ok 200");
        tilt(0);
        tilt(0.02);
        // the first thing the server hears is the click of a tap on the touchpad
        View pad = session.activity.findViewById(R.id.relativeLayout);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        session.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        session.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
        assertEquals("x0y0", session.server.next());
    }

    @Test
    public void pauseAndDisconnectStopTheAirMouse() throws Exception {
        session.connected("win password ok 200");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        session.controller.pause();
        assertFalse(SensorController.isListening());
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        session.controller.resume();
        assertTrue(SensorController.isListening());
        // Disconnect from the menu; the system then destroys the stopped service
        assertTrue(session.menu().performIdentifierAction(1, 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        session.deliverStop();
        assertFalse(DroidMoteClientService.connected);
        session.controller.pause().resume();
        assertFalse(SensorController.isListening());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Connected again, the system ends the service; a refused reconnect releases the dim lock
        session.server.close();
        session.service = Host.serviceReady();
        session.connected("win password ok 200");
        PowerManager.WakeLock dim = ShadowPowerManager.getLatestWakeLock();
        assertTrue(dim.isHeld());
        session.service.destroy();
        session.service = Host.serviceReady();
        session.server.close();
        session.connect("127.0.0.2", "password error");
        assertTrue(Host.await(() -> !session.activity.isServiceBound));
        assertFalse(dim.isHeld());
    }
}
