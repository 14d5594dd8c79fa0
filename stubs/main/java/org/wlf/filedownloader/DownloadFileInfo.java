// Stand-in for file-downloader's DownloadFileInfo (org.wlf.filedownloader.DownloadFileInfo), which
// no registry serves: one download record of the replacement in FileDownloader (URL, target file,
// sizes, status). The status numbers are the ones the app compares with (4 downloading,
// 5 completed, 6 paused, 8 completed file gone).
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {
    static final int STATUS_WAITING = 1;
    static final int STATUS_PREPARING = 2;
    static final int STATUS_PREPARED = 3;
    static final int STATUS_DOWNLOADING = 4;
    static final int STATUS_COMPLETED = 5;
    static final int STATUS_PAUSED = 6;
    static final int STATUS_ERROR = 7;
    static final int STATUS_FILE_NOT_EXIST = 8;

    private final String url;
    private final String fileName;
    private final String fileDir;
    volatile long fileSize;       // 0 while unknown
    volatile long downloadedSize;
    volatile int status;

    DownloadFileInfo(String url, String fileName, String fileDir) {
        this.url = url;
        this.fileName = fileName;
        this.fileDir = fileDir;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return new File(fileDir, fileName).getAbsolutePath();
    }

    String getFileDir() {
        return fileDir;
    }

    File getTempFile() {
        return new File(fileDir, fileName + ".temp");
    }

    public int getStatus() {
        return status;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }
}
