// Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud.SpeechError), which no
// registry serves: the error handed to SynthesizerListener.onCompleted (null when speaking went well).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /**
     * The SDK's SpeechError carries an error code (getErrorCode); this one only a message.
     */
    public SpeechError(String message) {
        super(message);
    }
}
