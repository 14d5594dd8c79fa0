package com.huawei.android.multiscreen.dlna.sdk.jni;

import java.io.File;

/**
 * A shared file as the stack's share list holds it: its full path and the directory entry it is
 * under.
 */
public class DlnaDmsShareFile implements Cloneable
{
    /**
     * Final, so a clone shares the same path.
     */
    private final String path;

    private DlnaDmsShareDir parentDir;

    public DlnaDmsShareFile(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    /** The last part of the path. */
    public String getFileName()
    {
        return new File(path).getName();
    }

    /** The directory the path is in, or null for a path without one. */
    public String getParentPath()
    {
        // The parent is null for a bare name with no directory part.
        return new File(path).getParent();
    }

    public boolean isDirectory()
    {
        return false;
    }

    public void setParentDir(DlnaDmsShareDir parentDir)
    {
        this.parentDir = parentDir;
    }

    /** Detaches the entry from its directory. */
    public void clear()
    {
        parentDir = null;
    }

    @Override
    public DlnaDmsShareFile clone()
    {
        try
        {
            DlnaDmsShareFile copy = (DlnaDmsShareFile) super.clone();
            // The copy is not attached to any directory, so changing it leaves the original's tree
            // alone.
            copy.parentDir = null;
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }
}
