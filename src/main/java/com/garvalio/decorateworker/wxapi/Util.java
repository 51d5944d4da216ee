/*
 * Encodes a Bitmap as PNG bytes, optionally recycling it afterwards.
 */
package com.garvalio.decorateworker.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * Bitmap转为PNG字节数组（微信缩略图）
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycled only after compress has read the pixels; the caller must not use bmp again
        // then.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
