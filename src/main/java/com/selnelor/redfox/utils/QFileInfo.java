package com.selnelor.redfox.utils;

import android.graphics.Bitmap;

/**
 * A local video as the gallery lists it: where it is, its name, extension, description,
 * thumbnail and when it was made.
 */
public class QFileInfo {
    private String _filePath;
    private String _fileName;
    private String _fileExt;
    private String _fileDesc;
    /**
     * The thumbnail is held as a decoded Bitmap, so every listed video keeps its pixels in memory
     * for as long as this object is alive.
     */
    private Bitmap _fileIcon;
    /**
     * Creation time as a long. The unit and time zone are whatever the caller passes to
     * setGTMtime.
     */
    private long GTMtime;

    public String get_filePath() {
        return _filePath;
    }

    public void set_filePath(String filePath) {
        _filePath = filePath;
    }

    public void set_fileName(String fileName) {
        _fileName = fileName;
    }

    public String get_fileExt() {
        return _fileExt;
    }

    public void set_fileExt(String fileExt) {
        _fileExt = fileExt;
    }

    public void set_fileDesc(String fileDesc) {
        _fileDesc = fileDesc;
    }

    public Bitmap get_fileIcon() {
        return _fileIcon;
    }

    public void set_fileIcon(Bitmap fileIcon) {
        _fileIcon = fileIcon;
    }

    public long getGTMtime() {
        return GTMtime;
    }

    public void setGTMtime(long time) {
        GTMtime = time;
    }
}
