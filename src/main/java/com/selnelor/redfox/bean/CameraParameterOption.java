/*
 * Describes one camera capture option by work mode, type, vertical resolution and frame rate, and
 * turns resolution and rate into a display label.
 */
package com.selnelor.redfox.bean;

public class CameraParameterOption {
    public int workMode;
    public int type;
    public int resolution;
    public int frameRate;

    public CameraParameterOption(int workMode, int type, int resolution, int frameRate) {
        this.workMode = workMode;
        this.type = type;
        this.resolution = resolution;
        this.frameRate = frameRate;

    }

    public String getValue(){
        // Only a resolution of exactly 2160 gets the "4K/<rate>fps" form, so 2160 and 30 give
        // "4K/30fps"; 1080 and 60 give "1080P60", with no fps suffix.
        if (resolution == 2160) {
            return "4K" + "/" + frameRate + "fps";
        }else {
            return resolution + "P" + frameRate;
        }
    }
}
