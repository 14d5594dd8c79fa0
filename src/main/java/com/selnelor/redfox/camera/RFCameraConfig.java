/*
 * Picks a camera preview or picture size from a list by comparing each size's width-to-height
 * ratio with a requested one and returning the nearest, or null for an empty list.
 */
package com.selnelor.redfox.camera;

import android.hardware.Camera;

import com.selnelor.redfox.utils.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RFCameraConfig {

    /**
     * 拍照预览尺寸
     */
    public static Camera.Size getCloselyPreSize(int height,int width,List<Camera.Size> sizes) {
        for (Camera.Size size : sizes) {
            if (size.width == width){
                int matchedHeight = size.height;
            }
        }
        // The wanted ratio is width/height even though height is the first parameter: width 1920
        // and height 1080 give about 1.778, so 1280x720 wins over 640x480 (1.333).
        float reqTmpRatio = (float) width / height;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : sizes) {
            curRatio = ((float) size.width) / size.height;
            LogUtil.log(size.width+"  "+size.height+"  "+curRatio);
            deltaRatio = Math.abs(reqTmpRatio - curRatio);
            // Strict less-than keeps the earliest size among equally close ratios, so list order
            // settles ties.
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }
        return retSize;
    }

    /**
     * 适配拍照尺寸
     */
    public static Camera.Size getCloselyPictureSize(int width,int height,List<Camera.Size> sizes){
        // Sorts the caller's list in place, widest first, so the first matching ratio found is
        // also the largest size with that ratio.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                return size2.width - size1.width;  // width 降序
            }
        });
        for(Camera.Size size:sizes){
            LogUtil.log(size.width+"--------------"+size.height+"  ");
        }
        float reqTmpRatio = (float) width / height;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : sizes) {
            curRatio = ((float) size.width) / size.height;
            // An exact float match returns at once; otherwise the loop keeps the closest ratio
            // seen so far.
            if (curRatio == reqTmpRatio) {
                retSize = size;
                return retSize;
            } else {
                deltaRatio = Math.abs(reqTmpRatio - curRatio);
                // Ties keep the earlier, wider size because of the descending sort.
                if (deltaRatio < deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    retSize = size;
                }
            }
        }
        return retSize;
    }
}
