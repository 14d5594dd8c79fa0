// Stand-in for PLDroidPlayer's PLMediaPlayer (com.pili.pldroid.player.PLMediaPlayer), which no
// registry serves. A video player engine: it decodes and shows nothing. prepare() reads the source
// (a local file, or the first bytes of an http(s) URL; other schemes such as rtsp count as live
// streams and are taken as given) and fails with IOException when it cannot be read; for an MP4
// it takes the duration and the video size from the file's header boxes (an http source is read
// with Range requests). The position then runs with the clock while playing, and completion comes
// when it reaches the duration (never for a source of unknown duration). Listener callbacks are
// delivered on the main thread. PLVideoTextureView and the HiCamPlayer stand-in play through it.
package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps playback as a clock: while playing, the position is basePosition plus the uptime since
 * clockStart, capped at the duration, and a completion Runnable is posted on the main-thread
 * handler for the time that remains. pause, stop, reset, release and setDataSource each stop that
 * clock and cancel the pending completion. prepare reads the source outside the lock and keeps the
 * result only if the source has not changed in the meantime. Its probe walks at most 64 top-level
 * boxes until it finds moov, then reads mvhd's timescale and units, e.g. 90000 units at timescale
 * 600 give 90000*1000/600 = 150000 ms, and takes width and height as 16.16 fixed-point values from
 * the first trak's tkhd. Prepared, error and seek callbacks go through post, which drops them once
 * the player is released.
 */
public class PLMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer mp);
    }

    /** The source could not be read. */
    public static final int ERROR_CODE_IO_ERROR = -5;

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final int MAX_MOOV_BYTES = 16 * 1024 * 1024;
    private static final int TIMEOUT_MS = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String source;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long duration;        // ms, 0 when unknown
    private int videoWidth;
    private int videoHeight;
    private long basePosition;    // position when the clock last started or stopped
    private long clockStart;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (PLMediaPlayer.this) {
                if (!playing || released) {
                    return;
                }
                basePosition = duration;
                playing = false;
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(PLMediaPlayer.this);
            }
        }
    };

    public PLMediaPlayer() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public synchronized void setDataSource(String path) throws IOException {
        if (released) {
            throw new IllegalStateException("released");
        }
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("no data source");
        }
        stopClock();
        source = path;
        prepared = false;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        basePosition = 0;
    }

    /** Reads the source; IOException when it cannot be read. */
    public void prepare() throws IOException {
        String path;
        synchronized (this) {
            if (source == null || released) {
                throw new IllegalStateException("no data source");
            }
            path = source;
        }
        Probe probe = new Probe();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            probe.mp4(new HttpBytes(path, TIMEOUT_MS));
        } else if (path.startsWith("file://") || !path.contains("://")) {
            File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
            if (!file.isFile() || !file.canRead()) {
                throw new FileNotFoundException(file.getPath());
            }
            probe.mp4(new FileBytes(file));
        }
        synchronized (this) {
            if (!path.equals(source)) {
                throw new IOException("data source changed while preparing");
            }
            duration = probe.duration;
            videoWidth = probe.width;
            videoHeight = probe.height;
            basePosition = 0;
            prepared = true;
        }
    }

    /** prepare() in the background, then onPrepared, or onError when the source cannot be read. */
    public void prepareAsync() {
        new Thread("PLMediaPlayer-prepare") {
            @Override
            public void run() {
                try {
                    prepare();
                } catch (IOException | RuntimeException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onErrorListener != null) {
                                onErrorListener.onError(PLMediaPlayer.this, ERROR_CODE_IO_ERROR);
                            }
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(PLMediaPlayer.this);
                        }
                    }
                });
            }
        }.start();
    }

    public synchronized void start() {
        if (!prepared || released) {
            throw new IllegalStateException("not prepared");
        }
        if (playing) {
            return;
        }
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0; // played to the end: start again
        }
        clockStart = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
    }

    public synchronized void pause() {
        stopClock();
    }

    public synchronized void stop() {
        stopClock();
        basePosition = 0;
        prepared = false;
    }

    public synchronized void reset() {
        stop();
        source = null;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public synchronized void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void seekTo(long ms) {
        if (!prepared || released) {
            throw new IllegalStateException("not prepared");
        }
        if (duration > 0 && ms > duration) {
            ms = duration;
        }
        basePosition = Math.max(0, ms);
        clockStart = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(PLMediaPlayer.this);
                }
            }
        });
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + SystemClock.uptimeMillis() - clockStart;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public synchronized long getDuration() {
        return duration;
    }

    public synchronized int getVideoWidth() {
        return videoWidth;
    }

    public synchronized int getVideoHeight() {
        return videoHeight;
    }

    public synchronized HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (source != null) {
            metadata.put("source", source);
        }
        metadata.put("duration", String.valueOf(duration));
        metadata.put("width", String.valueOf(videoWidth));
        metadata.put("height", String.valueOf(videoHeight));
        return metadata;
    }

    private void stopClock() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
        handler.removeCallbacks(completion);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PLMediaPlayer.this) {
                    if (released) {
                        return;
                    }
                }
                callback.run();
            }
        });
    }

    // ------------------------------------------------------------ reading the source

    private interface Bytes {
        /** Up to length bytes from offset (fewer at the end of the source). */
        byte[] read(long offset, int length) throws IOException;
    }

    private static final class FileBytes implements Bytes {
        private final File file;

        FileBytes(File file) {
            this.file = file;
        }

        @Override
        public byte[] read(long offset, int length) throws IOException {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                int n = (int) Math.max(0, Math.min(length, in.length() - offset));
                byte[] bytes = new byte[n];
                in.seek(offset);
                in.readFully(bytes);
                return bytes;
            }
        }
    }

    private static final class HttpBytes implements Bytes {
        private final String url;
        private final OkHttpClient client;

        HttpBytes(String url, int timeoutMs) {
            this.url = url;
            this.client = HTTP.newBuilder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
        }

        @Override
        public byte[] read(long offset, int length) throws IOException {
            Request request = new Request.Builder().url(url)
                    .header("Range", "bytes=" + offset + "-" + (offset + length - 1)).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.code() == 416) {
                    return new byte[0];
                }
                if (response.code() != 206 && !(response.code() == 200 && offset == 0)) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                InputStream in = response.body().byteStream();
                byte[] bytes = new byte[length];
                int n = 0;
                int r;
                while (n < length && (r = in.read(bytes, n, length - n)) != -1) {
                    n += r;
                }
                return n == length ? bytes : java.util.Arrays.copyOf(bytes, n);
            }
        }
    }

    /** Duration and video size from an MP4's moov box (mvhd, and the first tkhd with a size). */
    private static final class Probe {
        long duration;
        int width;
        int height;

        void mp4(Bytes in) throws IOException {
            byte[] header = in.read(0, 16); // a source that cannot be read fails here
            long offset = 0;
            try {
                for (int i = 0; i < 64 && header.length >= 8; i++) {
                    long size = u32(header, 0);
                    String type = new String(header, 4, 4, StandardCharsets.US_ASCII);
                    int headerLength = 8;
                    if (size == 1 && header.length >= 16) {
                        size = u64(header, 8);
                        headerLength = 16;
                    }
                    if (size < headerLength) {
                        return; // not an MP4, or a box running to the end
                    }
                    if (type.equals("moov")) {
                        if (size - headerLength <= MAX_MOOV_BYTES) {
                            moov(in.read(offset + headerLength, (int) (size - headerLength)));
                        }
                        return;
                    }
                    offset += size;
                    header = in.read(offset, 16);
                }
            } catch (IOException e) {
                // the source was readable; its length stays unknown
            }
        }

        private void moov(byte[] b) {
            for (int p = 0; p + 8 <= b.length; ) {
                long size = u32(b, p);
                String type = new String(b, p + 4, 4, StandardCharsets.US_ASCII);
                if (size < 8 || p + size > b.length) {
                    return;
                }
                int q = p + 8; // version and flags
                if (type.equals("mvhd") && q + 32 <= b.length) {
                    boolean v1 = b[q] == 1;
                    long timescale = u32(b, q + (v1 ? 20 : 12));
                    long units = v1 ? u64(b, q + 24) : u32(b, q + 16);
                    if (timescale > 0) {
                        duration = units * 1000 / timescale;
                    }
                } else if (type.equals("trak") && width == 0) {
                    trak(b, q, (int) (p + size));
                }
                p += (int) size;
            }
        }

        private void trak(byte[] b, int start, int end) {
            for (int p = start; p + 8 <= end; ) {
                long size = u32(b, p);
                if (size < 8 || p + size > end) {
                    return;
                }
                if (new String(b, p + 4, 4, StandardCharsets.US_ASCII).equals("tkhd")) {
                    int q = p + 8;
                    int w = q + (b[q] == 1 ? 88 : 76);
                    if (w + 8 <= p + size) {
                        width = (int) (u32(b, w) >> 16);
                        height = (int) (u32(b, w + 4) >> 16);
                    }
                    return;
                }
                p += (int) size;
            }
        }

        private static long u32(byte[] b, int i) {
            return ((b[i] & 0xffL) << 24) | ((b[i + 1] & 0xffL) << 16) | ((b[i + 2] & 0xffL) << 8) | (b[i + 3] & 0xffL);
        }

        private static long u64(byte[] b, int i) {
            return (u32(b, i) << 32) | u32(b, i + 4);
        }
    }
}
