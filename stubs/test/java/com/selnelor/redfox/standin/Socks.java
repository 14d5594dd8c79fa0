package com.selnelor.redfox.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in network for the peers that can't be had (the camera, the vendor's web hosts): a SOCKS5
 * endpoint on loopback that the JVM's socksProxyHost/socksProxyPort send every connection to, and
 * that joins each "host:port" the app names to a stand-in server listening on loopback. A host with
 * no route is refused, so nothing ever leaves this machine.
 */
public final class Socks {
    private static final Map<String, Integer> ROUTES = new ConcurrentHashMap<>();
    private static ServerSocket server;

    private Socks() {
    }

    /** Starts the endpoint once and points the JVM's proxy setting at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(Socks::accept, "socks");
            accept.setDaemon(true);
            accept.start();
        }
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(server.getLocalPort()));
    }

    /** Sends connections to host:port (a name or an IPv4 text) to the loopback port localPort. */
    public static void route(String host, int port, int localPort) {
        ROUTES.put(host + ":" + port, localPort);
    }

    /** True when the JVM sends a connection to host:port through this endpoint on loopback. */
    public static boolean inForce(String host, int port) {
        if (server == null) {
            return false;
        }
        for (Proxy proxy : ProxySelector.getDefault().select(URI.create("socket://" + host + ":" + port))) {
            if (proxy.type() == Proxy.Type.SOCKS && proxy.address() instanceof InetSocketAddress
                    && ((InetSocketAddress) proxy.address()).getPort() == server.getLocalPort()
                    && "127.0.0.1".equals(((InetSocketAddress) proxy.address()).getHostString())) {
                return true;
            }
        }
        return false;
    }

    private static void accept() {
        while (true) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "socks-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            in.readUnsignedByte();                       // version 5
            in.skipBytes(in.readUnsignedByte());         // methods offered
            // Method 0 is chosen without checking the offer. RFC 1928 answers 0xFF when no offered
            // method suits.
            out.write(new byte[]{5, 0});                 // no authentication
            in.readUnsignedByte();                       // version
            int command = in.readUnsignedByte();
            in.readUnsignedByte();                       // reserved
            int type = in.readUnsignedByte();
            String host;
            if (type == 1) {
                byte[] a = new byte[4];
                in.readFully(a);
                host = (a[0] & 255) + "." + (a[1] & 255) + "." + (a[2] & 255) + "." + (a[3] & 255);
            } else if (type == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, "US-ASCII");
            } else {
                // Other address types, IPv6 included, close with no reply. RFC 1928 answers code 8
                // instead.
                return;
            }
            int port = in.readUnsignedShort();
            // Commands other than CONNECT get code 5 here. RFC 1928 uses code 7, command not
            // supported.
            Integer local = command == 1 ? ROUTES.get(host + ":" + port) : null;
            if (local == null) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0}); // connection refused
                return;
            }
            try (Socket target = new Socket(InetAddress.getLoopbackAddress(), local)) {
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                Thread back = new Thread(() -> pipe(target, c), "socks-back");
                back.setDaemon(true);
                back.start();
                pipe(c, target);
                back.join();
            }
        } catch (IOException | InterruptedException ignored) {
            // the app or the stand-in closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // closed
        }
    }
}
