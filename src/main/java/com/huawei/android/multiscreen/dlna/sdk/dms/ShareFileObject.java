/*
 * Carries one path together with whether it is to be added to or removed from sharing, and is the
 * item type of DmsDevice's batch update. It is a plain mutable holder that can be written to a
 * Parcel.
 */
package com.huawei.android.multiscreen.dlna.sdk.dms;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareFileObject implements Parcelable {
    private String mPath;
    private ShareOperationFlagEnum mShareOperationFlag;
    
    public ShareFileObject(String path, ShareOperationFlagEnum shareOperationFlag) {
        super();
        mPath = path;
        mShareOperationFlag = shareOperationFlag;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public ShareOperationFlagEnum getShareOperationFlag() {
        return mShareOperationFlag;
    }

    public void setShareOperationFlag(ShareOperationFlagEnum shareOperationFlag) {
        this.mShareOperationFlag = shareOperationFlag;
    }

    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes the path first and the flag second as a Parcelable, so anything reading this parcel
     * must take them in that order.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mPath);
        dest.writeParcelable(mShareOperationFlag, flag);
    }
    
    public static final Creator<ShareFileObject> CREATOR = new Creator<ShareFileObject>() {
        public ShareFileObject[] newArray(int size) {
            return null;
        }

        public ShareFileObject createFromParcel(Parcel source) {
            return null;
        }
    };
}
