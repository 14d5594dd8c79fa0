/*
 * Helpers that resize a bitmap to a height given in density-independent units and decode a byte
 * array into a bitmap.
 */
package com.selnelor.redfox.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.selnelor.redfox.utils.LogUtil;

public class BitmapUtils {
    /**
     * 修改bitmap的高度
     * @param displayHeight  缩放后的高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int displayHeight, Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = dm.density;
        // With density 2.0 and displayHeight 100, desiredHeight is 200 px.
        int desiredHeight = (int) (displayHeight * density);
        int shapeWidth = bitmap.getWidth() * desiredHeight;
        int shapeHeight = bitmap.getHeight();

        // Width is multiplied before dividing so the aspect ratio survives integer math: a 300x150
        // bitmap gives 300*200/150 = 400, so it becomes 400x200.
        int desiredWidth = (int) ((double) shapeWidth / (double) shapeHeight);
        Bitmap scaling = Bitmap.createScaledBitmap(bitmap, desiredWidth,
                desiredHeight, true);
        return scaling;
    }

    /**
     * 将byte流转换成bitmap形式
     */
    public static Bitmap byte2Bitmap(byte[] bytes){
        // decodeByteArray returns null for undecodable data, so the resolution is only logged
        // for a decoded bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        if (bitmap != null) {
            LogUtil.log("图片的分辨率:"+bitmap.getWidth()+"     "+bitmap.getHeight());
        }
        return bitmap;
    }
}
