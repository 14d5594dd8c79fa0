// Stand-in for file-downloader's OnDetectBigUrlFileListener
// (org.wlf.filedownloader.listener.OnDetectBigUrlFileListener), which no registry serves. The app
// implements it (DownloadingFragment) but hands it to nothing, so only the type is here.
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message) {
            super(message);
        }
    }
}
