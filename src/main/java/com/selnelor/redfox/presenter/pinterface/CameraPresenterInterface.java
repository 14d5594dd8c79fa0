/*
 * Declares the operations a camera screen asks of its presenter. These include binding a player to
 * a SurfaceHolder and tearing it down, sending commands and parameters to the camera, starting and
 * stopping state polling, syncing the phone's time, and reading or setting the configuration of
 * each work mode (video, slow, timelapse, loop, photo, timer, raw, burst and multi modes). The
 * interface holds no state, so call order is left to the class that implements it.
 */
package com.selnelor.redfox.presenter.pinterface;

import android.view.SurfaceHolder;

import com.selnelor.camplayer.CameraActivity;

public interface CameraPresenterInterface {

    void release();

    void releasePlayer();

    void test();

    void heartPackageConnected();

    /**
     * Receives both the surface the player should draw into and the activity that owns it.
     */
    void connCameraPlayer(SurfaceHolder holder, CameraActivity cameraActivity);

    void destoryCamplayer();

    void executeCommand();

    void poweroff();

    void syncPhoneTimeToCamera();

    void startQueryCamState();

    void stopQueryCamState();

    /**
     * Carries a command number, a command id and a text parameter together in one call.
     */
    void setParameter(int cmd, int cmd_id, String cmd_param);

    void onScreenChange();

    /*work mode*/
    void setWorkMode(int mode);

    void getAllWorkModeConfig();

    void getSingleWorkModeConfig();

    void getModeConfig();

    void getResolutionConfig();


    /*normal video*/
    void getNormalVideoConfig();

    /*slow video*/
    void getVideoSlowConfig();

    /*timelapse video*/
    void getVideoTimelapsConfig();

    /*loop video*/
    void getVideoLoopConfig();

    /*normal photo*/
    void getPhotoSingleConfig();

    void getVideoTimelapse();

    void getVideoPhotoConfig();

    /*timer photo*/
    void getPhotoTimerConfig();

    /*raw*/
    void getPhotoRawConfig();

    /*timelapse photo*/
    void getPicTimelapseInfo();

    /*burst photo*/
    void getPicBurstInfo();

    void getPicTimerInfo();

    void getMultiBurstConfig();

    void getMultiTimelapseConfig();

    void getMultiContinuousConfig();

    void getMultiContinuousInfo();

    void loadBasicConfig();

    void setVideoTimelapse(int time);

    void setPicTimerInfo(int time);

    /**
     * Burst settings take two numbers, a count and a size, unlike the single-value timer and
     * timelapse setters around it.
     */
    void setPicBurstInfo(int num, int size);

    void setPicTimelapseInfo(int time);
}
