/*
 * Tracks link health from calls reporting sends and replies. It starts in a check phase that
 * counts replies, and the tenth reply switches it to normal mode. In normal mode each send clears
 * the reply flag and each reply sets it, and isDisconnted reports from that flag. disconnect
 * returns all fields to the check phase.
 */
package com.selnelor.redfox.utils;

/**
 * 蓝牙连接状态
 */
public class BluetoothConnState {

    /**
     * Replies needed before the link counts as normal; it also caps mSendTime at 11.
     */
    private static final int TIMECOUNT = 10;
    private boolean mSend = false;
    private boolean mReceiver = false;
    private boolean mNormal = false;
    private boolean mSendBroadcast = true;
    private int mSendTime = 0;
    private int mReceiverTime = 0;
    private int mErrorTime = 0;

    public boolean ismSendBroadcast() {
        return mSendBroadcast;
    }

    public void setmSendBroadcast(boolean mSendBroadcast) {
        this.mSendBroadcast = mSendBroadcast;
    }

    /**
     * 发送数据成功
     */
    public void sendData() {
        synchronized (this) {
            if (mNormal) {
                LogUtil.logConn("线路正常，发送数据");
                mSend = true;
                mReceiver = false;
            } else {
                LogUtil.logConn("线路检测发送数据");
                // The count stops at 11 and is not read elsewhere in this class.
                if (mSendTime <= TIMECOUNT) {
                    mSendTime++;
                }
            }
        }
    }

    /**
     * 线路是否有异常
     * @return
     */
    public boolean isDisconnted() {
        synchronized (this) {
            synchronized (this) {
                if (!mNormal) {
                    LogUtil.logConnE("****************************************线路异常，或者检测");
                    return true;
                }
                if (!mReceiver) {
                    if (mErrorTime < 2) {
                        mErrorTime++;
                        return true;
                    } else {
                        LogUtil.logConnE("**************************************连接断开");
                        return false;
                    }
                } else {
                    LogUtil.logConnE("***********************************连接正常");
                    return true;
                }
            }

        }
    }

    /**
     * 接收到数据
     */
    public void receiverData() {
        synchronized (this) {
            synchronized (this) {
                if (mNormal) {
                    mSend = false;
                    mReceiver = true;
                    mErrorTime = 0;
                    LogUtil.logConn("线路正常,收到回复");
                } else {
                    mReceiverTime++;
                    // The reply that completes the count of ten sets mNormal but not mReceiver, so
                    // the first check in normal mode counts as a miss.
                    if (mReceiverTime >= TIMECOUNT) {
                        mNormal = true;
                    }
                    LogUtil.logConn("线路收到检测" + mReceiverTime);
                }
            }
        }
    }

    /**
     * 数据全部初始化
     */
    public void disconnect() {
        // Resets every counter and flag to the check phase. mSendBroadcast ends false because the
        // later assignment wins.
        mSend = false;
        mSendBroadcast = true;
        mSendTime = 0;
        mReceiverTime = 0;
        mErrorTime = 0;
        this.mSend = false;
        this.mReceiver = false;
        this.mNormal = false;
        this.mSendBroadcast = false;
    }
}
