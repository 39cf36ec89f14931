// Stand-in for the PC/TV remote-control server that the app connects to (the real one is a separate
// host program, not part of this project). Loopback only. Run it with the JDK's source launcher:
//
//   java stubs/server/StandInServer.java [bindAddress] [port] [password] [type] [version] [name]
//
// defaults: 127.0.0.1 2302 password and 160 StandIn   (use 127.0.0.2 to play a remote server)
//
// TCP on <port>: one client after another, forever. The client's first line is
// "passwg:<URL-encoded password>"; the answer is "<type> password ok <version>" (e.g. "and password ok 160")
// or "password error" (then the connection is closed). After a good password every line the client sends
// (one command per line: ke28, uke42, x12y-3, ...) is printed to standard output, one per line, until the
// client closes. Log lines go to standard error, so standard output holds only the received commands.
// UDP on <port>+1 (same bind address; the format of the app's UdpSearchThread): a datagram "droidmote request"
// (UTF-8, no line end) is answered, to its source address and port, with the server's name URL-encoded
// (an empty name answers "droidmote response", which the app lists as an unnamed server); other datagrams are
// ignored. The UDP socket sets SO_REUSEADDR so the app's search socket (wildcard, SO_REUSEADDR) can share the
// port. The app sends the request to the Wi-Fi broadcast address it computes, so the stand-in hears it only
// when that address is the bind address (e.g. Wi-Fi 127.0.0.1 with netmask 255.255.255.252 -> 127.0.0.3).
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        String bind = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 2302;
        String password = args.length > 2 ? args[2] : "password";
        String type = args.length > 3 ? args[3] : "and";
        String version = args.length > 4 ? args[4] : "160";
        String name = args.length > 5 ? args[5] : "StandIn";

        InetAddress address = InetAddress.getByName(bind);
        if (!address.isLoopbackAddress()) {
            System.err.println("refused: " + bind + " is not a loopback address (use 127.0.0.1, 127.0.0.2, ...)");
            System.exit(2);
        }

        DatagramSocket udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(address, port + 1));
        Thread discovery = new Thread(() -> answerDiscovery(udp, name), "discovery");
        discovery.setDaemon(true);
        discovery.start();

        try (ServerSocket server = new ServerSocket()) {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(address, port));
            log("listening on " + address.getHostAddress() + ":" + port + " (tcp), " + (port + 1)
                    + " (udp discovery), type " + type + ", version " + version + ", name " + name);
            while (true) {
                try (Socket client = server.accept()) {
                    serve(client, password, type, version);
                } catch (IOException e) {
                    log("client error: " + e);
                }
            }
        }
    }

    private static void serve(Socket client, String password, String type, String version) throws IOException {
        log("client connected: " + client.getRemoteSocketAddress());
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8));
        String first = in.readLine();
        if (first == null) {
            log("client closed before the password line");
            return;
        }
        String given = null;
        if (first.startsWith("passwg:")) {
            try {
                given = URLDecoder.decode(first.substring("passwg:".length()), "UTF-8");
            } catch (IllegalArgumentException e) {
                given = null;
            }
        }
        if (!password.equals(given)) {
            out.print("password error\n");
            out.flush();
            log("password error (first line: " + first + ")");
            return;
        }
        out.print(type + " password ok " + version + "\n");
        out.flush();
        log("password ok");
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println(line);
            System.out.flush();
        }
        log("client closed");
    }

    private static void answerDiscovery(DatagramSocket udp, String name) {
        byte[] buf = new byte[1024];
        String answer = name.isEmpty() ? "droidmote response" : URLEncoder.encode(name, StandardCharsets.UTF_8);
        byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
        while (true) {
            try {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                udp.receive(request);
                String text = new String(request.getData(), request.getOffset(), request.getLength(), StandardCharsets.UTF_8).trim();
                if (!text.equals("droidmote request")) {
                    log("discovery: ignored datagram from " + request.getSocketAddress());
                    continue;
                }
                log("discovery request from " + request.getSocketAddress() + ", answered " + answer);
                udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                log("discovery error: " + e);
            }
        }
    }

    private static void log(String message) {
        System.err.println("[stand-in server] " + message);
        System.err.flush();
    }
}
