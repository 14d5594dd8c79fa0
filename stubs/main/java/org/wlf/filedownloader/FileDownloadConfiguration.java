// Stand-in for file-downloader's FileDownloadConfiguration
// (org.wlf.filedownloader.FileDownloadConfiguration), which no registry serves: what
// FileDownloader.init needs, i.e. the app's Context (where the download records are kept) and the
// folder the files are saved to.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {
    final Context context;
    final String fileDownloadDir;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        fileDownloadDir = builder.fileDownloadDir;
    }

    public static class Builder {
        private final Context context;
        private String fileDownloadDir;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** The folder downloaded files land in; the app's own files folder when not set. */
        public Builder configFileDownloadDir(String fileDownloadDir) {
            this.fileDownloadDir = fileDownloadDir;
            return this;
        }

        public FileDownloadConfiguration build() {
            if (fileDownloadDir == null) {
                fileDownloadDir = context.getFilesDir().getAbsolutePath();
            }
            return new FileDownloadConfiguration(this);
        }
    }
}
