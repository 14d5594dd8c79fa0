/*
 * Carries an upload's status, transferred amount and total between processes; writeToParcel and
 * CREATOR write and read the same three values in the same order.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 文件上传信息.
 *
 */
public class DlnaUploadTransferProgressInfo implements Parcelable {
    /**
     * Reads status, length and total in the order writeToParcel writes them; swapping any two
     * reads would put values into the wrong fields.
     */
    public static final Creator<DlnaUploadTransferProgressInfo> CREATOR = new Creator<DlnaUploadTransferProgressInfo>() {

        /**
		 * 上传进度创建对象.
		 */
        @Override
        public DlnaUploadTransferProgressInfo createFromParcel(Parcel source) {
            DlnaUploadTransferProgressInfo data = new DlnaUploadTransferProgressInfo();
            // The status travels as its constant name, so Enum.valueOf rebuilds it; a name with no
            // matching constant throws IllegalArgumentException.
            data.setTransferStatus(ETransferProgressInfo.valueOf(source.readString()));
            data.setTransferLength(source.readString());
            data.setTransferTotal(source.readString());
            return data;
        }

        @Override
        public DlnaUploadTransferProgressInfo[] newArray(int size) {
            return new DlnaUploadTransferProgressInfo[size];
        }
    };

    private ETransferProgressInfo transferStatus;

    private String transferLength;

    private String transferTotal;

    public ETransferProgressInfo getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(ETransferProgressInfo transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferLength() {
        return transferLength;
    }

    public void setTransferLength(String transferLength) {
        this.transferLength = transferLength;
    }

    public String getTransferTotal() {
        return transferTotal;
    }

    public void setTransferTotal(String transferTotal) {
        this.transferTotal = transferTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
	 * 上传进度写对象.
	 */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // transferStatus must be set before writing, since toString is called on it; length and
        // total are plain strings and may be null.
        dest.writeString(transferStatus.toString());
        dest.writeString(transferLength);
        dest.writeString(transferTotal);
    }
}
