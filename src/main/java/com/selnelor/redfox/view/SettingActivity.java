/*
 * Settings screen whose rows each open another screen with the same open transition, plus a switch
 * that turns voice broadcast on or off. The switch starts from the value stored in
 * SharedPreferenceUtils, and onCheckedChanged writes every change back. Clicking the switch also
 * reaches onClick, which starts an installer and turns the switch off again when the speech
 * service is missing.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ApkInstaller;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.iflytek.cloud.SpeechUtility;

public class SettingActivity extends BaseGimbalActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RelativeLayout mBluetoothScan;
	private RelativeLayout mInstruction;
	private RelativeLayout mOnekeyAdjust;
	private RelativeLayout mVoiceBroadcast;
	private RelativeLayout mFirmUpdate;
	private RelativeLayout mDeviceType;
	private RelativeLayout mCameraSavePath;
	private RelativeLayout mAboutUs;
	private SwitchCompat mVoice;
	private SharedPreferenceUtils sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomView(R.layout.activity_setting_s2);
		className = getClass().getName();

		setTitle(getString(R.string.title_setting));

		initView();

	}

	private void initView() {
		mBluetoothScan = (RelativeLayout) findViewById(R.id.bluetooth);
		mInstruction = (RelativeLayout) findViewById(R.id.instruction);
		mOnekeyAdjust = (RelativeLayout) findViewById(R.id.onekey_adjust);
		mVoiceBroadcast = (RelativeLayout) findViewById(R.id.voice_broadcast);
		mFirmUpdate = (RelativeLayout) findViewById(R.id.firmware_update);
		mDeviceType = (RelativeLayout) findViewById(R.id.device_type);
		mVoice = (SwitchCompat) findViewById(R.id.voice_broadcast_go);
		mCameraSavePath = (RelativeLayout) findViewById(R.id.camera_save_path);
		mAboutUs = (RelativeLayout) findViewById(R.id.about_us);

		mAboutUs.setOnClickListener(this);

		mBluetoothScan.setOnClickListener(this);
		mInstruction.setOnClickListener(this);
		mOnekeyAdjust.setOnClickListener(this);
		mVoiceBroadcast.setOnClickListener(this);
		mFirmUpdate.setOnClickListener(this);
		mDeviceType.setOnClickListener(this);
		mCameraSavePath.setOnClickListener(this);

		sp = new SharedPreferenceUtils(this);
		// The saved value is applied before the check-change listener is attached, so loading it
		// does not write it back.
		mVoice.setChecked(sp.getVoiceBroadcastSetting());
		mVoice.setOnCheckedChangeListener(this);
		mVoice.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A new Intent is built on every click; only the navigation cases use it, each setting its
		// target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.instruction:
			intent.setClass(SettingActivity.this, InstructionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;
		case R.id.bluetooth:
			intent.setClass(SettingActivity.this, BluetoothScanSPPActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;
		case R.id.onekey_adjust:
			intent.setClass(SettingActivity.this, OneKeyAdjustSPPActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;

		case R.id.device_type:
			intent.setClass(SettingActivity.this, DeviceModeSPPActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;
		// Runs when the switch is clicked. initView attaches a click listener as well as a
		// check-change listener to the switch.
		case R.id.voice_broadcast_go:
			// When the switch is turned on and the speech service is missing, the installer
			// starts and the switch is turned off again.
			if (mVoice.isChecked() && !SpeechUtility.getUtility().checkServiceInstalled()) {
				ApkInstaller mInstaller = new ApkInstaller(this);
				mInstaller.install();
				// On a tap, CompoundButton toggles the switch, and so calls onCheckedChanged,
				// before the click listener runs, which means true is stored first. This
				// setChecked(false) fires onCheckedChanged again and stores false.
				mVoice.setChecked(false);
			}
			break;
		case R.id.firmware_update:
			intent.setClass(SettingActivity.this, UpdateSPPActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;
		case R.id.camera_save_path:
			intent.setClass(SettingActivity.this, SavePathActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;
		case R.id.about_us:
			intent.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.log("语音播报的设置" + isChecked);
		if (isChecked) {
			sp.setVoiceBroadcastSetting(isChecked);
		} else {
			sp.setVoiceBroadcastSetting(isChecked);
		}
	}
}
