// Stand-in for the iFlytek speech SDK's SpeechConstant (com.iflytek.cloud.SpeechConstant), which no
// registry serves: the parameter names and values the app hands to SpeechSynthesizer.setParameter.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_LOCAL = "local";
}
