/*
 * Hands one picture URL from a list to whichever installed app handles viewing images.
 */
package com.lanrolix.familyeducation.Tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 打开图片浏览：用系统的图片查看程序显示选中的网络图片
 */
public class ImageBrowseIntent {

    /**
     * @param context  上下文
     * @param images   图片地址列表
     * @param position 选中的图片位置
     */
    public static void showUrlImageBrowse(Context context, ArrayList<String> images, int position) {
        // A null list or an out-of-range position does nothing, and the caller gets no error.
        if (images == null || position < 0 || position >= images.size()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(images.get(position)), "image/*");
        // If no viewer app is installed, the exception is logged and nothing opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
