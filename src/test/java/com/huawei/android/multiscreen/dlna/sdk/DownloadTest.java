/*
 * Downloads a file over real HTTP from a loopback HttpServer and checks FileDownloadManager's
 * status, saved bytes and progress. It then downloads a path that no server context matches, which
 * HttpServer answers with 404, and checks that cancelling that ended download returns. The server
 * answers HEAD with the file length and GET with the requested byte range. The test waits on
 * status through StandIn.await while idling the main looper.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.huawei.android.multiscreen.dlna.sdk.download.DownloadingInfo;
import com.huawei.android.multiscreen.dlna.sdk.download.EDownloadingStatus;
import com.huawei.android.multiscreen.dlna.sdk.download.FileDownloadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * serve fills this array with i*31 truncated to a byte; for example, i = 9 gives 279, stored
     * as 23. The repeating pattern makes a misplaced range show up as a byte mismatch.
     */
    private static final byte[] CLIP = new byte[200000];

    /** A file server on loopback that answers HEAD and byte ranges. */
    private static HttpServer serve() throws IOException {
        for (int i = 0; i < CLIP.length; i++) {
            CLIP[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/clip.mp4", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(CLIP.length));
                    // A length of -1 sends headers with no body, as a HEAD reply needs, while
                    // Content-Length still carries the file size.
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // Only closed ranges of the form bytes=from-to are parsed, so each GET must
                    // carry both ends.
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    int from = Integer.parseInt(bounds[0]);
                    int to = Integer.parseInt(bounds[1]);
                    // Both ends are inclusive: bytes=0-65535 sends 65536 bytes with status 206.
                    exchange.sendResponseHeaders(206, to - from + 1);
                    OutputStream out = exchange.getResponseBody();
                    out.write(CLIP, from, to - from + 1);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void awaitStatus(final FileDownloadManager downloads, final String url,
            final EDownloadingStatus status) throws Exception {
        StandIn.await(url + " " + status, new Callable<Boolean>() {
            public Boolean call() {
                // Idling the main looper runs any callbacks posted there before the status is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                DownloadingInfo info = downloads.getDownloadingInfo(url);
                // The info is null until the manager knows the URL, so the condition stays false
                // and the wait goes on rather than failing.
                return null != info && info.getDownloadingStatus() == status;
            }
        });
    }

    @Test
    public void downloadsAFileInRangesAndReportsAMissingOne() throws Exception {
        HttpServer server = serve();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
            final FileDownloadManager downloads = FileDownloadManager.getInstance(RuntimeEnvironment.getApplication());
            downloads.downloadRemoteFileToLocal(base + "clip.mp4", dir.getPath());
            awaitStatus(downloads, base + "clip.mp4", EDownloadingStatus.FINISHED);
            // The file is saved in the given folder under the last segment of the URL.
            assertArrayEquals(CLIP, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
            // A finished download reports progress of exactly 1.0, hence the zero tolerance.
            assertEquals(1.0, downloads.getDownloadingInfo(base + "clip.mp4").getDownloadingProgress(), 0.0);

            downloads.downloadRemoteFileToLocal(base + "gone.mp4", dir.getPath());
            // The 404 for this path ends in STOPPED, not FINISHED.
            awaitStatus(downloads, base + "gone.mp4", EDownloadingStatus.STOPPED);
            final String gone = base + "gone.mp4";
            // Cancelling runs on its own thread, so a cancel that never returns fails the
            // assertion after ten seconds instead of hanging the test.
            Thread cancel = new Thread(new Runnable() {
                public void run() {
                    downloads.cancelDownloadOneFile(gone);    // its worker has already ended
                }
            });
            cancel.start();
            cancel.join(10000);
            assertFalse("cancelling a stopped download returns", cancel.isAlive());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
