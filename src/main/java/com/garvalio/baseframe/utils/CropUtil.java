/*
 * Drives a pick-a-picture flow for an Activity: a showCrop or showPicture call stores the crop
 * flag, target path, size and listener in fields of the shared instance, checks camera and storage
 * permission, and offers a choice between camera and gallery. The chosen source is started with
 * startActivityForResult, so the host Activity must pass its onActivityResult calls on to this
 * object. A camera or gallery result goes to startPhotoZoom, which either compresses the image
 * straight to the target path or starts a crop activity whose result saveToFile writes to that
 * path. Each later show call overwrites all the stored state.
 */
package com.garvalio.baseframe.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garvalio.baseframe.permission.PermissionsActivity;
import com.garvalio.baseframe.permission.PermissionsChecker;

import java.io.File;

public class CropUtil {
    /**
     * One shared instance, whose fields hold the state of the flow in progress; a new show call
     * replaces the state of an unfinished one.
     */
    private static CropUtil mIntence;
    /**
     * Request codes that onActivityResult matches to tell gallery, camera and crop results apart.
     */
    private static final int REQUEST_SELECT_PICTURE = 501;
    private static final int REQUEST_TAKE_PHOTO = 502;
    private static final int REQUEST_CROP = 503;
    private boolean isCrop;
    private String path;
    private int width;
    private int height;
    private Context mContext;
    /**
     * Camera output file; set by takePhoto and read back when the camera result arrives.
     */
    private String photoPath;
    private OnPicSelectListener mPicSelectListener;

    /**
     * Created on first call, with no synchronization.
     */
    public static CropUtil getIntence() {
        if (mIntence == null) {
            mIntence = new CropUtil();
        }
        return mIntence;
    }

    public void showCrop(Context context, OnPicSelectListener picSelectListener) {
        // Crop defaults to a 100 by 100 output with a 1:1 aspect ratio and a generated path.
        showDialog(context, true, "", 100, 100, picSelectListener);
    }

    public void showCrop(Context context, String fullName, OnPicSelectListener picSelectListener) {
        showDialog(context, true, fullName, 100, 100, picSelectListener);
    }

    public void showCrop(Context context, int width, int height, OnPicSelectListener picSelectListener) {
        showDialog(context, true, "", width, height, picSelectListener);
    }

    public void showCrop(Context context, String fullName, int width, int height,
                         OnPicSelectListener picSelectListener) {
        showDialog(context, true, fullName, width, height, picSelectListener);
    }

    public void showPicture(Context context, OnPicSelectListener picSelectListener) {
        // Without cropping, width and height are passed as 0 and are never read.
        showDialog(context, false, "", 0, 0, picSelectListener);
    }

    public void showPicture(Context context, String fullName, OnPicSelectListener picSelectListener) {
        showDialog(context, false, fullName, 0, 0, picSelectListener);
    }

    /**
     * 选择相片
     */
    private void showDialog(Context context, boolean isCrop, String fullName, int width, int height
            , OnPicSelectListener picSelectListener) {
        mContext = context;
        this.isCrop = isCrop;
        this.path = fullName;
        this.width = width;
        this.height = height;
        mPicSelectListener = picSelectListener;
        // Everything below runs only when checkPermission returns true; otherwise no dialog
        // appears and this call never reaches the listener.
        if (PermissionsActivity.checkPermission(mContext, "请打开相机及存储权限", PermissionsChecker.PERMISSIONS_TAKE_PHOTO)) {
            String imageDir = PictureUtil.getImageDir(mContext);
            FileUtil.getInstance().deleteFile(imageDir);
            if (TextUtils.isEmpty(path)) {
                // An empty fullName gets a generated name, imageDir followed directly by
                // uptimeMillis; for example, 845213 gives imageDir + "845213.jpg".
                path = imageDir + SystemClock.uptimeMillis() + ".jpg";
            }
            FileUtil.getInstance().createFile(path);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String[] items = {"拍照", "相册"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into items: 0 is the camera entry and 1 the album entry.
                    switch (which) {
                        case 0:
                            takePhoto();
                            break;
                        case 1:
                            selectPicture();
                            break;
                    }
                }
            }).setTitle("选择图片");
            builder.show();
        }
    }

    /**
     * 打开相机拍照
     */
    private void takePhoto() {
        // The timestamp format has one-second resolution, so two captures within the same second
        // share a file name.
        photoPath = StorageUtils.getExternalStorageDirectory()
                + "Pictures/IMG_"
                + TimeUtils.getDate("yyyyMMdd_HHmmss")
                + ".jpg";
        File cameraFile = new File(photoPath);
        // Only the parent directory is created here; the camera app writes the file itself through
        // EXTRA_OUTPUT.
        if (!cameraFile.exists()) {
            // 创建目录
            File dirPath = cameraFile.getParentFile();
            dirPath.mkdirs();
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera saves the full-size image to this file instead of
        // returning a thumbnail in the result.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // With a context that is not an Activity, nothing is started and the choice has no effect.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * 从相册选择图片
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_SELECT_PICTURE);
        }
    }

    /**
     * 获取图片结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick started before the app's process was killed arrives in a new instance, which
        // holds no context, paths or listener for it; that result is dropped.
        if (mContext == null) {
            return;
        }
        // Gallery results carry the picked image's uri in data; camera results use photoPath
        // instead, so data is not checked for them.
        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            // 读取相册缩放图片
            startPhotoZoom(data.getData());
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            File temp = new File(photoPath);
            startPhotoZoom(Uri.fromFile(temp));
            // The scan broadcast lets the media store index the new photo so that it shows up in
            // gallery apps.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(temp)));
        } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // 处理结果
            saveToFile(data);
        }
    }

    /**
     * 剪切图片
     */
    private void startPhotoZoom(Uri uri) {
        if (!isCrop) {
            // Without cropping, the uri is resolved to a file path and compressed to path with
            // 1080 and 1920 as arguments, and the listener is called at once with no further
            // activity.
            Bitmap bitmap = PictureUtil.compressImage(PictureUtil.getPathFromUri(mContext, uri), path
                    , 1080, 1920);
            if (mPicSelectListener != null) {
                mPicSelectListener.onPicSelect(bitmap, path);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // 宽高的比例
            intent.putExtra("aspectX", width);
            // Width and height set both the crop ratio and the output size; 200 by 100, for
            // example, asks for a 2:1 crop and a 200 by 100 pixel result.
            intent.putExtra("aspectY", height);
            // 裁剪图片的宽高
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            // Asks the crop activity to return the bitmap in the result extras under "data", the
            // key saveToFile reads.
            intent.putExtra("return-data", true);
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    /**
     * 保存圖片
     */
    private void saveToFile(Intent data) {
        // Nothing is saved and the listener is not called when the result has no extras or no
        // "data" bitmap.
        if (data != null) {
            Bitmap bitmap = null;
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = extras.getParcelable("data");
            }
            if (bitmap != null) {
                PictureUtil.saveBitmap(bitmap, path);
                if (mPicSelectListener != null) {
                    mPicSelectListener.onPicSelect(bitmap, path);
                }
            }
        }
    }

    /**
     * Receives the final bitmap and the path it was written to.
     */
    public interface OnPicSelectListener {
        void onPicSelect(Bitmap bitmap, String path);
    }
}
