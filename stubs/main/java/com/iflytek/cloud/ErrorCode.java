// Stand-in for the iFlytek speech SDK's ErrorCode (com.iflytek.cloud.ErrorCode), which no registry
// serves. The app treats 0 as success (IFlySpeechUtil).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
