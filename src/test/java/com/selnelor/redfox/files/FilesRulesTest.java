/*
 * Checks the rules the file jobs rely on against a local Camera server on Camera.IP port 80. The
 * server is started before every test and stopped after it, and the local save folder is emptied
 * first. FileBean parsing is tested from names alone. The grouping test stores dated files and
 * reads FileSortActivity's groups after each sort choice. The download tests record
 * FileDownloader's callbacks by name, then compare that record, the saved bytes and statuses().
 * Each file the camera stores takes the next number, so the first stored file is 0001.
 */
package com.selnelor.redfox.files;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.view.FileSortActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.selnelor.redfox.files.FilesJobsTest.DIR;
import static com.selnelor.redfox.files.FilesJobsTest.groups;
import static com.selnelor.redfox.files.FilesJobsTest.pick;
import static com.selnelor.redfox.files.FilesJobsTest.statuses;
import static com.selnelor.redfox.files.FilesJobsTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the file jobs rest on: the camera's file names, the grouping, the downloader's states and failures. */
@RunWith(RobolectricTestRunner.class)
public class FilesRulesTest {
    private Camera camera;

    @Before
    public void start() throws Exception {
        // Points external storage at FileUtil.ABSOLUTE_PATH, so the downloader's save folder lies
        // under the path the assertions read.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.ABSOLUTE_PATH).toPath());
        // Leftover files from an earlier test would make the existence checks pass or fail on
        // their own; listFiles gives null when the folder does not exist yet.
        File[] old = new File(FileUtil.O2_SAVE_PIC_PATH).listFiles();
        for (File file : old == null ? new File[0] : old) {
            assertTrue(file.delete());
        }
        camera = new Camera().start();
        // The camera must answer on port 80 before any test sends it a request.
        assertTrue(Socks.inForce(Camera.IP, 80));
    }

    @After
    public void stop() {
        camera.stop();
    }

    /** A name is four characters and a number; the thumbnail is its .THM, a video's stream its .LRV. */
    @Test
    public void fileNamesAndUrls() {
        FileBean video = new FileBean(DIR + "NORM0002.MP4");
        // The index comes from the digits after the four-character prefix: NORM0002 gives 2, and
        // an .MP4 makes type true.
        assertEquals("NORM0002 NORM0002.MP4 " + DIR + " 2 true", video.getFileName() + " " + video.getFileNameSuffix()
                + " " + video.getRelativePath() + " " + video.getIndex() + " " + video.getType());
        assertEquals("http://192.168.0.1/" + DIR + "NORM0002.MP4", video.getAbsolutePath());
        assertEquals("http://192.168.0.1/" + DIR + "NORM0002.THM", video.getFileThumbnail());
        assertEquals("http://192.168.0.1/" + DIR + "NORM0002.LRV", video.getFileVideoThumbnail());
        FileBean photo = new FileBean(DIR + "B0010003.JPG");
        // B0010003 splits as prefix B001 and number 0003, so its index is 3 and, as a JPG, its
        // type is false with no .LRV stream.
        assertEquals("http://192.168.0.1/" + DIR + "B0010003.THM 3 false", photo.getFileThumbnail() + " " + photo.getIndex() + " " + photo.getType());
        assertNull(photo.getFileVideoThumbnail());

        String[] prefixes = {"SING", "C001", "B001", "L001", "DLAY", "NORM", "SLOW", "LPSE", "ABCD"};
        int[] groups = new int[prefixes.length];
        for (int i = 0; i < prefixes.length; i++) {
            groups[i] = new FileBean(DIR + prefixes[i] + "0007.JPG").getGroupTypeIndex();
        }
        // The group index follows the prefix order in the list, 0 through 7; an unknown prefix
        // such as ABCD gets -1.
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, -1}, groups);
        try {
            // SINGLE leaves "LE" where the number should be, so parsing it throws.
            new FileBean(DIR + "SINGLE.JPG");
            throw new AssertionError("a name without a number was taken");
        } catch (NumberFormatException expected) {
            // the camera never names a file so
        }
    }

    /** By type: one group per kind in the list's order from the newest file's kind; by date: newest day first, across a year. */
    @Test
    public void dateAndTypeGrouping() throws Exception {
        String[] kinds = {"SING", "C001", "B001", "L001", "DLAY", "NORM", "SLOW", "LPSE"};
        String[] days = {"20261231", "20270101", "20261231", "20270102", "20270101", "20261130", "20270102", "20261231"};
        for (int i = 0; i < kinds.length; i++) {
            // Stored in this order, kinds[i] gets number i+1; NORM, SLOW and LPSE, from index 5
            // on, come back as .MP4 files. Each name is mapped to its day at noon.
            camera.files.put(camera.store(kinds[i], i >= 5 ? 60 : 5), days[i] + "120000");
        }
        FileSortActivity files = Robolectric.buildActivity(FileSortActivity.class).setup().get();
        // The first view is one all-files group with the highest number first; the condition is
        // awaited because the listing does not arrive at once.
        until("listed", () -> groups(files).startsWith("[file.sort.type.all: LPSE0008.MP4 SLOW0007.MP4"));

        pick(files, R.id.sort_type);
        int[] names = {R.string.video_timelapse, R.string.photo_capture, R.string.photo_multi_burst, R.string.photo_burst,
                R.string.photo_timelapse, R.string.photo_timer, R.string.video_recorder, R.string.video_slow};
        // LPSE0008 is the newest file, so its kind heads the list. The other kinds follow in
        // group-index order: SING, C001, B001, L001, DLAY, NORM, SLOW.
        String[] expected = {"LPSE0008.MP4", "SING0001.JPG", "C0010002.JPG", "B0010003.JPG", "L0010004.JPG", "DLAY0005.JPG",
                "NORM0006.MP4", "SLOW0007.MP4"};
        StringBuilder byType = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            byType.append(i == 0 ? "" : ", ").append(files.getString(names[i])).append(": ").append(expected[i]);
        }
        assertEquals(byType + "]", groups(files));

        pick(files, R.id.sort_time);
        // Within each day the highest number comes first: 20270102 holds SLOW0007 before L0010004.
        // The year boundary changes nothing, because 20270101 still sorts above 20261231.
        until("by date", () -> groups(files).equals("[20270102: SLOW0007.MP4 L0010004.JPG, 20270101: DLAY0005.JPG C0010002.JPG, "
                + "20261231: LPSE0008.MP4 B0010003.JPG SING0001.JPG, 20261130: NORM0006.MP4]"));
    }

    /** waiting → preparing → prepared → downloading → completed; a pause stops it, a new start finishes it. */
    @Test
    public void downloadStatusTransitions() throws Exception {
        String name = camera.store("NORM", 60);
        // The listener must be registered before start, or the waiting callback would be missed.
        List<String> seen = record();
        String url = "http://" + Camera.IP + "/" + name;
        FileDownloader.start(url);
        until("completed", () -> seen.contains("completed"));
        // downloading appears once, because the listener drops repeats of it.
        assertEquals("[waiting, preparing, prepared, downloading, completed]", seen.toString());
        File saved = new File(FileUtil.O2_SAVE_PIC_PATH, "NORM0001.MP4");
        // The saved copy must match, byte for byte, what the camera served for that name.
        assertArrayEquals(FilesJobsTest.served(name), Files.readAllBytes(saved.toPath()));

        seen.clear();
        // The camera holds back on this latch, which is released only after the pause has been
        // seen.
        camera.hold = new CountDownLatch(1);
        String photo = "http://" + Camera.IP + "/" + camera.store("SING", 5);
        FileDownloader.start(photo);
        until("asked", () -> seen.contains("preparing"));
        FileDownloader.pauseAll();
        until("paused", () -> seen.contains("paused"));
        assertEquals("[5, 6]", statuses());
        camera.hold.countDown();
        FileDownloader.start(photo);
        until("resumed", () -> seen.contains("completed"));
        assertEquals("[5, 5]", statuses());
        // Restarting a paused file goes through waiting and preparing again instead of resuming at
        // prepared.
        assertEquals("[waiting, preparing, paused, waiting, preparing, prepared, downloading, completed]", seen.toString());
        assertTrue(new File(FileUtil.O2_SAVE_PIC_PATH, "SING0002.JPG").length() > 0);
    }

    /** A file the camera lacks fails as an illegal URL; a camera gone fails as refused; neither leaves a file. */
    @Test
    public void failedDownload() throws Exception {
        List<String> seen = record();
        // SING0009 was never stored, so the camera has no such file.
        FileDownloader.start("http://" + Camera.IP + "/" + DIR + "SING0009.JPG");
        until("failed", () -> seen.contains("failed url_illegal"));
        assertEquals("[7]", statuses());
        // With the camera stopped, the connection itself is refused; the @After stop then runs on
        // a camera that is already stopped.
        camera.stop();
        FileDownloader.start("http://" + Camera.IP + "/" + DIR + "NORM0010.MP4");
        until("failed", () -> seen.contains("failed network_denied"));
        assertEquals("[7, 7]", statuses());
        assertFalse(new File(FileUtil.O2_SAVE_PIC_PATH, "SING0009.JPG").exists() || new File(FileUtil.O2_SAVE_PIC_PATH, "NORM0010.MP4").exists());
    }

    /** The downloader's callbacks, by name, as they reach the main thread. */
    private static List<String> record() {
        List<String> seen = new ArrayList<>();
        FileDownloader.registerDownloadStatusListener(new OnSimpleFileDownloadStatusListener() {
            @Override
            public void onFileDownloadStatusWaiting(DownloadFileInfo info) {
                seen.add("waiting");
            }

            @Override
            public void onFileDownloadStatusPreparing(DownloadFileInfo info) {
                seen.add("preparing");
            }

            @Override
            public void onFileDownloadStatusPrepared(DownloadFileInfo info) {
                seen.add("prepared");
            }

            @Override
            public void onFileDownloadStatusDownloading(DownloadFileInfo info, float speed, long remaining) {
                // The downloading callback fires repeatedly as progress arrives; only the first
                // one after another state is kept.
                if (!seen.get(seen.size() - 1).equals("downloading")) {
                    seen.add("downloading");
                }
            }

            @Override
            public void onFileDownloadStatusPaused(DownloadFileInfo info) {
                seen.add("paused");
            }

            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
                seen.add("completed");
            }

            @Override
            public void onFileDownloadStatusFailed(String url, DownloadFileInfo info, FileDownloadStatusFailReason reason) {
                // The reason's type is recorded as text, such as url_illegal or network_denied,
                // which is what the failure test waits for.
                seen.add("failed " + reason.getType());
            }
        });
        return seen;
    }
}
