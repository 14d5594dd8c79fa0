/*
 * Persists the app's settings as key/value pairs in one private SharedPreferences file named by
 * FileName, opened once in the constructor and shared by every accessor. Each setter opens its own
 * editor, puts one value (two for the auto-connect device) and commits synchronously, so the value
 * is on disk when the call returns. Each getter reads one key with a fixed fallback. Besides the
 * per-setting accessors, generic getString/setString, getBoolean/setBoolean and getInt/setInt take
 * any key. A key must be read with the same type it was written with, because SharedPreferences
 * throws ClassCastException on a mismatch.
 */
package com.selnelor.redfox.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnelor.redfox.bean.InstructionFile;

public class SharedPreferenceUtils {

	/**
	 * Name of the preferences file; it is read only in the constructor, so changing it on an
	 * existing instance has no effect on where values go.
	 */
	public String FileName = "redfoxConfig";
	private SharedPreferences mSharedPreferences;
	/**
	 * Private key strings, each naming one stored entry; changing a key's text leaves values saved
	 * under the old text unreachable.
	 */
	private String DEVICE_NAME = "auto.connect.device.name";
	private String DEVICE_MAC = "auto.connect.device.mac";
	private String AUTO_CONN_SETTING = "auto.conn.setting";
	private String BLUETOOTH_SCAN = "bluetooth.scan";
	private String TYPE_JSON = "type.json";
	private String CAMERA_FLASH_MODE = "camera.flash.mode";
	private String VOICE_BROADCAST = "VOICE.BROADCAST";
	private String PRIVACY = "privacy";
	private String CAMERA_PHOTO_SAVE_PATH = "photo_path";
	private String CAMERA_VIDEO_SAVE_PATH = "video_path";
	private String SAVE_TEST_RESULT = "TEST.RESULT";
	private String OXYGEN_INSTRUCTION_DETAIL = "oxygen.instruction.detail";
	private String CALIBRATE_GIMBAL = "calibrate_gimbal";
	private String SAVE_DEVICE_MAC = "device.mac";
	private String LOCAL_CAMERA_FIRMWARE_VERSION = "local.camera.firmware.version";
	private String LOCAL_GIMBAL_FIRMWARE_VERSION = "local.gimbal.firmware.version";
	private String SERVER_FIRMWARE_VERSION = "server.camera.firmware.version";
	private String DEVICE_WIFI_INFO = "device.wifi.info";
	private String DEV_MODE = "DEV.MODE";
	private String VIDEO_ENCODE = "video.encode";

	private String VIDEO_DOWNLOAD_TYPE = "download.video.type"; 
	private String VIDEO_PREVIEW_TYPE = "video.preview.type"; 
	/**
	 * Values for the download and preview type entries; getVideoDownloadConfig and
	 * getVideoPreviewConfig fall back to the 720P strings when nothing is stored.
	 */
	public static final String VIDEO_DOWNLOAD_ORIGINAL = "download.original"; 
	public static final String VIDEO_DOWNLOAD_720P = "download.720P"; 
	public static final String VIDEO_PREVIEW_ORIGINAL = "preview.original"; 
	public static final String VIDEO_PREVIEW_720P = "preview.720P"; 

	/**
	 * Public keys; apart from CAMERA_MODE, which saveCameraMode and getCameraMode use, none is
	 * read or written in this class, and the generic accessors at the end accept keys like these.
	 */
	public static final String KEY_MEDIA_LOCAL_SORT_TYPE = "local.sort.type";	
	public static final String KEY_MEDIA_PREVIEW_SORT_TYPE = "preview.sort.type"; 
	public static final String KEY_GRIDLINE = "gridline.flag"; 
	public static final String CAMERA_MODE = "cameraMode";	
	public static final String PUSH_STREAM_URL = "push.stream.url"; 
	public static final String HOTSPOT_INFO_LIST = "hotspot.info.list"; 
	public static final String KEY_IS_CHECK_UPGRADE = "android.app.is.upgrade"; 
	public static final String ANDROID_VERSION = "android.app.version"; 

	/**
	 * 构造函数
	 */
	public SharedPreferenceUtils(Context context) {

		// MODE_PRIVATE limits the file to this app, and instances opened with the same name work
		// on the same preferences.
		mSharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
	}


	public void saveCameraMode(int mode)
	{
		LogUtil.log("保存："+mode);
		SharedPreferences.Editor editor=mSharedPreferences.edit();
		editor.putInt(CAMERA_MODE, mode);
		editor.commit();
	}

	public int getCameraMode()
	{
		// Returns 0 until saveCameraMode has been called once.
		return mSharedPreferences.getInt(CAMERA_MODE, 0);
	}

	/**
	 * Reports whether mac matches the saved auto-connect MAC, using a case-sensitive equals; an
	 * empty stored MAC always gives false. On a match it rewrites both entries, so the stored name
	 * follows the latest caller: saved MAC with name A, then a call with the same MAC and name B
	 * returns true and the stored name becomes B.
	 */
	public boolean findAutoConnDevice(String name, String mac) {
		String m = mSharedPreferences.getString(DEVICE_MAC, "");
		if (m == null || m.equals(""))
			return false;
		if (m == mac || m.equals(mac)) {
			saveAutoConnDevice(name, mac);
			return true;
		}
		return false;
	}

	/**
	 * Both keys go into one commit, so name and MAC change together.
	 */
	public void saveAutoConnDevice(String name, String mac) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(DEVICE_NAME, name);
		editor.putString(DEVICE_MAC, mac);
		editor.commit();

	}

	public boolean isAutoConnSetting() {
		return mSharedPreferences.getBoolean(AUTO_CONN_SETTING, false);
	}

	public void saveAutoConfig(boolean t) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(AUTO_CONN_SETTING, t);
		editor.commit();

	}

	public void saveJson(String json) {

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(TYPE_JSON, json);
		editor.commit();
	}

	public String getJson() {
		// Returns null, not an empty string, when no JSON has been saved.
		return mSharedPreferences.getString(TYPE_JSON, null);
	}

	public boolean isScan() {
		return mSharedPreferences.getBoolean(BLUETOOTH_SCAN, false);
	}

	public void saveBlueToothScan(boolean t) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(BLUETOOTH_SCAN, t);
		editor.commit();
	}

	public void setUpdateVersion(InstructionFile file, boolean isUpdate) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The flag key is the getZh() value plus the suffix "update". This keeps it apart from the
		// int version that saveFileVersion stores under getZh() alone, so both entries can exist
		// for one InstructionFile.
		editor.putBoolean(file.getZh() + "update", isUpdate);
		editor.commit();
	}

	public boolean isUpdate(InstructionFile file) {
		return mSharedPreferences.getBoolean(file.getZh() + "update", false);
	}

	/**
	 * True only when the stored version is lower than file's versionCode: stored 3 against 5 gives
	 * true, while 5 against 5 and 7 against 5 give false. With nothing stored, the fallback -1
	 * makes any versionCode above -1 count as newer.
	 */
	public boolean checkVersion(InstructionFile file) {
		int model = mSharedPreferences.getInt(file.getZh(), -1);
		if (model == file.getVersionCode())
			return false;
		// The equality test has already returned, so this branch is reached only when the stored
		// version is below versionCode.
		if (model <= file.getVersionCode()) {

			return true;
		}
		return false;

	}

	/**
	 * Records file's versionCode, after which checkVersion returns false for that same
	 * versionCode.
	 */
	public void saveFileVersion(InstructionFile file) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(file.getZh(), file.getVersionCode());
		editor.commit();
	}

	public boolean getCameraFlashMode() {
		return mSharedPreferences.getBoolean(CAMERA_FLASH_MODE, false);
	}

	public void setCameraFlashMode(boolean isOpen) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(CAMERA_FLASH_MODE, isOpen);
		editor.commit();
	}

	public void setVoiceBroadcastSetting(boolean isOpen) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(VOICE_BROADCAST, isOpen);
		editor.commit();

	}

	public boolean getVoiceBroadcastSetting() {

		return mSharedPreferences.getBoolean(VOICE_BROADCAST, false);
	}

	public void savePhotoPath(String path) {

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(CAMERA_PHOTO_SAVE_PATH, path);

		editor.commit();
	}

	/**
	 * Both path getters return an empty string, not null, when no path has been saved.
	 */
	public String getPhotoPath() {
		return mSharedPreferences.getString(CAMERA_PHOTO_SAVE_PATH, "");
	}

	public void saveVideoPath(String path) {

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(CAMERA_VIDEO_SAVE_PATH, path);

		editor.commit();
	}

	public String getVideoPath() {
		return mSharedPreferences.getString(CAMERA_VIDEO_SAVE_PATH, "");
	}
	public void setCalibrateFlag(boolean bln){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(CALIBRATE_GIMBAL, bln);
		editor.commit();
	}

	public boolean getCalibrateFlag(){
		return mSharedPreferences.getBoolean(CALIBRATE_GIMBAL, false);
	}


	public void setTestResult(String result){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SAVE_TEST_RESULT, result);
		editor.commit();

	}
	public String getTestResult(){
		return mSharedPreferences.getString(SAVE_TEST_RESULT, "");
	}

	public String getLocalCameraFirmwareVersion(){
		// The three firmware version getters return null when nothing was saved, so callers must
		// check for null rather than for an empty string.
		return mSharedPreferences.getString(LOCAL_CAMERA_FIRMWARE_VERSION, null);
	}

	public void saveLocalCameraFirmwareVersion(String version){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(LOCAL_CAMERA_FIRMWARE_VERSION, version);
		editor.commit();
	}

	public String getLocalGimbalFirmwareVersion(){
		return mSharedPreferences.getString(LOCAL_GIMBAL_FIRMWARE_VERSION, null);
	}

	public void saveLocalGimbalFirmwareVersion(String version){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(LOCAL_GIMBAL_FIRMWARE_VERSION, version);
		editor.commit();
	}

	public String getServerFirmwareVersion(){
		return mSharedPreferences.getString(SERVER_FIRMWARE_VERSION, null);
	}

	public void saveServerFirmwareVersion(String version){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SERVER_FIRMWARE_VERSION, version);
		editor.commit();
	}

	public void saveDeviceWifiInfo(String ssid, String pwd){
		// Stores both values as one string joined by a newline, e.g. "Cam" and "1234" become
		// "Cam\n1234"; getDeviceWifiInfo returns that joined form, or null if nothing was saved.
		String info = ssid + "\n" + pwd;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(DEVICE_WIFI_INFO, info);
		editor.commit();
	}


	public String getDeviceWifiInfo(){
		return mSharedPreferences.getString(DEVICE_WIFI_INFO, null);
	}
	
	public void saveVideoEncode(String str){
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(VIDEO_ENCODE, str);
		editor.commit();
	}
	public String getVideoEncode(){
		
		// Falls back to "H264" when no encoding has been saved.
		return mSharedPreferences.getString(VIDEO_ENCODE, "H264");
	}

	/**
	 * Uses a key separate from the auto-connect MAC, so saving here does not change what
	 * findAutoConnDevice compares against.
	 */
	public void saveDeviceMac(String mac){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SAVE_DEVICE_MAC, mac);
		editor.commit();
	}

	public String getDeviceMac(){
		return mSharedPreferences.getString(SAVE_DEVICE_MAC, "");
	}

	public void setDevMode(boolean isOpen){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(DEV_MODE, isOpen);
		editor.commit();
	}

	public boolean getDevMode(){
		return mSharedPreferences.getBoolean(DEV_MODE, false);
	}
	
	public void saveOxygenInstruction(String str){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(OXYGEN_INSTRUCTION_DETAIL, str);
		editor.commit();
	}
	
	
	public String getOxygenInstruction(){
		
		return mSharedPreferences.getString(OXYGEN_INSTRUCTION_DETAIL, "");
	}
	
	/**
	 * Any string is accepted and stored unchanged; getVideoDownloadConfig returns it as given.
	 */
	public void setVideoDownloadConfig(String version){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(VIDEO_DOWNLOAD_TYPE, version);
		editor.commit();
	}
	
	public void setVideoPreviewConfig(String version){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(VIDEO_PREVIEW_TYPE, version);
		editor.commit();
	}

	public String getVideoDownloadConfig(){
		// The fallbacks here and in getVideoPreviewConfig repeat the values of VIDEO_DOWNLOAD_720P
		// and VIDEO_PREVIEW_720P as literals, so changing a constant's value would leave these
		// defaults out of step.
		return mSharedPreferences.getString(VIDEO_DOWNLOAD_TYPE, "download.720P");
	}
	
	public String getVideoPreviewConfig(){
		return mSharedPreferences.getString(VIDEO_PREVIEW_TYPE, "preview.720P");
	}
	
	public void setPrivacy(boolean t){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PRIVACY, t);
		editor.commit();
	}
	public  boolean getPrivacy(){
	return	mSharedPreferences.getBoolean(PRIVACY, false);
	}
	
	/**
	 * Generic accessors: strings default to "", booleans to false and ints to the caller's
	 * default, and each setter commits one key.
	 */
	public  String  getString(String key){
		return	mSharedPreferences.getString(key, ""); 
	}
	public void setString(String key, String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public  boolean  getBoolean(String key){
		return	mSharedPreferences.getBoolean(key, false);
	}
	public void setBoolean(String key, boolean bln) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, bln);
		editor.commit();
	}

	public int  getInt(String key,int defaultValue) {
		return	mSharedPreferences.getInt(key, defaultValue);
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
