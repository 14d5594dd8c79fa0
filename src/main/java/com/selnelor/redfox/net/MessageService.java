/*
 * Runs two daemon threads for the service's lifetime, which share the running flag and
 * registeredIp. One binds a server socket on MESSAGE_PORT and accepts connections one after
 * another. It parses each line into a CameraStateMsg and broadcasts it; on a socket error it waits
 * a period and binds again. The other thread registers the phone's Wi-Fi address with the camera
 * over HTTP every period, whenever the phone is on the camera's network under a new address.
 * onDestroy stops both threads and unregisters the last address.
 */
package com.selnelor.redfox.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.selnelor.redfox.bean.CameraStateMsg;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.HttpURL;
import com.selnelor.redfox.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Receives the camera's state messages and broadcasts each as MESSAGE_ACTION with the
 * CameraStateMsg in the extra "message".
 * <p>
 * While the phone is on the camera's Wi-Fi the service registers its address with the camera
 * (client.cgi, operation register); the camera then connects to the phone on MESSAGE_PORT and
 * sends one message per line: `var state="1";var event="0";var mode="20";var pasttime="0";`.
 */
public class MessageService extends Service {
    public static final String MESSAGE_ACTION = "com.selnelor.dv.MESSAGE_ACTION";
    public static final String EXTRA_MESSAGE = "message";
    public static final int MESSAGE_PORT = 8001;
    /** How often the registration is checked, in ms. */
    private static final long REGISTER_PERIOD = 3000;

    /**
     * Written on the main thread and read by both worker threads, hence volatile; clearing it ends
     * both loops.
     */
    private volatile boolean running;
    /**
     * The address the camera accepted. It is null when unregistered or off the camera's network,
     * so a changed or returning address is registered again.
     */
    private volatile String registeredIp;
    /**
     * Set by the listen thread and closed from onDestroy, so it is only touched under this
     * object's monitor (closeServer is synchronized).
     */
    private ServerSocket serverSocket;
    private Thread listenThread;
    private Thread registerThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "MessageService-listen");
        // Daemon threads do not keep the process alive on their own.
        listenThread.setDaemon(true);
        listenThread.start();
        registerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                keepRegistered();
            }
        }, "MessageService-register");
        registerThread.setDaemon(true);
        registerThread.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        // Closing the socket makes a blocked accept throw, so the listen thread reaches its
        // running check.
        closeServer();
        if (registerThread != null) {
            // Interrupting wakes the register thread from its sleep; sleep then returns false and
            // keepRegistered returns.
            registerThread.interrupt();
        }
        final String ip = registeredIp;
        registeredIp = null;
        if (ip != null) {
            // The unregister request is a blocking HTTP call, so it runs on its own thread rather
            // than on the one calling onDestroy.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CompatHttpClient.getInstence().getSync(String.format(HttpURL.UNREGISTER_CLIENT, ip));
                }
            }).start();
        }
        super.onDestroy();
    }

    /** Accepts the camera's connections, one at a time, until the service stops. */
    private void listen() {
        while (running) {
            try {
                ServerSocket server = new ServerSocket();
                // Reuse must be set before bind so that binding the port again after a close can
                // succeed while the old socket lingers.
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(MESSAGE_PORT));
                synchronized (this) {
                    serverSocket = server;
                }
                // onDestroy may have run after the bind but before the socket was published, when
                // closeServer saw null; this check closes the new socket instead.
                if (!running) {
                    closeServer();
                    return;
                }
                while (running) {
                    Socket socket = server.accept();
                    // read runs on this thread, so a second connection waits until the first one
                    // ends.
                    read(socket);
                }
            } catch (IOException e) {
                LogUtil.log("MessageService: " + e);
                closeServer();
                // A failed bind or a closed socket leads to a pause of one period before retrying;
                // the outer loop then ends if running is false.
                sleep(REGISTER_PERIOD);
            }
        }
    }

    private void read(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            // running is checked before each line, so after a stop the reader quits once the next
            // line arrives or the stream ends.
            while (running && (line = reader.readLine()) != null) {
                CameraStateMsg msg = parse(line);
                if (msg != null) {
                    sendBroadcast(new Intent(MESSAGE_ACTION).putExtra(EXTRA_MESSAGE, msg));
                }
            }
        } catch (IOException e) {
            LogUtil.log("MessageService: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * One message line as a CameraStateMsg; null when it has no state. Missing numbers are 0.
     */
    static CameraStateMsg parse(String line) {
        TreeMap<String, String> map = new TreeMap<>();
        // For example, var state="1";var event="0";var mode="20";var pasttime="0"; gives state 1,
        // event 0, mode 20 and pasttime 0.
        StringParser.getKeyValueMap(line, map);
        if (map.get("state") == null) {
            return null;
        }
        CameraStateMsg msg = new CameraStateMsg();
        msg.state = number(map.get("state"));
        msg.event = number(map.get("event"));
        msg.mode = number(map.get("mode"));
        msg.pasttime = number(map.get("pasttime"));
        return msg;
    }

    private static int number(String value) {
        try {
            // Surrounding spaces are trimmed; a value such as "abc" yields 0 instead of an
            // exception.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Registers the phone with the camera whenever it is on the camera's Wi-Fi and not yet
     * registered at its current address.
     */
    private void keepRegistered() {
        while (running) {
            String ip = null;
            // An address is only taken while WifiUtils reports the camera's network; otherwise ip
            // stays null and the registration is forgotten.
            if (WifiUtils.isRedFoxDevice(this)) {
                ip = phoneIp();
            }
            if (ip == null) {
                registeredIp = null;
            } else if (!ip.equals(registeredIp)) {
                String reply = CompatHttpClient.getInstence().getSync(String.format(HttpURL.REGISTER_CLIENT, ip));
                // Only a reply beginning with "Success" counts; otherwise registeredIp is
                // unchanged and the next pass retries.
                if (reply != null && reply.trim().startsWith("Success")) {
                    registeredIp = ip;
                }
            }
            if (!sleep(REGISTER_PERIOD)) {
                return;
            }
        }
    }

    /** The phone's address on the Wi-Fi, or null. */
    private String phoneIp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int a = info.getIpAddress();
        // The int holds the first octet in its lowest byte: 0x0101A8C0 gives 192.168.1.1.
        return String.format(Locale.US, "%d.%d.%d.%d", a & 0xff, (a >> 8) & 0xff, (a >> 16) & 0xff, (a >> 24) & 0xff);
    }

    /**
     * Closes and clears the reference in one step, so a second call does nothing.
     */
    private synchronized void closeServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    /**
     * Returns false when interrupted, which keepRegistered treats as the signal to stop.
     */
    private static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
