package com.selnelor.redfox.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the S2 handheld phone gimbal, a Bluetooth SPP device that can't be had here. It has
 * state of its own (battery voltage, mode, zoom speed, device type, versions, calibration, the
 * firmware it receives) and plays the remote end of the app's RFCOMM socket through Robolectric's
 * Bluetooth shadows: {@link Radio} answers the phone's discovery with ACTION_FOUND while the gimbal
 * is in range, {@link Link} starts the gimbal when the app's socket connects. It reads the frames
 * the app writes (utils.CMDUtils' format) and the YMODEM-like firmware blocks (CRC16 checked), and
 * writes each reply as its own small write, as the device does. Register both shadows with
 * {@code @Config(shadows = {Gimbal.Link.class, Gimbal.Radio.class})}.
 */
public final class Gimbal {
    private static volatile Gimbal near;
    private static final int SOH = 0x01, EOT = 0x04, ACK = 0x06, NAK = 0x15, C = 0x43, BLOCK = 133;
    private static final int FLASHING_MS = 500;

    public final String address;
    public final String name;
    public volatile int volts10 = 76;          // battery voltage x10
    public volatile int mode;                  // 0, 1 or 2
    public volatile int zoomSpeed;             // 0..100 in, 128..228 out
    public volatile int deviceType = 1;
    public volatile int[] version = {1, 2, 3};
    public volatile int[] firmwareVersion = {1, 0, 0};
    public volatile int calibration = -1;      // -1 idle, 0..100 while calibrating
    public volatile int calibrations;          // finished calibrations
    public volatile int garble;                // data blocks the line corrupts (a noisy line)
    public volatile int naks;                  // blocks refused for a bad check
    public volatile byte[] firmware;           // the last firmware image flashed
    public volatile String firmwareName;
    private final ConcurrentLinkedQueue<byte[]> unprompted = new ConcurrentLinkedQueue<>();

    public Gimbal(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Switched on and near the phone (in place of any other): discovery finds it, a socket to it connects. */
    public Gimbal inRange() {
        near = this;
        return this;
    }

    /** The shutter button on the handle. */
    public void shutter() {
        unprompted.add(CMDUtils.TAKE_PHOTO_BYTES);
    }

    /** The photo/video button on the handle. */
    public void modeButton() {
        unprompted.add(CMDUtils.CAMERA_MODE_CHANGE);
    }

    /** Replies the gimbal had queued, all in one write (as its radio may send them). */
    public void burst(byte[]... replies) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] reply : replies) {
            all.write(reply, 0, reply.length);
        }
        unprompted.add(all.toByteArray());
    }

    /** One connection: reads what the app writes and answers until the app closes the socket. */
    void play(Link link) {
        InputStream fromApp = link.getOutputStreamSink();
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        Session session = new Session(link);
        try {
            while (link.connected()) {
                int n = fromApp.available();
                if (n > 0) {
                    byte[] chunk = new byte[n];
                    n = fromApp.read(chunk);
                    pending.write(chunk, 0, n);
                    byte[] rest = session.take(pending.toByteArray());
                    pending.reset();
                    pending.write(rest);
                } else {
                    for (byte[] write; (write = unprompted.poll()) != null; ) {
                        session.send(write);
                    }
                    session.tick();
                    Thread.sleep(5);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app closed its end
        }
    }

    /** Reply frame in CMDUtils' format: byte[2] the command, byte[4] aux, byte[5] value, more after. */
    static byte[] frame(int command, int... from4) {
        byte[] data = new byte[from4.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) from4[i];
        }
        return CMDUtils.getCMD((byte) command, data);
    }

    /** CRC-16 (polynomial 0x1021, start 0) as a YMODEM receiver checks each block. */
    static int crc16(byte[] data, int from, int length) {
        int crc = 0;
        for (int i = from; i < from + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** One link's talk with the gimbal; the camera's gimbal link ({@link GimbalLink}) writes its replies itself. */
    class Session {
        private final Link link;
        private boolean receiving;            // in the firmware transfer
        private boolean header = true;        // next block is a file header
        private int expected;                 // next data block number
        private int eots;
        private long lastC;
        private int size;
        private String file;
        private final ByteArrayOutputStream image = new ByteArrayOutputStream();

        Session(Link link) {
            this.link = link;
        }

        /** Handles what is whole in bytes; returns what waits for more. */
        byte[] take(byte[] bytes) throws IOException, InterruptedException {
            int at = 0;
            while (at < bytes.length) {
                int first = bytes[at] & 0xFF;
                // Only 128-byte SOH blocks are taken. YMODEM also allows 1024-byte STX blocks,
                // which fall through to the command parser here.
                if (receiving && first == SOH) {
                    if (bytes.length - at < BLOCK) {
                        break;
                    }
                    block(Arrays.copyOfRange(bytes, at, at + BLOCK));
                    at += BLOCK;
                } else if (receiving && first == EOT) {
                    eot();
                    at++;
                } else {
                    List<byte[]> packets = CMDUtils.getPacketData(Arrays.copyOfRange(bytes, at, bytes.length));
                    if (packets.isEmpty()) {
                        at = bytes.length;         // a broken frame: dropped
                    } else {
                        command(packets.get(0));   // one at a time: a block may follow it in the same read
                        at += packets.get(0).length;
                    }
                }
            }
            return Arrays.copyOfRange(bytes, at, bytes.length);
        }

        void command(byte[] f) throws IOException, InterruptedException {
            if (Arrays.equals(f, Constants.ONLINE_CHECK_MESSAGE)) {
                send(C);
                return;
            }
            if (Arrays.equals(f, Constants.FIRMWARE_UPDATE_MESSAGE)) {
                receiving = true;          // the boot loader waits for a file, calling 'C'
                header = true;
                lastC = 0;
                return;
            }
            if (f.length < 6 || f[0] != CMDUtils.HEAD_0 || f[1] != CMDUtils.HEAD_1) {
                return;
            }
            int value = f[5] & 0xFF;
            switch (f[2] & 0xFF) {
                case 0x1A:
                    send(frame(0x1A, 0, volts10));
                    break;
                case 0x34:
                    send(frame(0x34, zoomSpeed, mode));
                    break;
                case 0x14:
                    send(frame(0x14, 0, version[0], 0, version[1], 0, version[2]));
                    break;
                case 0x12:
                    send(frame(0x12, 0, firmwareVersion[0], 0, firmwareVersion[1], 0, firmwareVersion[2]));
                    break;
                case 0x11:
                    boolean change = value != deviceType;
                    deviceType = value;
                    send(frame(0x11, 0, change ? 1 : 0));
                    break;
                case 0x31:
                    if (value == 1) {
                        calibration = 0;
                        send(CMDUtils.ONE_KEY_ADJUST_BEGIN);
                    }
                    break;
                case 0x30:
                    if (calibration >= 0) {
                        calibration = Math.min(100, calibration + 50);
                        if (calibration < 100) {
                            send(CMDUtils.ONE_KEY_ADJUST_ING);
                        } else {
                            calibration = -1;
                            calibrations++;
                            send(CMDUtils.ONE_KEY_ADJUST_FINISH);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        void block(byte[] b) throws IOException, InterruptedException {
            if (garble > 0 && !header) {
                garble--;
                b[60] ^= 0x5A;             // the line corrupted a byte
            }
            int seq = b[1] & 0xFF;
            boolean ok = (b[2] & 0xFF) == (~seq & 0xFF)
                    && crc16(b, 3, 128) == ((b[131] & 0xFF) << 8 | (b[132] & 0xFF));
            if (!ok) {
                naks++;
                send(NAK);
            } else if (header && seq == 0) {
                int end = 3;
                while (end < 131 && b[end] != 0) {
                    end++;
                }
                if (end == 3) {            // empty name: the batch is over, flash it
                    send(ACK);
                    flash();
                    return;
                }
                file = new String(b, 3, end - 3, "US-ASCII");
                int digits = end + 1;
                while (digits < 131 && b[digits] >= '0' && b[digits] <= '9') {
                    digits++;
                }
                size = Integer.parseInt(new String(b, end + 1, digits - end - 1, "US-ASCII"));
                image.reset();
                header = false;
                expected = 1;
                eots = 0;
                send(ACK);
                send(C);
            } else if (!header && seq == (expected & 0xFF)) {
                image.write(b, 3, 128);
                expected++;
                send(ACK);
            } else if (!header && seq == ((expected - 1) & 0xFF)) {
                send(ACK);                 // a resend of a block already taken
            } else {
                naks++;
                send(NAK);
            }
        }

        void eot() throws IOException, InterruptedException {
            if (header) {
                return;
            }
            if (++eots == 1) {
                send(NAK);                 // YMODEM: the first EOT is refused, the sender repeats it
            } else {
                header = true;
                send(ACK);
                send(C);
            }
        }

        void flash() throws IOException, InterruptedException {
            receiving = false;
            if (file != null) {
                firmware = Arrays.copyOf(image.toByteArray(), size);
                firmwareName = file;
                file = null;
                Thread.sleep(FLASHING_MS);  // writing the flash takes the gimbal a while
            }
            send(frame(0x20, 0, 3));
        }

        /** While the boot loader waits for a file header it calls 'C' now and then. */
        void tick() throws IOException, InterruptedException {
            if (receiving && header && file == null && System.currentTimeMillis() - lastC > 300) {
                lastC = System.currentTimeMillis();
                send(C);
            }
        }

        void send(int b) throws IOException, InterruptedException {
            send(new byte[]{(byte) b});
        }

        /** One reply, one write; waits till the app has read the last one so each reply is its own read. */
        void send(byte[] reply) throws IOException, InterruptedException {
            InputStream appSide = link.appInput();
            while (appSide.available() > 0 && link.connected()) {
                Thread.sleep(2);
            }
            OutputStream toApp = link.getInputStreamFeeder();
            toApp.write(reply);
            toApp.flush();
        }
    }

    /** The phone's RFCOMM socket: connecting to a gimbal in range starts it, else fails as a radio would. */
    @Implements(BluetoothSocket.class)
    public static class Link extends ShadowBluetoothSocket {
        @RealObject
        private BluetoothSocket socket;

        @Implementation
        @Override
        protected void connect() throws IOException {
            BluetoothDevice device = socket.getRemoteDevice();
            Gimbal gimbal = near;
            if (gimbal == null || device == null || !gimbal.address.equals(device.getAddress())) {
                throw new IOException("read failed, socket might closed or timeout");
            }
            super.connect();
            Thread thread = new Thread(() -> gimbal.play(this), "gimbal " + gimbal.address);
            thread.setDaemon(true);
            thread.start();
        }

        boolean connected() {
            return isConnected();
        }

        InputStream appInput() {
            return getInputStream();
        }
    }

    /** The phone's adapter: discovery reports each gimbal in range, as the radio would. */
    @Implements(BluetoothAdapter.class)
    public static class Radio extends ShadowBluetoothAdapter {
        @RealObject
        private BluetoothAdapter adapter;

        @Implementation
        @Override
        protected boolean startDiscovery() {
            boolean started = super.startDiscovery();
            Gimbal gimbal = near;
            if (gimbal != null) {
                BluetoothDevice device = adapter.getRemoteDevice(gimbal.address);
                shadowOf(device).setName(gimbal.name);
                // No EXTRA_CLASS is added, though Android's ACTION_FOUND broadcast always carries
                // it along with EXTRA_DEVICE.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, gimbal.name));
            }
            return started;
        }
    }
}
