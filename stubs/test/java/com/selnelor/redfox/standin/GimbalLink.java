package com.selnelor.redfox.standin;

import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in camera (see {@link Camera}): the camera's built-in gimbal on TCP 8000 as
 * thread.OxygenConnectThread talks to it (heartbeat reply; the 0x12 and 0x14 versions, 0x34 mode, 0x8A third
 * axis and 0x8C lock queries; the 0x8B third-axis, 0x8D lock, 0x35 set-mode (GimbalModeWindow) and
 * 0x73 recentre actions, each wrapped in 0xF0, framed as utils.CMDUtils frames them; the firmware
 * transfer of thread.OxygenUpdateFirmwareThread, its blocks wrapped in 0xF0 too, taken by {@link #boot}
 * as the Bluetooth gimbal takes one), and the
 * push-stream socket on TCP 5001 of thread.LiveConfigThread (an rtmp:// URL is taken and answered
 * success, anything else fails).
 */
public final class GimbalLink {
    /** Gimbal mode as the 0x34 reply gives it: 0, 1 course, 2-3, 4 sleep. */
    public volatile int mode = 0;
    public volatile boolean thirdAxis, locked;
    /** Firmware version, major*10000 + minor*100 + patch (10209 and up has a third axis). */
    public volatile int version = 10210;
    public volatile int recentred;
    /** False: the gimbal stops answering heartbeats, as when the link is lost. */
    public volatile boolean answerHeartbeat = true;
    public volatile int heartbeats, unknownBytes;
    /** The gimbal's boot loader: the firmware transfer as {@link Gimbal} plays it; its firmware is the image flashed. */
    public final Gimbal boot = new Gimbal(Camera.IP, "built-in gimbal");

    private static final int PACE_MS = 40;
    private final Camera camera;
    private ServerSocket link, live;

    GimbalLink(Camera camera) {
        this.camera = camera;
    }

    void start() throws IOException {
        link = serve(8000, this::gimbal);
        live = serve(5001, this::live);
    }

    void stop() {
        Camera.close(link);
        Camera.close(live);
    }

    private ServerSocket serve(int port, Peer peer) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Socks.route(Camera.IP, port, server.getLocalPort());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> {
                        try (Socket s = socket) {
                            peer.talk(s.getInputStream(), s.getOutputStream());
                        } catch (IOException ignored) {
                            // the app closed the link
                        }
                    }, "camera-" + port);
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-accept-" + port);
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private interface Peer {
        void talk(InputStream in, OutputStream out) throws IOException;
    }

    private static byte[] wrapped(int cmd, int value) {
        return CMDUtils.getCMD((byte) 0xF0, CMDUtils.getCMD((byte) cmd, (byte) value));
    }

    private void gimbal(InputStream in, OutputStream out) throws IOException {
        Map<byte[], Integer> frames = new LinkedHashMap<>(); // frame -> command << 8 | value
        frames.put(CMDUtils.getCMD((byte) 0x01, new byte[]{(byte) 0xAA, 0x55}), 0x0100);
        for (int cmd : new int[]{0x12, 0x14, 0x34, 0x8A, 0x8C}) {
            frames.put(wrapped(cmd, 0), cmd << 8);
        }
        for (int value = 0; value < 2; value++) {
            frames.put(wrapped(0x8B, value), 0x8B00 | value);
            frames.put(wrapped(0x8D, value), 0x8D00 | value);
        }
        for (int value = 0; value <= 4; value++) {
            frames.put(wrapped(0x35, value), 0x3500 | value);
        }
        frames.put(wrapped(0x73, 3), 0x7303);
        Gimbal.Session loader = boot.new Session(null) {
            @Override
            void send(byte[] reply) throws IOException, InterruptedException {
                Thread.sleep(PACE_MS);      // each reply its own read, as the app reads every 10 ms
                out.write(reply);
                out.flush();
            }
        };
        Thread calls = new Thread(() -> {   // the boot loader calls 'C' while it waits for a file
            try {
                while (true) {
                    synchronized (loader) {
                        loader.tick();
                    }
                    Thread.sleep(50);
                }
            } catch (IOException | InterruptedException e) {
                // the link is over
            }
        }, "camera-gimbal-boot");
        calls.setDaemon(true);
        calls.start();
        try {
            talk(in, out, frames, loader);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            calls.interrupt();
        }
    }

    private void talk(InputStream in, OutputStream out, Map<byte[], Integer> frames, Gimbal.Session loader)
            throws IOException, InterruptedException {
        byte[] buffer = new byte[0];
        byte[] chunk = new byte[256];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer = Arrays.copyOf(buffer, buffer.length + n);
            System.arraycopy(chunk, 0, buffer, buffer.length - n, n);
            while (buffer.length > 0) {
                int taken = 0;
                boolean partial = false;
                for (Map.Entry<byte[], Integer> f : frames.entrySet()) {
                    byte[] frame = f.getKey();
                    int len = Math.min(frame.length, buffer.length);
                    if (Arrays.equals(Arrays.copyOf(buffer, len), Arrays.copyOf(frame, len))) {
                        if (len == frame.length) {
                            taken = len;
                            byte[] answer = act(f.getValue() >> 8, f.getValue() & 0xFF);
                            if (answer != null) {
                                out.write(answer);
                                out.flush();
                            }
                            break;
                        }
                        partial = true;
                    }
                }
                if (taken == 0 && partial) {
                    break;
                }
                if (taken == 0 && buffer.length > 3 && buffer[0] == CMDUtils.HEAD_0 && buffer[2] == (byte) 0xF0) {
                    taken = buffer[3] & 0xFF;
                    if (buffer.length < taken) {
                        break;              // the rest of a firmware block is on its way
                    }
                    byte[] inner = Arrays.copyOfRange(buffer, 4, taken - 2);
                    if (inner[0] != CMDUtils.HEAD_0 || Arrays.equals(inner, Constants.ONLINE_CHECK_MESSAGE)
                            || Arrays.equals(inner, Constants.FIRMWARE_UPDATE_MESSAGE)) {
                        synchronized (loader) {
                            loader.take(inner);
                        }
                    } else {
                        unknownBytes++;
                    }
                }
                if (taken == 0) {
                    unknownBytes++;
                    taken = 1;
                }
                buffer = Arrays.copyOfRange(buffer, taken, buffer.length);
            }
        }
    }

    /** What the gimbal does with one command, and its answer (or null). */
    private synchronized byte[] act(int cmd, int value) {
        switch (cmd) {
            case 0x01:
                heartbeats++;
                return answerHeartbeat ? CMDUtils.HEARTBEAT_PACKAGE_RESPONSE : null;
            case 0x12:
            case 0x14:
                return reply(cmd, 0, version / 10000, 0, version / 100 % 100, 0, version % 100);
            case 0x34:
                return reply(0x34, 0, mode);
            case 0x8A:
                return reply(0x8A, 0, thirdAxis ? 1 : 0);
            case 0x8C:
                return reply(0x8C, 0, locked ? 1 : 0);
            case 0x8B:
                thirdAxis = value == 1;
                return null;
            case 0x8D:
                locked = value == 1;
                return null;
            case 0x35:
                mode = value;
                return null;
            default:
                recentred++;
                return null;
        }
    }

    /** A gimbal answer as the app reads one: the command at [2], the data from [4] on. */
    private static byte[] reply(int cmd, int... data) {
        byte[] payload = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            payload[i] = (byte) data[i];
        }
        return CMDUtils.getCMD((byte) cmd, payload);
    }

    private void live(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream url = new ByteArrayOutputStream();
        byte[] chunk = new byte[256];
        for (int n; (n = in.read(chunk)) > 0; ) {
            url.write(chunk, 0, n);
            String text = url.toString("UTF-8").trim();
            if (in.available() == 0) {
                boolean ok = text.matches("rtmp://[^/\\s]+/\\S+") && !camera.poweredOff;
                if (ok) {
                    camera.pushUrl = text;
                }
                out.write((ok ? "success" : "failed").getBytes("UTF-8"));
                out.flush();
                url.reset();
            }
        }
    }
}
