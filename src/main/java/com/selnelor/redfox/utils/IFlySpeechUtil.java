/*
 * Wraps the iFlytek speech synthesizer for spoken prompts. The constructor creates a listener that
 * only logs, an installer and preference access, then calls init, which creates the synthesizer,
 * followed by setParam, which configures it. speech() drops empty text, honours the voice
 * broadcast setting, skips text equal to the last spoken text, and reacts to a failed start by
 * installing or by showing a toast.
 */
package com.selnelor.redfox.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class IFlySpeechUtil {

    private Context context;
    private SpeechSynthesizer speechSynthesizer;
    private SynthesizerListener mSynListener;
    private ApkInstaller apkInstaller;
    private SharedPreferenceUtils preferences;
    private String currentText;

    /**
     * The context must be an Activity because ApkInstaller receives it through a cast.
     */
    public IFlySpeechUtil(Context context) {
        super();
        this.context = context;
        mSynListener = new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                LogUtil.log("onSpeakBegin");
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
                LogUtil.log("onBufferProgress");
            }

            @Override
            public void onSpeakPaused() {
                LogUtil.log("onSpeakPaused");
            }

            @Override
            public void onSpeakResumed() {
                LogUtil.log("onSpeakResumed");
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
                LogUtil.log("onSpeakProgress");
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                LogUtil.log("onCompleted");
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                LogUtil.log("onEvent");
            }
        };
        apkInstaller = new ApkInstaller((Activity) context);
        preferences = new SharedPreferenceUtils(context);
        // init must run before setParam, which calls methods on the synthesizer it creates.
        init();
        setParam();
    }


    private void init() {
        LogUtil.log("语音初始化");
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                if (i != ErrorCode.SUCCESS) {
                    LogUtil.log("语音初始化失败");
                }
            }
        });
    }

    private void setParam() {
        speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyu");
        //设置合成语速
        speechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
        //设置合成音量
        speechSynthesizer.setParameter(SpeechConstant.VOLUME, "80");
        // Uses the local engine type.
        speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);

    }


    /**
     * Only the last text is remembered, so A, A speaks once, but A, B, A speaks three times.
     */
    public void speech(String text) {
        if (text == null || text.equals("")) {
            return;
        }
        LogUtil.logU(text);
        if (preferences.getVoiceBroadcastSetting() == false) {
            // Clearing the remembered text while broadcasting is off lets the same prompt be
            // spoken again once it is turned back on.
            currentText = null;
            return;
        }
        if (currentText == null || currentText.equals("")) {
            currentText = text;
        } else {
            if (currentText.equals(text) || currentText == text) {
                return;
            } else {
                currentText = text;
            }
        }

        //开始合成播放，传入需要合成的文本，以及回调函数监听类
        int code = speechSynthesizer.startSpeaking(currentText, mSynListener);

        if (code != 0) {
            // Result code 21001 starts the installer; any other non-zero code logs and shows a
            // toast.
            if (code == 21001) {
                apkInstaller.install();

            } else {
                LogUtil.log("语音初始化失败");
                CustomToast.showCustomToastCenter(context, "语音合成失败", Toast.LENGTH_LONG);
            }


        }

    }
}
