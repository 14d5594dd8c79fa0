/*
 * Declares the callbacks a camera screen implements so other code can drive its UI: waiting
 * dialogs, popup windows, timers, toasts and the SD card, battery and gimbal readouts, plus the
 * outcomes of work-mode, parameter and player-connection requests. Each outcome has separate
 * success and failure methods, and a connected HiCamPlayer is handed over through
 * cameraPlayerConnSuccess.
 */
package com.selnelor.redfox.view.vinterface;

import com.selnelor.camplayer.HiCamPlayer;
import com.selnelor.redfox.bean.ConfigBean;

public interface CameraActivityInterface {
    void showWaitingDialog();

    void dismissWaitingDialog();

    void deviceOffline();

    void beforeGetModeSubParam();

    void afterGetModeSubParam();

    void showUI();

    void hideUI();

    void onRecoverRefreshUI();

    void setWorkModeSuccess();

    void setWorkModeFailure();

    void finishSavePhoto();

    void startSavePhoto();

    void hideResolutionPopWindow();

    void showValuesWindow(ConfigBean bean);

    void hideParamPopWindow();

    void setParameterSuccess();

    void setParameterFailure();

    void stopTimer();

    void startTimer();

    void showResolution(String resolution);

    void showToast(String title);

    void startConnPlayer();

    void cameraPlayerConnSuccess(HiCamPlayer player);

    void cameraPlayerConnFailure();

    void startSetWorkMode();

    void showSDCardState(String sdCardStatus);

    /**
     * batteryLevel is passed as an int alongside the charging flag.
     */
    void showBatteryState(int batteryLevel, boolean isCharging);

    void showGimbalMode(String GimbalMode);

    void setWorkMode(int param);

    void startSendCommandUI();

    void endSendCommandUI();

    void connPlayer();
}
