/*
 * Drives the app's file jobs end to end: a Camera object serves a card of three files over HTTP,
 * the app is launched from Start on that camera's Wi-Fi, and each test moves between screens by
 * clicking the views that are shown and building the next activity from the intent that was
 * recorded. The tests cover browsing and sorting the camera's files, deleting, previewing a photo,
 * playing a video, downloading, managing the download queue, and the local gallery. Work that ends
 * later is awaited with until, which polls a condition while moving the main looper's clock along
 * with the wall clock. The helpers read app state through reflection (field), through the view
 * tree (images, shown, drawable), and through Robolectric's records of toasts, broadcasts and
 * started activities.
 */
package com.selnelor.redfox.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pili.pldroid.player.PLMediaPlayer;
import com.selnelor.camplayer.CameraActivity;
import com.selnelor.redfox.R;
import com.selnelor.redfox.Start;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.bean.FileGroupBean;
import com.selnelor.redfox.bean.FileGroupLocal;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.view.DownloadManageActivity;
import com.selnelor.redfox.view.FileSortActivity;
import com.selnelor.redfox.view.PhotoGalleryActivity;
import com.selnelor.redfox.view.PreviewActivity;
import com.selnelor.redfox.view.PreviewLocalActivity;
import com.selnelor.redfox.view.VideoActivity;
import com.selnelor.redfox.view.VideoPlayerActivity;
import com.selnelor.redfox.view.fragment.DownloadedFragment;
import com.selnelor.redfox.view.fragment.DownloadingFragment;
import com.selnelor.redfox.view.holder.DescHolder;
import com.selnelor.redfox.view.holder.LocalFileHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's files and the local gallery: each job from the launcher, the phone on the stand-in camera's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest {
    /**
     * The card folder the camera stores its files in; camera.files is keyed by DIR plus the file
     * name.
     */
    static final String DIR = "sd/DCIM/100MEDIA/";
    private Camera camera;
    private Activity home;

    @Before
    public void start() throws Exception {
        File storage = new File(FileUtil.ABSOLUTE_PATH);   // the app fixed its folders at its first start
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Empties both save folders so that files from an earlier test cannot satisfy this test's
        // checks; listFiles gives null when a folder does not exist.
        for (String folder : new String[]{FileUtil.O2_SAVE_PIC_PATH, FileUtil.S2_SAVE_PIC_PATH}) {
            File[] old = new File(folder).listFiles();
            for (File file : old == null ? new File[0] : old) {
                assertTrue(file.delete());
            }
        }
        camera = new Camera().start();
        assertTrue(Socks.inForce(Camera.IP, 80));
        // on the card: a photo, a video, a burst shot (named as the camera names them)
        camera.files.put(camera.store("SING", 5), "20261201080000");
        camera.files.put(camera.store("NORM", 60), "20261202090000");
        camera.files.put(camera.store("B001", 5), "20261202100000");
        onWifi("00:00:5e:00:53:01");                       // the camera's access point
        // Launches only after the camera is serving and the Wi-Fi is set, so the app finds both
        // already in place.
        home = Start.launch(null);
    }

    @After
    public void stop() {
        camera.stop();
    }

    /** The camera's files, all, by date (one getfileinfo per file) and by type; the choice is remembered. */
    @Test
    public void browse() throws Exception {
        FileSortActivity files = openFiles();
        // Before any sort is chosen there is one group holding all three files, in name order.
        assertEquals("[file.sort.type.all: B0010003.JPG NORM0002.MP4 SING0001.JPG]", groups(files));
        // Position 3 is the last file, since position 0 is not a file, so waiting for it means
        // every thumbnail has been requested.
        item(files, 3);                                          // the grid shown
        assertEquals("[B0010003.THM, NORM0002.THM, SING0001.THM]", images(files.findViewById(R.id.recyclerView)).toString());

        // Opens the sort menu; pick then passes the chosen item to the screen the same way the
        // popup would.
        click(files, R.id.action_bar_btn_right);
        pick(files, R.id.sort_time);
        // By date, the newer day comes first, and within a day the burst shot comes before the
        // video.
        until("by date", () -> groups(files).equals("[20261202: B0010003.JPG NORM0002.MP4, 20261201: SING0001.JPG]"));

        pick(files, R.id.sort_type);
        String byType = "[" + files.getString(R.string.photo_burst) + ": B0010003.JPG, " + files.getString(R.string.video_recorder)
                + ": NORM0002.MP4, " + files.getString(R.string.photo_capture) + ": SING0001.JPG]";
        assertEquals(byType, groups(files));

        files.finish();
        // A newly opened screen starts with the type sort, so the last choice outlives the
        // finished activity.
        FileSortActivity again = openFiles();                        // the next visit sorts by type at once
        assertEquals(byType, groups(again));
    }

    /** Several files selected and deleted on the camera; the list follows. */
    @Test
    public void deleteSeveral() throws Exception {
        FileSortActivity files = openFiles();
        // Positions 1 and 3 are the burst shot and the single photo, so deleting them leaves only
        // the video, both on screen and on the card.
        item(files, 1).selectedIndicate.performClick();
        item(files, 3).selectedIndicate.performClick();
        click(files, R.id.file_btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        until("deleted", () -> groups(files).equals("[file.sort.type.all: NORM0002.MP4]"));
        assertEquals("[" + DIR + "NORM0002.MP4]", camera.files.keySet().toString());
    }

    /** A camera photo: swipe, the detail popup, download, delete. */
    @Test
    public void viewPhoto() throws Exception {
        FileSortActivity files = openFiles();
        item(files, 1).imageView.performClick();
        // Tapping the burst shot opens the preview on that file.
        PreviewActivity preview = next(files, PreviewActivity.class);
        assertEquals("B0010003.JPG", preview.getTitle().toString());
        assertTrue(images(preview.findViewById(R.id.viewPager)).contains("B0010003.JPG"));   // the photo itself
        ViewPager pager = preview.findViewById(R.id.viewPager);
        // The pager holds all three files in list order, so page 2 is SING0001.JPG.
        pager.setCurrentItem(2);                                          // swipe twice
        assertEquals("SING0001.JPG", preview.getTitle().toString());

        click(preview, R.id.action_bar_btn_right);
        until("detail", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        String detail = ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
        // The detail text shows the full card path and the stored time in the yyyy/MM/dd HH:mm:ss
        // form.
        assertTrue(detail, detail.contains(DIR + "SING0001.JPG") && detail.contains("2026/12/01 08:00:00"));

        click(preview, R.id.file_btn_download);
        File saved = new File(FileUtil.O2_SAVE_PIC_PATH, "SING0001.JPG");
        until("downloaded", saved::isFile);

        click(preview, R.id.file_btn_delete);
        // Waits for the success toast, which appears only after the camera has confirmed the
        // delete.
        until("deleted", () -> preview.getString(R.string.pic_activity_delete_file_success).equals(toast()));
        assertFalse(camera.files.containsKey(DIR + "SING0001.JPG"));
        // The deleted photo was on the last page, so the page before it, page 1, is now the one
        // shown.
        assertEquals("NORM0002.MP4", preview.getTitle().toString());     // the last one went: the one before it shows
        assertEquals(1, pager.getCurrentItem());                          // and the pager shows it
    }

    /** A camera video plays its .LRV; the download button fetches the original. */
    @Test
    public void playVideo() throws Exception {
        FileSortActivity files = openFiles();
        // Position 2 is the video, the middle one of the three files.
        item(files, 2).imageView.performClick();
        VideoActivity video = next(files, VideoActivity.class);
        assertEquals("NORM0002.MP4", ((TextView) video.findViewById(R.id.file_name)).getText().toString());
        // Playback has started once the end time shows the clip's length.
        until("playing", () -> ((TextView) video.findViewById(R.id.end_time)).getText().toString().equals("00:10"));
        // The player is read by reflection from the view's "player" field to check which source it
        // opened.
        PLMediaPlayer player = field(video.findViewById(R.id.pl_video_texture_view), "player");
        assertEquals("http://192.168.0.1/" + DIR + "NORM0002.LRV 640x360", player.getMetadata().get("source")
                + " " + player.getVideoWidth() + "x" + player.getVideoHeight());   // the low-res copy
        click(video, R.id.download);
        File saved = new File(FileUtil.O2_SAVE_PIC_PATH, "NORM0002.MP4");
        until("original downloaded", saved::isFile);
        // The saved file must match the served .MP4 byte for byte, which proves the original was
        // fetched rather than the .LRV.
        assertArrayEquals(served(DIR + "NORM0002.MP4"), Files.readAllBytes(saved.toPath()));
    }

    /** All files downloaded into the app's folder, the video dated from the camera, media scans sent. */
    @Test
    public void download() throws Exception {
        FileSortActivity files = openFiles();
        click(files, R.id.file_btn_select_all);
        click(files, R.id.file_btn_download);
        // The toast reports how many files were queued, here "3".
        assertEquals(String.format(files.getString(R.string.file_activity_add_file_download), "3"), toast());
        File video = new File(FileUtil.O2_SAVE_PIC_PATH, "NORM0002.MP4");
        // The camera's stored time for the video, parsed in the default time zone; the download
        // must set it as the file's modification time.
        long created = new SimpleDateFormat("yyyyMMddHHmmss").parse("20261202090000").getTime();
        until("dated from the camera", () -> video.lastModified() == created);
        // Each saved file also sends a media-scan broadcast, and scanned() lists the names from
        // those broadcasts.
        until("all scanned", () -> scanned().equals("[B0010003.JPG, NORM0002.MP4, SING0001.JPG]"));
        assertEquals("[B0010003.JPG, NORM0002.MP4, SING0001.JPG]", new TreeSet<>(Arrays.asList(new File(FileUtil.O2_SAVE_PIC_PATH).list())).toString());
    }

    /** Downloads paused, one deleted, the rest resumed; the downloaded files grouped, one opened. */
    @Test
    @SuppressWarnings("unchecked")
    public void manageDownloads() throws Exception {
        camera.hold = new CountDownLatch(1);                                // a slow link: nothing arrives yet
        FileSortActivity files = openFiles();
        click(files, R.id.file_btn_select_all);
        click(files, R.id.file_btn_download);
        // Files join the queue in the background, so the test waits for all three before it opens
        // the manager.
        until("queued", () -> FileDownloader.getDownloadFiles().size() == 3);   // queued in the background
        click(files, R.id.file_btn_download_manager);
        DownloadManageActivity manager = next(files, DownloadManageActivity.class);
        DownloadingFragment downloading = (DownloadingFragment) manager.getSupportFragmentManager().getFragments().get(0);
        GridView queue = downloading.getView().findViewById(R.id.list_downloading);
        until("listed", () -> queue.getCount() == 3);

        // This control acts on the whole queue: the first click pauses every download and the
        // second one resumes them.
        downloading.getView().findViewById(R.id.download_status_ctrl).performClick();  // pause all
        until("paused", () -> statuses().equals("[6, 6, 6]"));
        click(manager, R.id.edit);
        int burst = 0;
        // Finds the burst shot's entry by its URL instead of assuming its place in the queue.
        while (!FileDownloader.getDownloadFiles().get(burst).getUrl().endsWith("B0010003.JPG")) {
            burst++;
        }
        // In edit mode, clicking an item selects it for the delete button.
        queue.performItemClick(null, burst, 0);
        downloading.getView().findViewById(R.id.delete).performClick();
        until("deleted", () -> statuses().equals("[6, 6]") && queue.getCount() == 2);

        // Releases the held camera responses before resuming, so that the two remaining downloads
        // can finish and leave the queue.
        camera.hold.countDown();
        downloading.getView().findViewById(R.id.download_status_ctrl).performClick();  // resume
        until("done", () -> statuses().equals("[5, 5]") && queue.getCount() == 0);
        File video = new File(FileUtil.O2_SAVE_PIC_PATH, "NORM0002.MP4");   // dated after completion, as in download()
        long created = new SimpleDateFormat("yyyyMMddHHmmss").parse("20261202090000").getTime();
        until("dated from the camera", () -> video.lastModified() == created);
        // The deleted download never wrote its file.
        assertFalse(new File(FileUtil.O2_SAVE_PIC_PATH, "B0010003.JPG").exists());

        click(manager, R.id.file_downloaded);
        // The downloaded tab's fragment is the second one in the fragment manager.
        DownloadedFragment downloaded = (DownloadedFragment) manager.getSupportFragmentManager().getFragments().get(1);
        // The regex accepts the two files in either order, because their order within the single
        // group is not fixed.
        until("listed", () -> localGroups(downloaded).matches("\\[sort\\.type\\.all: (NORM0002\\.MP4 SING0001\\.JPG|SING0001\\.JPG NORM0002\\.MP4)]"));
        manager.onMenuItemClick(menuItem(manager, R.id.sort_type));
        assertEquals("[" + manager.getString(R.string.photo_capture) + ": SING0001.JPG, " + manager.getString(R.string.video_recorder)
                + ": NORM0002.MP4]", localGroups(downloaded));
        manager.onMenuItemClick(menuItem(manager, R.id.sort_time));       // the video by the camera's date; a photo by its EXIF date
        assertEquals("[2026-12-01: SING0001.JPG, 2026-12-02: NORM0002.MP4]", localGroups(downloaded));

        RecyclerView grid = downloaded.getView().findViewById(R.id.recycler_view_downloaded);
        until("laid out", () -> grid.findViewHolderForAdapterPosition(1) != null);
        ((LocalFileHolder) grid.findViewHolderForAdapterPosition(1)).imageView.performClick();
        PreviewLocalActivity local = next(manager, PreviewLocalActivity.class);
        assertEquals(0, local.getIntent().getIntExtra(DownloadedFragment.CURRENT_ITEM, -1));
        assertEquals("SING0001.JPG", ((List<File>) local.getIntent().getSerializableExtra(DownloadedFragment.FILE_ARRAY_LIST)).get(0).getName());
    }

    /** The phone's own shots by date, previewed, swiped, deleted, shared; a video plays. */
    @Test
    public void localGallery() throws Exception {
        File s2 = new File(FileUtil.S2_SAVE_PIC_PATH);
        assertTrue(s2.isDirectory() || s2.mkdirs());
        // Three 320x240 JPEGs named by their times, so two share one day and the third falls on
        // the day before.
        for (String name : new String[]{"20261201080000.jpg", "20261202090000.jpg", "20261202100000.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(s2, name))) {
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // A 116-byte moov box wrapping a 108-byte mvhd box: version and flags 0, creation and
        // modification times 0, timescale 1000, then duration 3000, which is 3000 / 1000 = 3 s;
        // the remaining bytes stay zero.
        ByteBuffer mp4 = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes("US-ASCII")).putInt(108)
                .put("mvhd".getBytes("US-ASCII")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000);  // 3 s long
        Files.write(new File(s2, "20261202110000.mp4").toPath(), mp4.array());
        home.findViewById(R.id.photo).performClick();
        PhotoGalleryActivity gallery = next(home, PhotoGalleryActivity.class);
        // The gallery groups by day, newest day first and newest shot first within a day; the
        // video is not listed in this photo view.
        assertEquals("[2026-12-02: 20261202100000.jpg 20261202090000.jpg, 2026-12-01: 20261201080000.jpg]", localGroups(gallery));

        // The long click enters select mode and cancel leaves it, so the next plain click opens
        // the preview instead of selecting the item.
        localItem(gallery, 2).imageView.performLongClick();                  // select mode, then cancelled
        click(gallery, R.id.cancel);
        localItem(gallery, 2).imageView.performClick();                      // the older shot of the 2nd
        PreviewLocalActivity preview = next(gallery, PreviewLocalActivity.class);
        RFApplication app = (RFApplication) preview.getApplication();
        // The clicked photo is the second in the gallery's file list, which is why the preview
        // opens at index 1.
        assertEquals(1, app.currentItem);
        Bitmap photo = picture(preview.findViewById(R.id.viewPager), "20261202090000.jpg");   // the file, decoded
        Bitmap file = BitmapFactory.decodeFile(new File(s2, "20261202090000.jpg").getPath());
        // The preview decodes the whole file, so its size matches what BitmapFactory makes of the
        // same file.
        assertEquals(file.getWidth() + "x" + file.getHeight(), photo.getWidth() + "x" + photo.getHeight());
        assertNotNull(picture(gallery.findViewById(R.id.recycler_view), "20261201080000.jpg"));   // a thumbnail
        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(0);    // swipe back
        assertEquals("20261202100000.jpg", app.fileArrayList.get(app.currentItem).getName());

        // The two Wi-Fi states differ only in their BSSID, so the app decides between sending the
        // user to the Wi-Fi settings and sharing by the access point it is joined to.
        click(preview, R.id.file_btn_share);                                 // on the camera's Wi-Fi
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(preview).getNextStartedActivity().getAction());
        onWifi("02:11:22:33:44:55");                                         // a home access point
        click(preview, R.id.file_btn_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());

        click(preview, R.id.file_btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The shown photo is deleted after the confirm dialog; the check waits until the file is
        // gone and the shared list holds one entry.
        until("deleted", () -> !new File(s2, "20261202100000.jpg").exists() && app.fileArrayList.size() == 1);
        // The regex strips every directory part, leaving only the file names inside the list's
        // text.
        assertEquals("[20261202090000.jpg]", app.fileArrayList.toString().replaceAll("[^\\[\\],]*/", ""));
        until("the pager follows", () -> images(preview.findViewById(R.id.viewPager)).equals(Collections.singletonList("20261202090000.jpg")));

        // Switches the gallery to videos, where position 1 is the 3 s clip, which then plays at
        // its full length.
        gallery.onMenuItemClick(menuItem(gallery, R.id.video));
        localItem(gallery, 1).imageView.performClick();
        PreviewLocalActivity clip = next(gallery, PreviewLocalActivity.class);
        // The clip's preview has a shown view with the id number, and clicking it opens the player
        // with the file's absolute path.
        View shown = shown(clip.getWindow().getDecorView(), R.id.number);
        assertNotNull(shown);
        shown.performClick();
        VideoPlayerActivity player = next(clip, VideoPlayerActivity.class);
        assertEquals(new File(s2, "20261202110000.mp4").getAbsolutePath(), player.getIntent().getStringExtra("videoFile"));
        until("playing", () -> ((TextView) player.findViewById(R.id.end_time)).getText().toString().equals("00:03"));
    }

    // ------------------------------------------------------------------ the way there

    static void onWifi(String bssid) {
        // Only the BSSID is set on the reported connection, which is the value the Wi-Fi checks in
        // these tests vary.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(bssid);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** Home → preview (page 0, the camera) → the camera screen → its file button: the list loaded. */
    private FileSortActivity openFiles() throws Exception {
        home.findViewById(R.id.preview).performClick();
        CameraActivity cam = next(home, CameraActivity.class);
        idle(350);                                               // the camera screen ignores taps in its first 300 ms
        click(cam, R.id.btn_file);
        FileSortActivity files = next(cam, FileSortActivity.class);
        // Loading has finished once the title shows the card's file count and at least one group
        // is filled.
        until("listed", () -> files.getTitle().toString().equals(String.valueOf(camera.files.size())) && !groups(files).equals("[]"));
        return files;
    }

    /** The file as the camera serves it. */
    static byte[] served(String path) throws IOException {
        // Reads the whole response body in 8 KB chunks.
        try (InputStream in = new URL("http://" + Camera.IP + "/" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The names of the files the image views under root were given to show (their image loader's requests), sorted. */
    static List<String> images(View root) {
        List<String> names = new ArrayList<>();
        // An image view counts only while its tag is the image loader's GenericRequest, and the
        // name kept is the text after the last '/' of that request's model.
        if (root instanceof ImageView && root.getTag() != null && root.getTag().getClass().getSimpleName().equals("GenericRequest")) {
            String model = String.valueOf(FilesJobsTest.<Object>field(root.getTag(), "model"));
            names.add(model.substring(model.lastIndexOf('/') + 1));
        }
        // Recurses into every child, and each level sorts its merged list, so the whole result
        // comes back sorted.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            names.addAll(images(((ViewGroup) root).getChildAt(i)));
        }
        names.sort(null);
        return names;
    }

    /** The picture that the image view under root given the file shows once its image loader is done (a cross-fade ends in it). */
    public static Bitmap picture(View root, String name) throws InterruptedException {
        Drawable[] shown = new Drawable[1];
        // The array lets the lambda keep the last drawable it saw; the wait ends once that
        // drawable is a finished bitmap rather than a placeholder.
        until(name + " shown", () -> (shown[0] = drawable(root, name)) instanceof GlideBitmapDrawable);
        return ((GlideBitmapDrawable) shown[0]).getBitmap();
    }

    private static Drawable drawable(View root, String name) {
        // Matches an image view whose only request is for the given name.
        if (root instanceof ImageView && images(root).equals(Collections.singletonList(name))) {
            Drawable shown = ((ImageView) root).getDrawable();
            // During a cross-fade, layer 1 of the TransitionDrawable is the incoming image, which
            // is the picture that ends up shown.
            return shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown;
        }
        Drawable found = null;
        // A depth-first search that stops at the first match and gives null when there is none.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = drawable(((ViewGroup) root).getChildAt(i), name);
        }
        return found;
    }

    /** The files the app asked the media scanner to take in. */
    static String scanned() {
        List<String> scanned = new ArrayList<>();
        // Goes through every broadcast the application recorded and keeps only media-scan
        // requests, taking the file name from each one's data path.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(new File(intent.getData().getPath()).getName());
            }
        }
        scanned.sort(null);
        return scanned.toString();
    }

    static String statuses() {
        List<Integer> list = new ArrayList<>();
        // One status code per download, in the order FileDownloader lists them.
        for (DownloadFileInfo info : FileDownloader.getDownloadFiles()) {
            list.add(info.getStatus());
        }
        return list.toString();
    }

    static String groups(FileSortActivity files) {
        List<String> groups = new ArrayList<>();
        // Loops over a copy rather than over the app's own fileGroupBeans list.
        for (FileGroupBean group : new ArrayList<>(files.fileGroupBeans)) {
            StringBuilder s = new StringBuilder(group.typeName).append(":");
            for (FileBean file : group.fileList) {
                s.append(" ").append(file.getFileNameSuffix());
            }
            groups.add(s.toString());
        }
        return groups.toString();
    }

    static String localGroups(Object owner) {
        List<String> groups = new ArrayList<>();
        // Reads fileGroupLocals by reflection, so it works on any owner declaring that field, such
        // as the gallery or the downloaded fragment.
        for (FileGroupLocal group : FilesJobsTest.<List<FileGroupLocal>>field(owner, "fileGroupLocals")) {
            StringBuilder s = new StringBuilder(group.typeName).append(":");
            for (File file : group.fileList) {
                s.append(" ").append(file.getName());
            }
            groups.add(s.toString());
        }
        return groups.toString();
    }

    static DescHolder item(FileSortActivity files, int position) throws InterruptedException {
        RecyclerView grid = files.findViewById(R.id.recyclerView);
        // A holder exists only once its position has been laid out, so the wait comes before the
        // cast.
        until("laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        return (DescHolder) grid.findViewHolderForAdapterPosition(position);
    }

    static LocalFileHolder localItem(PhotoGalleryActivity gallery, int position) throws InterruptedException {
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        until("laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        return (LocalFileHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** A choice in the screen's sort popup, as the popup hands it to the screen. */
    static void pick(FileSortActivity files, int id) {
        files.onMenuItemClick(menuItem(files, id));
    }

    static MenuItem menuItem(Activity activity, int id) {
        // Both menus are inflated into one popup so that ids from either can be found; the item is
        // then passed on directly without the popup being shown.
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        popup.inflate(R.menu.menu_file_type);
        popup.inflate(R.menu.menu_gallery);
        return popup.getMenu().findItem(id);
    }

    /** Taps the shown view with the id (a screen may hold a hidden twin for the other orientation). */
    static void click(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        // The screen may hold a hidden twin with the same id, so only a shown view counts;
        // performClick returns true only when a click listener ran.
        assertNotNull("no shown view " + activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
    }

    static View shown(View view, int id) {
        // A depth-first search that returns the first view with the id whose isShown is true.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the last toast (the app's toasts carry it in their view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : null;
        // Uses the toast's view if it is a TextView, otherwise the first TextView child, and falls
        // back to the shadow's recorded text when neither exists.
        for (int i = 0; text == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text = ((ViewGroup) view).getChildAt(i) instanceof TextView ? (TextView) ((ViewGroup) view).getChildAt(i) : null;
        }
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent that from started, checks that it targets the expected class, and
        // builds that activity from the same intent, with setup taking it to the resumed, visible
        // state.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own class, not its superclasses, and any
            // reflection failure becomes an AssertionError that fails the test.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets ms pass on the app's clock. */
    static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, its clock keeping pace with the wall's, until done holds. */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 s of wall time; each pass sleeps 20 ms and then advances the looper by
        // 20 ms, so the app's delays keep pace with real time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
