/*
 * Helpers for picture files: a path to the app's own Pictures directory, decoding an image file at
 * reduced size and re-saving it as JPEG, and turning a file or content Uri into a filesystem path.
 * compressImage decodes in two passes and passes the decoded bitmap to saveBitmap, so the returned
 * bitmap and the written file have the same reduced size.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class PictureUtil {

    /**
     * 存放选取图片的目录（应用自己的外部 Pictures 目录），以 "/" 结尾
     */
    public static String getImageDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
    }

    /**
     * 按 maxWidth x maxHeight 缩小读取 srcPath 的图片，存为 JPEG 到 outPath 并返回
     */
    public static Bitmap compressImage(String srcPath, String outPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // The sample size doubles until both sides fit. For example, 4000x3000 against 1080x1920
        // gives 4000/1=4000, then 4000/2=2000, then 4000/4=1000, which is at most 1080, and 750 is
        // at most 1920, so sampleSize ends at 4.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        // The second pass decodes real pixels, shrinking each side by sampleSize.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A null result means the file could not be decoded; nothing is written and null is
        // returned.
        if (bitmap != null) {
            saveBitmap(bitmap, outPath);
        }
        return bitmap;
    }

    /**
     * file:// 直接取路径，content:// 从媒体库查询文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the cursor lacks the DATA column; with no rows
                // the path stays null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 以 JPEG 保存到 path
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Quality is 90 of 100. An IOException from open, flush or close is only printed, and
            // the method returns normally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
