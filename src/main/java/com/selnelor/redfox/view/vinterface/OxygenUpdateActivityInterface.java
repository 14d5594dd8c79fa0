/*
 * Lists the operations a firmware update screen exposes: reading camera and gimbal versions
 * locally and from the server, connecting to the device, checking for and downloading a firmware
 * file, and updating.
 */
package com.selnelor.redfox.view.vinterface;

public interface OxygenUpdateActivityInterface {

    void checkUpdate();

    void loadingLocalVersionInfo();

    void checkLocalFirmwareVersion();

    void connDevice();

    void isFileExist();

    void isFileDownloadOrUpdate();

    void downloadFirmware();

    void showLocalCameraFirmwareVersionInfo();

    void showLocalGimbalFirmwareVersionInfo();

    void showServerFirmwareVersionInfo();

    void updateCameraFirmware();

    void updateGimbalFirmware();

    void updateFirmware();

}
