// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud.SpeechSynthesizer),
// which no registry serves. A speech engine: it keeps the parameters it is given and "speaks" a
// text by reporting begin, progress over the text and completion on the main thread; it makes no
// sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Progress comes once, at 100 percent, with no onBufferProgress; the SDK reports
                // both gradually.
                listener.onSpeakBegin();
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        });
        return ErrorCode.SUCCESS;
    }
}
