/*
 * Keeps a TCP connection to a fixed device address and turns what it reads into Android
 * broadcasts. run connects, then reads up to 128 bytes every 10 ms. An exact heartbeat reply goes
 * to receiveHeart; anything else goes to sendBroadcast(byte[]), which picks an action by frame
 * length and, for frames of six or more bytes, by the command byte at index 2. sendHeartPacket
 * starts a second thread that sends a heartbeat each second and counts unanswered ones in timeout,
 * which receiveHeart lowers again. Both threads share one Intent; disconnect stops the heartbeat
 * thread, closes the socket and interrupts run.
 */
package com.selnelor.redfox.thread;

import android.content.Context;
import android.content.Intent;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.FormatUtils;
import com.selnelor.redfox.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class TestSocketThread extends Thread {
    //socket连接的ip与端口号
    public static final String SERVER_IP = "192.168.0.1";
    public static final int PORT = 5678;
    public static final int TIMEOUT = 10;

    public static final String ACTION_CALLBACK = "action.callback";

    public static final String ACTION_DEVICE_DISCONNECTED = "action.device.disconnected";

    //心跳接收与发送
    public static final String ACTION_HEARTBEAT_SEND = "SEND";
    public static final String ACTION_HEARTBEAT_RECEIVE = "receive";

    public static final String ACTION_CALLBACK_DATA = "action.callback.data";
    public static final String DATA_DEVICE_ONLINE = "com.redfox.data.device.online";
    public static final String ACTION_DATA_DEVICE_ONLINE = "com.redfox.action.data.device.online";

    //获取对焦率
    public static final String ACTION_FOCUS_RATE = "action.focus.rate";
    public static final String DATA_FOCUS_RATE = "data.focus.rate";

    public static final String ACTION_ADJUST_BEGIN = "action.adjust.begin";
    public static final String ACTION_ADJUST_FINISH = "action.adjust.finish";
    public static final String ACTION_ADJUST_ING = "action.adjust.ing";

    public static final String ACTION_IDLE = "action.idle";


    public static final String DATA_DEVICE_TYPE = "com.redfox.data.device.type";
    public static final String ACTION_DEVICE_TYPE = "com.redfox.action.device.type";

    public static final String ACTION_DEVICE_TYPE_WRITE_SUCCESS = "device.type.write.success";
    public static final String ACTION_DEVICE_TYPE_WRITE_NOCHANGE = "device.type.write.nochange";

    public static final String ACTION_CAMERA_MODE_CHANGE = "action.camera.mode.change";


    public static final String ACTION_TAKE_PHOTOS = "device.take.photos";

    public static final String DATA_PLATFORM_WORK_MODE_FLAG = "com.redfox.data.platform.typeMode.flag";

    //升级中的广播
    public static final String ACTION_UPDATE_BEGIN = "update.begin";
    public static final String ACTION_UPDATE_EXIT = "update.exit";
    public static final String ACTION_UPDATE_CORRECT = "update.correct";
    public static final String ACTION_UPDATE_ERROR = "update.error";
    public static final String ACTION_UPDATE_NEXT = "data.next";
    public static final String ACTION_UPDATE_TIMEOUT = "update.timeout";
    public static final String ACTION_UPDATE_FINISH = "update.finish";


    private Context mContext;
    /**
     * Replaced on each run and closed by disconnect. Closing it makes a blocked read in run throw.
     */
    Socket socket = null;
    private OutputStream outputStream;//输出流，即向服务器发送的数据

    /**
     * A single Intent reused for every broadcast from both threads. Its action is overwritten each
     * time, but extras put for one message stay on it for later broadcasts.
     */
    private Intent intent = new Intent();
    /**
     * Counts heartbeats sent without a reply. The heartbeat thread adds one per send and
     * receiveHeart subtracts one; at 10 the device counts as disconnected.
     */
    private int timeout = 0;
    private Thread heartThread;
    /**
     * False until the first heartbeat reply after sendHeartPacket, which triggers a single
     * ACTION_CONNECT_SUCCESS.
     */
    private boolean isConnected = false;
    private boolean isSendHeartBeat = true;

    public boolean isSendHeartBeat() {
        return isSendHeartBeat;
    }

    public void setSendHeartBeat(boolean sendHeartBeat) {
        isSendHeartBeat = sendHeartBeat;
    }

    private InputStream inputStream;//输入流，即从服务器接收的数据

    public TestSocketThread(Context context) {
        this.mContext = context;
    }

    /**
     * Writes only after run has opened a stream. A frame whose second byte is 1 is logged and
     * broadcast as a sent heartbeat, so bytes must hold at least two bytes. A write failure tears
     * the connection down through disconnect.
     */
    public void sendData(byte[] bytes) {
        if (outputStream != null) {
            if (bytes[1] == 1) {
                LogUtil.log("发送的心跳:" + FormatUtils.BytesToHexString(bytes));
                intent.setAction(ACTION_HEARTBEAT_SEND);
                mContext.sendBroadcast(intent);
            } else {
                LogUtil.log("发送的数据:" + FormatUtils.BytesToHexString(bytes));
            }
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
                LogUtil.logD("心跳包断开");
            }
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            // Closes a socket left over from an earlier run before connecting again.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // The constructor blocks until connected and throws IOException on failure, which
            // leads to ACTION_CONNECT_FAILURE below.
            socket = new Socket(SERVER_IP, PORT);//连接到服务器，还有一个connect()并且连接出错时会抛出异常和阻塞。connect有一个参数是timeout.
            outputStream = socket.getOutputStream();//获取输出流
            inputStream = socket.getInputStream();//获取输入流
            while (true) {//通信过程用循环实现
                if (inputStream != null) {//接受服务器回传信息
                    byte[] bytes = new byte[128];//每次接收128字节
                    // read blocks until data arrives and returns at most 128 bytes. Only positive
                    // counts are handled, and the data is copied to an array of exactly that
                    // length so Arrays.equals can compare it with the heartbeat reply.
                    int c = inputStream.read(bytes);
                    if (c > 0) {
                        byte[] bytes1 = new byte[c];
                        System.arraycopy(bytes, 0, bytes1, 0, c);
                        LogUtil.log("socket:" + FormatUtils.BytesToHexString(bytes1));
                        if (Arrays.equals(bytes1, CMDUtils.HEARTBEAT_PACKAGE_RESPONSE)) {
                            receiveHeart();
                        } else {
                            sendBroadcast(bytes1);
                        }
                    }
                }
                // An interrupt from disconnect surfaces here as InterruptedException.
                sleep(10);
            }
        } catch (IOException e) {
            LogUtil.log("IOException" + e.toString());
            sendBroadcast(ACTION_CONNECT_FAILURE);
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            sendBroadcast(ACTION_CONNECT_FAILURE);
            LogUtil.log("InterruptedException" + e.toString());
        } finally {
            // Releases the heartbeat thread and socket on every exit path.
            disconnect();
        }
    }

    /**
     * 收到心跳
     */
    public void receiveHeart() {
        // Cancels the increment the heartbeat thread made for the matching send, so timeout stays
        // near 0 while replies keep coming.
        timeout--;
        if (!isConnected) {
            sendBroadcast(ACTION_CONNECT_SUCCESS);
            isConnected = true;
        }
        intent.setAction(ACTION_HEARTBEAT_RECEIVE);
        mContext.sendBroadcast(intent);
    }

    public static final String ACTION_CONNECT_FAILURE = "connect.failure";
    public static final String ACTION_CONNECT_SUCCESS = "connect.success";

    /**
     * Each field is set to null after it is released, so repeated calls skip whatever is already
     * gone. interrupt() targets this socket thread, and run picks it up at its sleep.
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
            interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running heartbeat thread with one that resets isConnected and sends a heartbeat
     * frame (getCMD with 1 and payload AA 55) every second. timeout is not reset here. With no
     * replies from 0, it climbs to 10 over ten sends, and the eleventh pass broadcasts
     * ACTION_DEVICE_DISCONNECTED and ends the loop. An interrupt during the sleep also ends it.
     */
    public void sendHeartPacket() {
        if (heartThread != null) {
            heartThread.interrupt();
            heartThread = null;
        }
        heartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isConnected = false;
                try {
                    while (true) {
                        sendData(CMDUtils.getCMD((byte) 1,
                                new byte[]{(byte) 0xAA, 0x55}));
                        if (timeout < 10) {
                            timeout++;
                        } else {
                            sendBroadcast(ACTION_DEVICE_DISCONNECTED);
                            break;
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        heartThread.start();
    }

    /**
     * Changes only the action; any extras already on the shared intent go along with it.
     */
    public void sendBroadcast(String action) {
        intent.setAction(action);
        mContext.sendBroadcast(intent);
    }

    /**
     * Decodes one read. Empty input is ignored, lengths 1 to 5 are treated as update replies, and
     * longer frames are dispatched on bytes[2] with fields read at fixed offsets. Such frames need
     * enough bytes for the offsets their case uses, up to index 9 for version frames.
     */
    public void sendBroadcast(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return;

        int deviceType;

        //更新相关返回
        if (bytes.length == 1) {
            // 0x15 has no break, but the default it falls into is empty, so ACTION_UPDATE_ERROR
            // stays set.
            switch (bytes[0]) {
                case 0x41: //A：退出升级
                    intent.setAction(ACTION_UPDATE_EXIT);
                    break;
                case 0x43: //C：开始升级
                    intent.setAction(ACTION_UPDATE_BEGIN);
                    break;
                case 0x06: //ACK：传输正确
                    intent.setAction(ACTION_UPDATE_CORRECT);
                    break;
                case 0x15: //NAK：重新传输
                    intent.setAction(ACTION_UPDATE_ERROR);
                default:
            }
            mContext.sendBroadcast(intent);
            return;
        }

        if (bytes.length == 2) {
            // An ACK followed by C in the same read broadcasts ACTION_UPDATE_NEXT. Both checks
            // run, and a two-byte frame matching neither sends nothing.
            if (bytes[0] == 0x06 && bytes[1] == 0x43) {
                intent.setAction(ACTION_UPDATE_NEXT);
                mContext.sendBroadcast(intent);
            }

            if (Arrays.equals(bytes, CMDUtils.TIMEOUT_PACKET)) {
                intent.setAction(ACTION_UPDATE_TIMEOUT);
                mContext.sendBroadcast(intent);
            }
            return;
        }

        if (bytes.length >= 3 && bytes.length < 6) {
            int length = bytes.length;
            // Three to five bytes count only when they end in 06 18 18; any leading bytes are
            // ignored.
            if (bytes[length - 3] == 0x06 && bytes[length - 2] == 0x18 &&
                    bytes[length - 1] == 0x18) {
                intent.setAction(ACTION_UPDATE_TIMEOUT);
                mContext.sendBroadcast(intent);
            }
            return;
        }

        String deviceModel = "";
        // bytes[2] is sign-extended, so only command values below 0x80 can match these cases.
        int cmd = bytes[2];
        switch (cmd) {
            case 0x07: //设备控制相关/拍照,更换模式
                if (CMDUtils.compare(CMDUtils.TAKE_PHOTO_BYTES, bytes)) {
                    intent.setAction(ACTION_TAKE_PHOTOS);
                } else if (CMDUtils.compare(CMDUtils.CAMERA_MODE_CHANGE, bytes)) {
                    intent.setAction(ACTION_CAMERA_MODE_CHANGE);
                }
                break;
            case 0x09: //设备在线
                intent.setAction(ACTION_DATA_DEVICE_ONLINE);
                break;
            case 0x10: //连接正常,发送设备类型
                LogUtil.logD("bytes[5]--------------- " + bytes[5]);
                // The device type is the signed value of byte 5, so 0xFF arrives as -1.
                deviceType = bytes[5];
                intent.putExtra(DATA_DEVICE_TYPE, deviceType);
                intent.setAction(ACTION_DEVICE_TYPE);
                //继续检查校正状态
            case 0x30: //一键校正中/校正完成
                // Reached both from 0x30 and by fall-through from 0x10. If a 0x10 frame matches an
                // adjust pattern, that action replaces ACTION_DEVICE_TYPE while the type extra
                // stays.
                if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_ING))
                    intent.setAction(ACTION_ADJUST_ING);
                else if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_FINISH))
                    intent.setAction(ACTION_ADJUST_FINISH);
                break;
            case 0x11:
                switch (bytes[5]) {
                    case 0:
                        intent.setAction(ACTION_DEVICE_TYPE_WRITE_NOCHANGE);
                        break;
                    case 1:
                        intent.setAction(ACTION_DEVICE_TYPE_WRITE_SUCCESS);
                        break;
                    default:
                }
                break;
            case 0x12://固件版本
                // Major, minor and patch come from bytes 5, 7 and 9 through FormatUtils.ByteToInt
                // and are joined with dots.
                String versionNameStr = FormatUtils.ByteToInt(bytes[5]) + "." +
                        FormatUtils.ByteToInt
                                (bytes[7])
                        + "." +
                        FormatUtils
                                .ByteToInt(bytes[9]);
                intent.setAction("com.redfox.action.data.firmware.version");
                intent.putExtra("com.redfox.data.firmware.version", versionNameStr);
                break;
            case 0x14: //软件版本控制
                String versionName = FormatUtils.ByteToInt(bytes[5]) + "." + FormatUtils
                        .ByteToInt(bytes[7]) + "." +
                        FormatUtils
                                .ByteToInt(bytes[9]);
                // Packs the parts as major*10000 + minor*100 + patch, so 1.2.3 gives 10203. A part
                // above 99 would spill into the next digit pair.
                int versionCode = FormatUtils.ByteToInt(bytes[5]) * 10000 + FormatUtils.ByteToInt
                        (bytes[7]) * 100
                        + FormatUtils
                        .ByteToInt(bytes[9]);
                intent.setAction("com.redfox.action.data.software.version");
                intent.putExtra("com.redfox.data.software.version.code", versionCode);
                intent.putExtra("com.redfox.data.software.version", versionName);
                break;


            case 0x1A: //电池电量
                // Byte 5 is scaled by 0.1 and mapped linearly from 6.8 (0%) to 8.2 (100%). For
                // example, 75 gives 7.5 and (0.7 / 1.4) * 100 = 50, sent as "50%". Values below
                // 68, including negative bytes, give 0%.
                int batteryValue = bytes[5];
                double tmpV = (float) (batteryValue * 0.1);
                double tmpP = 0;
                String powerPercent = "";
                if (tmpV < 6.8) {
                    powerPercent = 0 + "%";
                } else if (tmpV > 8.2) {
                    powerPercent = 100 + "%";
                } else {
                    tmpP = (float) ((tmpV - 6.8) / (8.2 - 6.8) *
                            100);
                    // The cast truncates, so any fraction is dropped rather than rounded.
                    powerPercent = (int) (tmpP) + "%";
                }
                //通过广播将电量发送出去
                intent.setAction("com.redfox.action.data.battery");
                intent.putExtra("com.redfox.data.battery", powerPercent);
                break;


            case 0x20: //升级成功
                // Only a status byte of 3 sets ACTION_UPDATE_FINISH.
                if (bytes[5] == 0X03)
                    intent.setAction(ACTION_UPDATE_FINISH);
                break;
            case 0x31: //一键校正开始
                if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_BEGIN))
                    intent.setAction(ACTION_ADJUST_BEGIN);
                break;
            case 0x34: //设备工作模式

                int modeFlag = 0;
                int typeCode = 0;
                typeCode = (bytes[4]);
                int mode = (bytes[5]);
                // Modes 0, 1 and 2 map to flags 1 to 3, each with a localized label. Any other
                // mode returns without broadcasting.
                switch (mode) {
                    case 0x00:
                        modeFlag = 1;
                        deviceModel = mContext.getString(R.string.mode0Normal);
                        break;
                    case 0x01:
                        modeFlag = 2;
                        deviceModel = mContext.getString(R.string.mode1Normal);
                        break;
                    case 0x02:
                        modeFlag = 3;
                        deviceModel = mContext.getString(R.string.mode23Normal);
                        break;
                }
                if (modeFlag != 0) {
                    intent.setAction("com.redfox.action.data.platform.typeMode");
                    intent.putExtra(DATA_PLATFORM_WORK_MODE_FLAG, modeFlag);
                    intent.putExtra("com.redfox.data.platform.typeMode", deviceModel);
                } else {
                    return;
                }
                break;
            default:
                // Any command not listed above is broadcast as ACTION_IDLE.
                intent.setAction(ACTION_IDLE);
                break;
        }
        // Sends one broadcast per frame, carrying whatever action and extras the switch left on
        // the shared intent.
        mContext.sendBroadcast(intent);
    }
}
