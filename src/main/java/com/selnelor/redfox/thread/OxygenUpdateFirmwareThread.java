/*
 * Pushes a firmware image to the device through an OxygenConnectThread using YMODEM-style blocks:
 * a 128-byte header block 0 with the file name and size, then numbered 128-byte data blocks with a
 * CRC-16, then EOT and an all-zero closing block. run drives the whole sequence on this thread.
 * Reply bytes are recorded with Receive in a shared flag table, which the send loops poll and
 * clear through hasReceived. Progress and completion go to the Handler as messages: START_UPDATE
 * at the start, what 1 with a running percentage in arg1, and what 2 with a hint code. Every write
 * ends in writeL, which sends either one wrapped command or several raw chunks.
 */
package com.selnelor.redfox.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.DataCheck;
import com.selnelor.redfox.utils.LogUtil;

public class OxygenUpdateFirmwareThread extends Thread {
    /**
     * Size of the reply flag table. A non-negative byte (0..127) indexes it directly, and the
     * value also matches the 128-byte block size used below.
     */
    public static final int DATA_PACKAGE_LENGTH = 128;
    /**
     * Handler message code sent once when run starts. The next two constants equal the what values
     * that updateProgress (1) and sendHint (2) use.
     */
    public static final int START_UPDATE = 30;
    public static final int UPDATE_FINSH = 2;
    public static final int UPDATE_SCHEDULE = 1;
    private Handler mHandler;
    private byte[] newVersionFile;
    private byte[] fileNameData;
    private double progressPer; //当前进度条的进度
    /**
     * Time of the last single-command write, or of construction. Receive logs the gap since this
     * time as the reply delay.
     */
    private long time;
    private OxygenConnectThread oxygenConnectThread;
    private double step; // 每一个包占据的进度条的进度(模拟进度条时用)
    /**
     * One flag per reply byte value, set by Receive and consumed by hasReceived. A flag only says
     * the byte arrived at least once since the last check, not how many times.
     */
    private boolean[] receivedTable = new boolean[DATA_PACKAGE_LENGTH];

    public OxygenUpdateFirmwareThread(Handler handler, byte[] newVersionFile, byte[] fileNameData,
                                      OxygenConnectThread oxygenConnectThread) {
        progressPer = 0;
        mHandler = handler;
        this.newVersionFile = newVersionFile;
        this.fileNameData = fileNameData;
        this.oxygenConnectThread = oxygenConnectThread;
        time = System.currentTimeMillis();
    }

    /**
     * Test-and-clear: returns whether byte b was flagged and resets the flag, so each arrival
     * satisfies one check only. It is synchronized with Receive, so the read and the reset happen
     * as one step.
     */
    public synchronized boolean hasReceived(byte b) {
        boolean result;
        result = receivedTable[b];
        receivedTable[b] = false;
        return result;
    }

    /**
     * Marks reply byte b as seen. Negative bytes are skipped because they cannot index the table;
     * 0..127 always fit.
     */
    public synchronized void Receive(byte b) {
        LogUtil.logD("数据应答时间间隔：" + (System.currentTimeMillis() - time));
        if (b >= 0)
            try {
                receivedTable[b] = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Runs the full update. An InterruptedException thrown from a sleep in RepeatTrans, for
     * example after StopUpdateFirmware has interrupted this thread, ends the run in the catch
     * below.
     */
    public void run() {
        super.run();
        try {
            mHandler.sendEmptyMessage(START_UPDATE);
            //如果这里不成功，取消升级
            if (!RepeatTrans(Constants.ONLINE_CHECK_MESSAGE, 50)) {
                StopUpdateFirmware();
            }
            //进入固件升级模式
            if (!RepeatTrans(Constants.FIRMWARE_UPDATE_MESSAGE, 10)) {
                StopUpdateFirmware();
                return;
            }
            Log.d("test", "Wrote firmware updating message");
            //等待C或者~
            while (!(hasReceived((byte) 67) | hasReceived((byte) 126))) ;
            // A further C must arrive, polled every 50 ms, before block 0 is sent.
            waitingForC(50L);
            //开始发送第一帧
            Log.e("test", "Begin sending fileNameData");
            // Each of these two steps adds 1 to the progress. Together with about 94 from the data
            // blocks and 3 from finishUpdate, the total ends near 99.
            updateProgress(1.0f);
            sendfileNameData();
            LogUtil.logD("数据文件名发完");
            updateProgress(1.0f);
            //发送固件
            Log.e("test", "Begin sending data");
            int count = 0;
            boolean sent;
            // Allows up to five retries. After each failed sendData, block 0 is sent again, and an
            // 'a' reply to it stops the update at once. Trace: failures at count 0..4 retry, and a
            // failure at count 5 exits with sent false, so sendData runs at most six times.
            while (!(sent = sendData()) && count < 5) {
                count++;
                Log.e("test", "send file data meet errors, to determine send again or cancel. RESEND COUNT:" + count);
                if (!sendfileNameData()) {
                    //whether to re-send still or cancel
                    StopUpdateFirmware();
                    return;
                }
            }
            if (!sent) {
                StopUpdateFirmware();
                return;
            }
            //发送结束帧
            Log.e("test", "To finish!");
            finishUpdate();
        } catch (InterruptedException e) {
            LogUtil.log(e.toString() + "----------------------------------线程中断");
            e.printStackTrace();
        }
    }

    public synchronized boolean write(byte[] buffer) {
        return write(buffer, buffer.length);
    }

    public synchronized boolean write(byte[] buffer, int bytes) {
        return write(buffer, 0, bytes);
    }

    /**
     * Copies the range starting at offset into a new array and passes it to writeL with a 133-byte
     * limit. That limit is exactly one framed block from sendDataPackage (128 data bytes plus 5).
     * Always returns true.
     */
    public synchronized boolean write(byte[] buffer, int offset, int bytes) {
        byte[] bytes1 = new byte[bytes];
        System.arraycopy(buffer, offset, bytes1, 0, bytes);
        writeL(bytes1, 133);
        return true;
    }

    /**
     * A buffer of up to length bytes goes out as one command built by CMDUtils.getCMD with command
     * byte 0xF0 (255 & 0xF0); only this path updates time. A longer buffer is cut into raw,
     * unwrapped chunks sent 25 ms apart. For example, 300 bytes with length 133 gives loopCount 3
     * and chunks of 133, 133 and 34 bytes.
     */
    public synchronized void writeL(byte[] buffer, int length) {
        if (buffer.length <= length) {
            time = System.currentTimeMillis();
            LogUtil.log("数据发送的时间：" + time);
            oxygenConnectThread.sendData(CMDUtils.getCMD((byte) (255 & 0xF0), buffer));
        } else {
            int loopCount = buffer.length / length + 1;
            byte[] bytes = null;
            for (int i = 0; i < loopCount; i++) {
                if (i == loopCount - 1) { //process the tail of buffer
                    bytes = new byte[buffer.length - length * i];
                    System.arraycopy(buffer, length * i, bytes, 0, bytes.length);
                } else {
                    bytes = new byte[length];
                    System.arraycopy(buffer, length * i, bytes, 0, bytes.length);
                }
                oxygenConnectThread.sendData(bytes);
                try {
                    Thread.sleep(25L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits one second, then interrupts this thread. Callers in run return right after it, except
     * after the online check, where the next sleep in RepeatTrans throws instead.
     */
    public void StopUpdateFirmware() {
        Sleep(1000L);
        this.interrupt();
    }


    /**
     * Sends the message up to times times, one second apart, and returns true as soon as a C or ~
     * flag is set; the check consumes the flag it finds. Thread.sleep lets an interrupt abort the
     * loop with InterruptedException.
     */
    public boolean RepeatTrans(byte[] message, int times) throws InterruptedException {
        boolean result = false;
        for (int i = 0; i < times; i++) {
            write(message);
            Log.e("test", "trans " + i);
            Thread.sleep(1000L);
            if ((hasReceived((byte) 126)) || (hasReceived((byte) 67))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds block 0 from the file name bytes, a 0 separator and the image size as decimal ASCII
     * digits, zero-filled to 128 bytes; a size of 1024 gives the four bytes of "1024". Name,
     * separator and digits must fit in 128 bytes or arraycopy throws. It then spins with no time
     * limit until ACK (returns true) or an 'a' reply (returns false); a NAK resends the block.
     */
    public boolean sendfileNameData() {
        Log.e("test", "Called sendfileNameData");
        byte[] filePakage = new byte[128];
        byte[] sizeBytes = String.valueOf(newVersionFile.length).getBytes();
        System.arraycopy(fileNameData, 0, filePakage, 0, fileNameData.length);
        filePakage[fileNameData.length] = ((byte) (0 & 0xFF));
        System.arraycopy(sizeBytes, 0, filePakage, fileNameData.length + 1, sizeBytes.length);
        //将文件名和文件大小发送出去
        sendDataPackage((byte) 1, (byte) 0, filePakage);
        while (true) {
            if (hasReceived((byte) 6)) {
                Log.e("test", "ACK received, go on sending data");
                return true;
            }
            if (hasReceived((byte) 97)) {
                Log.e("test", "Connection is poor");
                return false;
            }
            if (!hasReceived((byte) 21)) {
                continue;
            }
            Log.e("test", "NAK received, resend");
            sendDataPackage((byte) 1, (byte) 0, filePakage);
        }
    }

    /**
     * Sends the image as numbered 128-byte blocks starting at sequence 1, waiting for a C flag
     * before each one. step spreads 94 progress points over the blocks: a 1024-byte file gives
     * step 11.75 over 8 blocks, 94 in total. Returns false if a block cannot be framed or the
     * device sends 24; a NAK resends the same block.
     */
    public boolean sendData() {
        int offset = 0;
        int sequence = 1;
        byte[] dataPackage = new byte[128];
        int fileLength = newVersionFile.length;
        step = (94.0D * 128.0D / fileLength);
        Log.e("test", String.format("fileLength:%d, progressPer:%f", fileLength, progressPer));

        while (offset < fileLength) {
            if (hasReceived((byte) 67)) {
                if (fileLength - offset > 128) {
                    System.arraycopy(newVersionFile, offset, dataPackage, 0, 128);
                } else {
                    if ((fileLength - (fileLength - offset)) % 128 != 0) {
                        Log.e("test", "version file has error");
                    }
                    // The last block holds the remaining bytes padded with 26. For example, a
                    // 1000-byte file leaves a 104-byte tail and 24 padding bytes.
                    byte[] tail = new byte[fileLength - offset];
                    System.arraycopy(newVersionFile, offset, tail, 0, tail.length);
                    System.arraycopy(tail, 0, dataPackage, 0, tail.length);

                    //dataPackage填充，用CTRL Z填充字节
                    for (int index = tail.length; index < 128; index++) {
                        dataPackage[index] = 26;
                    }
                }

                // The & 0xFF keeps the low 8 bits, so block 256 goes out with sequence 0.
                if (!sendDataPackage((byte) 1, (byte) (sequence & 0xFF), dataPackage)) {
                    return false;
                }
                // Spins without sleeping until ACK; a NAK resends the block and 24 aborts.
                while (!hasReceived((byte) 6)) {
                    if (hasReceived((byte) 21)) {
                        Log.d("test", "消耗字符c--------------------------------------------------");
                        sendDataPackage((byte) 1, (byte) (sequence & 0xFF), dataPackage);
                        continue;
                    }

                    if (hasReceived((byte) 24)) {
                        Log.e("test", "Transition canceled by bt model");
                        return false;
                    }
                }
                sequence++;
                offset += 128;
                // Sets the C flag again so the outer loop sends the next block right after the
                // ACK, without waiting for a new C.
                Receive((byte) 67);
                //更改进度条的进度
                updateProgress(step);
                Log.d("test", "跳出循环发送文件的循环--------------------------------------------------");
            }
        }
        return true;
    }

    /**
     * Clears any stale C, sends a single EOT byte (4) and spins until C or ACK, resending EOT on
     * NAK; the counter i only feeds the log. It then sends an all-zero block 0 without waiting for
     * a reply and posts UPDATE_FINSH. Any exception returns false before the hint is posted.
     */
    public boolean finishUpdate() {
        updateProgress(1.0f);
        Log.e("test", "SENDING EOT");
        //发送结束字符
        try {
            byte[] eot = new byte[2];
            eot[0] = 4;
            hasReceived((byte) 67);
            // Only the first of the two bytes, the EOT, is written.
            write(eot, 0, 1);
            Log.e("test", "Waiting for ACK of EOT");
            //等待模块响应结束C或者发送ACK
            int i = 0;
            while (true) {
                if (hasReceived((byte) 67)) {
                    Log.e("test", "跳出最终的循环----------------------------------------------");
                    break;
                } else if (hasReceived((byte) 6)) {
                    Log.e("test", "确认好了可以跳出去了----------------------------------------------");
                    break;
                } else if (hasReceived((byte) 21)) {
                    Log.e("test", "重发最后----------------------------------------------");
                    write(eot, 0, 1);
                }
                i++;
            }
            Log.e("test", "----------------------------------------" + i);
            updateProgress(1.0f); //EOT ACKED ADD 1% progress

            //finish! send a package which is all zero
            byte[] emptyPackage = new byte[128];
            for (int j = 0; j < emptyPackage.length; j++) {
                emptyPackage[j] = 0;
            }
            sendDataPackage((byte) 1, (byte) 0, emptyPackage);

            updateProgress(1.0F); //final package sent, add 1% progress
        } catch (Exception e) {
            Log.e("test", "Finish exception:", e);
            return false;
        }
        sendHint(UPDATE_FINSH);
        Log.e("test", "Update finish completely");
        return true;
    }

    /**
     * Polls the C flag every interval ms with no time limit. Interrupts are swallowed by Sleep.
     */
    private void waitingForC(long interval) {
        while (true) {
            if (hasReceived((byte) 67)) {
                return;
            }
            Sleep(interval);
        }
    }


    /**
     * Catching InterruptedException here also clears the thread's interrupt flag.
     */
    private void Sleep(long millis) {
        try {
            Thread.sleep(millis, 0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //发送消息给handler更新进度条
    private void updateProgress(double increment) {
        // Adds the increment to the running total and posts it as what 1, with arg1 truncated to
        // an int, so 11.75 shows as 11.
        progressPer += increment;
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.arg1 = (int) progressPer;
        LogUtil.log("进度条的进度：" + progressPer);
        mHandler.sendMessage(message);
    }

    /**
     * Posts what 2 with the hint code in arg1; finishUpdate uses it with UPDATE_FINSH.
     */
    private void sendHint(int hint) {
        Message message = mHandler.obtainMessage();
        message.what = 2;
        message.arg1 = hint;
        mHandler.sendMessage(message);
    }

    /**
     * Frames a block as cmd (1 or 2), sequence, the complement of sequence, the data, and a CRC-16
     * computed over the data only. 128 data bytes give a 133-byte packet, and sequence 1 gets
     * complement 0xFE. Any other cmd returns false without sending.
     */
    public boolean sendDataPackage(byte cmd, byte sequence, byte[] data)
            throws ArrayIndexOutOfBoundsException {
        if ((cmd != 1) && (cmd != 2)) {
            Log.e("test", "cmd should be either SOH or STX");
            return false;
        }
        byte[] packet = new byte[data.length + 5];
        packet[0] = cmd;
        packet[1] = sequence;
        packet[2] = ((byte) ((sequence ^ 0xFFFFFFFF) & 0xFF));
        System.arraycopy(data, 0, packet, 3, data.length);
        short s = DataCheck.Cal_CRC16(data, (short) 0, (short) data.length);
        // The CRC's low byte goes last and its high byte just before it.
        packet[(data.length + 4)] = ((byte) (s & 0xFF));
        packet[(data.length + 3)] = ((byte) (s >>> 8 & 0xFF));

        Log.e("test", String.format("Cmd: %x sequence:%x two's complement:%x\nchecksum:0x%x 0x%x",
                cmd, sequence, packet[2], packet[(data.length + 3)], packet[(data.length + 4)]));
        write(packet);
        return true;
    }
}
