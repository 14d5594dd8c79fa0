// Stand-in for file-downloader's FileDownloader (org.wlf.filedownloader.FileDownloader), which no
// registry serves: a small download manager that really downloads over HTTP with okhttp. Each URL
// is one record (DownloadFileInfo) saved as <download dir>/<last path segment of the URL>, written
// to a ".temp" file first; pause cancels the transfer, start resumes it with an HTTP Range request,
// delete removes the record (and the file if asked). Records outlive the process in the app's
// SharedPreferences. Status callbacks go to every registered listener on the main thread.
// Call init(configuration) once (the Application) before anything else.
package org.wlf.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FileDownloader {
    private static final String RECORDS = "org.wlf.filedownloader.records";
    /**
     * PARALLEL_DOWNLOADS is fixed at two in this stub, while the library lets the configuration
     * builder set how many downloads run at once.
     */
    private static final int PARALLEL_DOWNLOADS = 2;
    /**
     * MAX_RETRIES is fixed in this stub, while the library's configuration builder sets how many
     * times a failed download is retried.
     */
    private static final int MAX_RETRIES = 2;
    private static final long PROGRESS_INTERVAL_MS = 200;

    // All guarded by FileDownloader.class
    private static FileDownloadConfiguration configuration;
    private static final Map<String, DownloadFileInfo> records = new LinkedHashMap<>();
    private static final Map<String, Task> tasks = new HashMap<>();
    private static final Map<String, Task> stopping = new HashMap<>(); // paused, not yet stopped
    private static ExecutorService downloadExecutor;
    private static ExecutorService deleteExecutor;
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();

    private FileDownloader() {
    }

    /** Sets the downloader up: loads the saved records and forgets listeners of an earlier init. */
    public static synchronized void init(FileDownloadConfiguration config) {
        for (Task task : tasks.values()) {
            task.cancel();
        }
        if (downloadExecutor != null) {
            downloadExecutor.shutdownNow();
            deleteExecutor.shutdownNow();
        }
        configuration = config;
        records.clear();
        tasks.clear();
        stopping.clear();
        listeners.clear();
        mainHandler = new Handler(Looper.getMainLooper());
        // These timeouts are fixed in this stub, while the library's configuration takes the
        // connect timeout.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        downloadExecutor = Executors.newFixedThreadPool(PARALLEL_DOWNLOADS, daemon("FileDownloader"));
        deleteExecutor = Executors.newSingleThreadExecutor(daemon("FileDownloader-delete"));
        loadRecords();
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /** Every record; a completed one whose file has since gone reports status 8. */
    public static synchronized List<DownloadFileInfo> getDownloadFiles() {
        checkInit();
        for (DownloadFileInfo info : records.values()) {
            if (info.status == DownloadFileInfo.STATUS_COMPLETED && !new File(info.getFilePath()).exists()) {
                info.status = DownloadFileInfo.STATUS_FILE_NOT_EXIST;
                saveRecord(info);
            }
        }
        return new ArrayList<>(records.values());
    }

    /**
     * Queues the URL: a new one is downloaded, a paused or failed one resumed, a completed one whose
     * file has gone fetched again; one already queued or running, or completed, is left alone.
     */
    public static synchronized void start(String url) {
        checkInit();
        if (url == null || tasks.containsKey(url)) {
            return;
        }
        DownloadFileInfo info = records.get(url);
        if (info == null) {
            info = new DownloadFileInfo(url, fileNameOf(url), configuration.fileDownloadDir);
            records.put(url, info);
        } else if (info.status == DownloadFileInfo.STATUS_COMPLETED && new File(info.getFilePath()).exists()) {
            return;
        }
        Task task = new Task(info);
        tasks.put(url, task);
        final DownloadFileInfo waiting = info;
        report(info, DownloadFileInfo.STATUS_WAITING, new Event() {
            public void send(OnFileDownloadStatusListener l) {
                l.onFileDownloadStatusWaiting(waiting);
            }
        });
        downloadExecutor.execute(task);
    }

    public static void start(List<String> urls) {
        for (String url : new ArrayList<>(urls)) {
            start(url);
        }
    }

    public static synchronized void pauseAll() {
        checkInit();
        for (Task task : new ArrayList<>(tasks.values())) {
            pause(task);
        }
    }

    /**
     * Pauses the download if it runs, then removes its record and its ".temp" file, and the
     * downloaded file too when deleteDownloadedFile is true. Runs in the background; listener may
     * be null.
     */
    public static synchronized void delete(final String url, final boolean deleteDownloadedFile,
                                           final OnDeleteDownloadFileListener listener) {
        checkInit();
        deleteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final DownloadFileInfo info;
                Task task;
                synchronized (FileDownloader.class) {
                    info = records.get(url);
                    task = tasks.get(url);
                    if (task != null) {
                        pause(task);
                    } else {
                        task = stopping.get(url);
                    }
                }
                if (info == null) {
                    postDelete(listener, new Runnable() {
                        public void run() {
                            listener.onDeleteDownloadFileFailed(null,
                                    new DeleteDownloadFileFailReason("no download has the URL " + url));
                        }
                    });
                    return;
                }
                postDelete(listener, new Runnable() {
                    public void run() {
                        listener.onDeleteDownloadFilePrepared(info);
                    }
                });
                if (task != null) {
                    task.awaitEnd();
                }
                synchronized (FileDownloader.class) {
                    if (records.get(url) == info) {
                        records.remove(url);
                        prefs().edit().remove(url).apply();
                    }
                }
                info.getTempFile().delete();
                File file = new File(info.getFilePath());
                final boolean deleted = !deleteDownloadedFile || !file.exists() || file.delete();
                postDelete(listener, new Runnable() {
                    public void run() {
                        if (deleted) {
                            listener.onDeleteDownloadFileSuccess(info);
                        } else {
                            listener.onDeleteDownloadFileFailed(info,
                                    new DeleteDownloadFileFailReason("cannot delete " + info.getFilePath()));
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- the download of one URL

    private static final class Task implements Runnable {
        final DownloadFileInfo info;
        private final Task previous;  // the paused task of the same URL that may still be writing
        private boolean paused;   // guarded by FileDownloader.class
        private boolean started;  // guarded by FileDownloader.class
        private volatile Call call;
        private final CountDownLatch ended = new CountDownLatch(1);

        Task(DownloadFileInfo info) {
            this.info = info;
            this.previous = stopping.get(info.getUrl());
        }

        /** Stops the transfer; the worker reports the pause once it has stopped. */
        void cancel() {
            paused = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        void awaitEnd() {
            try {
                ended.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            synchronized (FileDownloader.class) {
                if (paused) {
                    ended.countDown();
                    return;
                }
                started = true;
            }
            if (previous != null) {
                previous.awaitEnd();
            }
            try {
                download(this);
            } finally {
                synchronized (FileDownloader.class) {
                    if (tasks.get(info.getUrl()) == this) {
                        tasks.remove(info.getUrl());
                    }
                    if (stopping.get(info.getUrl()) == this) {
                        stopping.remove(info.getUrl());
                    }
                }
                ended.countDown();
            }
        }

        boolean isPaused() {
            synchronized (FileDownloader.class) {
                return paused;
            }
        }
    }

    /** Thrown inside a transfer for a failure that no retry can mend. */
    private static final class Failure extends Exception {
        final FileDownloadStatusFailReason reason;

        Failure(FileDownloadStatusFailReason reason) {
            this.reason = reason;
        }
    }

    private static void pause(Task task) {
        task.cancel();
        tasks.remove(task.info.getUrl());
        if (task.started) {
            stopping.put(task.info.getUrl(), task);
        } else {
            // never ran: reported here, the queued run returns at once
            task.ended.countDown();
            reportPaused(task.info);
        }
    }

    private static void download(final Task task) {
        final DownloadFileInfo info = task.info;
        report(info, DownloadFileInfo.STATUS_PREPARING, new Event() {
            public void send(OnFileDownloadStatusListener l) {
                l.onFileDownloadStatusPreparing(info);
            }
        });
        int retries = 0;
        while (true) {
            long before = info.downloadedSize;
            try {
                transfer(task);
                return;
            } catch (Failure f) {
                reportFailed(info, f.reason);
                return;
            } catch (IOException e) {
                if (task.isPaused()) {
                    reportPaused(info);
                    return;
                }
                // A connection that dropped after bringing data is tried again from where it stopped.
                if (info.downloadedSize > before && retries < MAX_RETRIES) {
                    final int times = ++retries;
                    notifyListeners(new Event() {
                        public void send(OnFileDownloadStatusListener l) {
                            l.onFileDownloadStatusRetrying(info, times);
                        }
                    });
                    continue;
                }
                String type = e instanceof SocketTimeoutException || e instanceof InterruptedIOException
                        ? FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT
                        : FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
                reportFailed(info, new FileDownloadStatusFailReason(info.getUrl(), String.valueOf(e.getMessage()), type, e));
                return;
            }
        }
    }

    private static void transfer(Task task) throws IOException, Failure {
        final DownloadFileInfo info = task.info;
        HttpUrl httpUrl = HttpUrl.parse(info.getUrl());
        if (httpUrl == null) {
            throw new Failure(new FileDownloadStatusFailReason(info.getUrl(), "not an http(s) URL: " + info.getUrl(),
                    FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, null));
        }
        File dir = new File(info.getFileDir());
        File temp = info.getTempFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new Failure(new FileDownloadStatusFailReason(info.getUrl(), "cannot create " + dir,
                    FileDownloadStatusFailReason.TYPE_FILE_IO, null));
        }
        long offset = temp.exists() ? temp.length() : 0;
        Request.Builder request = new Request.Builder().url(httpUrl);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        Call call = client.newCall(request.build());
        task.call = call;
        if (task.isPaused()) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (response.code() == 416 && offset > 0) {
                // the saved part is no use for this file any more: start over
                temp.delete();
                info.downloadedSize = 0;
                response.close();
                transfer(task);
                return;
            }
            if (response.code() != 200 && response.code() != 206) {
                throw new Failure(new FileDownloadStatusFailReason(info.getUrl(),
                        "HTTP " + response.code() + " " + response.message(),
                        response.code() == 404 ? FileDownloadStatusFailReason.TYPE_URL_ILLEGAL
                                : FileDownloadStatusFailReason.TYPE_BAD_HTTP_RESPONSE_CODE, null));
            }
            boolean append = response.code() == 206;
            if (!append) {
                offset = 0;
            }
            long length = response.body().contentLength();
            info.fileSize = length < 0 ? 0 : offset + length;
            info.downloadedSize = offset;
            report(info, DownloadFileInfo.STATUS_PREPARED, new Event() {
                public void send(OnFileDownloadStatusListener l) {
                    l.onFileDownloadStatusPrepared(info);
                }
            });
            if (length > 0 && dir.getUsableSpace() < length) {
                throw new Failure(new FileDownloadStatusFailReason(info.getUrl(),
                        "needs " + length + " bytes, " + dir.getUsableSpace() + " free",
                        FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL, null));
            }
            report(info, DownloadFileInfo.STATUS_DOWNLOADING, new Event() {
                public void send(OnFileDownloadStatusListener l) {
                    l.onFileDownloadStatusDownloading(info, 0, -1);
                }
            });
            copy(task, response.body().byteStream(), temp, append);
        }
        if (info.fileSize > 0 && info.downloadedSize < info.fileSize) {
            throw new IOException("connection closed at " + info.downloadedSize + " of " + info.fileSize);
        }
        info.fileSize = info.downloadedSize;
        File file = new File(info.getFilePath());
        file.delete();
        if (!temp.renameTo(file)) {
            throw new Failure(new FileDownloadStatusFailReason(info.getUrl(), "cannot rename " + temp + " to " + file,
                    FileDownloadStatusFailReason.TYPE_FILE_IO, null));
        }
        report(info, DownloadFileInfo.STATUS_COMPLETED, new Event() {
            public void send(OnFileDownloadStatusListener l) {
                l.onFileDownloadStatusCompleted(info);
            }
        });
    }

    private static void copy(Task task, InputStream in, File temp, boolean append) throws IOException, Failure {
        DownloadFileInfo info = task.info;
        byte[] buffer = new byte[16 * 1024];
        long lastTime = System.currentTimeMillis();
        long lastSize = info.downloadedSize;
        OutputStream out;
        try {
            out = new FileOutputStream(temp, append);
        } catch (IOException e) {
            throw new Failure(new FileDownloadStatusFailReason(info.getUrl(), "cannot write " + temp,
                    FileDownloadStatusFailReason.TYPE_FILE_IO, e));
        }
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    throw new Failure(new FileDownloadStatusFailReason(info.getUrl(), "cannot write " + temp,
                            temp.getUsableSpace() < buffer.length ? FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL
                                    : FileDownloadStatusFailReason.TYPE_FILE_IO, e));
                }
                info.downloadedSize += n;
                if (task.isPaused()) {
                    throw new IOException("paused");
                }
                long now = System.currentTimeMillis();
                if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                    float speed = (info.downloadedSize - lastSize) / 1024f / ((now - lastTime) / 1000f);
                    reportProgress(info, speed, remainingSeconds(info, speed));
                    lastTime = now;
                    lastSize = info.downloadedSize;
                }
            }
        } finally {
            out.close();
        }
    }

    private static long remainingSeconds(DownloadFileInfo info, float speedKb) {
        if (info.fileSize <= 0 || speedKb <= 0) {
            return -1;
        }
        return (long) ((info.fileSize - info.downloadedSize) / 1024f / speedKb);
    }

    // ---------------------------------------------------------------- reports

    private interface Event {
        void send(OnFileDownloadStatusListener listener);
    }

    private static void notifyListeners(final Event event) {
        final Handler handler;
        synchronized (FileDownloader.class) {
            handler = mainHandler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    event.send(listener);
                }
            }
        });
    }

    private static void postDelete(OnDeleteDownloadFileListener listener, Runnable callback) {
        if (listener != null) {
            mainHandler.post(callback);
        }
    }

    private static void reportProgress(final DownloadFileInfo info, final float speed, final long remaining) {
        notifyListeners(new Event() {
            public void send(OnFileDownloadStatusListener l) {
                l.onFileDownloadStatusDownloading(info, speed, remaining);
            }
        });
    }

    private static void reportPaused(final DownloadFileInfo info) {
        report(info, DownloadFileInfo.STATUS_PAUSED, new Event() {
            public void send(OnFileDownloadStatusListener l) {
                l.onFileDownloadStatusPaused(info);
            }
        });
    }

    private static void reportFailed(final DownloadFileInfo info, final FileDownloadStatusFailReason reason) {
        report(info, DownloadFileInfo.STATUS_ERROR, new Event() {
            public void send(OnFileDownloadStatusListener l) {
                l.onFileDownloadStatusFailed(info.getUrl(), info, reason);
            }
        });
    }

    // ---------------------------------------------------------------- records

    /** Sets the status, saves the record and sends the callback as one step. */
    private static synchronized void report(DownloadFileInfo info, int status, Event event) {
        info.status = status;
        saveRecord(info);
        notifyListeners(event);
    }

    private static synchronized SharedPreferences prefs() {
        return configuration.context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
    }

    /** One entry per URL: "status\tfileSize\tfileName\tfileDir". */
    private static void saveRecord(DownloadFileInfo info) {
        synchronized (FileDownloader.class) {
            if (records.get(info.getUrl()) != info) {
                return; // deleted meanwhile
            }
        }
        prefs().edit().putString(info.getUrl(),
                info.status + "\t" + info.fileSize + "\t" + info.getFileName() + "\t" + info.getFileDir()).apply();
    }

    private static void loadRecords() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\t", 4);
            if (parts.length < 4) {
                continue;
            }
            DownloadFileInfo info = new DownloadFileInfo(entry.getKey(), parts[2], parts[3]);
            int status = Integer.parseInt(parts[0]);
            // downloads cut off by the end of the process count as paused
            info.status = status < DownloadFileInfo.STATUS_COMPLETED ? DownloadFileInfo.STATUS_PAUSED : status;
            info.fileSize = Long.parseLong(parts[1]);
            info.downloadedSize = status == DownloadFileInfo.STATUS_COMPLETED ? info.fileSize : info.getTempFile().length();
            records.put(info.getUrl(), info);
        }
    }

    private static String fileNameOf(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && !httpUrl.pathSegments().isEmpty()) {
            String last = httpUrl.pathSegments().get(httpUrl.pathSegments().size() - 1);
            if (!last.isEmpty()) {
                return last;
            }
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(Math.abs(url.hashCode())) : name;
    }

    private static void checkInit() {
        if (configuration == null) {
            throw new IllegalStateException("FileDownloader.init(configuration) has not been called");
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
