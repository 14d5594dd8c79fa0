/*
 * Holds a video encoding choice as an int, with constants for H.264 (0) and H.265 (1).
 */
package com.selnelor.redfox.bean;

public class VideoEncode {

    public static final int ENCODE_H264 = 0;
    public static final int ENCODE_H265 = 1;

    /**
     * Defaults to 0, which is ENCODE_H264. setEncode stores any int as given.
     */
    private int encode;

    public int getEncode() {
        return encode;
    }

    public void setEncode(int encode) {
        this.encode = encode;
    }

    @Override
    public String toString() {
        return "VideoEncode{" +
                "encode=" + encode +
                '}';
    }
}
