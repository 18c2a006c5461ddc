/*
 * Turns a picked Uri into a File for code that needs a real path. File URIs map directly. Content
 * URIs first try the media store's DATA column, and if that gives no existing file, copyToCache
 * streams the content into a new file in the app cache. Any other scheme, or any failure, gives
 * null.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Uri转为File：file://直接取路径；content://先查媒体库的文件路径，查不到时把内容复制到缓存目录的文件中。
     * 失败时返回null
     */
    public static File getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A failed query, for example from a provider without the DATA column, is logged and
            // falls through to the copy.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // The path is used only if the file is really on disk; otherwise the content is
                // copied.
                if (path != null && new File(path).exists()) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static File copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            String name = uri.getLastPathSegment();
            // The timestamp keeps names unique, and unsafe characters become underscores; for
            // example, "IMG 01.jpg" becomes "upload_<millis>_IMG_01.jpg".
            File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + "_"
                    + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_")));
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
