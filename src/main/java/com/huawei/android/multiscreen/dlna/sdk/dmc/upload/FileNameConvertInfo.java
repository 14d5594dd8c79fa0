/*
 * A plain holder of three strings linking a file extension to its DLNA class and protocol. The
 * fields are filled by setters after the empty constructor and are not checked, so any of them may
 * be null.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.upload;

/**
 * The DLNA class and protocol of a file extension.
 */
public class FileNameConvertInfo
{
    private String extension;
    private String mimeClass;
    private String mimeProtocol;

    public FileNameConvertInfo()
    {
    }

    public String getExtension()
    {
        return extension;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public String getMimeClass()
    {
        return mimeClass;
    }

    public void setMimeClass(String mimeClass)
    {
        this.mimeClass = mimeClass;
    }

    public String getMimeProtocol()
    {
        return mimeProtocol;
    }

    public void setMimeProtocol(String mimeProtocol)
    {
        this.mimeProtocol = mimeProtocol;
    }
}
