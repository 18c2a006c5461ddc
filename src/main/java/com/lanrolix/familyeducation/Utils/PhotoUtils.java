/*
 * Starts the system gallery or camera for a result and decodes a picked image from its content
 * Uri, sampled down toward a target size. A caller starts a request with openPicPhoto or useCamera
 * and, when the matching requestCode comes back, passes the result Intent to openPhotoResult. For
 * the camera, the caller keeps the File that useCamera returns, because the camera writes the
 * photo to that path instead of into the result Intent.
 */
package com.lanrolix.familyeducation.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 相册选图、相机拍照
 */
public class PhotoUtils {

    /**
     * 打开系统相册选择一张图片，结果在onActivityResult的requestCode中，data.getData()为图片Uri
     */
    public static void openPicPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Sets the same Uri again with an image MIME type, so the picker offers only images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照，照片写入返回的文件（拍照成功后在requestCode的结果里读取该文件）
     */
    public static File useCamera(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the photo then
        // goes to the app's internal cache directory.
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    /**
     * 读取相册返回的图片，按屏幕尺寸采样；读不到时返回null
     */
    public static Bitmap openPhotoResult(Activity activity, Intent data) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return decodeUri(activity, data, dm.widthPixels, dm.heightPixels);
    }

    /**
     * 读取相册返回的图片，按目标宽高采样并以quality(0-100)的JPEG质量压缩；读不到时返回null
     */
    public static Bitmap openPhotoResult(Activity activity, Intent data, int quality, int reqWidth, int reqHeight) {
        return BitmapUtils.compressQuality(decodeUri(activity, data, reqWidth, reqHeight), quality);
    }

    private static Bitmap decodeUri(Activity activity, Intent data, int reqWidth, int reqHeight) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, without allocating pixels, so the
            // sample size can be chosen before the real decode. The stream is then used up, which
            // is why a second one is opened for the pixel pass.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
