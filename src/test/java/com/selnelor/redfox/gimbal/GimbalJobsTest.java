/*
 * Drives the app's gimbal features through their screens under Robolectric. Each test clicks its
 * way from a launched activity, takes each activity the last one started with next, and waits with
 * until, which idles the main looper so that replies from the Gimbal reach the views. Before each
 * test, start resets the SpeechUtil singleton, the external storage root and the S2 picture
 * folder, then enables Bluetooth and puts a Gimbal in range. Tests set Gimbal fields to change
 * what it reports and read them back to check what the app sent to it. Tests needing the vendor
 * web call web first, and gallery tests register MediaStoreImages as the media store provider.
 */
package com.selnelor.redfox.gimbal;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.Start;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.standin.Gimbal;
import com.selnelor.redfox.standin.PhoneCamera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.Adapters.FileItemAdapter;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.SpeechUtil;
import com.selnelor.redfox.view.BluetoothScanSPPActivity;
import com.selnelor.redfox.view.CameraPhoneActivity;
import com.selnelor.redfox.view.DeviceModeSPPActivity;
import com.selnelor.redfox.view.GalleryPickerActivity;
import com.selnelor.redfox.view.HandGimbalActivity;
import com.selnelor.redfox.view.MainActivity;
import com.selnelor.redfox.view.OneKeyAdjustSPPActivity;
import com.selnelor.redfox.view.SelectTypeSPPActivity;
import com.selnelor.redfox.view.SavePathActivity;
import com.selnelor.redfox.view.SettingActivity;
import com.selnelor.redfox.view.ShowPicActivity;
import com.selnelor.redfox.view.UpdateSPPActivity;
import com.selnelor.redfox.view.VisitingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S2 gimbal's jobs, each from the start, with the stand-in gimbal near the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Gimbal.Link.class, Gimbal.Radio.class, PhoneCamera.class, Start.Broadcasts.class})
public class GimbalJobsTest {
    // A new one is made before each test. Tests set its fields (voltage, mode, garble, zoom speed,
    // device type) and read its counters, such as calibrations and naks, to check the app's
    // commands.
    private Gimbal gimbal;
    // The HandGimbalActivity launched in start; most tests click from here and reach further
    // screens through next.
    private HandGimbalActivity home;

    @Before
    public void start() throws Exception {
        // The field is static, so without this a player made by an earlier test in the same JVM
        // would still be there, and its played resources would carry into later checks.
        Field speech = SpeechUtil.class.getDeclaredField("speechUtil");  // a new process: no prompt player yet
        speech.setAccessible(true);
        speech.set(null, null);
        File storage = new File(FileUtil.ABSOLUTE_PATH);   // the app fixed its folders at its first start:
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());  // the same storage, its S2 folder empty
        // listFiles returns null when the folder does not exist yet, so the loop then runs over an
        // empty array. A file that cannot be deleted fails the setup rather than skewing a later
        // test's file counts.
        File[] old = new File(FileUtil.S2_SAVE_PIC_PATH).listFiles();
        for (File file : old == null ? new File[0] : old) {
            assertTrue(file.delete());
        }
        // Enabled before any screen starts, so a screen that checks the adapter when it is created
        // sees it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // inRange's result is kept for the tests, which reach the gimbal's state through this
        // field.
        gimbal = new Gimbal("00:1B:10:00:2A:01", "S2 Gimbal").inRange();
        // Launched last, after Bluetooth is on and the gimbal is reachable, because every test
        // starts from this screen or from one it starts.
        home = (HandGimbalActivity) Start.launch("HandGimbalActivity");
    }

    /** Scan, tap the gimbal, connected; disconnect; a new scan connects the remembered one by itself. */
    @Test
    public void scanConnectAutoConnectDisconnect() throws Exception {
        // Passing true turns auto-connect on before the first scan. This is what later lets the
        // second scan connect with no tap on the list.
        BluetoothScanSPPActivity scan = connect(true);
        home.findViewById(R.id.conn).performClick();                      // disconnect
        // The version label shows the disconnected text once the link is dropped, so it is polled
        // rather than checked once.
        until("disconnected", () -> text(home, R.id.version).equals(home.getString(R.string.text_disconnected)));
        scan.findViewById(R.id.bluetooth_switch).performClick();          // scan off: list cleared
        assertEquals(0, ((ListView) scan.findViewById(R.id.bluetooth_device_list)).getCount());
        scan.findViewById(R.id.bluetooth_switch).performClick();          // scan on: found, remembered
        // No list item is tapped after this scan, so reaching connected shows that the remembered
        // device was connected by itself.
        until("connected again", () -> text(home, R.id.version).equals(home.getString(R.string.title_connected)));
    }

    /** Battery and mode shown while connected; a voice prompt on a mode change with the voice switch on. */
    @Test
    public void batteryModeAndVoicePrompt() throws Exception {
        // Voice is switched on before connecting, so the mode change made later is announced.
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.voice_broadcast_go).performClick();   // voice on
        // The screen is closed only after the switch click, so the voice setting is already set
        // when home is used again.
        setting.finish();
        connect(false);
        until("battery", () -> text(home, R.id.battery).endsWith(" 57%"));       // 7.6 V
        gimbal.volts10 = 75;                                                    // polled again: 7.5 V
        until("battery", () -> text(home, R.id.battery).endsWith(" 50%"));
        // Only the mode changes here; both the mode label and the prompt follow from the gimbal's
        // next report.
        gimbal.mode = 2;
        until("mode", () -> text(home, R.id.type_mode).equals(home.getString(R.string.mode23Normal)));
        // field reads the singleton's private soundPool, and the SoundPool shadow records each
        // resource played through it.
        SoundPool prompts = field(SpeechUtil.getInstance(home), "soundPool");
        assertTrue(shadowOf(prompts).wasResourcePlayed(R.raw.en_3));
    }

    /** One-key calibration begins, reports progress, and ends done. */
    @Test
    public void oneKeyCalibration() throws Exception {
        connect(false);
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.onekey_adjust).performClick();
        OneKeyAdjustSPPActivity adjust = next(setting, OneKeyAdjustSPPActivity.class);
        adjust.findViewById(R.id.adjust).performClick();
        String adjusting = adjust.getString(R.string.text_one_key_adjusting);
        // A one-element array is used because a lambda cannot assign a local. The |= latches once
        // the button has shown the adjusting text. Because && stops when the left side is false,
        // the finish hint counts only after that state has been seen, which enforces
        // begin-then-finish order.
        boolean[] seen = new boolean[1];
        until("calibrated", () -> (seen[0] |= text(adjust, R.id.adjust).equals(adjusting))
                && text(adjust, R.id.hint).equals(adjust.getString(R.string.text_one_key_adjust_finish)));
        // Exactly one calibration command reached the gimbal, so repeated polling did not trigger
        // extra runs.
        assertEquals(1, gimbal.calibrations);
    }

    /** The device modes from the web, a type chosen and written to the gimbal; the same again is no change. */
    @Test
    @SuppressWarnings("unchecked")
    public void selectDeviceType() throws Exception {
        // Started before connecting so the mode list the next screen asks for is answered by the
        // local server.
        VendorWeb web = web();
        connect(false);
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.device_type).performClick();
        DeviceModeSPPActivity modes = next(setting, DeviceModeSPPActivity.class);
        ListView modeList = modes.findViewById(android.R.id.list);
        // The list fills once the web reply arrives, so its count is awaited against what the
        // server publishes.
        until("modes", () -> modeList.getCount() == web.modes.size());
        assertEquals(web.modes.get(0).get("name"), ((TextView) modeList.getAdapter().getView(0, null, modeList)).getText().toString());
        // Tapping the first mode opens the type picker for that mode.
        modeList.performItemClick(null, 0, 0);
        SelectTypeSPPActivity select = next(modes, SelectTypeSPPActivity.class);
        assertEquals(select.getString(R.string.hint_device_type_phone), text(select, R.id.hint));   // the phone mode's number, 4
        // Each published mode holds its device types under arrayList; each type has a name and an
        // order number.
        List<Map<String, Object>> published = (List<Map<String, Object>>) web.modes.get(0).get("arrayList");
        ListView types = select.findViewById(R.id.device_list);
        assertEquals(published.size(), types.getCount());
        String name = (String) published.get(1).get("name");
        // Cleared so the write that follows shows up as deviceType changing to the chosen type's
        // order.
        gimbal.deviceType = 0;
        // Position 1 is the second published type; its name and order are checked below.
        types.performItemClick(null, 1, 1);
        String success = select.getString(R.string.setting_success);
        // The success toast appears only after the write, so it is polled. toast returns null
        // until a toast exists.
        until("written", () -> success.equals(toast()));
        assertEquals(((Number) published.get(1).get("order")).intValue(), gimbal.deviceType);
        assertEquals(select.getString(R.string.choose_device_1) + name, select.getTitle().toString());
        // Tapping the now-current type again is expected to give the already-chosen toast instead
        // of a new write.
        types.performItemClick(null, 1, 1);
        until("no change", () -> (select.getString(R.string.current_device_choosed) + name).equals(toast()));
    }

    /** The gimbal's version, the latest from the web, the download and a block transfer with two resends. */
    @Test
    public void firmwareUpdate() throws Exception {
        VendorWeb web = web();
        connect(false);
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.firmware_update).performClick();
        UpdateSPPActivity update = next(setting, UpdateSPPActivity.class);
        // The current version comes from the gimbal over the link, hence the wait.
        until("current version", () -> text(update, R.id.currentVersionNum).equals("1.2.3"));
        // Clicking the latest version label asks the web for the newest firmware.
        update.findViewById(R.id.latestVersionNum).performClick();
        until("latest version", () -> text(update, R.id.latestVersionNum).equals(web.gimbal.get("versionName")));
        gimbal.garble = 2;                                                 // the line spoils two blocks
        update.findViewById(R.id.button_update_firmware).performClick();
        // performClick returns true only while the view has a click listener. Putting it inside
        // the condition clicks the label on every poll during the transfer, and it requires that
        // listener to stay attached throughout.
        until("updated", () -> update.findViewById(R.id.currentVersionNum).performClick()  // the version asked meanwhile
                && text(update, R.id.update_hint).equals(update.getString(R.string.device_update_finish)));
        assertEquals("100%", text(update, R.id.schedule));
        // naks counts the gimbal's refusals. Two garbled blocks give two refusals, so each spoiled
        // block was accepted on its resend.
        assertEquals(2, gimbal.naks);
        // The gimbal must end with the web's named file, byte for byte, fetched with a GET from
        // the share path over HTTPS.
        assertEquals(web.gimbal.get("fileName"), gimbal.firmwareName);
        assertArrayEquals(web.file("/share/" + gimbal.firmwareName), gimbal.firmware);
        assertTrue(web.requests.contains("GET https://update.gimbal-vendor.example/share/" + gimbal.firmwareName));
    }

    /** Page 1's preview opens the phone camera; the gimbal's shutter, mode button and zoom drive it. */
    @Test
    public void phoneCameraOnTheGimbal() throws Exception {
        // The returned server is not kept; only the routing of the hosts to it is needed here.
        web();
        // MainActivity is a launcher of its own, so the connection is made from its bluetooth item
        // rather than from home.
        MainActivity main = (MainActivity) Start.launch("MainActivity");
        connect(main, R.id.bluetooth, false);
        ((ViewPager) main.findViewById(R.id.product_list)).setCurrentItem(1);   // the S2 page
        main.findViewById(R.id.preview).performClick();
        CameraPhoneActivity camera = next(main, CameraPhoneActivity.class);
        SurfaceView view = camera.findViewById(R.id.videoview);
        // The fake surface holder creates no surface by itself, so each registered callback is
        // told the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());                              // the preview surface is up
        }
        // 57% is the same starting reading as in batteryModeAndVoicePrompt, shown here on the
        // camera screen.
        until("battery and mode", () -> text(camera, R.id.battery_per).equals("57%")
                && text(camera, R.id.mode).equals(camera.getString(R.string.mode_1)));
        File folder = new File(FileUtil.S2_SAVE_PIC_PATH);
        // Acts as a press of the gimbal's shutter; the photo itself is taken with the phone
        // camera.
        gimbal.shutter();
        // listFiles is null until the folder exists, so it is checked before the length. Exactly
        // one photo is expected.
        until("photo saved", () -> folder.listFiles((dir, name) -> name.endsWith(".jpg")) != null
                && folder.listFiles((dir, name) -> name.endsWith(".jpg")).length == 1);
        File photo = folder.listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        // The file can appear before its bytes are written, so its size is awaited before the
        // content is compared.
        until("written", () -> photo.length() > 0);
        // The saved photo holds exactly the bytes of PhoneCamera's frame.
        assertArrayEquals(PhoneCamera.frame(), Files.readAllBytes(photo.toPath()));
        SeekBar zoom = camera.findViewById(R.id.focus);
        gimbal.zoomSpeed = 50;                                                      // zoom in at 1.5 steps a tick
        // Any progress above zero shows the gimbal's zoom reached the seek bar.
        until("zoomed", () -> zoom.getProgress() > 0);
        // Counted now so the video-mode shutter press below can be shown to take no picture.
        int pictures = PhoneCamera.pictures;
        idle(1100);                                                                 // the app takes one press a second
        gimbal.modeButton();                                                        // to video
        idle(1100);
        gimbal.shutter();
        View timer = camera.findViewById(R.id.timertext2);
        // The timer view becomes visible once recording runs.
        until("recording", () -> timer.getVisibility() == View.VISIBLE);
        // An unchanged count shows the second shutter press started a video, not a picture.
        assertEquals(pictures, PhoneCamera.pictures);
    }

    /** The photo after a deleted one is gone from the card too: the viewer jumps to the first one. */
    @Test
    public void pictureViewerPassesAMissingPhoto() throws Exception {
        File folder = new File(FileUtil.S2_SAVE_PIC_PATH);
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // Six files, indexes 0 to 5, all written with the same frame.
        String[] paths = new String[6];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new File(folder, "2018030112000" + i + ".jpg").getPath();
            Files.write(new File(paths[i]).toPath(), PhoneCamera.frame());
        }
        // The viewer gets every path and starts on index 3.
        Intent intent = new Intent(home, ShowPicActivity.class).putExtra("path", paths).putExtra("index", 3);
        ShowPicActivity picture = Robolectric.buildActivity(ShowPicActivity.class, intent).setup().get();
        // Removed from the card behind the viewer, so the photo after the shown one no longer
        // exists.
        assertTrue(new File(paths[4]).delete());
        // Deleting the photo at 3 would lead to 4, which is gone; the viewer is expected to land
        // on index 0.
        picture.findViewById(R.id.delbutton2).performClick();
        assertEquals(0, ((ViewPager) picture.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** HandGimbalActivity, a launcher of its own, and the screens only it reaches. */
    @Test
    public void handGimbalHomeScreens() throws Exception {
        File folder = new File(FileUtil.S2_SAVE_PIC_PATH);                          // the phone's storage:
        assertTrue(folder.mkdirs() || folder.isDirectory());
        File photo = new File(folder, "20180301120000.jpg");                        // a photo in the media store
        Files.write(photo.toPath(), PhoneCamera.frame());
        // The gallery's image query is answered from this cursor, which has the file path and id
        // columns.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
        images.addRow(new Object[]{photo.getPath(), 1});
        // Registered under the media store authority, so the app's resolver queries for images
        // reach MediaStoreImages.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreImages(images));
        File clip = new File(folder, "20180301120500.mp4");                         // and a 1920x1080 clip
        // Only the first bytes of an MP4 header; the width, height and frame below come from the
        // shadow retriever, not from this file.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // A frame a tenth of the clip's size in each dimension, registered at time 1 for the
        // retriever to return for this path.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(192, 108, Bitmap.Config.ARGB_8888));

        home.findViewById(R.id.photos).performClick();
        GalleryPickerActivity gallery = next(home, GalleryPickerActivity.class);
        GridView grid = gallery.findViewById(R.id.grid);
        until("photo listed", () -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        ShowPicActivity picture = next(gallery, ShowPicActivity.class);
        // The viewer receives exactly the one listed path.
        assertArrayEquals(new String[]{photo.getPath()}, picture.getIntent().getStringArrayExtra("path"));
        picture.findViewById(R.id.delbutton2).performClick();
        // Deleting removes the file from storage, not only from the list.
        assertFalse(photo.exists());

        // The video menu item switches the grid to clips. The count was already 1, so the adapter
        // type is what shows the switch has happened.
        shadowOf(gallery).clickMenuItem(R.id.video);
        until("clip listed", () -> grid.getAdapter() instanceof FileItemAdapter && grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        VisitingActivity visiting = next(gallery, VisitingActivity.class);
        visiting.findViewById(R.id.playingbutton).performClick();
        // Playing sets the VideoView's path to the clip's file.
        assertEquals(clip.getPath(), shadowOf((VideoView) visiting.findViewById(R.id.visitingview)).getVideoPath());

        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.camera_save_path).performClick();
        SavePathActivity savePath = next(setting, SavePathActivity.class);
        // Opens a dialog that asks for the new folder's name.
        savePath.findViewById(R.id.new_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_directory)).setText("Trips");
        dialog.findViewById(R.id.positive).performClick();
        // The path label shows the current folder, and the new directory must exist inside it.
        assertTrue(new File(text(savePath, R.id.path), "Trips").isDirectory());
    }

    /** Photos picked in the gallery's edit mode, one put back, are deleted together. */
    @Test
    public void galleryDeletesPickedPhotos() throws Exception {
        File folder = new File(FileUtil.S2_SAVE_PIC_PATH);
        assertTrue(folder.mkdirs() || folder.isDirectory());
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
        File[] photos = new File[3];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(folder, "2018030112000" + i + ".jpg");
            Files.write(photos[i].toPath(), PhoneCamera.frame());
            // Each row pairs a photo's path with a distinct id.
            images.addRow(new Object[]{photos[i].getPath(), i + 1});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreImages(images));
        home.findViewById(R.id.photos).performClick();
        GalleryPickerActivity gallery = next(home, GalleryPickerActivity.class);
        GridView grid = gallery.findViewById(R.id.grid);
        until("photos listed", () -> grid.getCount() == 3);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);   // edit mode, the first picked
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);                                     // the first put back
        gallery.findViewById(R.id.delbutton3).performClick();
        // The confirm button is looked up through the dialog's window.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ensuretodelete).performClick();
        // Only photos 1 and 2 are still picked at deletion, so photo 0 survives.
        assertTrue(photos[0].exists());
        assertFalse(photos[1].exists() || photos[2].exists());
    }

    /** The phone's media store: the images it holds. */
    static class MediaStoreImages extends ContentProvider {
        /**
         * The same cursor is handed back for every image query.
         */
        private final Cursor images;

        MediaStoreImages(Cursor images) {
            this.images = images;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any other URI gets null, so only the external images table has content.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }

        @Override
        public boolean onCreate() {
            // True reports the provider as ready to the resolver.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are known for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored; null is returned for every URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports zero rows for any delete; galleryDeletesPickedPhotos checks the files on
            // disk instead.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /** From the home screen: the scan screen (auto-connect on or not), the gimbal found by discovery and tapped. */
    private BluetoothScanSPPActivity connect(boolean auto) throws InterruptedException {
        // Starts from home's conn button; it returns the scan screen so a test can use it again.
        return connect(home, R.id.conn, auto);
    }

    // Clicks item on from and takes the scan screen it started, turns auto-connect on if asked,
    // starts the scan, taps the single found device, and waits until RFApplication holds a
    // connected device.
    private static BluetoothScanSPPActivity connect(Activity from, int item, boolean auto) throws InterruptedException {
        from.findViewById(item).performClick();
        BluetoothScanSPPActivity scan = next(from, BluetoothScanSPPActivity.class);
        if (auto) {
            scan.findViewById(R.id.connecte_switch).performClick();
        }
        scan.findViewById(R.id.bluetooth_switch).performClick();
        ListView list = scan.findViewById(R.id.bluetooth_device_list);
        // Exactly one device is expected: the Gimbal put in range in start.
        until("found", () -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        RFApplication app = (RFApplication) from.getApplication();
        // The app's mConnDevice being non-null is the only connection check here, and it is read
        // on the test thread while polling.
        until("connected", () -> app.mConnDevice != null);
        return scan;
    }

    /** The stand-in vendor web, every host the app names routed to it on loopback. */
    static VendorWeb web() throws Exception {
        // Started per test; tests that never call web have no routes to it.
        VendorWeb web = VendorWeb.start();
        for (String host : VendorWeb.HOSTS) {
            // Both the plain and TLS ports of every host must be routed; the host name labels the
            // failure.
            assertTrue(host, Socks.inForce(host, 80) && Socks.inForce(host, 443));
        }
        return web;
    }

    /** The text of the last toast (the app's toasts carry it in their view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has appeared yet, so until keeps waiting instead of throwing on a
        // missing toast.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes one recorded start, so consecutive calls on the same activity see its
        // starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the activity with the recorded intent, so its extras
        // reach it as the app sent them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void idle(long ms) throws InterruptedException {
        // Real wall time is waited out while until keeps idling the looper, so work posted during
        // the pause still runs.
        long end = System.currentTimeMillis() + ms;
        until("idle", () -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper until done holds (the gimbal's replies reach the screens through it). */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Fifteen seconds of wall time before the assertion fails, naming what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // The sleep gives work on other threads time to advance between checks; the idle then
            // runs whatever it posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
