// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud.InitListener), which no
// registry serves: told the result code once a synthesizer is set up.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
