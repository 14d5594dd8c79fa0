/*
 * Lists the two share operations with the int values 0 and 1 and lets them travel in a Parcel as
 * that int. The constructor stores the value, writeToParcel writes it, and CREATOR maps the int
 * back to a constant.
 */
package com.huawei.android.multiscreen.dlna.sdk.dms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether a share operation adds or removes a path; the values match DlnaDmsShareDir's flags.
 */
public enum ShareOperationFlagEnum implements Parcelable
{
    REMOVE_SHARE_FLAG(0), ADD_SHARE_FLAG(1);

    private final int value;

    ShareOperationFlagEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the int rather than the constant's name; createFromParcel reads it back.
        dest.writeInt(value);
    }

    public static final Creator<ShareOperationFlagEnum> CREATOR = new Creator<ShareOperationFlagEnum>()
    {
        public ShareOperationFlagEnum createFromParcel(Parcel source)
        {
            // Any value but 1, including an unknown one, reads back as REMOVE_SHARE_FLAG; since 0
            // and 1 are the only values written, a round trip keeps the constant.
            return source.readInt() == 1 ? ADD_SHARE_FLAG : REMOVE_SHARE_FLAG;
        }

        public ShareOperationFlagEnum[] newArray(int size)
        {
            return new ShareOperationFlagEnum[size];
        }
    };
}
