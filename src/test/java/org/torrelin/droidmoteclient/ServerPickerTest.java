package org.torrelin.droidmoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Saved servers and the UDP server search of PopListView (Wi-Fi on loopback: 127.0.0.2/32). */
@RunWith(RobolectricTestRunner.class)
public class ServerPickerTest {
    /**
     * Sockets opened by a test, closed after it even when an assertion failed.
     */
    private final List<AutoCloseable> closing = new ArrayList<>();
    /**
     * Only one test launches through it, but close() still runs after every test and resets
     * statics such as pendingServerName and serverName, which the picker tests change too.
     */
    private final Host.Session session = new Host.Session();
    private int searchPort;

    @Before
    public void setUp() throws Exception {
        // Wi-Fi 127.0.0.2 with netmask 255.255.255.255: the search's broadcast address is 127.0.0.2.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007f; // first byte lowest, as DhcpInfo keeps it
        dhcp.netmask = -1;
        shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // A free search port (settings' port + 1), so no other run's server answers.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            // The probe socket closes at once so the port is free again for the picker and the
            // responder.
            searchPort = free.getLocalPort();
        }
        // For example, if searchPort is 40001, "port" is stored as "40000".
        Host.prefs("port", String.valueOf(searchPort - 1));
    }

    @After
    public void tearDown() throws Exception {
        for (AutoCloseable c : closing) {
            c.close();
        }
        // Sockets close first, then the session puts the statics back.
        session.close();
    }

    @Test
    public void typedAddressIsSavedAndListedWhenThePickerOpensAgain() {
        Activity picker = open();
        Host.type(picker, "127.0.0.2");
        // Connect with a typed address sets RESULT_FIRST_USER and leaves the address in the static
        // pendingServerName for the main screen.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        assertEquals("127.0.0.2", DroidMoteClientActivity.pendingServerName);
        assertEquals("[DroidMote Server 127.0.0.2]", rows(open()).toString());

        // 127.0.0.1 is saved once, as the local server.
        Host.type(open(), "127.0.0.1");
        // The store is read directly, without a picker, to show the names and order as saved.
        List<String> saved = new ArrayList<>();
        for (Map<String, String> server : new ServerStore(Host.app()).getServers()) {
            saved.add(server.get("name") + " " + server.get("ip"));
        }
        assertEquals("[DroidMote Server 127.0.0.2, Local server 127.0.0.1]", saved.toString());
    }

    @Test
    public void chosenRowReturnsThatServerAndTheMainScreenConnectsToIt() throws Exception {
        // The main screen, not this test, must open the picker so that picked() can hand its
        // result back.
        session.launch();
        session.server = new Host.Server("127.0.0.2", "and password ok 160");
        new ServerStore(Host.app()).addServer("MyPC", "127.0.0.2");

        assertTrue(session.menu().performIdentifierAction(1, 0));
        PopListView picker = session.picker();
        assertEquals("[MyPC 127.0.0.2]", rows(picker).toString());
        ListView list = picker.findViewById(R.id.listView1);
        // Choosing row 0 (MyPC) sets the result that picked() passes on, and the main screen then
        // starts the service.
        list.performItemClick(list.getChildAt(0), 0, 0);
        session.picked(picker);

        assertEquals("passwg:password", session.server.next());
        session.awaitConnected();
        // Both the address and the display name come from the saved row.
        assertEquals("127.0.0.2", DroidMoteClientService.serverAddress);
        assertEquals("MyPC", DroidMoteClientActivity.serverName);
    }

    @Test
    public void longPressRemovesARowOrClearsAll() {
        ServerStore store = new ServerStore(Host.app());
        store.addServer("A", "127.0.0.2");
        store.addServer("B", "127.0.0.3");
        store.addServer("C", "127.0.0.4");
        Activity picker = open();
        // Rows are listed newest first: A, B, C added show as C, B, A.
        assertEquals("[C 127.0.0.4, B 127.0.0.3, A 127.0.0.2]", rows(picker).toString());

        longPress(picker, 1, "Remove server");
        assertEquals("[C 127.0.0.4, A 127.0.0.2]", rows(picker).toString());
        // A fresh picker shows the same rows, so the removal reached the store and not only the
        // list.
        assertEquals("[C 127.0.0.4, A 127.0.0.2]", rows(open()).toString());

        // Clear all, taken from any row, empties both the list and the store.
        longPress(picker, 0, "Clear all servers");
        assertEquals("[]", rows(picker).toString());
        assertEquals("[]", rows(open()).toString());
    }

    @Test
    public void searchListsTheAnsweringServersThenAFoundRowIsChosen() throws Exception {
        Activity picker = open();
        // The responder starts after onCreate, which probes the search port.
        DatagramSocket named = new DatagramSocket(null);
        named.setReuseAddress(true);
        named.bind(new InetSocketAddress("127.0.0.2", searchPort));
        // Replies from another address on an ephemeral port; that row gets the default name.
        DatagramSocket unnamed = new DatagramSocket(new InetSocketAddress("127.0.0.3", 0));
        closing.add(named);
        closing.add(unnamed);
        List<String> heard = new ArrayList<>();
        Thread responder = new Thread(() -> {
            try {
                // Only one request is read; the answers from two sockets give two rows, one per
                // source address.
                DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                named.receive(request);
                heard.add(new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8));
                // Sent as "My+PC", listed as "My PC".
                reply(named, "My+PC", request);
                reply(unnamed, "droidmote response", request);
            } catch (Exception e) {
                // closed by the test
            }
        });
        responder.start();

        Button search = picker.findViewById(R.id.button_search);
        search.performClick();
        // The button shows "...." while the search runs and "Search" once it ends.
        assertEquals("....", search.getText().toString());
        assertTrue(Host.await(() -> search.getText().toString().equals("Search")));
        // Waits for the thread so that heard is read only after it was written.
        responder.join(1000);
        assertEquals("[droidmote request]", heard.toString());
        assertEquals("[My PC 127.0.0.2, DroidMote Server 127.0.0.3]", rows(picker).toString());

        ListView list = picker.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A found row is returned like a saved one; serverName takes the name from the reply.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        assertEquals("127.0.0.2", DroidMoteClientActivity.pendingServerName);
        assertEquals("My PC", DroidMoteClientActivity.serverName);
    }

    @Test
    public void searchPortHeldElsewhere() throws Exception {
        // Opened while the port is still free, so its Search stays visible.
        Activity before = open();
        // Bound without address reuse, so the picker's own bind to this port fails.
        DatagramSocket holder = new DatagramSocket(new InetSocketAddress("127.0.0.2", searchPort));
        closing.add(holder);

        // Held when the picker opens: a local server is listed and Search is hidden.
        Activity held = open();
        assertEquals(View.GONE, held.findViewById(R.id.button_search).getVisibility());
        assertEquals("[Local server 127.0.0.1]", rows(held).toString());

        // Taken after it opened: the search reports failure and stays off.
        Button search = before.findViewById(R.id.button_search);
        search.performClick();
        // The button ends with this text and is disabled.
        assertTrue(Host.await(() -> search.getText().toString().equals("Search failed")));
        assertFalse(search.isEnabled());
    }

    /**
     * Sends from the given socket, so the picker sees that socket's address as the server's, back
     * to the request's source address and port.
     */
    private static void reply(DatagramSocket from, String text, DatagramPacket to) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        from.send(new DatagramPacket(b, b.length, to.getSocketAddress()));
    }

    /** Long-presses a row and picks an item of the context menu it offers. */
    private static void longPress(Activity picker, int row, String item) {
        ListView list = picker.findViewById(R.id.listView1);
        // Lays out the list first; without this, the row has no child view to long-press.
        rows(picker);
        assertTrue(list.getChildAt(row).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        // Every row offers these two items.
        assertEquals("[Remove server, Clear all servers]", items.toString());
        // Picks the item by the index of its label.
        shadowOf(menu).clickOnItem(items.indexOf(item));
    }

    private Activity open() {
        // Each call builds a new picker, which reads the store again.
        return Robolectric.buildActivity(PopListView.class).setup().get();
    }

    /** "name ip" of each row the picker's list shows. */
    private static List<String> rows(Activity picker) {
        ListView list = picker.findViewById(R.id.listView1);
        // Robolectric's ListView creates row views only after measure and layout; rows exist only
        // for what fits in 600 by 1000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1000);
        List<String> rows = new ArrayList<>();
        // Only the children that were laid out are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }
}
