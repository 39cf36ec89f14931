package org.torrelin.droidmoteclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Test host: what a device does around the app and Robolectric leaves out. It gives the package a
 * signing certificate (not the original one), starts and binds DroidMoteClientService when the
 * activity asks for it, and plays a remote-control server on a loopback address.
 */
final class Host {
    private Host() {
    }

    static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Installs the app as a device would: with a signing certificate. */
    static void install() {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** The launcher activity, created, started and resumed. */
    static ActivityController<DroidMoteClientActivity> launch() {
        install();
        return Robolectric.buildActivity(DroidMoteClientActivity.class).setup();
    }

    /** Test code alone moves past the signature check: it sets the flag the check wrote. */
    static void passSignatureCheck() throws Exception {
        Field f = DroidMoteClientActivity.class.getDeclaredField("uiInitialized");
        f.setAccessible(true);
        f.set(null, true);
    }

    static void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
    }

    /** Binds the service the way the system would; call before the activity binds it. */
    static ServiceController<DroidMoteClientService> serviceReady() {
        ServiceController<DroidMoteClientService> controller = Robolectric.buildService(DroidMoteClientService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DroidMoteClientService.class), controller.get().onBind(new Intent()));
        return controller;
    }

    /** Delivers the startService call the activity made to the service. */
    static void deliverStart(ServiceController<DroidMoteClientService> controller) {
        Intent started = shadowOf(app()).getNextStartedService();
        controller.get().onStartCommand(started, 0, 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or 5 s pass. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** A remote-control server on a loopback address: answers the handshake, records every line. */
    static final class Server implements Closeable {
        final ServerSocket socket;
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        volatile boolean closedByClient;

        Server(String host, String reply) throws IOException {
            socket = new ServerSocket(0, 5, InetAddress.getByName(host));
            Thread thread = new Thread(() -> {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    lines.add(in.readLine());
                    new PrintWriter(client.getOutputStream(), true).println(reply);
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                    closedByClient = true;
                } catch (IOException e) {
                    // closed by the test
                }
            });
            thread.setDaemon(true);
            thread.start();
            prefs("port", String.valueOf(socket.getLocalPort()));
        }

        /** The next line the server received, running the main looper while waiting. */
        String next() throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                idle();
                String line = lines.poll(10, TimeUnit.MILLISECONDS);
                if (line != null) {
                    return line;
                }
            }
            return null;
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
