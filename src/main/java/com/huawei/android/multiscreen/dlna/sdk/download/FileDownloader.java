/*
 * Use is a fixed sequence: call initDownloaderInfo once, then call download, which blocks until
 * every range thread has ended. pauseDownload and cancelDownload may be called from another
 * thread; workers see them through volatile flags. The done array is shared by all worker threads.
 * Each thread adds only to its own slot, under the object lock, and total and writeProgress read
 * it under that same lock. The .cfg file holds the file size, the thread count and one long per
 * thread giving the bytes done from that thread's range start.
 */
package com.huawei.android.multiscreen.dlna.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one HTTP file into a directory with several threads, each fetching its own byte range.
 * What each thread has done is kept in a ".cfg" file beside the download, so a paused download goes
 * on where it stopped. Progress goes to the handler: what 2 with the bytes done in arg1; what 1 with
 * arg1 13 when the transfer starts and 12 when the file is complete.
 */
public class FileDownloader
{
    private static final String TAG = "FileDownloader";

    /**
     * Milliseconds, used for both connect and read on the HEAD request and on every range request.
     */
    private static final int TIMEOUT = 10000;

    private final String url;

    private final File saveDir;

    private final int threadNum;

    private final Handler handler;

    private File saveFile;

    private File cfgFile;

    /**
     * Set from the Content-Length header as an int, so a file larger than Integer.MAX_VALUE bytes
     * cannot be described.
     */
    private int fileSize;

    /**
     * Slot i counts the bytes that thread i has written from the start of its range; the sum of
     * all slots is the overall progress.
     */
    private long[] done;

    /**
     * Checked when fetch starts and before each read, so a pause takes effect after the current
     * buffer at the latest.
     */
    private volatile boolean stop;

    private volatile boolean cancel;

    public FileDownloader(Context context, String url, String saveDir, int threadNum, Handler handler)
    {
        this.url = url;
        this.saveDir = new File(saveDir);
        // A count below 1 is raised to 1, so the block size in download never divides by zero.
        this.threadNum = threadNum < 1 ? 1 : threadNum;
        this.handler = handler;
    }

    /**
     * Asks the server for the file's size and reads back the progress of an earlier run; false
     * when the server can't be reached or gives no size.
     */
    public boolean initDownloaderInfo()
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A HEAD request fetches only the headers; the code needs status 200 and a positive
            // length to continue.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0)
            {
                return false;
            }
            fileSize = conn.getContentLength();
        }
        catch (IOException e)
        {
            DebugLog.e(TAG, "initDownloaderInfo failed: " + url, e);
            return false;
        }
        finally
        {
            if (null != conn)
            {
                conn.disconnect();
            }
        }
        String name;
        try
        {
            name = new File(new URL(url).getPath()).getName();
        }
        catch (IOException e)
        {
            return false;
        }
        if (!saveDir.exists() && !saveDir.mkdirs())
        {
            return false;
        }
        saveFile = new File(saveDir, name);
        cfgFile = new File(saveDir, name + ".cfg");
        // A fresh zeroed array, which readProgress may then fill from an earlier run.
        done = new long[threadNum];
        readProgress();
        return true;
    }

    public int getFileSize()
    {
        return fileSize;
    }

    /**
     * Fetches the missing ranges and returns when all threads ended. Throws when a range failed; a
     * paused download keeps its progress, a cancelled one loses its file.
     */
    public int download() throws Exception
    {
        // Ceiling division. For fileSize 10 and 3 threads the block is 4, so the ranges are 0–3,
        // 4–7 and 8–9, and the last range is cut short by the min in the thread body.
        final long block = (fileSize + threadNum - 1) / threadNum;
        // The file is set to full length and a .cfg file is written before any bytes arrive.
        // Without that .cfg, readProgress would later take a full-length file as complete even if
        // the run was cut off.
        if (total() < fileSize)
        {
            send(1, 13);
            RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
            file.setLength(fileSize);
            file.close();
            writeProgress();
        }
        // One slot shared by all threads; if several ranges fail, the exception written last is
        // the one thrown.
        final IOException[] failure = new IOException[1];
        Thread[] threads = new Thread[threadNum];
        for (int i = 0; i < threadNum; i++)
        {
            final int index = i;
            threads[i] = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The end is inclusive. When there are more threads than bytes, a range
                        // can start past its end, for example fileSize 2 with 3 threads gives
                        // index 2 the range 2–1, and fetch returns at once.
                        fetch(index, index * block, Math.min(fileSize, (index + 1) * block) - 1);
                    }
                    catch (IOException e)
                    {
                        DebugLog.e(TAG, "range " + index + " failed", e);
                        failure[0] = e;
                    }
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads)
        {
            // join can throw InterruptedException, which download passes on to its caller.
            thread.join();
        }
        // A cancel removes both the data file and the progress file, and returns 0 whatever was
        // fetched.
        if (cancel)
        {
            saveFile.delete();
            cfgFile.delete();
            return 0;
        }
        // Progress is saved before a failure is rethrown, so a later run resumes from the last
        // bytes written.
        writeProgress();
        if (null != failure[0])
        {
            throw failure[0];
        }
        // Completion needs both that no pause happened and that every byte is present. Deleting
        // the .cfg lets readProgress treat the full-length file as done next time.
        if (!stop && total() >= fileSize)
        {
            cfgFile.delete();
            send(1, 12);
        }
        return (int) total();
    }

    private void fetch(int index, long from, long to) throws IOException
    {
        // Resumes after the bytes already counted for this slot; a finished slot gives a start
        // past the end.
        long start = from + done[index];
        if (start > to || stop)
        {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // HTTP byte ranges include both ends, which matches the inclusive end passed in.
        conn.setRequestProperty("Range", "bytes=" + start + "-" + to);
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        try
        {
            // Only 206 Partial Content is accepted. A server that ignores Range and answers 200
            // with the whole file counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
            {
                throw new IOException("no partial content: " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            file.seek(start);
            byte[] buffer = new byte[8192];
            int read;
            while (!stop && (read = in.read(buffer)) != -1)
            {
                file.write(buffer, 0, read);
                // Takes the same lock as total and writeProgress, so they never read a slot while
                // it is being updated.
                synchronized (this)
                {
                    done[index] += read;
                }
                // One progress message is sent per buffer written, carrying the overall total
                // rather than this thread's count.
                send(2, (int) total());
            }
            in.close();
        }
        finally
        {
            file.close();
            conn.disconnect();
        }
    }

    public void pauseDownload()
    {
        stop = true;
    }

    public void cancelDownload()
    {
        cancel = true;
        stop = true;
    }

    private synchronized long total()
    {
        long sum = 0;
        for (long d : done)
        {
            sum += d;
        }
        return sum;
    }

    private void send(int what, int arg1)
    {
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    /**
     * Progress of an earlier run, when it was for the same size and thread count. A file of the
     * full size without its progress file is complete.
     */
    private void readProgress()
    {
        // A full-length file with no .cfg beside it is taken as complete. Each slot gets its whole
        // range length, which is 4, 4 and 2 for size 10 and 3 threads; the max keeps ranges that
        // lie past the end at 0.
        if (saveFile.exists() && !cfgFile.exists() && saveFile.length() == fileSize)
        {
            long block = (fileSize + threadNum - 1) / threadNum;
            for (int i = 0; i < threadNum; i++)
            {
                done[i] = Math.max(0, Math.min(fileSize, (i + 1) * block) - i * block);
            }
            return;
        }
        // If either file is missing, all slots stay at zero and the download starts over.
        if (!cfgFile.exists() || !saveFile.exists())
        {
            return;
        }
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new FileInputStream(cfgFile));
            // Saved progress is used only when both the size and the thread count match; otherwise
            // the slots stay zero.
            if (in.readInt() == fileSize && in.readInt() == threadNum)
            {
                for (int i = 0; i < threadNum; i++)
                {
                    done[i] = in.readLong();
                }
            }
        }
        catch (IOException e)
        {
            // A truncated or unreadable file may have filled some slots before failing, so all of
            // them are reset.
            done = new long[threadNum];
        }
        finally
        {
            closeQuietly(in);
        }
    }

    private synchronized void writeProgress()
    {
        DataOutputStream out = null;
        try
        {
            out = new DataOutputStream(new FileOutputStream(cfgFile));
            // The layout must match readProgress exactly: an int size, an int thread count, then
            // threadNum longs.
            out.writeInt(fileSize);
            out.writeInt(threadNum);
            for (long d : done)
            {
                out.writeLong(d);
            }
        }
        catch (IOException e)
        {
            DebugLog.e(TAG, "writeProgress failed", e);
        }
        finally
        {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c)
    {
        if (null != c)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                DebugLog.w(TAG, "close failed");
            }
        }
    }
}
