/*
 * Loads a URL into an ImageView through Glide, tied to the given context's lifecycle, with
 * optional loading and error images. The circle variant differs only in using the circle-crop
 * transform.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载网络图片
 */
public class GlideUtils {

    /**
     * 加载url到imageView；placeholderId为加载中显示的图，errorId为失败时显示的图，0表示不设置
     */
    public static void loadImage(Context context, String url, int placeholderId, int errorId, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(placeholderId).error(errorId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 同loadImage，图片裁成圆形
     */
    public static void loadCircleImage(Context context, String url, int placeholderId, int errorId, ImageView imageView) {
        // Starts from circleCropTransform so that the placeholder and error settings are added on
        // top of the crop options.
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(placeholderId).error(errorId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
