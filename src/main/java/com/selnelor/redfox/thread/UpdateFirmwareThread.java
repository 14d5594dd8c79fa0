/*
 * Uploads a firmware image to a device over the Bluetooth serial link as framed 128-byte blocks
 * and reports progress to a Handler. run drives the sequence. It repeats an online-check message
 * and then an update-request message until the device replies, and waits for the start byte 67. It
 * then sends block 0 with the file name and size, sends the file in numbered blocks, and ends with
 * the end byte 4 and an all-zero block 0. Device replies enter through Receive, which raises a
 * flag per reply byte in receivedTable; the senders poll and clear those flags with hasReceived,
 * so each reply is consumed once. Every packet is framed by sendDataPackage and goes out through
 * write and writeL.
 */
package com.selnelor.redfox.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.DataCheck;
import com.selnelor.redfox.utils.LogUtil;

public class UpdateFirmwareThread extends Thread {

    /**
     * Handler message codes. UPDATE_SCHEDULE carries the truncated progress in arg1. UPDATE_FINSH
     * is posted after the last packet and also when run catches an InterruptedException.
     */
    public static final int UPDATE_SCHEDULE = 1; //进度条
    public static final int UPDATE_FINSH = 2; //提示升级完成
    private Handler mHandler;
    private BluetoothSPPService bluetoothSPPService;// 蓝牙链接
    private double progressPer = 0;
    /**
     * One flag per reply byte value 0..127. A reply that arrives twice before it is polled counts
     * once.
     */
    private boolean[] receivedTable = new boolean[128];
    private byte[] newVersionFile; //升级原始文件
    /**
     * Progress added per data block, 12032 / file length. Since 12032 = 94 × 128, a file whose
     * length is a multiple of 128 adds 94 over all its blocks; for example 1280 bytes gives 9.4
     * for each of 10 blocks.
     */
    private double step;
    private byte[] fileNameData; //文件名
    /**
     * Time of the last single-piece send, used only to log how long the device took to answer.
     */
    private long time = System.currentTimeMillis();

    public UpdateFirmwareThread(Handler mHandler, byte[] newVersionFile, byte[] fileNameData, BluetoothSPPService bluetoothSPPService) {
        super();
        this.mHandler = mHandler;
        this.newVersionFile = newVersionFile;
        this.fileNameData = fileNameData;
        this.bluetoothSPPService = bluetoothSPPService;
    }

    /**
     * Reads and clears one flag, so a second call returns false until Receive sets it again. The
     * byte indexes the table directly, so callers pass 0..127. It is synchronized with Receive so
     * a set and a clear cannot interleave.
     */
    public synchronized boolean hasReceived(byte value) {
        boolean r = receivedTable[value];
        receivedTable[value] = false;
        return r;
    }

    /**
     * Negative bytes are dropped. sendData also calls this with 67 itself to pre-arm the next
     * block.
     */
    public synchronized void Receive(byte value) {
        LogUtil.logD("数据应答时间间隔：" + (System.currentTimeMillis() - time));
        try {
            if (value >= 0) {
                receivedTable[value] = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        super.run();
        try {
            // Up to 50 tries, one second apart. On failure StopUpdateFirmware sets the interrupt
            // flag, so the sleep in the next RepeatTrans throws and run ends through the catch.
            if (!RepeatTrans(Constants.ONLINE_CHECK_MESSAGE, 50))
                StopUpdateFirmware();
            if (!RepeatTrans(Constants.FIRMWARE_UPDATE_MESSAGE, 10))
                throw new InterruptedException("No reply to firmware update message");
            Log.d("test", "Wrote firmware updating message");

            // The non-short-circuit | reads and clears both flags on every pass.
            while (!(hasReceived((byte) 67) | hasReceived((byte) 126)))
                ;
            // A 67 consumed by the loop above is already cleared, so this polls every 50 ms for a
            // fresh 67 before block 0 goes out.
            waitingForC(50L);

            Log.e("test", "Begin sending fileNameData");
            // Two progress points come before the data blocks, one on each side of block 0.
            updateProgress(1);
            sendfileNameData();
            LogUtil.logD("数据文件名发完");
            updateProgress(1);
            Log.e("test", "Begin sending data");
            int sendTimes = 0;
            // A failed send restarts from the file-name packet, up to 5 retries; the upload ends
            // without finishing if the send still fails after the fifth retry.
            while (!sendData()) { // send data to device
                if (sendTimes >= 5)
                    throw new InterruptedException("Sending file data failed after retries");
                sendTimes++;
                Log.e("test", "send file data meet errors, to determine send again or cancel. RESEND COUNT:" + sendTimes);
                if (sendfileNameData() == false) {
                    StopUpdateFirmware();
                    throw new InterruptedException("Sending file name data failed");
                }
            }
            Log.e("test", "To finish!");
            finishUpdate();
        } catch (InterruptedException e) {
            LogUtil.log(e.toString() + "----------------------------------线程中断");
            e.printStackTrace();
            // The screen then waits for the device's finish message and reports the failure when
            // none comes.
            sendHint(UPDATE_FINSH);
        }
    }

    public synchronized boolean write(byte[] data) {
        return write(data, data.length);
    }

    public synchronized boolean write(byte[] data, int len) {
        return write(data, 0, len);
    }

    /**
     * The copy gives writeL an array of exactly len bytes. The piece size 133 equals one framed
     * 128-byte packet, so such a packet goes out in one write.
     */
    public synchronized boolean write(byte[] data, int offSet, int len) {
        byte[] temp = new byte[len];
        System.arraycopy(data, offSet, temp, 0, temp.length);
        writeL(temp, 133);
        return true;
    }

    /**
     * Splits data into pieces of at most len bytes with a 25 ms pause after each. With len 133,
     * 300 bytes gives s = 3 pieces of 133, 133 and 34, while 266 bytes also gives 3 pieces, the
     * last one empty. An interrupt during a pause is caught, which clears the interrupt flag.
     */
    public synchronized void writeL(final byte[] data, final int len) {
        if (data.length <= len) {
            // time is refreshed only here, so a split write leaves it at the previous send.
            time = System.currentTimeMillis();
            LogUtil.log("数据发送的时间：" + time);
            bluetoothSPPService.writeData(data);
        } else {
            int s = data.length / len + 1;

            for (int i = 0; i < s; i++) {
                byte[] temp;

                if (i == s - 1) {
                    temp = new byte[data.length - len * i];
                    System.arraycopy(data, len * i, temp, 0, temp.length);
                } else {
                    temp = new byte[len];
                    System.arraycopy(data, len * i, temp, 0, temp.length);
                }


                bluetoothSPPService.writeData(temp);
                try {
                    sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Sets this thread's interrupt flag after one second; the thread keeps running until a sleep
     * that rethrows, such as the one in RepeatTrans, sees the flag.
     */
    public void StopUpdateFirmware() {
        Sleep(1000);
        this.interrupt();
    }

    /**
     * Returns true as soon as a 126 or 67 flag is set after a send, and false after count tries
     * without one. The || stops at 126 and leaves a pending 67 flag set.
     */
    public boolean RepeatTrans(byte[] data, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            write(data);
            Log.e("test", "trans " + i);
            sleep(1000);
            if (hasReceived((byte) 126) || hasReceived((byte) 67))
                return true;
        }
        return false;
    }

    /**
     * Block 0 holds the name bytes, a zero byte, then the length in decimal ASCII, with the rest
     * zero. For example "fw.bin" and 1280 bytes give "fw.bin", 0, "1280". The name, separator and
     * digits must fit in 128 bytes.
     */
    public boolean sendfileNameData() {
        Log.e("test", "Called sendfileNameData");
        byte[] data = new byte[128];
        byte[] fileLength = String.valueOf(newVersionFile.length).getBytes();
        System.arraycopy(fileNameData, 0, data, 0, fileNameData.length);
        data[fileNameData.length] = 0;
        System.arraycopy(fileLength, 0, data, fileNameData.length + 1, fileLength.length);
        sendDataPackage((byte) 1, (byte) 0, data);


        // Blocks with no timeout. ACK (6) is tested first on each pass, so an ACK arriving
        // together with a 97 still counts as success.
        while (!hasReceived((byte) 6)) {
            if (hasReceived((byte) 97)) {
                Log.e("test", "Connection is poor");
                return false;
            }

            if (hasReceived((byte) 21)) {
                Log.e("test", "NAK received, resend");
                sendDataPackage((byte) 1, (byte) 0, data);
            }
        }

        Log.e("test", "ACK received, go on sending data");
        return true;
    }

    /**
     * Sends the file as blocks numbered from 1. Each block waits for the 67 flag, is sent, and
     * then awaits ACK (6), resending on NAK (21) and returning false on 24. serial wraps from 127
     * to -128.
     */
    public boolean sendData() {
        byte[] data = new byte[128];
        int fileLength = newVersionFile.length;
        // Each call, including each retry from run, adds its blocks' steps on top of progressPer,
        // which is never reset.
        step = 12032.0 / (double) fileLength;
        int i = 0;
        byte serial = 1;

        Log.e("test", String.format("fileLength:%d, progressPer:%f", fileLength, progressPer));
        // The loop spins until the 67 flag is set. The first block waits for the device's 67, and
        // later blocks go straight out because Receive(67) re-arms the flag after each ACK.
        while (i < fileLength) {
            if (hasReceived((byte) 67)) {
                // When exactly 128 bytes remain, the else branch runs; it copies a full block and
                // the padding loop runs zero times.
                if (fileLength - i > 128) {
                    System.arraycopy(newVersionFile, i, data, 0, 128);
                } else {
                    if (i % 128 != 0) {
                        Log.e("test", "version file has error");
                    }

                    System.arraycopy(newVersionFile, i, data, 0, fileLength - i);

                    for (int j = fileLength - i; j < 128; j++) {
                        data[j] = (byte) 0x1A;// 不够128个字节要补0x1A
                    }
                }

                if (!sendDataPackage((byte) 1, serial, data)) {
                    return false;
                }

                while (!hasReceived((byte) 6)) {
                    if (hasReceived((byte) 21)) {
                        Log.d("test", "消耗字符c--------------------------------------------------");
                        sendDataPackage((byte) 1, serial, data);
                        continue;
                    }

                    if (hasReceived((byte) 24)) {
                        Log.e("test", "Transition canceled by bt model");
                        return false;
                    }
                }

                // i stays a multiple of 128, so the last block holds the final 1 to 128 bytes.
                i += 128;
                serial++;

                Receive((byte) 67);
                updateProgress(step);
                Log.d("test", "跳出循环发送文件的循环--------------------------------------------------");
            }
        }

        return true;
    }

    /**
     * Only the first byte of eot is written. The method waits with no timeout for 67 or ACK (6)
     * and resends on NAK (21). It adds three progress points and returns true after posting
     * UPDATE_FINSH; an exception returns false without posting it.
     */
    public boolean finishUpdate() {

        updateProgress(1);

        Log.e("test", "SENDING EOT");
        try {
            byte[] eot = new byte[2];
            eot[0] = 4;

            // Clears the 67 that sendData left armed, so it cannot end the wait before the device
            // answers the end byte.
            hasReceived((byte) 67);
            write(eot, 0, 1);
            Log.e("test", "Waiting for ACK of EOT");
            int i = 0;
            while (true) {
                if (hasReceived((byte) 67)) {
                    Log.e("test", "跳出最终的循环----------------------------------------------");
                    break;
                }
                if (hasReceived((byte) 6)) {
                    Log.e("test", "确认好了可以跳出去了----------------------------------------------");
                    break;
                }
                if (hasReceived((byte) 21)) {
                    Log.e("test", "重发最后----------------------------------------------");
                    write(eot, 0, 1);
                }
                i++;
            }
            Log.e("test", "----------------------------------------" + i);
            updateProgress(1);
            byte[] data = new byte[128];

            for (int j = 0; j < data.length; j++) {
                data[j] = 0;
            }

            // 发送全零的序号0数据包
            sendDataPackage((byte) 1, (byte) 0, data);

            updateProgress(1);
        } catch (Exception e) {
            Log.e("test", "Finish exception:", e);
            return false;
        }
        sendHint(UPDATE_FINSH);
        Log.e("test", "Update finish completely");
        return true;
    }

    /**
     * There is no timeout, and Sleep swallows interrupts.
     */
    private void waitingForC(long time) {
        while (!hasReceived((byte) 67)) {
            Sleep(time);
        }
    }

    private void Sleep(long time) {
        try {
            Thread.sleep(time, 0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * arg1 truncates toward zero, so 2.9 posts 2.
     */
    private void updateProgress(double extra) {
        progressPer += extra;
        Message message = mHandler.obtainMessage();
        message.what = UPDATE_SCHEDULE;
        message.arg1 = (int) progressPer;
        LogUtil.log("进度条的进度值：" + progressPer);
        mHandler.sendMessage(message);
    }

    /**
     * what is always UPDATE_FINSH, and the given hint goes in arg1.
     */
    private void sendHint(int hint) {
        Message message = mHandler.obtainMessage();
        message.what = UPDATE_FINSH;
        message.arg1 = hint;
        mHandler.sendMessage(message);
    }

    /**
     * Only flag 1 is accepted; any other flag returns false and nothing is sent. The CRC16 covers
     * the data bytes only, not the three header bytes.
     */
    public boolean sendDataPackage(byte flag, byte serialNum, byte[] data) throws ArrayIndexOutOfBoundsException {
        if ((flag != 1) && (flag != 1)) {
            Log.e("test", "cmd should be either SOH or STX");
            return false;
        }
        // 包结构：命令、序号、序号反码、数据、CRC16高字节、CRC16低字节
        byte[] package_ = new byte[5 + data.length];
        package_[0] = flag;
        package_[1] = serialNum;
        // For serial 1 this stores 0xFE.
        package_[2] = (byte) (~serialNum);
        System.arraycopy(data, 0, package_, 3, data.length);
        short checksum = DataCheck.Cal_CRC16(data, (short) 0, (short) data.length);
        // For 128 data bytes, the low CRC byte lands at index 132 and the high byte at index 131,
        // closing a 133-byte packet.
        package_[data.length + 4] = (byte) (checksum & 0xff);
        package_[data.length + 4 - 1] = (byte) ((checksum >>> 8) & 0xff);
        Log.e("test", String.format("Cmd: %x sequence:%x two's complement:%x\nchecksum:0x%x 0x%x",
                                    flag, serialNum, package_[2], package_[data.length + 4 - 1], package_[data.length + 4]));
        this.write(package_);
        return true;
    }
}
