/*
 * Carries four integer fields (state, event, mode and pasttime) and is Serializable, so instances
 * can be written with Java serialization.
 */
package com.selnelor.redfox.bean;

import java.io.Serializable;

public class CameraStateMsg implements Serializable {
    public int state;
    public int event;
    public int mode;
    public int pasttime;

    @Override
    public String toString() {
        return "CameraStateMsg{" +
                "state=" + state +
                ", event=" + event +
                ", mode=" + mode +
                ", pasttime=" + pasttime +
                '}';
    }
}
