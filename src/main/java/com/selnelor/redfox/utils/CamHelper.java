package com.selnelor.redfox.utils;

import com.selnelor.redfox.R;
import com.selnelor.redfox.biz.G;

/**
 * The camera screen's mode strip for the camera's current work mode (G.dv.mode): photo or video,
 * its list of types, and where the mode stands in it (the order CameraActivity.setWorkMode maps
 * back).
 */
public class CamHelper {
    /** As CameraActivity.CAMERA_MODE_PIC and CAMERA_MODE_VIDEO. */
    private static final int CAMERA_MODE_PIC = 0x01;
    private static final int CAMERA_MODE_VIDEO = 0x02;
    /** Photo types in strip order: single, multi-continuous, burst, time-lapse, self-timer. */
    private static final int[] PIC_MODES = {0, 12, 10, 11, 1};
    /** Video types in strip order: normal, slow motion, time-lapse. */
    private static final int[] VIDEO_MODES = {20, 24, 22};

    /**
     * PIC_ITEMS[i] names PIC_MODES[i], and VIDEO_ITEMS the same for VIDEO_MODES: each pair must
     * keep the same length and order.
     */
    private static final int[] PIC_ITEMS = {
            R.string.photo_capture,
            R.string.photo_multi_burst,
            R.string.photo_burst,
            R.string.photo_timelapse,
            R.string.photo_timer};
    private static final int[] VIDEO_ITEMS = {
            R.string.video_recorder,
            R.string.video_slow,
            R.string.video_timelapse};

    /** Work modes from 20 up are video modes. */
    public int getCameraMode() {
        // Mode 24 is video, 12 photo.
        return G.dv.mode >= 20 ? CAMERA_MODE_VIDEO : CAMERA_MODE_PIC;
    }

    public int[] getCameraTypeString() {
        return getCameraMode() == CAMERA_MODE_VIDEO ? VIDEO_ITEMS : PIC_ITEMS;
    }

    /** The mode's place in its strip; 0 for a mode the strip does not show (RAW). */
    public int getItemPosition() {
        // Mode 22 gives 2, mode 11 gives 3.
        int[] modes = getCameraMode() == CAMERA_MODE_VIDEO ? VIDEO_MODES : PIC_MODES;
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == G.dv.mode) {
                return i;
            }
        }
        // The strip then shows its first item.
        return 0;
    }
}
