// Stand-in for file-downloader's OnDeleteDownloadFileListener
// (org.wlf.filedownloader.listener.OnDeleteDownloadFileListener), which no registry serves: the
// callbacks of FileDownloader.delete, on the main thread: prepared, then success or failed.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {

    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    /** downloadFileInfo is null when no download has the URL. */
    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends Exception {
        public DeleteDownloadFileFailReason(String message) {
            super(message);
        }
    }
}
