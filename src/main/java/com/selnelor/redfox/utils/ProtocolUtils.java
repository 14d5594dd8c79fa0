/*
 * Decodes byte frames into Android broadcasts, routing on length first: frames of one, two or
 * three to five bytes are upgrade handshake replies, and frames of six bytes or more carry a
 * command byte at index 2 with a payload from index 4 or 5. Each result goes out through the
 * stored Context, often with a string extra such as version text, battery percentage or mode
 * description. The mode command first emits a separate focus broadcast through sendFocusRate. The
 * battery command also passes its voltage to getBattery.
 */
package com.selnelor.redfox.utils;

import android.content.Context;
import android.content.Intent;

import com.selnelor.redfox.R;

/**
 * Turns frames already parsed below this layer into broadcasts; a frame that matches no case sends
 * nothing. Short frames reuse one Intent, so their extras carry over; longer frames start afresh.
 */
public class ProtocolUtils {
    /**
     * Used both to send every broadcast and to look up the mode description strings.
     */
    private Context mContext;
    /**
     * Shared across calls and not synchronized, so calls from several threads would race on its
     * action and extras.
     */
    private Intent intent = new Intent();
    // 数据更新广播
    public static final String ACTION_FOCUS_RATE = "action.focus.rate"; // 实时更新聚焦
    public static final String ACTION_ADJUST_BEGIN = "action.adjust.begin"; // 一键校准开始
    public static final String ACTION_ADJUST_ING = "action.adjust.ing"; // 一键校准..
    public static final String ACTION_ADJUST_FINISH = "action.adjust.finish"; // 一键校准结束
    public static final String ACTION_CAMERA_MODE_CHANGE = "action.camera.mode.change";// 相机模式切换
    public static final String ACTION_TAKE_PHOTOS = "device.take.photos";// 执行拍照
    public static final String ACTION_DEVICE_TYPE_WRITE_NOCHANGE = "device.type.write.nochange";//设备类型写设备--未改变
    public static final String ACTION_DEVICE_TYPE_WRITE_SUCCESS = "device.type.write.success";//设备类型写设备--成功

    // 升级更新广播
    public static final String ACTION_UPDATE_BEGIN = "update.begin"; // 升级开始
    public static final String ACTION_UPDATE_EXIT = "update.exit"; // 升级结束
    public static final String ACTION_UPDATE_CORRECT = "update.correct"; // 升级正确
    public static final String ACTION_UPDATE_NEXT = "data.next"; // 发送下一包数据
    public static final String ACTION_UPDATE_FINISH = "update.finish"; // 结束发包
    public static final String ACTION_UPDATE_ERROR = "update.error"; // 传输错误
    public static final String ACTION_UPDATE_TIMEOUT = "update.timeout"; // 超时错误
    // 数据解析广播
    public static final String ACTION_DEVICE_TYPE = "com.redfox.action.device.type";// 飞机类型
    public static final String ACTION_DATA_DEVICE_ONLINE = "com.redfox.action.data.device.online";
    public static final String DATA_DEVICE_ONLINE = "com.redfox.data.device.online";// 是否连接
    public static final String DATA_DEVICE_TYPE = "com.redfox.data.device.type";// 飞机型号

    // 飞机模式 ：复用相机
    public static final String DATA_PLATFORM_WORK_MODE_FLAG = "com.redfox.data.platform.typeMode.flag";//工作模式标志
    /**
     * Static and not final, so a change here alters the focus scale for every instance.
     */
    public static float FOCUS_COEFFICENT = 0.03f;// 转化率
    public static final String DATA_FOCUS_RATE = "data.focus.rate";//调焦值

    /**
     * The context must be non-null, since every path that broadcasts uses it without a check.
     */
    public ProtocolUtils(Context context) {
        this.mContext = context;
    }


    /**
     * 在底层已经解析完的数据，进行封装，然后发送对应的广播给开发者
     *
     * @param bytes 返回给上层需要封装的参数
     */
    public void sendBroadcast(byte[] bytes) {
        if (null == bytes || bytes.length == 0) return;
        // Only the exact pair 0x06 0x43 is acted on; any other two-byte frame is dropped.
        if(2 == bytes.length){
            if(bytes[0] == 0x06 && bytes[1] == 0x43){
                intent.setAction(ACTION_UPDATE_NEXT);
                mContext.sendBroadcast(intent);
            }
            return;
        }else if (1 == bytes.length) {
            // The action set here stays on the shared intent, so a later short frame that is
            // dropped leaves it in place.
            switch (bytes[0]) {
                case 0x06:
                    intent.setAction(ACTION_UPDATE_CORRECT);
                    break;
                case 0x15:
                    intent.setAction(ACTION_UPDATE_ERROR);
                    break;
                case 0x43:
                    intent.setAction(ACTION_UPDATE_BEGIN);
                    break;
                case 0x41:
                    intent.setAction(ACTION_UPDATE_EXIT);
                    break;
                default:
                    return;
            }
            mContext.sendBroadcast(intent);
            return;
        }
        else if(bytes.length >= 3 && bytes.length < 6) {
            if (bytes[bytes.length-3] == 0x06 && bytes[bytes.length-2] == 0x18 && bytes[bytes.length-1] == 0x18) {
                intent.setAction(ACTION_UPDATE_TIMEOUT);
                mContext.sendBroadcast(intent);
            }
            return;
        }

        // From here the frame has at least six bytes, so payload reads up to index 5 are in
        // bounds.
        String modeDesc = "";
        int modeFlag = 0;
        // bytes[2] selects the command; a value with no case sends nothing.
        intent = new Intent();
        switch (bytes[2]) {
            // Reads up to index 9, so a frame shorter than ten bytes throws
            // ArrayIndexOutOfBoundsException here.
            case (byte) 0x14:

                modeDesc = FormatUtils.ByteToInt(bytes[5]) + "." + FormatUtils.ByteToInt(bytes[7]) + "."
                        + FormatUtils.ByteToInt(bytes[9]);

                intent.setAction("com.redfox.action.data.software.version");
                intent.putExtra("com.redfox.data.software.version", modeDesc);

                break;
            case (byte) 0x1A:
                // The byte is signed, so raw values above 127 give a negative voltage and fall to
                // 0%.
                double distance = bytes[5] * 0.1;
                String batteryMessage = "";
                getBattery((float) distance);
                if ( distance > 8.2) {
                    batteryMessage = "100%";
                } else if (distance < 6.8) {
                    batteryMessage = "0%";
                } else {
                    // Linear between 6.8 and 8.2; for example, raw 80 gives 8.0 V,
                    // (8.0-6.8)/1.4*100 = 85.7, truncated to "85%".
                    batteryMessage = ((int) (float) (((distance-6.8)/(8.2-6.8)) * 100)) + "%";
                }
                intent.setAction("com.redfox.action.data.battery");
                intent.putExtra("com.redfox.data.battery", batteryMessage);
                break;
            case (byte) 0x34://模式指令
                // Modes 0, 1 and 2 map to flags 1, 2 and 3, so a flag of 0 marks an unknown mode.
                switch (bytes[5]) {
                    case 0:
                        modeDesc = mContext.getString(R.string.mode0Normal);
                        modeFlag = 1;
                        break;
                    case 1:
                        modeDesc = mContext.getString(R.string.mode1Normal);
                        modeFlag = 2;
                        break;
                    case 2:
                        modeDesc = mContext.getString(R.string.mode23Normal);
                        modeFlag = 3;
                        break;
                }
                if (modeFlag == 0) {
                    // Returning here skips the focus broadcast, the main broadcast and the online
                    // check at the end.
                    return;
                }
                //发送聚焦
                sendFocusRate(FormatUtils.ByteToInt(bytes[4]));
                intent.setAction("com.redfox.action.data.platform.typeMode");
                intent.putExtra(ProtocolUtils.DATA_PLATFORM_WORK_MODE_FLAG, modeFlag);
                intent.putExtra("com.redfox.data.platform.typeMode", modeDesc);
                break;
            case (byte) 0x12://固件版本
                String version = "";

                // Reads indices 5, 7 and 9, as in the 0x14 case, so it also needs ten bytes.
                version = FormatUtils.ByteToInt(bytes[5]) + "." + FormatUtils.ByteToInt(bytes[7]) + "."
                        + FormatUtils.ByteToInt(bytes[9]);

                intent.setAction("com.redfox.action.data.firmware.version");
                intent.putExtra("com.redfox.data.firmware.version", version);
                break;
            /**
             * 飞机指令
             */
            case (byte)0x10:
                LogUtil.logD("bytes[5]--------------- "+bytes[5]);
                // The cast keeps the sign, so a raw 0x80 arrives as -128.
                intent.putExtra(DATA_DEVICE_TYPE,(int) bytes[5]);
                intent.setAction(ACTION_DEVICE_TYPE);
                break;
            case (byte)0x11:
                // Other status values set no action and send nothing.
                switch(bytes[5]){
                    case 0:
                        intent.setAction(ACTION_DEVICE_TYPE_WRITE_NOCHANGE);
                        break;
                    case 1:
                        intent.setAction(ACTION_DEVICE_TYPE_WRITE_SUCCESS);
                        break;
                }
                break;
            case (byte) 0x31:
                // The action is set only when CMDUtils.compare matches the stored pattern;
                // otherwise the frame sends nothing from this switch.
                if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_BEGIN)) {
                    intent.setAction(ProtocolUtils.ACTION_ADJUST_BEGIN);
                }
                break;
            case (byte) 0x30://控制指令
                if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_ING)) {
                    intent.setAction(ProtocolUtils.ACTION_ADJUST_ING);
                } else if (CMDUtils.compare(bytes, CMDUtils.ONE_KEY_ADJUST_FINISH)) {
                    intent.setAction(ProtocolUtils.ACTION_ADJUST_FINISH);
                }
                break;
            case (byte) 0x20://升级指令
                // Other values of bytes[5] leave the action null, so nothing is sent.
                if (bytes[5] == 0x03) {
                    intent.setAction(ProtocolUtils.ACTION_UPDATE_FINISH);
                }
                break;
            case (byte)0x07:
                //相机指令
                if (CMDUtils.compare(CMDUtils.TAKE_PHOTO_BYTES, bytes)) {
                    intent.setAction(ProtocolUtils.ACTION_TAKE_PHOTOS);
                } else if (CMDUtils.compare(CMDUtils.CAMERA_MODE_CHANGE, bytes)) {
                    intent.setAction(ProtocolUtils.ACTION_CAMERA_MODE_CHANGE);
                }
                break;
            case (byte)0x09://上线指令
                // No extras are added, so receivers get only the action.
                intent.setAction(ProtocolUtils.ACTION_DATA_DEVICE_ONLINE);
                break;
        }

        // The intent was just replaced, so a null action means no case matched.
        if (intent.getAction() != null) {
            mContext.sendBroadcast(intent);//发送对应的广播数据
        }

        // 帧长度等于bytes[2]且bytes[3]为0xF3时，再发送上线广播
        if(bytes.length == bytes[2]) {
            // A frame whose length equals its own command byte, such as a nine-byte 0x09 frame
            // with bytes[3] = 0xF3, sends the online broadcast twice: once from the switch and
            // once here.
            if (bytes[3] == (byte) 0xF3) {
                // This overwrites the action on the intent just used, and any extras set by the
                // switch go out again with it.
                intent.setAction(ACTION_DATA_DEVICE_ONLINE);
                mContext.sendBroadcast(intent);
            }
        }
    }


    /**
     * 发送聚焦的映射
     *
     * @param focus
     */
    public void sendFocusRate(int focus) {
        // Values from 101 to 127 match neither branch and give a position of 0.
        float position = 0f;
        if (focus <= 100) {
            // For example, focus 50 gives 50 * 0.03 = 1.5.
            position = focus * FOCUS_COEFFICENT;
        } else if (focus >= 128) {
            // Values from 128 up map to negative positions; for example, 138 gives -(10 * 0.03) =
            // -0.3.
            position = -((focus-128) * FOCUS_COEFFICENT);
        }
        // A local Intent is used here, so the shared field and its extras are left untouched.
        Intent intent = new Intent();
        intent.setAction(ACTION_FOCUS_RATE);
        intent.putExtra(DATA_FOCUS_RATE, position);
        mContext.sendBroadcast(intent);
    }

    public void getBattery(float value) {
        // The value arrives already scaled to volts by the 0x1A case, which passes bytes[5] * 0.1.
        LogUtil.logDebug("电压："+ value);
        int batteryValue  = 0;
        // The bands are checked from the top down, and each lower bound is the next band's upper
        // bound, so every value falls in exactly one band.
        if (value > 8.4) {
            batteryValue = 32;
        } else if (value <= 8.4 && value > 8.12) {
            batteryValue = 31;
        } else if (value <= 8.12 && value > 7.96) {
            batteryValue = 30;
        } else if (value <= 7.96 && value > 7.84) {
            batteryValue = 29;
        } else if (value <= 7.84 && value > 7.74) {
            batteryValue = 28;
        } else if (value <= 7.74 && value > 7.64) {
            batteryValue = 27;
        } else if (value <= 7.64 && value > 7.58) {
            batteryValue = 26;
        } else if (value <= 7.58 && value > 7.54) {
            batteryValue = 25;
        } else if (value <= 7.54 && value > 7.48) {
            batteryValue = 24;
        } else if (value <= 7.48 && value > 7.34) {
            batteryValue = 22;
        } else if (value <= 7.34 && value > 6.9) {
            batteryValue = 20;
        } else if (value <= 6.9) {
            batteryValue = 18;
        }
    }

}
