package com.selnelor.redfox.application;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.utils.FileUtil;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * The app: sets up the downloader at start, and holds what the screens share: the gimbals found
 * by the Bluetooth scan and the one connected, and the files the preview pagers page through.
 */
public class RFApplication extends Application {
    private static final String MAIN_ACTIVITY = "com.selnelor.redfox.view.MainActivity";

    /**
     * Set in onCreate; null before the application object was created.
     */
    private static RFApplication instance;

    /** Gimbals found by the scan, each once. */
    public final ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();
    public BluetoothDevice mConnDevice;
    public boolean isScanning = false;
    /** The payload type the connected gimbal is set to. */
    public String SelectDevName;

    /** The camera's files shown by PreviewActivity, and the one shown. */
    private ArrayList<FileBean> fileBeanArrayList = new ArrayList<>();
    public int curPosition = 0;
    public int fragmentId = 0;
    /** The local files shown by PreviewLocalActivity, and the one shown. */
    public ArrayList<File> fileArrayList = new ArrayList<>();
    public int currentItem = 0;
    public int localFragmentId = 0;

    public static RFApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // onCreate runs once per process, so the downloader is set up once, saving into
        // FileUtil.O2_SAVE_PIC_PATH.
        FileDownloader.init(new FileDownloadConfiguration.Builder(this)
                .configFileDownloadDir(FileUtil.O2_SAVE_PIC_PATH)
                .build());
    }

    /**
     * Adds a gimbal found by the scan; false when it is already listed.
     */
    public boolean addDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // Matched by address rather than by object, so a gimbal reported again by the scan is
        // listed once.
        for (BluetoothDevice d : mDeviceList) {
            if (d.getAddress().equals(device.getAddress())) {
                return false;
            }
        }
        mDeviceList.add(device);
        return true;
    }

    public void clearList() {
        mDeviceList.clear();
    }

    public ArrayList<FileBean> getFileBeanArrayList() {
        return fileBeanArrayList;
    }

    public void setFileBeanArrayList(ArrayList<FileBean> list) {
        // Null becomes an empty list, so getFileBeanArrayList never returns null.
        fileBeanArrayList = list == null ? new ArrayList<FileBean>() : list;
    }

    public void setCurPosition(int position) {
        curPosition = position;
    }

    /**
     * Drops the camera file at index from the preview list (after it was deleted on the camera).
     */
    public void deleteFile(int index) {
        // An out-of-range index is ignored; curPosition is not adjusted here.
        if (index >= 0 && index < fileBeanArrayList.size()) {
            fileBeanArrayList.remove(index);
        }
    }

    /**
     * Brings the home screen back to the front, closing the screens above it (the camera went
     * away).
     */
    public void returnToMainActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP finishes
        // the activities above an existing MainActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
