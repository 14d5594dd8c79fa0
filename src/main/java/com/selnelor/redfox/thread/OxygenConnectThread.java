/*
 * Keeps a TCP connection to a fixed device address and port, sends commands on it, and turns the
 * device's replies into Android broadcasts and callbacks. start() runs run(), which connects,
 * starts a heartbeat thread and then reads chunks in a loop. Each chunk is split into packets,
 * which sendBroadcast(byte[]) decodes by length and then by the command byte at index 2. The
 * heartbeat thread and the reader share the timeout counter and isConnected: replies reset the
 * counter, and the first reply reports success. Results reach the app through the shared Intent
 * and through the Handler, which calls ConnectCallback; disconnect() stops the heartbeat, closes
 * the socket and streams, and interrupts the reader.
 */
package com.selnelor.redfox.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selnelor.redfox.R;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.FormatUtils;
import com.selnelor.redfox.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class OxygenConnectThread extends Thread {
    /**
     * Number of heartbeat rounds without a reply that the heartbeat thread tolerates before it
     * announces the device offline; sendHeartPacket shows the exact count.
     */
    public final static int TIMEOUT = 10;
    public static final int PORT = 8000;
    public static final String SERVER_IP = "192.168.0.1";
    public static final String ACTION_CONNECT_FAILURE = "connect.failure";
    public static final String ACTION_CONNECT_SUCCESS = "connect.success";
    public static final String ACTION_CALLBACK = "action.callback";
    public static final String ACTION_IDLE = "action.idle";
    public static final String ACTION_UPDATE_BEGIN = "update.begin";
    public static final String ACTION_UPDATE_ERROR = "update.error";
    public static final String ACTION_UPDATE_CORRECT = "update.correct";
    public static final String ACTION_UPDATE_NEXT = "data.next";
    public static final String ACTION_UPDATE_FINISH = "update.finish";
    public static final String ACTION_UPDATE_TIMEOUT = "update.timeout";
    public static final String ACTION_UPDATE_EXIT = "update.exit";
    public static final String ACTION_CALLBACK_DATA = "action.callback.data";
    public static final String ACTION_CAMERA_MODE_CHANGE = "action.camera.mode.change";
    public static final String ACTION_DATA_DEVICE_ONLINE = "com.redfox.action.data.device.online";
    /**
     * 心跳包发送
     */
    public static final String ACTION_HEARTBEAT_SEND = "SEND";

    /**
     * 心跳包接收
     */
    public static final String ACTION_HEARTBEAT_RECEIVE = "receive";
    /**
     * 心跳包离线
     */
    public static final String ACTION_HEART_PACK_OFFLINE = "action.heart.pack.offline";
    public static final String DATA_DEVICE_ONLINE = "com.redfox.data.device.online";
    /**
     * 对焦
     */
    public static final String ACTION_FOCUS_RATE = "action.focus.rate";
    public static final String DATA_FOCUS_RATE = "data.focus.rate";

    public static final String ACTION_TAKE_PHOTOS = "device.take.photos";

    public static final String DATA_STABILIZER = "data.stabilizer";
    public static final String ACTION_STABILIZER = "action.satabilizer";

    public static final String ACTION_DEVICE_TYPE = "com.redfox.action.device.type";
    public static final String DATA_DEVICE_TYPE = "com.redfox.data.device.type";

    public static final String ACTION_DEVICE_TYPE_WRITE_NOCHANGE = "device.type.write.nochange";
    public static final String ACTION_DEVICE_TYPE_WRITE_SUCCESS = "device.type.write.success";
    public static final String ACTION_ADJUST_BEGIN = "action.adjust.begin";
    public static final String ACTION_ADJUST_FINISH = "action.adjust.finish";
    public static final String ACTION_ADJUST_ING = "action.adjust.ing";

    public static final String DATA_PLATFORM_WORK_MODE_FLAG = "com.redfox.data.platform.typeMode.flag";
    /**
     * What codes for the Handler. Each maps to one ConnectCallback method, and the data codes
     * carry a String, BooleanData or IntData in obj.
     */
    public static final int MSG_CONN_FAILURE = 0;
    public static final int MSG_CONN_SUCCESS = 1;
    public static final int MSG_DATA_STRING = 2;
    public static final int MSG_DATA_BOOLEAN = 3;
    public static final int MSG_DATA_INT = 4;
    private Context mContext;
    /**
     * Replaced in run() and cleared in disconnect(); package-visible, not private.
     */
    Socket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * A single Intent is reused for the reader thread's broadcasts; other threads send their own.
     * Extras put for one packet stay on it and ride along with every later action until that key
     * is put again.
     */
    private Intent intent = new Intent();
    /**
     * Heartbeats sent since the last heartbeat reply. The heartbeat thread increments it, and
     * receiveHeart() on the reader thread sets it back to 0.
     */
    private int timeout = 0;
    /**
     * False until the first heartbeat reply after sendHeartPacket(); receiveHeart() uses it so
     * that success is reported once per heartbeat run.
     */
    private boolean isConnected = false;
    private Thread heartThread;
    private ConnectCallback connectCallback;
    /**
     * Only stored and returned here; the heartbeat thread in this class does not read it.
     */
    private boolean isSendHeartBeat = true;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object. That thread must have a Looper, and callbacks run there rather than on
     * the socket thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The callback is read when the message is handled, so messages that arrive before
            // setConnectCallback, or after it is set to null, are dropped.
            if (connectCallback == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CONN_FAILURE:
                    connectCallback.onFailure();
                    break;
                case MSG_CONN_SUCCESS:
                    connectCallback.onSuccess();
                    break;
                case MSG_DATA_STRING:
                    connectCallback.onString((String) msg.obj);
                    break;
                case MSG_DATA_BOOLEAN:
                    BooleanData booleanData = (BooleanData) msg.obj;
                    connectCallback.onBoolean(booleanData.cmd, booleanData.flag);
                    break;
                case MSG_DATA_INT:
                    IntData data = (IntData) msg.obj;
                    connectCallback.onInteger(data.cmd, data.code);
                    break;
            }
        }
    };

    public OxygenConnectThread(Context context) {
        this.mContext = context;
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    //判断是否要发送心跳
    public boolean isSendHeartBeat() {
        return isSendHeartBeat;
    }

    //设置是否发送心跳
    public void setSendHeartBeat(boolean sendHeartBeat) {
        isSendHeartBeat = sendHeartBeat;
    }

    /**
     * Each call starts its own short-lived thread to write, so the caller never blocks on the
     * socket, and writes from separate calls are not ordered relative to each other. Nothing is
     * sent while outputStream is null, that is, before run() connects or after disconnect().
     */
    public void sendData(final byte[] bytes) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    // A second byte of 0x01 marks the heartbeat command built in sendHeartPacket.
                    // Only those writes announce ACTION_HEARTBEAT_SEND, and they use a fresh
                    // Intent rather than the shared one.
                    if (bytes[1] == (byte) 0x01){
                        LogUtil.log( "发送的心跳:" + FormatUtils.BytesToHexString(bytes));
                        mContext.sendBroadcast(new Intent(ACTION_HEARTBEAT_SEND));
                    }else {
                        LogUtil.log("发送的数据:" + FormatUtils.BytesToHexString(bytes) + Thread.currentThread().getName());
                    }
                    try {
                        outputStream.write(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                        disconnect();
                        handler.sendEmptyMessage(MSG_CONN_FAILURE);
                        LogUtil.logD("心跳包断开");
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Runs once per start(): it connects, starts heartbeats and reads until an error, and every
     * exit path goes through finally to disconnect(). A failure to connect, such as an unreachable
     * host, lands in the IOException branch and reports failure both by broadcast and through the
     * Handler.
     */
    public void run() {
        super.run();
        try {
            // Closes any socket left by an earlier run on this object before opening a new one.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // Waits half a second before connecting; an interrupt during this sleep is reported as
            // a connection failure.
            sleep(500);
            //连接服务端
            socket = new Socket(SERVER_IP, PORT);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            // Heartbeats start only after both streams exist, since sendData writes nothing while
            // outputStream is null.
            sendHeartPacket();

            // A read of 0 bytes is ignored; when the peer closes the socket the end of the stream
            // ends this loop as a connection failure.
            while (true) {
                if (inputStream != null) {
                    // Uses a fresh 128-byte buffer for each read. One read may hold several
                    // packets or only part of one, and the buffer is trimmed to len before
                    // matching.
                    byte[] data = new byte[128];
                    int len = inputStream.read(data);
                    if (len < 0) {
                        throw new IOException("Connection closed by peer");
                    }
                    if (len > 0) {
                        byte[] newBytes = new byte[len];
                        System.arraycopy(data, 0, newBytes, 0, len);//裁剪
                        // A chunk that is exactly one heartbeat reply skips packet splitting and
                        // the ACTION_CALLBACK broadcast.
                        if (Arrays.equals(newBytes, CMDUtils.HEARTBEAT_PACKAGE_RESPONSE)) {
                            LogUtil.log("心跳回调：" + FormatUtils.BytesToHexString(newBytes));
                            receiveHeart();
                        } else {
                            // Otherwise CMDUtils.getPacketData splits the chunk. Heartbeat replies
                            // found among the packets are handled like a lone one, and every other
                            // packet is decoded by sendBroadcast(byte[]).
                            for (byte[] bytes : CMDUtils.getPacketData(newBytes)) {
                                if (Arrays.equals(bytes, CMDUtils.HEARTBEAT_PACKAGE_RESPONSE)) {
                                    LogUtil.logD("心跳回调：" + FormatUtils.BytesToHexString(newBytes));
                                    receiveHeart();
                                    continue;
                                }
                                sendBroadcast(bytes);
                                LogUtil.log("数据回调：" + FormatUtils.BytesToHexString(bytes));
                            }
                            // After the packets, the whole raw chunk is broadcast once as hex,
                            // including any heartbeat replies it contained; this extra then stays
                            // on the shared Intent.
                            intent.setAction(ACTION_CALLBACK);
                            intent.putExtra(ACTION_CALLBACK_DATA, FormatUtils.BytesToHexString(newBytes));
                            mContext.sendBroadcast(intent);
                        }
                    }
                }
                // Short pause between reads. An interrupt from disconnect() lands here as
                // InterruptedException if the read itself did not fail first.
                sleep(10);
            }
        } catch (IOException e) {
            LogUtil.log("IOException" + e.toString());
            sendBroadcast(OxygenConnectThread.ACTION_CONNECT_FAILURE);
            handler.sendEmptyMessage(MSG_CONN_FAILURE);
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_CONN_FAILURE);
            sendBroadcast(OxygenConnectThread.ACTION_CONNECT_FAILURE);
            LogUtil.log("InterruptedException" + e.toString());
        } finally {
            disconnect();
        }
    }

    /**
     * Called from the reader thread for each heartbeat reply. It resets the missed-heartbeat count
     * so the heartbeat thread does not report offline, and on the first reply since heartbeats
     * started it reports success by broadcast and by onSuccess.
     */
    public void receiveHeart() {
        timeout = 0;
        if (!isConnected) {
            sendBroadcast(OxygenConnectThread.ACTION_CONNECT_SUCCESS);
            isConnected = true;
            handler.sendEmptyMessage(MSG_CONN_SUCCESS);
        }
        // Every reply, not only the first, is announced with ACTION_HEARTBEAT_RECEIVE on the
        // shared Intent.
        intent.setAction(ACTION_HEARTBEAT_RECEIVE);
        mContext.sendBroadcast(intent);
    }

    /**
     * Callable from any thread and more than once, because each resource is released only if still
     * set and is then nulled. Closing the socket unblocks a pending read in run(), which then
     * fails and calls disconnect() again through finally.
     */
    public void disconnect() {
        try {
            if (heartThread != null) {
                heartThread.interrupt();
                heartThread = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            // Interrupts this connection thread and ends its sleep; when run() itself calls this
            // from finally, it only leaves the interrupt flag set.
            interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running heartbeat thread with a new one, so only one heartbeat thread sends at
     * a time.
     */
    public void sendHeartPacket() {
        if (heartThread != null) {
            heartThread.interrupt();
            heartThread = null;
        }
        heartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each heartbeat run starts unconnected, so the first reply after it triggers
                // success again.
                isConnected = false;
                try {
                    while (true) {
                        LogUtil.log("心跳:" + Thread.currentThread().getName());
                        sendData(CMDUtils.getCMD((byte) 0x01, new byte[]{(byte) 0xaa, (byte) 0x55}));
                        // The check follows the send, so with no replies send n sees timeout equal
                        // to n − 1. The 11th send, about 15 seconds (ten sleeps of 1.5 s) after
                        // the first, finds 10, broadcasts ACTION_HEART_PACK_OFFLINE and ends the
                        // thread without closing the socket.
                        if (timeout >= TIMEOUT) {
                            mContext.sendBroadcast(new Intent(ACTION_HEART_PACK_OFFLINE));
                            return;
                        }
                        timeout++;
                        sleep(1500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.log("心跳：" + e.toString());
                }
            }
        });
        heartThread.start();
    }

    /**
     * Sends on the shared Intent, so any extras left from earlier packets travel with this action
     * too.
     */
    public void sendBroadcast(String action) {
        intent.setAction(action);
        mContext.sendBroadcast(intent);
    }

    /**
     * Decodes one packet by its length first and then by the command byte at index 2. It reports
     * the packet as a broadcast on the shared Intent, a Handler message for ConnectCallback, both,
     * or neither; a null or empty packet is ignored.
     */
    public void sendBroadcast(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // msg and the two data holders are prepared up front and used only by the cases that send
        // through the Handler; some cases obtain a fresh Message instead.
        Message msg = handler.obtainMessage();
        BooleanData booleanData = new BooleanData();
        IntData intData = new IntData();
        // One- and two-byte replies are update-protocol acknowledgements, not framed packets. A
        // single byte that matches no case is ignored.
        if (bytes.length == 1) {
            switch (bytes[0]) {
                case 0x15:
                    intent.setAction(ACTION_UPDATE_ERROR);
                    break;
                case 0x06:
                    intent.setAction(ACTION_UPDATE_CORRECT);
                    break;
                case 0x43:
                    intent.setAction(ACTION_UPDATE_BEGIN);
                    break;
                case 0X41:
                    intent.setAction(ACTION_UPDATE_EXIT);
                    break;
                default:
                    return;
            }
            mContext.sendBroadcast(intent);
            return;
        }

        // A two-byte reply may match more than one of these checks and then send more than one
        // broadcast; any other two-byte reply is ignored.
        if (bytes.length == 2) {
            if (bytes[0] == 0x06 && bytes[1] == 0x43) {
                intent.setAction(ACTION_UPDATE_NEXT);
                mContext.sendBroadcast(intent);
            }
            if (Arrays.equals(bytes, CMDUtils.TIMEOUT_PACKET)) {
                intent.setAction(ACTION_UPDATE_TIMEOUT);
                mContext.sendBroadcast(intent);
            }
            if (Arrays.equals(bytes, CMDUtils.TIMEOUT_PACKET_ADHERING)) {
                intent.setAction(ACTION_UPDATE_TIMEOUT);
                mContext.sendBroadcast(intent);
            }
            return;
        }

        // For 3 to 5 bytes only the last three are checked, so 0x06 0x18 0x18 at the end of such a
        // packet means timeout whatever comes before it.
        if (bytes.length >= 3 && bytes.length < 6) {
            if (bytes[bytes.length - 3] == 0x06 && bytes[bytes.length - 2] == 0x18 && bytes[bytes.length - 1] == 0x18) {
                intent.setAction(ACTION_UPDATE_TIMEOUT);
                mContext.sendBroadcast(intent);
            }
            return;
        }
        // From here the packet has at least six bytes, so indexes up to 5 are in range; cases that
        // read further check the length themselves.
        byte cmd = bytes[2];
        // A packet whose command byte equals its own length is handled here and never reaches the
        // switch. For example, a 9-byte packet with command 0x09 only broadcasts online when byte
        // 3 is 0xf3.
        if (cmd == bytes.length) {
            if (bytes[3] == (byte) 0xf3) {//判断设备是否在线
                intent.setAction(ACTION_DATA_DEVICE_ONLINE);
                mContext.sendBroadcast(intent);
            }
            return;
        }

        // A reply that sets no action below sends no broadcast.
        intent.setAction(null);
        switch (cmd) {
            case (byte) 0x20:
                // Only a status of 0x03 at index 5 sets an action; other values leave it null, so
                // nothing is sent.
                if (bytes[5] == 0x03) {
                    intent.setAction(ACTION_UPDATE_FINISH);
                }
                break;
            case (byte) 0x31://一键调准指令
                if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_BEGIN)) {
                    intent.setAction(ACTION_ADJUST_BEGIN);
                }
                break;
            case (byte) 0x14://陀螺仪编译版本文件
                if (bytes.length < 10) {
                    return;
                }
                // Bytes 5, 7 and 9 give the three version parts. If ByteToInt returns 1, 2 and 3
                // for them, the code is 1*10000 + 2*100 + 3 = 10203 and the text is "1.2.3". The
                // code keeps versions in order only while the second and third parts stay below
                // 100.
                int versionCode = FormatUtils.ByteToInt(bytes[5]) * 10000 + FormatUtils.ByteToInt(bytes[7]) * 100 + FormatUtils.ByteToInt(bytes[9]);
                String version = FormatUtils.ByteToInt(bytes[5]) + "." + FormatUtils.ByteToInt(bytes[7]) + "." + FormatUtils.ByteToInt(bytes[9]);
                intent.setAction("com.redfox.action.data.software.version");
                intent.putExtra("com.redfox.data.software.version.code", versionCode);
                intent.putExtra("com.redfox.data.software.version", version);
                break;
            case (byte) 0x12://陀螺仪硬件版本号
                if (bytes.length < 10) {
                    return;
                }
                int hardwareVersionCode = FormatUtils.ByteToInt(bytes[5]) * 10000 + FormatUtils.ByteToInt(bytes[7]) * 100 + FormatUtils.ByteToInt(bytes[9]);
                String hardwareVersion = FormatUtils.ByteToInt(bytes[5]) + "." + FormatUtils.ByteToInt(bytes[7]) + "." + FormatUtils.ByteToInt(bytes[9]);
                intent.setAction("com.redfox.action.data.firmware.version");
                intent.putExtra("com.redfox.data.firmware.version", hardwareVersion);
                // The hardware code goes only to onInteger(0x12, code); the broadcast carries just
                // the text form.
                intData.code = hardwareVersionCode;
                intData.cmd = 0x12;
                msg.what = MSG_DATA_INT;
                msg.obj = intData;
                handler.sendMessage(msg);
                LogUtil.log("硬件版本：" + hardwareVersion);
                break;
            case 0x11://调准数据指令
                // Results 0x00 and 0x01 broadcast and return at once; any other value leaves the
                // action null, so nothing is sent.
                switch (bytes[5]) {
                    case 0x00:
                        intent.setAction(ACTION_DEVICE_TYPE_WRITE_NOCHANGE);
                        mContext.sendBroadcast(intent);
                        return;
                    case 0x01:
                        intent.setAction(ACTION_DEVICE_TYPE_WRITE_SUCCESS);
                        mContext.sendBroadcast(intent);
                        return;
                }
                break;
            case 0x10://设置陀螺仪类型指令
                LogUtil.logD("bytes[5]--------------- " + bytes[5]);
                // The byte is cast directly, so values above 0x7F arrive as negative ints.
                intent.putExtra(DATA_DEVICE_TYPE, (int) bytes[5]);
                intent.setAction(ACTION_DEVICE_TYPE);
                break;
            case 0x30://一键调准状态
                if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_ING)) {
                    intent.setAction(ACTION_ADJUST_ING);
                } else if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_FINISH)) {
                    intent.setAction(ACTION_ADJUST_FINISH);
                }
                // onInteger(0x30, byte 5) is sent even when the packet matches neither constant
                // and no broadcast follows.
                intData.code = FormatUtils.ByteToInt(bytes[5]);
                intData.cmd = 0x30;
                msg.what = MSG_DATA_INT;
                msg.obj = intData;
                handler.sendMessage(msg);
                break;
            case (byte) 0x16://数据：序列号(ascii)
                // Needs at least 17 bytes. The serial number is the 13 bytes at indexes 4 to 16,
                // turned into a String with the platform default charset, and it is delivered only
                // through onString.
                if (bytes.length < 4 + 13) {
                    return;
                }
                byte[] serialBytes = new byte[13];
                System.arraycopy(bytes, 4, serialBytes, 0, 13);
                String serialNumber = new String(serialBytes);
                LogUtil.log("数据：序列号" + serialNumber);
                msg = handler.obtainMessage();
                msg.what = MSG_DATA_STRING;
                msg.obj = serialNumber;
                handler.sendMessage(msg);
                break;
            case 0x1A://电池电量
                int battery_value = bytes[5];
                // Byte 5 is read signed, scaled by 0.1, mapped linearly from 6.8 (0%) to 8.2
                // (100%) and clamped at both ends. For example, 75 gives 7.5, and (7.5 − 6.8) /
                // 1.4 * 100 = 50, so "50%"; a byte above 0x7F is negative and gives "0%".
                float data = (float) (battery_value * 0.1);
                LogUtil.log("数据isLock" + battery_value);

                String batteryStr;
                if (data < 6.8) {
                    batteryStr = "0%";
                } else if (data > 8.2) {
                    batteryStr = "100%";
                } else {
                    float bat_per = (float) ((data - 6.8) / (8.2 - 6.8) * 100);
                    batteryStr = (int) bat_per + "%";
                }
                intent.setAction("com.redfox.action.data.battery");
                intent.putExtra("com.redfox.data.battery", batteryStr);
                intent.putExtra("com.redfox.data.battery", data);
                break;
            case 0x09:
                intent.setAction(ACTION_DATA_DEVICE_ONLINE);
                break;
            case (byte) 0x8C:
                // Byte 5 equal to 1 means true and anything else means false. The result goes only
                // to onBoolean(0x8c, flag), because the action stays null.
                booleanData.cmd = (byte) 0x8c;
                if (bytes[5] == 1) {
                    booleanData.flag = true;
                } else {
                    booleanData.flag = false;
                }
                msg.what = MSG_DATA_BOOLEAN;
                msg.obj = booleanData;
                handler.sendMessage(msg);
                break;
            case 0x07://设置相机模式指令
                // Compared against two fixed packets; a packet that matches neither sends nothing.
                if (CMDUtils.compare(CMDUtils.TAKE_PHOTO_BYTES, bytes)) {
                    intent.setAction(ACTION_TAKE_PHOTOS);
                } else if (CMDUtils.compare(CMDUtils.CAMERA_MODE_CHANGE, bytes)) {
                    intent.setAction(ACTION_CAMERA_MODE_CHANGE);
                }
                break;
            case (byte) 0x1C://自动增稳状态
                // Only 0x00 yields false; every other value, including unexpected ones, yields
                // true.
                if (bytes[5] == 0x00) {
                    intent.putExtra(DATA_STABILIZER, false);
                } else if (bytes[5] == 0x01) {
                    intent.putExtra(DATA_STABILIZER, true);
                } else {
                    intent.putExtra(DATA_STABILIZER, true);
                }
                intent.setAction(ACTION_STABILIZER);
                break;
            case (byte) 0x34:
                // flag becomes 1 for mode 0, 2 for mode 1, 3 for modes 2 to 4, and 0 for any other
                // mode value.
                int flag = 3;
                String modeName = "";
                switch (bytes[5]) {
                    case 0:
                        modeName = mContext.getString(R.string.mode0Normal);
                        flag = 1;
                        break;
                    case 1:
                        // Mode 1 is named from G.dv.isThirdAxis, which must be set before such a
                        // packet arrives.
                        if (G.dv.isThirdAxis) {
                            modeName = mContext.getString(R.string.mode23Normal);
                        } else {
                            modeName = mContext.getString(R.string.oxygen_gimbal_mode_course);
                        }
                        flag = 2;
                        break;
                    case 2:
                        modeName = mContext.getString(R.string.mode23Normal);
                        break;
                    case 3:
                        modeName = mContext.getString(R.string.mode23Normal);
                        break;
                    case 4:
                        modeName = mContext.getString(R.string.oxygen_gimbal_mode_sleep);
                        break;
                    default:
                        flag = 0;
                        break;
                }
                intData.cmd = 0x34;
                // The raw signed byte goes to onInteger(0x34, mode) for every mode value, before
                // the unknown-mode check.
                intData.code = bytes[5];
                msg = handler.obtainMessage();
                msg.what = MSG_DATA_INT;
                msg.obj = intData;
                handler.sendMessage(msg);

                // Unknown modes reach the callback but are not broadcast.
                if (flag == 0) {
                    return;
                }
                byte modeFlag = bytes[4];
                intent.setAction("com.redfox.action.data.platform.typeMode");
                intent.putExtra(DATA_PLATFORM_WORK_MODE_FLAG, flag);
                intent.putExtra("com.redfox.data.platform.typeMode", modeName);
                break;
            case (byte) 0x8A:
                // Works like 0x8C: true only when byte 5 is 1, delivered only through
                // onBoolean(0x8a, flag).
                msg = handler.obtainMessage();
                booleanData.cmd = (byte) 0x8a;
                if (bytes[5] == 1) {
                    booleanData.flag = true;
                } else {
                    booleanData.flag = false;
                }
                msg.what = MSG_DATA_BOOLEAN;
                msg.obj = booleanData;
                handler.sendMessage(msg);
                break;
            default:
                // Any command not listed above is broadcast as ACTION_IDLE, with whatever extras
                // remain on the shared Intent.
                intent.setAction(ACTION_IDLE);
                break;
        }
        if (intent.getAction() != null) {
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Receives connection state and decoded values on the Handler's thread. cmd tells which packet
     * type a boolean or int came from (0x12, 0x30, 0x34, 0x8a or 0x8c).
     */
    public interface ConnectCallback {
        void onSuccess();

        void onFailure();

        void onBoolean(byte cmd, boolean flag);

        void onString(String str);

        void onInteger(byte cmd, int code);
    }


    /**
     * Carrier for Message.obj between sendBroadcast(byte[]) and the Handler; a new one is made for
     * each packet, as with IntData.
     */
    class BooleanData {
        public byte cmd;
        public boolean flag;
    }

    class IntData {
        public byte cmd;
        public int code;
    }

}
