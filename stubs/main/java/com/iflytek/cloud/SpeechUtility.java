// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud.SpeechUtility), which no
// registry serves. A speech engine: the stand-in engine (SpeechSynthesizer here) ships inside the
// app, so the speech service always counts as installed.
package com.iflytek.cloud;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility getUtility() {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public boolean checkServiceInstalled() {
        return true;
    }
}
