package org.torrelin.droidmoteclient;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * The UDP server search of PopListView.
 * <p>
 * Binds the search port (the settings' port + 1, as PopListView passes it) and sends one
 * datagram to that port at the Wi-Fi's broadcast address, worked out from WifiManager's DhcpInfo
 * (address and netmask; the connection info's address if DhcpInfo has none, 255.255.255.0 if it
 * has no netmask). With no Wi-Fi address nothing is sent.
 * <p>
 * Datagram format (plain text, UTF-8, no line end):
 * <ul>
 * <li>request, client to server port: {@code droidmote request}</li>
 * <li>reply, server to the request's source address and port: the server's name, URL-encoded
 * (PopListView decodes it); a server without a name answers {@code droidmote response}, which
 * PopListView lists under its unknown-name label.</li>
 * </ul>
 * Answers are collected for SEARCH_TIME_MS. Each one goes to the handler as the String
 * {@code "/<address> <reply text>"} (InetAddress.toString() of the sender, a space, the reply);
 * then {@code "finito"}. If the port cannot be bound the handler gets {@code "udpinuso"} instead.
 * The thread's own request, heard back from the broadcast, is not an answer and is skipped.
 * Closing {@link #socket} ends the search at once (then "finito").
 */
public class UdpSearchThread extends Thread {

	static final String REQUEST = "droidmote request";
	private static final int SEARCH_TIME_MS = 2000;

	private final WifiManager wifiManager;
	private final Handler handler;
	private final int port;
	volatile DatagramSocket socket;

	public UdpSearchThread(WifiManager wifiManager, Handler handler, int port) {
		this.wifiManager = wifiManager;
		this.handler = handler;
		this.port = port;
	}

	@Override
	public void run() {
		DatagramSocket searchSocket;
		try {
			searchSocket = new DatagramSocket(null);
		} catch (SocketException e) {
			send("udpinuso");
			return;
		}
		socket = searchSocket;
		try {
			searchSocket.setReuseAddress(true);
			searchSocket.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			// Closed from outside before the bind: the search was stopped, not refused.
			boolean stopped = searchSocket.isClosed();
			searchSocket.close();
			send(stopped ? "finito" : "udpinuso");
			return;
		}
		try {
			InetAddress broadcast = getBroadcastAddress();
			if (broadcast != null) {
				searchSocket.setBroadcast(true);
				byte[] request = REQUEST.getBytes(StandardCharsets.UTF_8);
				searchSocket.send(new DatagramPacket(request, request.length, broadcast, port));

				long end = System.currentTimeMillis() + SEARCH_TIME_MS;
				byte[] buffer = new byte[1024];
				long left;
				while ((left = end - System.currentTimeMillis()) > 0) {
					searchSocket.setSoTimeout((int) left);
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						searchSocket.receive(packet);
					} catch (SocketTimeoutException e) {
						break;
					}
					String reply = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8).trim();
					if (reply.equals(REQUEST)) continue;
					send(packet.getAddress().toString() + " " + reply);
				}
			}
		} catch (IOException e) {
			// A closed socket means the search was stopped; anything else is logged.
			if (!searchSocket.isClosed()) Log.e("DMS", e.toString());
		} finally {
			searchSocket.close();
		}
		send("finito");
	}

	private InetAddress getBroadcastAddress() throws IOException {
		if (wifiManager == null) return null;
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		int ip = dhcp != null ? dhcp.ipAddress : 0;
		int netmask = dhcp != null ? dhcp.netmask : 0;
		if (ip == 0) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null) ip = info.getIpAddress();
		}
		if (ip == 0) return null;
		// DhcpInfo keeps addresses with the first byte lowest: 0x00ffffff is 255.255.255.0.
		if (netmask == 0) netmask = 0x00ffffff;
		int broadcast = (ip & netmask) | ~netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) quads[k] = (byte) (broadcast >> (k * 8));
		return InetAddress.getByAddress(quads);
	}

	private void send(String text) {
		Message msg = handler.obtainMessage();
		msg.obj = text;
		handler.sendMessage(msg);
	}
}
